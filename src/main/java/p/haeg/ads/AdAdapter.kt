package p.haeg.ads

/** An adapter that tells whether it handles an ad, and what creative it expects. */
interface AdAdapter {
    val type: CreativeType

    fun canHandle(info: AdInfo2?): Boolean

    val isEnabled: Boolean

    val isAvailable: Boolean
}
