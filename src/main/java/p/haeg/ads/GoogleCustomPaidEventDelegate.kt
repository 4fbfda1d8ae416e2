package p.haeg.ads

import org.json.JSONObject

/** Takes the revenue of GMA paid events in place of the event bus, while it listens. */
internal interface GoogleCustomPaidEventDelegate {
    fun emitRevenue(revenue: JSONObject)

    fun emitEnabled(isEnabled: Boolean)

    fun stopListening()
}
