/*
 * Hosts the fragment container, a toolbar that fragments configure through public setters, and a
 * small player bar that mirrors PlayerService. A row or button calls setSmallPlayer, which copies
 * the queue into Config's static fields and preferences and then starts PlayerService, which loads
 * Config's current song. The play/pause button calls PlayerService's static methods directly.
 * Changes made from the notification arrive as broadcasts that the receiver turns into
 * refreshSmallPlayer calls. The receiver is registered only between onResume and onPause, the same
 * window in which MainApplication's visibility flag is true, and PlayerService checks that flag
 * before broadcasting.
 */
package com.allator.lomasflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;

import com.allator.lomasflow.Pojo.Song;
import com.allator.lomasflow.extras.Config;
import com.allator.lomasflow.fragments.FragmentTopSongList;
import com.allator.lomasflow.services.PlayerService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * The only activity: a toolbar driven by the fragment shown in the container, and the small
 * player below it.
 */
public class ActivityMain extends FragmentActivity {

    private Toolbar mToolbar;
    /**
     * Added in code rather than from a menu resource; fragments toggle it through
     * showFavoriteItem, and it always sits in the toolbar as an action while visible.
     */
    private MenuItem mFavoriteItem;
    private LinearLayout mSmallPlayer;
    private TextView mSmallPlayerSong;
    private Button mSmallPlayerPlayPause;

    // Refreshes the small player when the notification's buttons change the song or its state.
    private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSmallPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar);
        mFavoriteItem = mToolbar.getMenu().add(R.string.favorite);
        mFavoriteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mSmallPlayer = findViewById(R.id.ll_small_player);
        mSmallPlayerSong = findViewById(R.id.tv_small_player_song);
        mSmallPlayerPlayPause = findViewById(R.id.bt_small_player_play_pause);
        mSmallPlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pause from here sets pausedByUser, so onGainedAudioFocus in PlayerService will
                // not restart the song when audio focus returns.
                if (PlayerService.isPlaying()) {
                    PlayerService.pause();
                    PlayerService.pausedByUser = true;
                } else {
                    // With no running service this starts one on the saved queue, so isPlaying is
                    // still false when the refresh below runs; the label is corrected by the
                    // broadcast sent from onPrepared.
                    PlayerService.playSong();
                }
                refreshSmallPlayer();
            }
        });
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would put two lists in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, FragmentTopSongList.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PlayerService.onPrepared only broadcasts a refresh while this flag is true.
        MainApplication.activityResumed();
        IntentFilter filter = new IntentFilter(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE);
        filter.addAction(Config.PLAYER_SERVICE_REFRESH_REPRO);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // registration and the unregister in onPause must stay in step.
        registerReceiver(mPlayerReceiver, filter);
    }

    @Override
    protected void onPause() {
        MainApplication.activityPaused();
        unregisterReceiver(mPlayerReceiver);
        super.onPause();
    }

    public void setNavIconBack() {
        // Reads the theme's up-arrow drawable; the TypedArray must be recycled once the drawable
        // has been taken from it.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        mToolbar.setNavigationIcon(a.getDrawable(0));
        a.recycle();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void setBackgroundDefaultToolbar() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_default));
    }

    public void setTitleToolbar(String title) {
        mToolbar.setTitle(title);
    }

    public void showAnimatedToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.animate().translationY(0).start();
    }

    public void showFavoriteItem(boolean show) {
        mFavoriteItem.setVisible(show);
    }

    /**
     * Plays the list from the given position. The list is copied: the fragment clears its own in
     * onDestroy.
     */
    public void setSmallPlayer(ArrayList<Song> songs, int position) {
        // Copied because the caller may clear its list later; the copy and the position are also
        // written to preferences so Config can read the queue back after a restart.
        Config.mCurrentData = new ArrayList<>(songs);
        Config.mCurrentPosition = position;
        Config.getPreference().putListObject(Config.PLAYER_CURRENT_DATA, Config.mCurrentData);
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, position);
        // Choosing a song cancels an earlier user pause.
        PlayerService.pausedByUser = false;
        refreshSmallPlayer();
        if (Config.serviceIntent == null) {
            Config.serviceIntent = new Intent(this, PlayerService.class);
        }
        // If the service is already running, startService only delivers onStartCommand again,
        // which loads the song at the new position.
        startService(Config.serviceIntent);
    }

    private void refreshSmallPlayer() {
        // Reads through Config's getters, which fall back to the saved queue when the statics are
        // empty, so the bar still works after a restart.
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        mSmallPlayerSong.setText(song.getSong() + " - " + song.getArtist());
        mSmallPlayerPlayPause.setText(PlayerService.isPlaying() ? R.string.pause : R.string.play);
        mSmallPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * Logs a screen_view event whose screen name is whatever Config.CURRENT_FRAGMENT holds at call
     * time, so that value must be set before this is called.
     */
    public void FireBaseSendScreen() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, Config.CURRENT_FRAGMENT);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
