// Stand-in for an interface of the Unity Ads SCAR adapter (an AAR, obfuscated, not on Maven
// Central): the load calls the host makes on a SCAR adapter (rewarded, banner, full screen).
package com.unity3d.scar.adapter.common;

import android.content.Context;
import android.widget.RelativeLayout;

import ads.unit.ScarAdInfo;

public interface f_2 {
    void e(Context context, ScarAdInfo adUnit, i_2 listener);

    void f(Context context, RelativeLayout adView, ScarAdInfo adUnit, int width, int height, g_2 listener);

    void g(Context context, ScarAdInfo adUnit, h_2 listener);
}
