package com.allator.lomasflow.extras;

/**
 * Interface para tratar cambios de focus de audio (perder y recuperar el focus del audio).
 */
public interface MusicFocusable {
    void onGainedAudioFocus();

    /**
     * canDuck true means playback may continue at reduced volume instead of stopping.
     */
    void onLostAudioFocus(boolean canDuck);
}
