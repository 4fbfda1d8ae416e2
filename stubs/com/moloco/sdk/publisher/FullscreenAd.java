// Stand-in for the Moloco SDK's (an AAR) full-screen ad; the project's code only looks it up by class.
package com.moloco.sdk.publisher;

public interface FullscreenAd {
}
