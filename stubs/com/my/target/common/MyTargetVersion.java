// Stand-in for myTarget's (an AAR) version constant, read by reflection (set by the system property mytarget.sdk_version).
package com.my.target.common;

public final class MyTargetVersion {
    public static final String VERSION = System.getProperty("mytarget.sdk_version", "0");
}
