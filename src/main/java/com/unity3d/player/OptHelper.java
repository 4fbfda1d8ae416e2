/*
 * Answers whether the current device model is listed in one of three public model sets, and
 * persists an ANR count in the MMKV store of AdDataStore. The sets start empty, so every check
 * returns false until code adds models to them.
 */
package com.unity3d.player;

import android.os.Build;

import app.adstore.AdDataStore;

import com.google.common.collect.Sets;

import java.util.Set;

public class OptHelper {
    public static final String deviceModel = Build.MODEL;
    public static final Set<String> lowLessDevice = Sets.newHashSet();
    public static final Set<String> deviceMoreANR = Sets.newHashSet();
    public static final Set<String> Pandora = Sets.newHashSet();

    private static final String ANR_TIMES_KEY = "anr_times_240827";

    private OptHelper() {
    }

    public static OptHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    public boolean isLowLessOrLowMoreDevice() {
        return lowLessDevice.contains(deviceModel);
    }

    public boolean isLine8Device() {
        return deviceMoreANR.contains(deviceModel);
    }

    public boolean isPandoraDevice(){
        return Pandora.contains(deviceModel);
    }

    public void saveAnrTimes(int anrTimes) {
        AdDataStore.getInstance().getMmkv().putInt(ANR_TIMES_KEY, anrTimes);
    }

    public int getAnrTimes() {
        // Returns 0 until saveAnrTimes has stored a value.
        return AdDataStore.getInstance().getMmkv().getInt(ANR_TIMES_KEY, 0);
    }

    /**
     * The single instance is created when this holder class is first loaded, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final OptHelper INSTANCE = new OptHelper();

        private static OptHelper getInstance() {
            return INSTANCE;
        }
    }
}
