package com.fenletra.sdk.manager;

import android.content.Context;
import android.media.AudioManager;

/**
 * Whether other music plays on the device, from AudioManager.
 */
public class MusicMonitorManager {

    private static final MusicMonitorManager instance = new MusicMonitorManager();

    public static MusicMonitorManager getInstance() {
        return instance;
    }

    private AudioManager audioManager;
    private boolean musicActiveForInit;

    private MusicMonitorManager() {
    }

    /**
     * Keeps the audio service and notes whether music already played when the SDK started.
     */
    public void init(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        musicActiveForInit = isMusicActive();
    }

    public boolean isMusicActive() {
        return audioManager != null && audioManager.isMusicActive();
    }

    public boolean isMusicActiveForInit() {
        return musicActiveForInit;
    }
}
