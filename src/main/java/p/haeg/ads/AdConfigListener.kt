/*
 * Declares one setter that takes a nullable PlayerDurationData listener.
 */
package p.haeg.ads

interface AdConfigListener {
    fun setListener(listener: PlayerDurationData?)
}
