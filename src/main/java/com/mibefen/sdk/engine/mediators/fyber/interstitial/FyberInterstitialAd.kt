package com.mibefen.sdk.engine.mediators.fyber.interstitial

/** The publisher's handle on a FairBid interstitial that the engine verifies: the placement it shows. */
class FyberInterstitialAd(val placementId: String?)
