/*
 * One shared accessor for the MMKV store with id "adq_sp", which is looked up by id on every
 * getMMKV call.
 */
package com.fenletra.sdk.common.sdk;

import com.tencent.mmkv.MMKV;

/**
 * The ad-quality layer's own key-value store.
 */
public class AdQVSPUtils {

    private static final AdQVSPUtils instance = new AdQVSPUtils();

    public static AdQVSPUtils getInstance() {
        return instance;
    }

    private AdQVSPUtils() {
    }

    public MMKV getMMKV() {
        return MMKV.mmkvWithID("adq_sp");
    }
}
