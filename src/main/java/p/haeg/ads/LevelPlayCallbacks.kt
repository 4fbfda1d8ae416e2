package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.unity3d.mediation.LevelPlayAdInfo
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads a LevelPlay ad object for the network files: the network's adapter inside it, its ad unit
 * id and the string fields (zone id, demand source) that tell which loaded ad it is.
 */
object LevelPlayCallbacks {
    private const val LEVELPLAY_PACKAGE = "com.unity3d.mediation"
    private const val SEARCH_DEPTH = 4

    /** The no-argument method of LevelPlayAdInfo that expires it. */
    private const val EXPIRE_METHOD = "expire"

    /** The adapters found so far, by network; clear() forgets them. */
    private val adapters = ConcurrentHashMap<AdSdk, WeakReference<Any>>()

    /** True when the SDK hands ads through network adapters (the adapter base is there). */
    @JvmStatic
    fun usesNetworkAdapters(): Boolean =
        ClassUtils.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.BaseAdapter") ||
            ClassUtils.isClassAvailable("com.ironsource.mediationsdk.AbstractAdapter")

    /** That network's adapter inside the ad object, or null. */
    @JvmStatic
    fun findNetworkAdapter(adObject: Any?, adSdk: AdSdk): Any? =
        adapters[adSdk]?.get() ?: ObjectFactory.findNetworkAdapter(adObject, adSdk.name.replace("_", ""), SEARCH_DEPTH)
            ?.also { adapters[adSdk] = WeakReference(it) }

    /** True for one of the LevelPlay ad unit objects (LevelPlayInterstitialAd, ...). */
    @JvmStatic
    fun isLevelPlayAdUnit(adObject: Any?): Boolean =
        adObject?.javaClass?.name?.startsWith(LEVELPLAY_PACKAGE) == true

    @JvmStatic
    fun hasZoneId(adObject: Any?): Boolean = hasField(adObject, "zoneId")

    @JvmStatic
    fun supportsDemandSource(adObject: Any?): Boolean = hasField(adObject, "demandSourceName")

    @JvmStatic
    fun hasCampaign(adObject: Any?): Boolean = hasField(adObject, "campaign")

    /** True when the ad unit object's adUnitId is that id. */
    @JvmStatic
    fun matchesAdUnit(adObject: Any?, adUnitId: String?): Boolean =
        adUnitId != null && isLevelPlayAdUnit(adObject) &&
            ReflectionUtils.getField(adObject, "adUnitId", String::class.java) == adUnitId

    /**
     * The value of the first string field of that name, in the ad object or below it, that accept
     * takes; null when none does.
     */
    @JvmStatic
    fun findStringField(adObject: Any?, fieldName: String, accept: (String?) -> Boolean): String? {
        var value: String? = null
        ObjectFactory.find(adObject, SEARCH_DEPTH) {
            val field = ReflectionUtils.getField(it, fieldName) as? String
            (field != null && accept(field)).also { ok -> if (ok) value = field }
        }
        return value
    }

    /** The network's ad that a LevelPlay ad unit object carries: the first object of neither SDK. */
    @JvmStatic
    fun resolveAdObject(adObject: Any?): Any? = ObjectFactory.find(adObject, SEARCH_DEPTH) { obj ->
        val name = obj.javaClass.name
        obj !== adObject && listOf(LEVELPLAY_PACKAGE, "com.ironsource", "java.", "kotlin.", "android.").none { name.startsWith(it) }
    }

    /** An entry of an adapter's ad map: held directly or through a reference. */
    @JvmStatic
    fun resolveCachedAd(value: Any?): Any? = if (value is Reference<*>) value.get() else value

    /** The loaded ad's LevelPlay info as the extras of its mediator data. */
    @JvmStatic
    fun getExtras(adInfo: LevelPlayAdInfo?): Map<String, String?> =
        adInfo?.let { mapOf("adNetwork" to it.adNetwork, "instanceId" to it.instanceId) } ?: emptyMap()

    @JvmStatic
    fun getMethodName(): String = EXPIRE_METHOD

    @JvmStatic
    fun clear() {
        adapters.clear()
    }

    private fun hasField(adObject: Any?, name: String): Boolean {
        var type: Class<*>? = adObject?.javaClass
        while (type != null) {
            if (type.declaredFields.any { it.name == name }) return true
            type = type.superclass
        }
        return false
    }
}
