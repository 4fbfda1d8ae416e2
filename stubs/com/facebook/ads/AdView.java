// Stand-in for Meta Audience Network's AdView (an AAR, not on Maven Central): a banner view; the
// project only looks it up by type.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
