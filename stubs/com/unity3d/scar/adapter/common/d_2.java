// Stand-in for an interface of the Unity Ads SCAR adapter (an AAR, obfuscated, not on Maven
// Central): the host's handler of ad errors.
package com.unity3d.scar.adapter.common;

public interface d_2 {
    void handleError(b_2 error);
}
