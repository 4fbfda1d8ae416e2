package com.fenletra.sdk.base.admute;

/**
 * What the app tells BaseAdVoiceMute about its state.
 */
public interface IAdVoiceMute {

    boolean isAppDebugStatus();

    String platformType();

    boolean hitExperiment();

    boolean initAdSdkSuccess();

    boolean isAdShow();

    boolean isAppStartListenerMusic();

    boolean isClosedGameEffects();
}
