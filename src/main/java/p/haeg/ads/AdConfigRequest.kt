/*
 * Wraps a config request so its network outcome reaches one callback. The listener from
 * createResponseListener forwards success or failure to whichever callback is active when the
 * response arrives. updateCallback swaps that callback, and logConfigFailure reports a failed
 * fetch together with app and config state.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.MibeFen

abstract class AdConfigRequest<T>(
    requestSettings: RequestSettings? = null,
    clazz: Class<T>? = null,
    defaultCallback: ConfigCallback<T>? = null,
) : BaseRequest<T>(requestSettings
    ?: RequestSettings(false),
    clazz,
    defaultCallback
) {

    /**
     * Starts from the base class's callback, or a no-op lambda when that is null, so it stays
     * non-null until updateCallback passes null.
     */
    var defaultCallback: ConfigCallback<T>? = callback ?: ConfigCallback { _, _, _ -> }
        private set

    fun getActiveCallback(): ConfigCallback<T>? {
        return callback
    }

    protected open fun createResponseListener(): ResponseListener<T> {
        return object : ResponseListener<T> {
            override fun onSuccess(rawResponse: String, url: String, parsedObject: T?) {
                getActiveCallback()?.onResult(AbnormalAdResult.SUCCESS, rawResponse, parsedObject)
            }

            /**
             * The error message, code and details are dropped, so the callback only learns
             * FAILURE_AND_STOP with null response and object.
             */
            override fun onFailure(errorMessage: String?, code: Int, details: String?) {
                getActiveCallback()?.onResult(AbnormalAdResult.FAILURE_AND_STOP, null, null)
            }
        }
    }

    fun updateCallback(callback: ConfigCallback<T>?) {
        this.defaultCallback = callback
        this.callback = callback
    }

    fun logConfigFailure(failureConfigName: String, configKeyExists: String, code: Int, message: String?) {
        // Reports only while retryCount is 0 or 1; from the second retry on nothing is logged.
        if (retryCount > 1) return

        val alreadyHasConfig = Analytics.getInstance().getBoolean(configKeyExists, false)
        val isForeground = ClassUtils.isAppInForeground(
            MibeFen.getContext(),
            GlobalParams.getForegroundState()
        )
        val isInitDone = SdkConfig.instance.isInitDone().toString()
        ErrorLogger.log(
            ErrorCategory.CONFIG_FAILED,
            """
                $failureConfigName Failed, Already Have $failureConfigName? $alreadyHasConfig
                Is Application Foreground? $isForeground
                Is Init Done? $isInitDone
                BL Timestamp: ${ConfigHolder.blockListProvider.getValue("bdTs")}
                SDK Timestamp: ${ConfigHolder.sdkProvider.getValue("config_ts")}
                with Code: $code,
                message: $message
                """,
            logTag
        )
    }
}
