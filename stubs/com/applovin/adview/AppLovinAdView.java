// Stand-in for AppLovin's banner view (an AAR): it holds what AppLovin's server answered for the
// banner it shows (its creative's JSON), the setting applovin.adResponse.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

public class AppLovinAdView extends FrameLayout {
    private final String adResponse = System.getProperty("applovin.adResponse");

    public AppLovinAdView(Context context) {
        super(context);
    }
}
