// Stand-in for Bigo Ads' InterstitialAd (an AAR, not on Maven Central): an interstitial of a slot.
// loadAd() takes the ad's markup (VAST, MRAID or JSON), as the network would send it, from the system
// property bigo.ad.<slotId> (else bigo.ad); the engine reads it from the ad's fields.
package sg.bigo.ads.api;

import android.content.Context;

public class InterstitialAd {
    private final String slotId;
    private String adMarkup;

    public InterstitialAd(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void loadAd() {
        String value = System.getProperty("bigo.ad." + slotId);
        adMarkup = value != null ? value : System.getProperty("bigo.ad");
    }
}
