package p.haeg.ads

import java.lang.reflect.Field

/** Reads fields of ad SDK objects, which the engine reaches only by reflection. */
object ReflectionUtils {
    /** The field of that name in the class or a superclass, made accessible. */
    @JvmStatic
    fun findField(clazz: Class<*>, name: String): Field {
        var current: Class<*>? = clazz
        while (current != null) {
            try {
                return current.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            }
        }
        throw NoSuchFieldException(name)
    }

    /** The value of the named field, or null when the target lacks it. */
    @JvmStatic
    fun getField(target: Any?, name: String): Any? = try {
        target?.let { findField(it.javaClass, name).get(it) }
    } catch (e: ReflectiveOperationException) {
        null
    }

    @JvmStatic
    fun <T> getField(target: Any?, name: String, type: Class<T>): T? =
        getField(target, name)?.takeIf { type.isInstance(it) }?.let { type.cast(it) }

    /**
     * The named field, or, when the SDK renamed it, the index-th field (from 0) of that type
     * declared in the target's class.
     */
    @JvmStatic
    fun <T> getField(target: Any?, name: String, index: Int, type: Class<T>): T? {
        getField(target, name, type)?.let { return it }
        val field = target?.javaClass?.declaredFields?.filter { type.isAssignableFrom(it.type) }?.getOrNull(index)
            ?: return null
        return try {
            field.isAccessible = true
            field.get(target)?.let { type.cast(it) }
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    /** The value of a static field of an SDK class, as text. */
    @JvmStatic
    fun read(clazz: Class<*>, name: String): String = findField(clazz, name).get(null).toString()

    @JvmStatic
    fun getFieldValue(target: Any?, name: String): Any? = getField(target, name)

    /** The value of the index-th field (from 0) declared in the target's class, or null. */
    @JvmStatic
    fun getFieldValueByIndex(target: Any?, index: Int): Any? = try {
        target?.javaClass?.declaredFields?.filterNot { java.lang.reflect.Modifier.isStatic(it.modifiers) }
            ?.getOrNull(index)?.apply { isAccessible = true }?.get(target)
    } catch (e: ReflectiveOperationException) {
        null
    }
}
