// Stand-in for Pangle's (an AAR) reward item; the project's code only receives it.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
}
