package p.haeg.ads

import android.app.Activity
import android.app.Dialog
import com.mibefen.sdk.engine.AdSdk

/** The publisher's hook for a rewarded ad that shows in an activity or a dialog. */
interface RewardedAdDisplayListener {
    fun onRewardedAdDisplayedByActivity(activity: Activity, adNetwork: AdSdk, adUnitId: String)

    fun onRewardedAdDisplayedByDialog(dialog: Dialog, adNetwork: AdSdk, adUnitId: String)
}
