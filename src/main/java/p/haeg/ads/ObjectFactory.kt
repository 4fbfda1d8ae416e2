package p.haeg.ads

import java.lang.reflect.Modifier
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Finds an ad SDK's object inside another by reflection (callers also named it AdBridge and
 * CacheHelper): a breadth-first walk over instance fields, and over the items of collections, maps
 * and arrays, down to maxDepth levels below the start object.
 */
object ObjectFactory {
    private val platformPrefixes = listOf("java.", "javax.", "kotlin.", "android.", "dalvik.", "sun.")

    /** The first object of that class found, the start object included, or null; refId names what is sought. */
    @JvmStatic
    fun <T> create(refId: AdObjectType?, clazz: Class<T>, from: Any?, maxDepth: Int): T? {
        val seen = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        var level: List<Any> = listOfNotNull(from)
        for (depth in 0..maxDepth) {
            val next = mutableListOf<Any>()
            for (obj in level) {
                if (!seen.add(obj)) continue
                if (clazz.isInstance(obj)) return clazz.cast(obj)
                if (depth < maxDepth) next.addAll(childrenOf(obj))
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
