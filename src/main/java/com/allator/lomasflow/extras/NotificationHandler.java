/*
 * Builds and updates the one ongoing media notification that keeps PlayerService in the
 * foreground. The notification, its builder and two RemoteViews (collapsed, plus expanded from API
 * 16) are cached in static fields and rebuilt when an isNew flag is passed. Every build reads the
 * current song through Config.getCurrentData and Config.getCurrentPosition. create posts the
 * notification and stores a created flag in TinyDB; setPause and disableButtons act only while
 * that flag is set, and delete clears it. Buttons broadcast Config's NOTIFICATION_* actions to
 * NotificationButtonsReceiver, and cover art arrives through Glide into a NotificationTarget.
 */
package com.allator.lomasflow.extras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.allator.lomasflow.ActivityMain;
import com.allator.lomasflow.MainApplication;
import com.allator.lomasflow.Pojo.Song;
import com.allator.lomasflow.R;
import com.allator.lomasflow.receiver.NotificationButtonsReceiver;
import com.allator.lomasflow.services.PlayerService;

public class NotificationHandler {

    /**
     * Replaced each time getNotificationBuilder(true) runs, including the rebuild inside every
     * state update.
     */
    public static NotificationCompat.Builder mNotificationBuilder;
    /**
     * This is the instance passed to startForeground and notify; setPause, setPlay and
     * disableButtons replace it by rebuilding before they post.
     */
    public static Notification mNotification;
    /**
     * The RemoteViews outlive notification rebuilds. Visibility changes made on them carry into
     * the next build, because createNotificationBuilder reuses the cached collapsed view and
     * callers reattach the expanded one.
     */
    private static RemoteViews mSmallRemoteViews;
    private static RemoteViews mBigRemoteViews;
    public static NotificationManagerCompat mNotificationManager;
    /**
     * Evaluates to "NOTIFICATION.LOMASFLOW.CREATE". It is the TinyDB key for the created flag, so
     * the flag lives in TinyDB rather than in a field.
     */
    private static final String NOTIFICATION_CREATE = "NOTIFICATION." + Config.BASENAME.toUpperCase() + ".CREATE";
    /**
     * The same id is passed to startForeground, NotificationTarget, notify and cancel, so every
     * call updates or removes the one notification.
     */
    public final static Integer NOTIFICATION_ID = 1;
    private static NotificationTarget notificationTarget;
    private static int PRIORITY_HIGH = 1;
    private static boolean create = false;
    /**
     * The channel id is "com.allator.lomasflow.01". On API 26+, a different id registers a
     * separate channel.
     */
    private static String CHANNEL_ID = Config.BASE_PACKAGE_NAME + "01";

    private static void setCreate(boolean value) {
        Config.getPreference().putBoolean(NOTIFICATION_CREATE, value);
    }

    /**
     * Returns false when the flag has never been stored.
     */
    private static boolean getCreate() {
        return Config.getPreference().getBoolean(NOTIFICATION_CREATE, false);
    }

    private static Notification getNotification() {
        return getNotification(false);
    }

    /**
     * Builds a new notification when none is cached or when isNew is true. It goes through
     * getNotificationBuilder(isNew), so isNew also throws away the cached builder. Flags live on
     * the built instance, which is why each update ORs FLAG_NO_CLEAR in again after rebuilding.
     */
    private static Notification getNotification(boolean isNew) {
        if (mNotification == null || isNew) {
            mNotification = getNotificationBuilder(isNew).build();
        }
        return mNotification;
    }

    private static NotificationCompat.Builder getNotificationBuilder() {
        return getNotificationBuilder(false);
    }

    private static NotificationCompat.Builder getNotificationBuilder(boolean isNew) {
        if (mNotificationBuilder == null || isNew) {
            mNotificationBuilder = createNotificationBuilder();
        }
        return mNotificationBuilder;
    }

