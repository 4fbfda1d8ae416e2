/*
 * Declares callbacks an implementer receives for opening a game by id, config changes, reward and
 * interstitial ad events, ad income and saving.
 */
package com.unity3d.player;

public interface IAndroidCallUnity {
    void OpenGameById(String str);

    void OnRemoteAbConfigChange();

    void OnRewardAdLoaded(String msg);

    void OnRewardAdPlay(String msg);

    void OnRewardAdClose(String msg);

    void OnInterAdLoaded(String msg);

    void OnInterAdPlay(String msg);

    void OnInterAdClose(String msg);

    void OnAdIncome(String impData);

    void SaveData();
}
