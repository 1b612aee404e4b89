/*
 * Robolectric tests drive ActivityMain end to end against a MockWebServer: the list fetch and its
 * preference cache, failed loads, and playback through PlayerService with the notification
 * buttons. Responses queued on the one shared server are used one per request in order, so request
 * counts are compared against the count at test start. setUp clears the cached list and the expiry
 * flag so that each test's first start goes to the server. Background callbacks reach the UI only
 * when the test idles the main looper, which waitFor does while it polls.
 */
package com.allator.lomasflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.allator.lomasflow.extras.CheckInternetConnection;
import com.allator.lomasflow.extras.Config;
import com.allator.lomasflow.extras.NotificationHandler;
import com.allator.lomasflow.fragments.FragmentTopSongList;
import com.allator.lomasflow.receiver.NotificationButtonsReceiver;
import com.allator.lomasflow.services.PlayerService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The app as a person uses it: start, the top songs from a server, play, and the notification's
 * buttons seen from the small player.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Two songs; the second has an empty album, and neither has an image key.
     */
    static final String TOP = "{\"results\":["
            + "{\"id\":\"7\",\"song\":\"Fuego\",\"artist\":\"Los Rayos\",\"album\":\"Luz\",\"mp3\":\"http://127.0.0.1:9/7.mp3\"},"
            + "{\"id\":\"3\",\"song\":\"Ritmo\",\"artist\":\"DJ Calor\",\"album\":\"\",\"mp3\":\"http://127.0.0.1:9/3.mp3\"}]}";

    // RestClient keeps one Retrofit instance, so one server serves every test.
    private static final MockWebServer mServer = new MockWebServer();

    @BeforeClass
    public static void startServer() throws Exception {
        mServer.start();
        // Must run before anything calls RestClient.getApiService, which reads the property only
        // once.
        System.setProperty("lomasflow.api", mServer.url("/").toString());
    }

    @Before
    public void setUp() {
        // Every data source gets the same media info with no preparation delay, so prepareAsync
        // completes on the next looper idle.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // TinyDB returns "" for an absent key, so this clears any cached top list left by an
        // earlier test.
        Config.getPreference().putString(Config.LIST_OTHERS_1, "");
        Config.GetExpireList = false;
        // Static fields outlive a single test here, so the handler's manager is reset before each
        // one.
        NotificationHandler.mNotificationManager = null;
    }

    private static ActivityMain start() {
        // setup runs the activity through create, start and resume, so the receiver is registered
        // and the fragment is attached.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, and returns quietly on timeout so
        // the next assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Retrofit callbacks are posted to the main looper, which runs only when idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String row(ActivityMain activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_top_song_list);
        // Reads laid-out child views, so the row at position must be on screen.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_song)).getText() + " - "
                + ((TextView) list.getChildAt(position).findViewById(R.id.tv_artist)).getText();
    }

    private static int rows(ActivityMain activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_top_song_list)).getAdapter().getItemCount();
    }

    @Test
    public void startShowsTopSongsFromServerThenFromCache() throws InterruptedException {
        // The server is shared by every test, so request counts are taken relative to this one.
        int requests = mServer.getRequestCount();
        mServer.enqueue(new MockResponse().setBody(TOP));
        ActivityMain activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentTopSongList);
        assertEquals("Top songs", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        waitFor(() -> rows(activity) == 2);
        assertEquals("Fuego - Los Rayos", row(activity, 0));
        assertEquals("Ritmo - DJ Calor", row(activity, 1));
        // Exactly one request: the list was fetched once.
        assertEquals(requests + 1, mServer.getRequestCount());

        // The next visit reads the cache, with no request.
        ActivityMain second = start();
        assertEquals(2, rows(second));
        assertEquals(requests + 1, mServer.getRequestCount());

        // GetExpireList fetches again.
        Config.GetExpireList = true;
        // Changed body, so the rows prove the list came from the server and not from the cache.
        mServer.enqueue(new MockResponse().setBody(TOP.replace("Fuego", "Nueva")));
        ActivityMain third = start();
        waitFor(() -> rows(third) == 2);
        assertEquals("Nueva - Los Rayos", row(third, 0));
        assertEquals(requests + 2, mServer.getRequestCount());
    }

    @Test
    public void failedLoadShowsErrorAndNoSongs() throws InterruptedException {
        // An error status, a success with no body, then no answer at all.
        mServer.enqueue(new MockResponse().setResponseCode(500));
        mServer.enqueue(new MockResponse().setResponseCode(204));
        mServer.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // Each start uses the next queued response: the 500, then the 204, then the dropped
        // connection.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            ActivityMain activity = start();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.error_list_top), ShadowToast.getTextOfLatestToast());
            // The progress dialog must be dismissed on every failure path.
            assertFalse(((FragmentTopSongList) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.container)).mProgressDialog.isShowing());
            assertEquals(0, rows(activity));
            // A failure stores nothing, so the next start still asks the server.
            assertEquals("", Config.getPreference().getString(Config.LIST_OTHERS_1));
        }
    }

    @Test
    public void playStartsServiceAndNotificationThatButtonsDrive() {
        // With a cached list the fragment shows rows without any request.
        Config.getPreference().putString(Config.LIST_OTHERS_1, TOP);
        ActivityMain activity = start();
        activity.findViewById(R.id.ib_top_song_play).performClick();

        // The saved queue holds the whole list, not only the chosen song.
        assertEquals("Ritmo", Config.getPreference().getListObject(Config.PLAYER_CURRENT_DATA,
                com.allator.lomasflow.Pojo.Song.class).get(1).getSong());
        assertEquals(0, Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, -1));
        TextView smallPlayer = activity.findViewById(R.id.tv_small_player_song);
        assertEquals("Fuego - Los Rayos", smallPlayer.getText().toString());

        // The host starts the service that the activity asked for.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        // Robolectric records startService without running the service, so the test builds it from
        // the recorded intent.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, started)
                .create().startCommand(0, 1);
        // Lets prepareAsync complete; onPrepared plays and broadcasts to the resumed activity,
        // which switches the button to Pause.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerService.isPlaying());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Fuego - Los Rayos", notification.tickerText.toString());
        assertEquals(activity.getString(R.string.pause),
                ((TextView) activity.findViewById(R.id.bt_small_player_play_pause)).getText().toString());
        // A tap on the notification opens ActivityMain.
        assertEquals(ActivityMain.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The notification's buttons reach the visible activity's small player.
        Context context = RuntimeEnvironment.getApplication();
        // The receiver is called directly; the activity refreshes only after the looper idles.
        new NotificationButtonsReceiver().onReceive(context, new Intent(Config.NOTIFICATION_PAUSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.play),
                ((TextView) activity.findViewById(R.id.bt_small_player_play_pause)).getText().toString());
        new NotificationButtonsReceiver().onReceive(context, new Intent(Config.NOTIFICATION_NEXT));
        shadowOf(Looper.getMainLooper()).idle();
        // Next moves from position 0 to 1.
        assertEquals("Ritmo - DJ Calor", smallPlayer.getText().toString());

        // A tap on a row plays the list from that row.
        ((RecyclerView) activity.findViewById(R.id.rv_top_song_list)).getChildAt(0).performClick();
        assertEquals(0, Config.mCurrentPosition);
        assertEquals("Fuego - Los Rayos", smallPlayer.getText().toString());
    }

    @Test
    public void connectionCheckFollowsTheNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's default connectivity reports an active network; removing it turns the
        // check false.
        assertTrue(new CheckInternetConnection(context).isConnectingToInternet());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(new CheckInternetConnection(context).isConnectingToInternet());
    }
}
