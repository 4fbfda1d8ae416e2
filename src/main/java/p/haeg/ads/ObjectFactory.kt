package p.haeg.ads

import java.lang.reflect.Modifier
import java.util.Collections
import java.util.IdentityHashMap
import java.util.function.Consumer

/**
 * Finds an ad SDK's object inside another by reflection:
 * a breadth-first walk over instance fields, and over the items of
 * collections, maps and arrays, down to maxDepth levels below the start object.
 */
object ObjectFactory {
    const val DEFAULT_DEPTH = 3

    private val platformPrefixes = listOf("java.", "javax.", "kotlin.", "android.", "dalvik.", "sun.")

    /**
     * The first object of that class found, the start object included, or null; refId names what
     * is sought. A null maxDepth searches DEFAULT_DEPTH levels.
     */
    @JvmStatic
    fun <T> create(refId: AdObjectType?, clazz: Class<T>, from: Any?, maxDepth: Int?): T? =
        find(from, maxDepth) { clazz.isInstance(it) }?.let { clazz.cast(it) }

    /** As create, then hands the object found to onFound; nothing is called when none is found. */
    @JvmStatic
    fun <T> create(refId: AdObjectType?, clazz: Class<T>, from: Any?, maxDepth: Int?, onFound: Consumer<T>) {
        create(refId, clazz, from, maxDepth)?.let { onFound.accept(it) }
    }

    /**
     * The mediation adapter of a network inside a mediator's object: the first object whose class
     * name starts with that network's name (AdMob, Mintegral, ...) and holds "Adapter".
     */
    @JvmStatic
    fun findNetworkAdapter(from: Any?, networkName: String, maxDepth: Int?): Any? = find(from, maxDepth) {
        val name = it.javaClass.simpleName
        name.startsWith(networkName, ignoreCase = true) && name.contains("Adapter")
    }

    /** Every string found that holds key (an ad's markup, a tag, a URL), in the order met. */
    @JvmStatic
    fun findStrings(refId: AdObjectType?, from: Any?, key: String, maxDepth: Int?): List<String> {
        val found = mutableListOf<String>()
        find(from, maxDepth) { (it as? String)?.takeIf { s -> s.contains(key) }?.let(found::add); false }
        return found
    }

    /** The first string found that holds key, or null. */
    @JvmStatic
    fun findString(refId: AdObjectType?, from: Any?, key: String, maxDepth: Int?): String? =
        find(from, maxDepth) { it is String && it.contains(key) } as String?

    /** The first object, the start object included, that matches, level by level. */
    @JvmStatic
    fun find(from: Any?, maxDepth: Int?, matches: (Any) -> Boolean): Any? {
        val depthLimit = maxDepth ?: DEFAULT_DEPTH
        val seen = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        var level: List<Any> = listOfNotNull(from)
        for (depth in 0..depthLimit) {
            val next = mutableListOf<Any>()
            for (obj in level) {
                if (!seen.add(obj)) continue
                if (matches(obj)) return obj
                if (depth < depthLimit) next.addAll(childrenOf(obj))
            }
            if (next.isEmpty()) break
            level = next
        }
        return null
    }

    private fun childrenOf(obj: Any): List<Any> = when (obj) {
        is Collection<*> -> obj.filterNotNull()
        is Map<*, *> -> obj.values.filterNotNull()
        is Array<*> -> obj.filterNotNull()
        else -> fieldValues(obj)
    }

    private fun fieldValues(obj: Any): List<Any> {
        val values = mutableListOf<Any>()
        var type: Class<*>? = obj.javaClass
        while (type != null && platformPrefixes.none { type!!.name.startsWith(it) }) {
            for (field in type.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || field.type.isPrimitive) continue
                try {
                    field.isAccessible = true
                    field.get(obj)?.let { values += it }
                } catch (e: Exception) {
                    Logger2.log(e)
                }
            }
            type = type.superclass
        }
        return values
    }
}
