package ads.request;

import ads.config.AdapterConfig;

import com.google.android.gms.ads.AdRequest;

import scarconfig.AdConfig;

/** Builds a fresh GMA request for each query or load, tagged with the adapter's version. */
public class AdRequestFactory implements AdConfig {
    private final AdapterConfig config;

    public AdRequestFactory(AdapterConfig config) {
        this.config = config;
    }

    @Override
    public AdRequest build() {
        return new AdRequest.Builder().setRequestAgent(config.getVersion()).build();
    }
}
