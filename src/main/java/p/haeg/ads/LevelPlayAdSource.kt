package p.haeg.ads

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener

/**
 * The LevelPlay (ironSource) SDK's mediation singleton as the engine reads it by reflection: the
 * object that holds the networks' adapters, their init listeners and each listener's state.
 */
object LevelPlayAdSource {
    /** The class whose static getInstance() gives the singleton. */
    const val MEDIATION_CLASS = "com.ironsource.mediationsdk.IronSourceObject"

    /** Where the network decision objects are sought, and the field of their decision list. */
    class ClassConfig(private val networkDecisionClass: String?, private val decisionFieldName: String?) {
        fun getNetworkDecisionClass(): Class<*>? = networkDecisionClass?.let {
            try {
                Class.forName(it)
            } catch (e: ClassNotFoundException) {
                null
            }
        }

        fun getDecisionFieldName(): String? = decisionFieldName
    }

    private var classConfig = ClassConfig("com.ironsource.mediationsdk.adunit.decision.NetworkDecision", null)

    @JvmStatic
    fun getClassConfig(): ClassConfig = classConfig

    /** The mediation singleton, or null when the SDK is not there. */
    @JvmStatic
    val mediationInstance: Any?
        get() = try {
            Class.forName(MEDIATION_CLASS).getMethod("getInstance").invoke(null)
        } catch (e: Exception) {
            null
        }

    /** The networks' init listeners that the singleton holds, or null when it holds none. */
    @JvmStatic
    fun loadListeners(): Set<Any>? {
        val found = LinkedHashSet<Any>()
        ObjectFactory.find(mediationInstance, 6) {
            if (it is NetworkInitializationListener) found.add(it)
            false
        }
        return found.takeIf { it.isNotEmpty() }
    }

    /** The listener's state: the first enum field of its object (LOAD_IN_PROGRESS, SHOWING, ...). */
    @JvmStatic
    fun getStatus(listener: Any?): Enum<*>? {
        var type: Class<*>? = listener?.javaClass
        while (type != null && type != Any::class.java) {
            type.declaredFields.firstOrNull { it.type.isEnum }?.let {
                it.isAccessible = true
                return it.get(listener) as Enum<*>?
            }
            type = type.superclass
        }
        return null
    }
}
