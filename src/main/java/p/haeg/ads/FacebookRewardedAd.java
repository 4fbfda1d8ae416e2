/*
 * Extracts metadata from a rewarded ad object: the constructor and reloadConfig fetch the FACEBOOK
 * rewarded config, and parseAdView uses its data config to parse the ad into responseData JSON.
 * Creative type, creative id and request id are read from that JSON, giving UNKNOWN or null before
 * a parse or after reset.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Extracts and manages metadata information from Facebook rewarded ads.
 */
public class FacebookRewardedAd extends AdMetaDataExtractor<Object> {

    public final AdSdk adSdk;
    public FacebookRewardedConfig adapter;
    public JSONObject responseData;

    /**
     * Constructs a new instance of FacebookRewardedAd.
     */
    public FacebookRewardedAd(AdSdk adSdk) {
        this.adSdk = adSdk;
        loadAdapter();
    }
    @Override
    public void parseAdView(@NonNull WeakReference<Object> adInstance) {
        // A collected ad leaves any earlier responseData untouched.
        if (adInstance.get() == null) return;
        responseData = AdMetadataParser.parse(
                AdObjectType.FACEBOOK_REWARDED_JSON,
                adInstance.get(),
                adapter.getAdDataConfig().getMe(),
                adapter.getAdDataConfig().getKeys(),
                adapter.getAdDataConfig().getActualMd(adSdk, AdFormat.REWARDED));
    }

    @Override
    public void reloadConfig() {
        loadAdapter();
    }

    @Override
    public @NonNull CreativeType getCreativeType() {
        if (responseData == null) {
            return CreativeType.UNKNOWN;
        }
        // VIDEO only when "video_url" is present and non-empty; a missing or empty value gives
        // UNKNOWN.
        if (responseData.optString("video_url", "").isEmpty()) {
            return CreativeType.UNKNOWN;
        }
        return CreativeType.VIDEO;
    }

    @Override
    public String getCreativeId() {
        // The null fallback makes a missing "ct" key return null.
        return responseData != null ? responseData.optString("ct", null) : null;
    }

    @Override
    public Object getData() {
        return responseData;
    }

    @Override
    public void reset() {
        this.responseData = null;
    }

    public @Nullable String getRequestId() {
        // optString without a fallback returns "" for a missing key, so a parsed response lacking
        // "request_id" gives "" rather than null.
        return responseData != null ? responseData.optString("request_id") : null;
    }

    public final void loadAdapter() {
        adapter = (FacebookRewardedConfig) ConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.REWARDED);
    }
}
