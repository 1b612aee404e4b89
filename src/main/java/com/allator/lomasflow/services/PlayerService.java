/*
 * Streams the song at Config's current position. onStartCommand calls loadSong, which resets the
 * player, refreshes the notification and prepares the URL asynchronously; onPrepared then plays
 * the song and tells a visible ActivityMain to refresh. Completion, next and previous move the
 * position with wrap-around, save it and load again. The static instance field links the static
 * controls used by the activity and receivers to the running service, and each control handles a
 * missing service. mPrepared gates every call that needs a prepared player, and pausedByUser keeps
 * an audio focus gain from undoing a user's pause.
 */
package com.allator.lomasflow.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.allator.lomasflow.MainApplication;
import com.allator.lomasflow.extras.Config;
import com.allator.lomasflow.extras.MusicFocusable;
import com.allator.lomasflow.extras.NotificationHandler;

import java.io.IOException;

/**
 * Streams the current song of Config's queue with one MediaPlayer and keeps the media
 * notification in step. The static members are what the receivers and the activity call.
 */
public class PlayerService extends Service implements MusicFocusable,
        AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Set in onCreate and cleared in onDestroy; null means no service is running.
     */
    public static PlayerService mPlayerService;
    /**
     * Static so ActivityMain and the notification controls can set it without the instance; play
     * clears it.
     */
    public static boolean pausedByUser = false;

    MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    /**
     * MediaPlayer's isPlaying, start and pause only make sense once prepared, so this flag guards
     * them between reset and onPrepared.
     */
    private boolean mPrepared = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerService = this;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Every start loads the current song of the queue, so setSmallPlayer can start it again for
     * another song.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadSong();
        // The system does not recreate the service after killing it; playSong starts it again from
        // the saved queue.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mPlayerService = null;
        super.onDestroy();
    }

    private void loadSong() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
        }
        // reset returns the reused player to idle, so that setDataSource accepts the next song.
        mMediaPlayer.reset();
        mPrepared = false;
        NotificationHandler.create();
        try {
            mMediaPlayer.setDataSource(Config.getCurrentData().get(Config.getCurrentPosition()).getMp3());
            // Returns at once; onPrepared fires when the stream is ready.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the player stays unprepared, so isPlaying stays false and nothing plays
            // until another song loads.
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPrepared = true;
        play();
        if (MainApplication.isActivityVisible()) {
            sendBroadcast(new Intent(Config.PLAYER_SERVICE_REFRESH_REPRO));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        next();
    }

    private void play() {
        pausedByUser = false;
        if (!mPrepared) {
            return; // onPrepared plays it
        }
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mMediaPlayer.setVolume(1f, 1f);
        mMediaPlayer.start();
        NotificationHandler.setPlay();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mAudioManager.abandonAudioFocus(this);
        }
        mPrepared = false;
    }

    public static boolean isPlaying() {
        // The checks short-circuit in order, so no service, or a released or unprepared player
        // (mPrepared false), returns false before mMediaPlayer is touched.
        return mPlayerService != null && mPlayerService.mPrepared && mPlayerService.mMediaPlayer.isPlaying();
    }

    /**
     * Without a running service (after a restart) the service is started on the saved queue.
     */
    public static void playSong() {
        if (mPlayerService == null) {
            Context context = MainApplication.getAppContext();
            context.startService(new Intent(context, PlayerService.class));
        } else {
            mPlayerService.play();
        }
    }

    public static void pause() {
        if (isPlaying()) {
            mPlayerService.mMediaPlayer.pause();
        }
        // The notification shows paused even when nothing was playing.
        NotificationHandler.setPause();
    }

    public static void next() {
        moveTo(Config.getCurrentPosition() + 1);
    }

    public static void previous() {
        // Adds the queue size so the sum stays non-negative before the modulo: at position 0 of 3
        // songs, 0 - 1 + 3 = 2, and 2 % 3 gives the last song.
        moveTo(Config.getCurrentPosition() - 1 + Config.getCurrentData().size());
    }

    // Wraps around the queue and saves the position before the song is loaded.
    private static void moveTo(int position) {
        // For next at the last of 3 songs, 3 % 3 = 0 wraps to the first; the saved position lets a
        // restarted service resume at the same song.
        Config.mCurrentPosition = position % Config.getCurrentData().size();
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, Config.mCurrentPosition);
        if (mPlayerService == null) {
            playSong();
        } else {
            mPlayerService.loadSong();
        }
    }

    /**
     * Releases everything when the device shuts down: the player, the notification and the
     * service.
     */
    public static void externalRelease() {
        if (mPlayerService != null) {
            NotificationHandler.delete();
            mPlayerService.releasePlayer();
            mPlayerService.stopSelf();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            onGainedAudioFocus();
        } else if (focusChange < 0) {
            // The AUDIOFOCUS_LOSS constants are negative and GAIN is positive, so the sign picks
            // out losses; only the can-duck loss lowers the volume instead of pausing.
            onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        }
    }

    @Override
    public void onGainedAudioFocus() {
        if (mPrepared) {
            mMediaPlayer.setVolume(1f, 1f);
            // Volume is restored in every case to undo ducking, but only a song paused by focus
            // loss is resumed, never one the user paused.
            if (!pausedByUser && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                NotificationHandler.setPlay();
            }
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        // There is nothing to duck or pause when not playing; this also covers a player that is
        // released or unprepared.
        if (!isPlaying()) {
            return;
        }
        if (canDuck) {
            mMediaPlayer.setVolume(0.1f, 0.1f);
        } else {
            mMediaPlayer.pause();
            NotificationHandler.setPause();
        }
    }
}
