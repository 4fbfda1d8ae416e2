// Stand-in for the Unity engine's player view, which the game's activity hosts. The engine is not
// rebuilt: this is an empty view that follows the activity's lifecycle; the game's scripts are
// played by the host example (src/example/java), which calls SDKBridge.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
