/*
 * Extracts a creative id from a rewarded ad object. parseAdView collects the ad's fields with the
 * fields config and hands them to loadCid, which looks up the cid string and stores it in rawData;
 * extractCid then applies the cid regex and takes the text after "=". rawData and cid are kept
 * until reset, and getTag separately finds a tag, strips its regex prefix and caches it.
 */
package p.haeg.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts and manages metadata information from Unity rewarded ads.
 */
public class UnityRewardedAd extends AdMetaDataExtractor<Object> {

    public final AdSdk adSdk;
    public String responseValue = null;
    public UnityRewardedConfig config;
    public String cid;
    public String rawData = null;

    /**
     * Constructs a new instance of UnityRewardedAd.
     */
    public UnityRewardedAd(AdSdk adSdk) {
        this.adSdk = adSdk;
        loadAdapter();
    }

    @Override
    public void parseAdView(@NonNull WeakReference<Object> adInstance) {
        // Field collection runs only until rawData is set; onCidLoaded fills rawData.
        if (rawData == null) {
            AdRequestHelper.collectFields(adInstance.get(), config.getFieldsConfig().getActualMd(adSdk, AdFormat.REWARDED), this::loadCid);
        }
        // cid is computed only once; while rawData is still null, extractCid returns null and the
        // next call tries again.
        if (cid == null) {
            cid = extractCid(rawData);
        }
    }

    @Override
    public void reloadConfig() {
        loadAdapter();
    }

    @Override
    public String getCreativeId() {
        return this.cid;
    }

    @Override
    public Object getData() {
        return rawData;
    }

    @Override
    public void reset() {
        this.rawData = null;
        this.cid = null;
    }

    public String getTag(Object responseData) {
        // A cached non-empty tag is returned directly; an empty one counts as missing, so the
        // lookup repeats.
        if (!TextUtils.isEmpty(responseValue)) {
            return responseValue;
        }
        String result = ObjectFactory.findString(
                AdObjectType.UNITY_REWARDED_TAG,
                responseData,
                config.getTagConfig().getKey(),
                config.getTagConfig().getActualMd(adSdk, AdFormat.REWARDED));
        if (result == null) {
            return null;
        }

        // Removes only the first regex match; for example, with reg "^tag:" the value "tag:abc"
        // becomes "abc".
        responseValue = result.replaceFirst(config.getTagConfig().getReg(), "");
        return responseValue;
    }

    public final void loadAdapter() {
        // Fetched from the ConfigManager singleton for UNITY rewarded; reloadConfig calls this
        // again to pick up a newer config.
        config = (UnityRewardedConfig) ConfigManager.getInstance().getConfig(AdSdk.UNITY, AdFormat.REWARDED);
    }

    private void loadCid(Set<String> fieldsToExtract) {
        onCidLoaded(ObjectFactory.findString(AdObjectType.UNITY_REWARDED_CID,
                fieldsToExtract,
                config.getCidConfig().getKey(),
                config.getCidConfig().getActualMd(adSdk, AdFormat.REWARDED)));
    }

    private void onCidLoaded(String value){
        // A null value resets rawData to null.
        rawData = value;
    }

    @Nullable
    public final String extractCid(@Nullable String rawData) {
        if (rawData == null) return null;
        // The pattern is compiled on every call from the current cid config.
        Pattern pattern = Pattern.compile(config.getCidConfig().getReg());
        Matcher matcher = pattern.matcher(rawData);

        String out = null;
        if (matcher.find()) {
            if (matcher.group(0) != null) {
                // The whole match is split on "=" and the second piece kept: "cid=123" gives
                // "123", "a=b=c" gives "b", and a match without "=" gives null.
                String[] parts = matcher.group(0).split("=");
                if (parts.length > 1) out = parts[1];
            }
        }
        return out;
    }

}
