// Stand-in for Unity Ads' VideoPlayerView (an AAR, not on Maven Central): the view that plays an ad's
// video, with its volume.
package com.unity3d.services.ads.video;

import android.content.Context;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {
    private float volume = 1f;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
