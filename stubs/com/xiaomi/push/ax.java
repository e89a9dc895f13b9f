// Stand-in for the Xiaomi push SDK's internal reflection helper (com.xiaomi.push.ax). b() calls the
// named method on the target (a Class for static methods) with the given arguments.
package com.xiaomi.push;

import java.lang.reflect.Method;

public class ax {

    @SuppressWarnings("unchecked")
    public static <T> T b(Object target, String methodName, Object... args) throws Exception {
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        Object receiver = target instanceof Class ? null : target;
        Object[] params = args == null ? new Object[0] : args;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == params.length) {
                    method.setAccessible(true);
                    return (T) method.invoke(receiver, params);
                }
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }
}