    /**
     * Created once from the application context and reused for notify and cancel.
     */
    private static NotificationManagerCompat getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = NotificationManagerCompat.from(MainApplication.getAppContext());
        }
        return mNotificationManager;
    }

    private static RemoteViews getSmallRemoteViews() {
        return getSmallRemoteViews(false);
    }

    /**
     * The field is assigned before initSmallRemoteViews runs because init calls
     * getSmallRemoteViews() itself. If the field were still null, each of those calls would create
     * and init another view, with no end.
     */
    private static RemoteViews getSmallRemoteViews(boolean isNew) {
        if (mSmallRemoteViews == null || isNew) {
            mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(),
                    R.layout.notification_small_player);
            initSmallRemoteViews();
        }
        return mSmallRemoteViews;
    }

    private static RemoteViews getBigRemoteViews() {
        return getBigRemoteViews(false);
    }

    /**
     * Uses the same assign-then-init order as the collapsed view. Below API 16, initBigRemoteViews
     * does nothing, so the view returned has no click handlers and no song data.
     */
    private static RemoteViews getBigRemoteViews(boolean isNew) {
        if (mBigRemoteViews == null || isNew) {
            mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(),
                    R.layout.notification_big_player);
            initBigRemoteViews();
        }
        return mBigRemoteViews;
    }

    /**
     * Every button gets a broadcast PendingIntent with request code 0. They stay distinct because
     * their intents differ in action, and PendingIntent matching compares actions.
     */
    private static void initSmallRemoteViews() {
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_close, PendingIntent
                .getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class)
                .setAction(Config.NOTIFICATION_CLOSE), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_play, PendingIntent
                .getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class)
                .setAction(Config.NOTIFICATION_PLAY), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_pause, PendingIntent
                .getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class)
                .setAction(Config.NOTIFICATION_PAUSE), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_next, PendingIntent
                .getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class)
                .setAction(Config.NOTIFICATION_NEXT), 0));
        // The starting state shows the loading indicator and hides both play and pause until
        // setPlay or setPause chooses one.
        getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
        setupUIPlayer(getSmallRemoteViews());
    }

    /**
     * Expanded content views apply only from API 16, hence the guard. Unlike the collapsed view,
     * this one also wires the previous button.
     */
    private static void initBigRemoteViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_close, PendingIntent
                    .getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class)
                    .setAction(Config.NOTIFICATION_CLOSE), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_play, PendingIntent
                    .getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class)
                    .setAction(Config.NOTIFICATION_PLAY), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_pause, PendingIntent
                    .getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class)
                    .setAction(Config.NOTIFICATION_PAUSE), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_next, PendingIntent
                    .getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class)
                    .setAction(Config.NOTIFICATION_NEXT), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_prev, PendingIntent
                    .getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class)
                    .setAction(Config.NOTIFICATION_PREVIOUS), 0));
            getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_next, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
            setupUIPlayer(getBigRemoteViews());
        }
    }

    /**
     * Indexes the queue directly with getCurrentPosition, so an empty queue makes get() throw
     * here. An empty or null album hides the album line and clears its text, so the previous
     * song's album does not linger.
     */
    private static void setupUIPlayer(RemoteViews remoteViews) {
        Song currentSong = Config.getCurrentData().get(Config.getCurrentPosition());
        remoteViews.setTextViewText(R.id.not_song, currentSong.getSong());
        if (currentSong.getAlbum() == null || currentSong.getAlbum().length() == 0) {
            remoteViews.setViewVisibility(R.id.not_album, View.GONE);
            remoteViews.setTextViewText(R.id.not_album, "");
        } else {
            remoteViews.setViewVisibility(R.id.not_album, View.VISIBLE);
            remoteViews.setTextViewText(R.id.not_album, currentSong.getAlbum());
        }

        remoteViews.setTextViewText(R.id.not_artist, currentSong.getArtist());

        // An empty id loads the bundled default artwork instead of the song's image.
        if (currentSong.getId().equals("")) {
            putDefaultImageRemoteView(MainApplication.getAppContext(), remoteViews);
        } else {
            putImageRemoteView(MainApplication.getAppContext(), remoteViews, currentSong.getImage());
        }
    }

    /**
     * Glide's NotificationTarget puts the loaded bitmap into R.id.not_image and re-posts the
     * notification it was given under NOTIFICATION_ID. That notification is whatever
     * getNotification() returns at this moment, so on first use this call can build one itself.
     * Exceptions are printed, and the view is left without artwork.
     */
    private static void putDefaultImageRemoteView(Context context, RemoteViews view) {
        try {
            notificationTarget = new NotificationTarget(context, R.id.not_image, view,
                    getNotification(), NOTIFICATION_ID);

            Glide.with(context.getApplicationContext()).asBitmap()
                    .load(R.drawable.ic_music_default)
                    .into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putImageRemoteView(Context context, RemoteViews view, String image) {
        try {
            // The placeholder shows the default art while the remote image loads.
            notificationTarget = new NotificationTarget(context, R.id.not_image, view,
                    getNotification(), NOTIFICATION_ID);
            Glide.with(context.getApplicationContext()).asBitmap()
                    .load(image).apply(new RequestOptions().placeholder(R.drawable.ic_music_default))
                    .into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the notification body opens ActivityMain with SHOWBIGPLAYER set to true. CLEAR_TOP
     * with SINGLE_TOP reuses an existing instance instead of stacking a new one.
     * FLAG_UPDATE_CURRENT refreshes the extras of any existing PendingIntent that has request code
     * 0.
     */
    private static NotificationCompat.Builder createNotificationBuilder() {
        Song currentSong = Config.getCurrentData().get(Config.getCurrentPosition());

        Intent notifyIntent = new Intent(MainApplication.getAppContext(), ActivityMain.class);
        notifyIntent.putExtra(Config.SHOWBIGPLAYER, true);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From API 26 every notification needs a channel. The channel is created on each builder
        // build; creating it again with the same CHANNEL_ID does not add a duplicate. Setting the
        // sound to null keeps a re-post from playing a sound on every track change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = Config.BASENAME + "_chanel_name";
            String description = Config.BASENAME + "_chanel_description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, channelName, importance);
            mChannel.setDescription(description);
            mChannel.setSound(null, null);
            NotificationManager notificationManager = MainApplication.getAppContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Title, text and ticker all read "song - artist", for example "Song A - Artist B". Only
        // the collapsed view is set here, so callers attach bigContentView after building.
        // Auto-cancel off and ongoing on stop a tap or swipe from dismissing it.
        return new NotificationCompat.Builder(MainApplication.getAppContext(), CHANNEL_ID)
                .setWhen(NOTIFICATION_ID)
                .setContent(getSmallRemoteViews())
                .setContentText(currentSong.getSong() + " - " + currentSong.getArtist())
                .setContentTitle(currentSong.getSong() + " - " + currentSong.getArtist())
                .setSmallIcon(R.drawable.ic_music_box)
                .setAutoCancel(false)
                .setOngoing(true).setTicker(currentSong.getSong() + " - " + currentSong.getArtist())
                .setContentIntent(pendingIntent);
    }

    /**
     * Stores the created flag, then rebuilds the notification with FLAG_NO_CLEAR. It re-runs both
     * init methods so the views go back to the loading state with prev and next enabled, and so
     * the image targets point at the notification actually posted. PlayerService.mPlayerService
     * must be set, and the queue must be non-empty.
     */
    public static Notification create() {
        Config.imageToLoad = 2;
        setCreate(true);
        getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

        initSmallRemoteViews();
        initBigRemoteViews();
        // Attached after the build because the builder carries only the collapsed view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getNotification().bigContentView = getBigRemoteViews();
        }
        // startForeground with the same id posts or replaces the notification and keeps the
        // service in the foreground.
        PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
        return getNotification();
    }

    /**
     * Runs only after create. It rebuilds around the cached views, shows play, hides pause and
     * loading, and re-posts through startForeground. Any exception is printed and swallowed.
     */
    public static void setPause() {
        try {
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    getNotification().bigContentView = getBigRemoteViews();
                }
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setPause but shows pause. It stores the created flag itself, so unlike setPause it
     * runs even if create was never called.
     */
    public static void setPlay() {
        try {
            setCreate(true);
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    getNotification().bigContentView = getBigRemoteViews();
                }
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts both views into the loading state and hides or disables prev and next; the collapsed
     * view keeps its next button as it is. Only create, through the init methods, enables prev and
     * next again, because setPlay and setPause leave them as they are.
     */
    public static void disableButtons() {
        try {
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_next, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
                    getNotification().bigContentView = getBigRemoteViews();
                }
                // stopForeground(false) leaves the notification showing but drops the service's
                // foreground status. notify then re-posts the updated notification under the same
                // id.
                PlayerService.mPlayerService.stopForeground(false);
                getNotificationManager().notify(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the created flag first, so later setPause and disableButtons calls do nothing.
     * stopForeground(true) removes the notification together with the foreground status. If that
     * call throws, for example with no running service, the exception is printed and cancel is
     * skipped.
     */
    public static void delete() {
        try {
            setCreate(false);
            PlayerService.mPlayerService.stopForeground(true);
            if (MainApplication.getAppContext() != null) {
                getNotificationManager().cancel(NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
