/*
 * Wraps a paid-event listener so that each revenue event is first turned into JSON holding
 * revenue, currency and precision. That JSON goes to the delegate, or is posted on the event bus
 * when there is none, and the event is then forwarded on the main thread to the wrapped listener
 * built by the factory. Construction passes this wrapper to onListenerReady. Without a delegate,
 * completion of the forward hands the wrapped listener back through onListenerReady and then drops
 * every reference, so later events reach nobody.
 */
package p.haeg.ads

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class GoogleCustomPaidEventListener(
    private var listenerFactory: (() -> OnPaidEventListener?)?,
    private var onListenerReady: ((OnPaidEventListener?) -> Unit)?,
    private val scope: CoroutineScope?,
    private var reporter: EventBus?,
    private var delegate: GoogleCustomPaidEventDelegate? = null
) : OnPaidEventListener {

    private var listener: OnPaidEventListener? = listenerFactory?.invoke()

    init {
        onListenerReady?.invoke(this)
    }

    override fun onPaidEvent(adValue: AdValue) {
        SafeRunnable {
            val json = JSONObject().apply {
                // valueMicros counts millionths of the currency unit, so 2500000 micros gives 2.5.
                put("revenue", adValue.valueMicros / 1e6)
                put("currency", adValue.currencyCode)
                put("precision", adValue.precisionType.toString())
            }

            // The delegate takes the revenue when present, otherwise it goes to the reporter
            delegate?.emitRevenue(json) ?: run {
                reporter?.post(AdEventType.ON_REVENUE_EXTRACTED, json)
            }

            scope?.launch(Dispatchers.Main) {
                listener?.onPaidEvent(adValue)
            }?.invokeOnCompletion {
                if (delegate == null) {
                    onListenerReady?.invoke(listener)
                    clear()
                }
            }
        }.run()
    }

    fun setActive(isEnabled: Boolean) {
        delegate?.emitEnabled(isEnabled)
    }

    fun clear() {
        listenerFactory = null
        onListenerReady = null
        listener = null
        reporter = null
        delegate?.stopListening()
        delegate = null
    }
}
