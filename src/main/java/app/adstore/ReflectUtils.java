package app.adstore;

import java.lang.reflect.Method;

/**
 * Chained reflection: forClass names the target class, each invoke calls a no-argument method
 * (static on the class, or on the previous result), and getValue returns the last result.
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object value;

    private ReflectUtils(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static ReflectUtils forClass(String className) {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public ReflectUtils invoke(String methodName) {
        try {
            Method method = type.getDeclaredMethod(methodName);
            method.setAccessible(true);
            Object result = method.invoke(value);
            return new ReflectUtils(result != null ? result.getClass() : type, result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object getValue() {
        return value;
    }
}
