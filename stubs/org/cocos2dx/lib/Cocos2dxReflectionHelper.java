/* Stand-in for the Cocos2d-x engine runtime (org.cocos2dx.lib), which is not available: no game engine runs; only the members the app calls. */
package org.cocos2dx.lib;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection helpers the engine offers to Java code. */
public class Cocos2dxReflectionHelper {

    @SuppressWarnings("unchecked")
    public static <T> T getConstantValue(Class<?> aClass, String constantName) {
        try {
            Field field = aClass.getDeclaredField(constantName);
            field.setAccessible(true);
            return (T) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeInstanceMethod(Object instance, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        try {
            Method method = instance.getClass().getMethod(methodName, parameterTypes);
            return (T) method.invoke(instance, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
