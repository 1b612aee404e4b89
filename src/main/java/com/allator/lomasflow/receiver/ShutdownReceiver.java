/*
 * Releases the player through PlayerService.externalRelease whenever any broadcast reaches it,
 * without checking the intent's action.
 */
package com.allator.lomasflow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allator.lomasflow.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerService.externalRelease();
    }

}
