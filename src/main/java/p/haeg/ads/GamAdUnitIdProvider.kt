/*
 * Reads the "gamAdUnitId" field of any ad object through reflection, returning it only when it
 * holds a String.
 */
package p.haeg.ads

class GamAdUnitIdProvider(private val adObject: Any) : () -> String? {
    override fun invoke(): String? {
        val clazz = adObject.javaClass
        val gamAdUnit = ReflectionUtils.findField(clazz, "gamAdUnitId")
        gamAdUnit.isAccessible = true
        return gamAdUnit.get(adObject) as? String
    }

}
