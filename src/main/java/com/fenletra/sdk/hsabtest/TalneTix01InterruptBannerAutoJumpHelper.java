/*
 * Reads the banner auto-jump layer "ADQA1" of the A/B data into static fields. For groups 0101 to
 * 0104 it records whether to interrupt the jump and the online white list. Any other group,
 * including the placeholder 0105, turns both flags off. The base class's getConfigFromDatatester
 * calls initData, then checks setEnable (which returns isEnable) before keeping the group key.
 */
package com.fenletra.sdk.hsabtest;

import com.fenletra.sdk.hsabtest.v2base.HsAbtestBaseABHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告质量 01：Banner 自动跳转打断 A/B 类
 */
public class TalneTix01InterruptBannerAutoJumpHelper extends HsAbtestBaseABHelper {

    public static boolean isEnable = false;                              // 数据加载标识：检测 Banner 自动跳转
    public static boolean isEnable01InterruptBannerAutoJump = false;     // 是否打断 Banner 自动跳转
    public static final List<String> sWhiteList = new ArrayList<>();     // 线上配置的白名单

    private TalneTix01InterruptBannerAutoJumpHelper() {
    }

    public static TalneTix01InterruptBannerAutoJumpHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected boolean setEnable() {
        return isEnable;
    }

    @Override
    protected String setPlaceholderLayer() {
        return "ADQA1_0105";
    }

    @Override
    protected String setAbTestKey() {
        return "ADQA1";
    }

    @Override
    protected String setCurrentTypeName() {
        return "AdQuality01InterruptBannerAutoJumpHelper";
    }

    /**
     * 参数：is_enable 布尔值（true 打断）；white_list 字符串数组
     */
    @Override
    protected void initData(String abTestKey, JSONObject eObj) {
        // The list is cleared first, so a new group never keeps the previous group's hosts, and
        // the default branch leaves it empty.
        sWhiteList.clear();
        switch (abTestKey) {
            case "ADQA1_0101":
            case "ADQA1_0102":
            case "ADQA1_0103":
            case "ADQA1_0104":
                // optBoolean gives false when "is_enable" is absent, so such a group still counts
                // as taken but does not interrupt.
                isEnable01InterruptBannerAutoJump = eObj.optBoolean("is_enable");
                isEnable = true;
                JSONArray whiteList = eObj.optJSONArray("white_list");
                for (int i = 0; whiteList != null && i < whiteList.length(); i++) {
                    sWhiteList.add(whiteList.optString(i));
                }
                break;
            default:
                isEnable01InterruptBannerAutoJump = false;
                isEnable = false;
        }
    }

    private static abstract class Holder {
        private static final TalneTix01InterruptBannerAutoJumpHelper INSTANCE = new TalneTix01InterruptBannerAutoJumpHelper();
    }
}
