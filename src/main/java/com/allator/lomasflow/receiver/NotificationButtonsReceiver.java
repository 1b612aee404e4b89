/*
 * Handles the player notification's buttons: the intent action is first turned into a small code,
 * then that code drives static PlayerService and NotificationHandler calls. After each button it
 * asks the screen to refresh, using the play/pause refresh for close, play and pause and the
 * playback refresh for next and previous. Unknown actions map to -1 and do nothing.
 */
package com.allator.lomasflow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allator.lomasflow.MainApplication;
import com.allator.lomasflow.extras.Config;
import com.allator.lomasflow.extras.NotificationHandler;
import com.allator.lomasflow.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {
    /**
     * Aliases for the Config actions carried by the refresh intents sent below.
     */
    public static final String BROADCAST_ACTION_REFRESH_REPRO = Config.PLAYER_SERVICE_REFRESH_REPRO;
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE;

    public NotificationButtonsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int action;

        // The first switch maps the action string to a code; any action not listed becomes -1,
        // which the second switch ignores.
        switch (intent.getAction()) {
            case Config.NOTIFICATION_CLOSE:
                action = 0;
                break;
            case Config.NOTIFICATION_PLAY:
                action = 1;
                break;
            case Config.NOTIFICATION_PAUSE:
                action = 2;
                break;
            case Config.NOTIFICATION_NEXT:
                action = 3;
                break;
            case Config.NOTIFICATION_PREVIOUS:
                action = 4;
                break;
            default:
                action = -1;
                break;
        }
        switch (action) {
            case 0: //close: pause player and delete notification.
                PlayerService.pause();
                // Close and pause both set this flag after pausing; play does not change it.
                PlayerService.pausedByUser = true;
                NotificationHandler.delete();
                // Refresh broadcasts are sent only while MainApplication reports the activity as
                // visible.
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case 1://play
                PlayerService.playSong();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case 2: //pause
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case 3: //next
                // Notification buttons are disabled before the track change starts; next and
                // previous both do this.
                NotificationHandler.disableButtons();
                PlayerService.next();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
            case 4: //previous
                NotificationHandler.disableButtons();
                PlayerService.previous();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
        }
    }
}
