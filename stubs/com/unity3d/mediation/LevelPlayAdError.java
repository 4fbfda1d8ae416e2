// Stand-in for LevelPlay's (an AAR) ad error; the project's code only passes it on.
package com.unity3d.mediation;

public class LevelPlayAdError {
}
