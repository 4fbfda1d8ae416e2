// Stand-in for AATKit's entry point AATKit (an AAR, not on Maven Central): the SDK's version.
package com.intentsoftware.addapptr;

public class AATKit {
    public static String getVersion() {
        return "3.0.0";
    }
}
