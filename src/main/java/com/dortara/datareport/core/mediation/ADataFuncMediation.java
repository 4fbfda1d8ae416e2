package com.dortara.datareport.core.mediation;

import android.content.Context;

import com.dortara.datareport.core.api.LizDataInitConfig;

import java.util.Map;

/**
 * One analytics platform behind ADataSDKContext. Each takes event and super properties in its own
 * form (a JSONObject for ThinkingData, a Bundle for Firebase), or as a Map.
 */
public abstract class ADataFuncMediation {
    public abstract void initSDK(Context context, LizDataInitConfig initConfig);

    public abstract String getPlatformName();

    public abstract String getPlatformVersion();

    public abstract void eventTracking(String eventName, Object params);

    public abstract void setSuperProperties(Object params);

    public abstract void setSuperPropertiesByMap(Map params);

    public abstract void clearSuperProperties();

    public abstract void unsetSuperProperty(String key);
}
