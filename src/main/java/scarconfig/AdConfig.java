package scarconfig;

import com.google.android.gms.ads.AdRequest;

/** Builds the GMA request that a SCAR ad loads with. */
public interface AdConfig {
    AdRequest build();
}
