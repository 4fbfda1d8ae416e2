package p.haeg.ads

import java.util.function.Consumer

/** Gathers what an ad's network object holds as text, for the extractors that search it. */
object AdRequestHelper {
    /** Every string found md levels below the ad, in the order met, handed to onCollected. */
    @JvmStatic
    fun collectFields(adObject: Any?, md: Int, onCollected: Consumer<Set<String>>) {
        val fields = linkedSetOf<String>()
        ObjectFactory.find(adObject, md) { (it as? String)?.let(fields::add); false }
        onCollected.accept(fields)
    }
}
