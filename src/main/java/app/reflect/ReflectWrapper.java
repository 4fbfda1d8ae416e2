package app.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods by reflection in a chain: target(class name) or wrap(object),
 * then field(name) or invoke(name) as often as needed, then get().
 */
public class ReflectWrapper {

    private final Class<?> type;
    private final Object object;

    private ReflectWrapper(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    /** A class's static side. */
    public static ReflectWrapper target(String className) throws ClassNotFoundException {
        return new ReflectWrapper(Class.forName(className), null);
    }

    public static ReflectWrapper wrap(Object object) {
        return new ReflectWrapper(object == null ? null : object.getClass(), object);
    }

    /** The named field, declared here or in a superclass, private ones included. */
    public ReflectWrapper field(String name) throws ReflectiveOperationException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return wrap(field.get(object));
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Calls the named no-argument method, declared here or in a superclass, private ones included. */
    public ReflectWrapper invoke(String name) throws ReflectiveOperationException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return wrap(method.invoke(object));
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    public Object get() {
        return object;
    }
}
