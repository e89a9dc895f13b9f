/*
 * Wraps Java reflection to read a public field, call a method or build an object chosen by name
 * and argument count only, and to load a class by name. On failure each method returns null
 * instead of throwing; all but getClass print the stack trace first.
 */
package com.talvavia.snake.lib.util.other;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper {

    @SuppressWarnings("unchecked")
    public static <T> T getField(Object instance, Class clazz, String fieldName) {
        if (clazz == null || fieldName == null)
            return null;
        Object fieldObj = null;
        try {
            Field field = clazz.getField(fieldName);
            fieldObj = field.get(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) fieldObj;
    }

    public static Object invokeMethod(Object instance, Class clazz, String module, Object... args) {
        if (clazz == null || module == null)
            return null;

        // Only methods declared on clazz itself are searched, at any access level. The first one
        // matching name and parameter count is invoked, so among same-arity overloads the pick
        // follows reflection's unspecified order.
        Method[] methods = clazz.getDeclaredMethods();
        int paramNum = args == null ? 0 : args.length;

        for (Method method : methods) {
            int len = method.getParameterTypes() == null ? 0 : method.getParameterTypes().length;

            if (module.equals(method.getName()) && paramNum == len) {
                method.setAccessible(true);//允许可访问private方法
                try {
                    return method.invoke(instance, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    public static Object newInstance(Class clazz, Object... args) {
        if (clazz == null)
            return null;
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        int paramNum = args == null ? 0 : args.length;
        // Without a match the last declared constructor is still tried
        Constructor constructor = null;
        for (Constructor<?> candidate : constructors) {
            constructor = candidate;
            if (constructor.getGenericParameterTypes().length == paramNum) {
                break;
            }
        }

        if (constructor != null) {
            constructor.setAccessible(true);//允许可访问private方法
            try {
                return constructor.newInstance(args);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static Class getClass(String clzzStr) {
        Class clazz = null;
        try {
            // An unknown class name yields null without logging.
            clazz = Class.forName(clzzStr);
        } catch (ClassNotFoundException e) {
        }
        return clazz;
    }
}
