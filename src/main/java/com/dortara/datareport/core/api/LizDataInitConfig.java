/*
 * Mutable init options read by GlDataManager.init; every flag defaults to true and both app IDs to
 * null.
 */
package com.dortara.datareport.core.api;

public class LizDataInitConfig {
    public String thinkingAppId = null;
    public String appsflyerAppId = null;
    public Boolean isInitFirebase = true;
    public Boolean isInitAppsFlyer = true;
    public Boolean isInitHsData = true;
    public Boolean isInitThinking = true;
}
