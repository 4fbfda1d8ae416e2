/*
 * Base adapter defaults: unknown creative type, canHandle rejects every ad, and it reports itself
 * enabled and available.
 */
package p.haeg.ads

abstract class BaseAdNetwork2 : AdAdapter {
    override val type: CreativeType
        get() = CreativeType.UNKNOWN

    override fun canHandle(info: AdInfo2?): Boolean {
        return false
    }

    override val isEnabled: Boolean
        get() = true

    override val isAvailable: Boolean
        get() = true
}
