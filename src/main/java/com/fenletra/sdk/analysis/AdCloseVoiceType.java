package com.fenletra.sdk.analysis;

/**
 * Why an ad's sound was turned off.
 */
public enum AdCloseVoiceType {
    TYPE_LISTENER_MUSIC,
    TYPE_GAME_CLOSE_SOUND
}
