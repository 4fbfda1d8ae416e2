/*
 * Shared vocabulary of event names, property keys and property values for data reporting.
 * SDKDataEventName lists the billing event names. S_AD_Key_ constants are property keys, and
 * S_AD_Value_ constants are values grouped under them by name, for example S_AD_Key_AdType with
 * the four S_AD_Value_AdType_ strings. HS_AD_ constants are a second set of ad field keys, and
 * AD_PLAN_ constants are plan labels. Every field is a public static String, so callers read them
 * directly without an instance.
 */
package com.dortara.datareport.core.api;

public class PeDataSDKEvent {

    //////计费事件名//////
    public static enum SDKDataEventName {
        /**
         * Calling name() on a constant gives its lowercase, s_-prefixed identifier exactly as
         * written, in the same style as the key strings below.
         */
        s_activated,//激活
        s_loading_begins,//加载开始
        s_loading_complete,//加载结束
        s_purchase_initiated,//点击购买
        s_ad_cp_show_action,//SDK点展
        s_ad_load_success,//广告加载成功
        s_ad_show_action,//广告曝光

        s_ad_show_success,//SDK展示成功
        s_heartactive,//心跳事件
        s_gamelevel,//游戏关卡打点
        s_rolelevel,//角色等级事件
        s_purchase_fail,//购买失败
        s_ad_show_fail,//展示失败
        s_app_main_sence,//主界面
    }

    /////计费事件Key/////

    public static String S_AD_Key_CreateId = "s_ad_create_id";
    public static String S_AD_Key_SceneId = "s_ad_sceneid";
    public static String S_AD_Key_AdType = "s_ad_type";
    public static String S_AD_Key_AdReiw_CreateId = "s_ad_review_id";
    public static String S_AD_Key_AdUnit = "s_ad_unit";
    public static String S_AD_Key_AdSource = "s_ad_source";
    public static String S_AD_Key_ErrReason = "s_ad_err_reason";
    /**
     * Paired with one of the five S_AD_Value_Ad_CheckCacheResult_ values below.
     */
    public static String S_AD_Key_Ad_CheckCacheResult = "s_ad_check_cache_result";

    /**
     * The four values for S_AD_Key_AdType: insert, rewarded, mrecs and banner.
     */
    public static String S_AD_Value_AdType_Insert = "s_ad_type_insert";
    public static String S_AD_Value_AdType_Rewarded = "s_ad_type_rewarded";
    public static String S_AD_Value_AdType_Mrecs = "s_ad_type_mrecs";
    public static String S_AD_Value_AdType_Banner = "s_ad_type_banner";
    /**
     * Values for S_AD_Key_AdSource, one per ad network, each with the prefix s_ad_source_.
     */
    public static String S_AD_Value_AdSource_admob = "s_ad_source_admob";
    public static String S_AD_Value_AdSource_applovin = "s_ad_source_applovin";
    public static String S_AD_Value_AdSource_ironsource = "s_ad_source_ironsource";
    public static String S_AD_Value_AdSource_mopub = "s_ad_source_mopub";
    public static String S_AD_Value_AdSource_facebook = "s_ad_source_facebook";
    public static String S_AD_Value_AdSource_unityads = "s_ad_source_unityads";
    /**
     * can_show is the one positive outcome; the other four each name a failed precondition: SDK
     * not initialized, cache list null or empty, or adapter null.
     */
    public static String S_AD_Value_Ad_CheckCacheResult_can_show = "s_ad_can_show";
    public static String S_AD_Value_Ad_CheckCacheResult_sdk_notinit = "s_ad_sdk_notinit";
    public static String S_AD_Value_Ad_CheckCacheResult_cachelist_null = "s_ad_cachelist_null";
    public static String S_AD_Value_Ad_CheckCacheResult_cachelist_empty = "s_ad_cachelist_empty";
    public static String S_AD_Value_Ad_CheckCacheResult_adapter_null = "s_ad_adapter_null";

    /**
     * Key under which a version string, such as GlDataManager.S_Core_SDKVersion, can be reported.
     */
    public static String S_General_Key_SDKVersion = "s_general_sdkversion";

    ///// 广告事件 ///////
    public  static  String S_AD_Value_Ad_Init_Ironsource = "s_moudle_ad_ironspurce_init";

    /**
     * Unlike the s_ad_ keys, these values carry no shared prefix, for example ad_unit_id rather
     * than s_ad_unit.
     */
    public static String HS_AD_LOAD_TIME = "load_time";
    public static String HS_AD_SHOW_TIME = "show_time";
    public static String HS_AD_NETWORK = "ad_network";
    public static String HS_AD_PLACEMENT = "ad_placement";
    public static String HS_AD_TYPE = "ad_type";
    public static String HS_AD_REQUEST_LATENCY = "ad_request_latency";
    public static String HS_AD_LOAD_END = "ad_load_end";
    public static String HS_AD_LOAD_START = "ad_load_start";
    public static String HS_AD_LOAD_STATUS = "load_status";
    public static String HS_AD_IS_READY = "is_ready";
    public static String HS_AD_VALUE = "value";
    public static String HS_AD_SHOW_END = "ad_show_end";
    public static String HS_AD_SHOW_START = "ad_show_start";
    public static String HS_AD_SHOW_READY = "ad_show_ready";
    public static String HS_AD_CURRENCY_CODE = "currency_code";
    public static String HS_AD_CLICK = "ad_click";
    public static String HS_AD_KEYWORD = "ad_keyword";
    public static String HS_AD_PLAN = "ad_plan";
    public static String HS_AD_ECPM = "ecpm";
    public static String HS_AD_WATERFALL_LATENCY = "ad_waterfall_latency";
    public static String HS_AD_RESPONSE_ID = "ad_response_id";
    public static String HS_AD_END_TYPE = "end_type";
    public static String HS_AD_FLOOR_PRICE = "ad_floor_price";
    public static String HS_AD_UNIT_ID = "ad_unit_id";
    public static String HS_AD_IMPRESSION_REVENUE = "ad_impression_revenue";
    public static String HS_AD_ERROR_CODE = "error_code";
    public static String HS_AD_SCENE_ID = "ad_scene_id";

    /**
     * Plan labels, each ad_plan_ followed by a mediation name.
     */
    public static String AD_PLAN_ADMOB = "ad_plan_admob";
    public static String AD_PLAN_IRONSOURCE = "ad_plan_ironsource";
    public static String AD_PLAN_MAX = "ad_plan_max";

}
