package p.haeg.ads

import android.os.Build

/** Whether the engine's server turned the engine's features off ("sdk_disabled" in v1/config). */
object SdkSettings {
    fun isDisabled(): Boolean = SdkConfig.instance.getValue("sdk_disabled") == true
}

/** Whether the device's Android version is one the engine's features run on (5.0 and later). */
object SdkSupport {
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
