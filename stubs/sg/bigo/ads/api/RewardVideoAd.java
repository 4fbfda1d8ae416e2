// Stand-in for Bigo Ads' RewardVideoAd (an AAR, not on Maven Central): a rewarded video of a slot.
// loadAd() takes the ad's markup (VAST, MRAID or JSON), as the network would send it, from the system
// property bigo.ad.<slotId> (else bigo.ad); the engine reads it from the ad's fields.
package sg.bigo.ads.api;

import android.content.Context;

public class RewardVideoAd {
    private final String slotId;
    private String adMarkup;

    public RewardVideoAd(Context context, String slotId) {
        this.slotId = slotId;
    }

    public void loadAd() {
        String value = System.getProperty("bigo.ad." + slotId);
        adMarkup = value != null ? value : System.getProperty("bigo.ad");
    }
}
