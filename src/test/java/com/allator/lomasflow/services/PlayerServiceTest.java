/*
 * Runs PlayerService under Robolectric on a three-song queue set straight into Config. The tests
 * drive it through NotificationButtonsReceiver, the completion listener, the audio focus listener
 * and ShutdownReceiver, and check the position, the saved position, the notification's ticker text
 * and whether the player plays. setUp creates and starts the service and idles the looper, so each
 * test begins with the first song prepared and playing. press idles after every action because
 * loading a song is asynchronous.
 */
package com.allator.lomasflow.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.allator.lomasflow.Pojo.Song;
import com.allator.lomasflow.extras.Config;
import com.allator.lomasflow.extras.NotificationHandler;
import com.allator.lomasflow.receiver.NotificationButtonsReceiver;
import com.allator.lomasflow.receiver.ShutdownReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

/**
 * The player behind the notification: its buttons, the end of a song, audio focus, shutdown and
 * the queue saved for a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Ids are empty and album and image are absent, so those fields are null.
     */
    private final ArrayList<Song> mSongs = new Gson().fromJson("["
            + "{\"id\":\"\",\"song\":\"A\",\"artist\":\"X\",\"mp3\":\"http://127.0.0.1:9/a.mp3\"},"
            + "{\"id\":\"\",\"song\":\"B\",\"artist\":\"Y\",\"mp3\":\"http://127.0.0.1:9/b.mp3\"},"
            + "{\"id\":\"\",\"song\":\"C\",\"artist\":\"Z\",\"mp3\":\"http://127.0.0.1:9/c.mp3\"}]",
            new TypeToken<ArrayList<Song>>() {
            }.getType());
    private Context mContext;
    private PlayerService mService;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        NotificationHandler.mNotificationManager = null;
        mContext = RuntimeEnvironment.getApplication();
        // A copy, so changes to Config's queue never reach mSongs, which the saved-queue test
        // writes out.
        Config.mCurrentData = new ArrayList<>(mSongs);
        Config.mCurrentPosition = 0;
        // startCommand calls onStartCommand, which loads and prepares the song at position 0.
        mService = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1).get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(String action) {
        new NotificationButtonsReceiver().onReceive(mContext, new Intent(action));
        idle();
    }

    private String notified() {
        // The ticker text is the song and artist joined by " - ", as the assertions show.
        return shadowOf(mService).getLastForegroundNotification().tickerText.toString();
    }

    @Test
    public void notificationButtonsDriveThePlayer() {
        assertTrue(PlayerService.isPlaying());
        press(Config.NOTIFICATION_PAUSE);
        assertFalse(PlayerService.isPlaying());
        assertTrue(PlayerService.pausedByUser);
        press(Config.NOTIFICATION_PLAY);
        assertTrue(PlayerService.isPlaying());

        // Previous from position 0 of 3 wraps around: 0 - 1 + 3 = 2.
        press(Config.NOTIFICATION_PREVIOUS);
        assertEquals(2, Config.mCurrentPosition);
        assertEquals(2, Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, -1));
        assertEquals("C - Z", notified());
        assertTrue(PlayerService.isPlaying());
        // Next from position 2: 3 % 3 = 0.
        press(Config.NOTIFICATION_NEXT);
        assertEquals(0, Config.mCurrentPosition);
        assertEquals("A - X", notified());

        press(Config.NOTIFICATION_CLOSE);
        assertFalse(PlayerService.isPlaying());
        assertTrue(shadowOf(mService).getNotificationShouldRemoved());
    }

    @Test
    public void finishedSongMovesToNext() {
        // Simulates the end of the first song; onCompletion calls next.
        shadowOf(mService.mMediaPlayer).invokeCompletionListener();
        idle();
        assertEquals(1, Config.mCurrentPosition);
        assertEquals("B - Y", notified());
        assertTrue(PlayerService.isPlaying());
    }

    @Test
    public void audioFocusPausesDucksAndResumes() {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The listener PlayerService registered with requestAudioFocus in play.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A can-duck loss keeps the song playing at 0.1 volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(PlayerService.isPlaying());
        assertTrue(shadowOf(mService.mMediaPlayer).getLeftVolume() < 1f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(PlayerService.isPlaying());
        // pausedByUser is still false, so the gain restarts the song and restores full volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerService.isPlaying());
        assertEquals(1f, shadowOf(mService.mMediaPlayer).getLeftVolume(), 0f);

        // A song the user paused stays paused when focus comes back.
        press(Config.NOTIFICATION_PAUSE);
        // The player is already paused, so onLostAudioFocus returns early.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(PlayerService.isPlaying());
    }

    @Test
    public void shutdownReleasesPlayerAndNotification() {
        ShadowMediaPlayer player = shadowOf(mService.mMediaPlayer);
        new ShutdownReceiver().onReceive(mContext, new Intent(Intent.ACTION_SHUTDOWN));
        // END is the shadow's state after release.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertTrue(shadowOf(mService).getNotificationShouldRemoved());
        assertTrue(shadowOf(mService).isStoppedBySelf());
    }

    @Test
    public void savedQueueIsReadBackAfterRestart() {
        Config.getPreference().putListObject(Config.PLAYER_CURRENT_DATA, mSongs);
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, 2);
        // Emptying the statics makes Config's getters read the queue and position from
        // preferences, as the assertion shows.
        Config.mCurrentData = new ArrayList<>();
        Config.mCurrentPosition = -1;
        assertEquals("C", Config.getCurrentData().get(Config.getCurrentPosition()).getSong());

        // A saved position past the end of the queue gives the first song.
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, 5);
        Config.mCurrentPosition = -1;
        // 5 is past the end of the three-song queue.
        assertEquals(0, Config.getCurrentPosition());
    }
}
