package p.haeg.ads

/**
 * The player of a myTarget interstitial: its ad's AudioTrack, found and muted as AudioTrackPlayer
 * does, with the myTarget config that the request was built with.
 */
internal class MyTargetInterstitialPlayer(val adData: MyTargetAdData?, playerParams: PlayerParams) : AudioTrackPlayer(playerParams)
