/*
 * Reflection wrappers that turn failures into null or false results, printing a stack trace
 * instead of throwing. getClass loads a class by name. invokeMethod and newInstance pick a
 * declared method or constructor and call it with access checks turned off. setFiledIntValue
 * writes an int field found anywhere up the superclass chain. The methods share no state.
 */
package com.talvavia.channel.base.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * description: 反射相关工具类
 */
@SuppressWarnings("unused")
public class ReflectionHelper {

    /**
     * 获取所传的字符串对应的Class
     */
    public static Class getClass(String className) {
        Class clazz;
        try {
            // A class that cannot be found yields null, so callers must null-check the result;
            // invokeMethod and newInstance also return null when given a null class.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            clazz = null;
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * @param o          调用方法的对象
     * @param clazz      方法所在的类
     * @param methodName 方法名
     * @param param      参数
     * @return Object 返回类型取决于内部调用方法的返回值类型，可以为空
     */
    public static Object invokeMethod(Object o, Class clazz,
                                      String methodName, Object... param) {
        if (clazz == null || methodName == null) {
            return null;
        }
        Method[] methodPool = clazz.getDeclaredMethods();
        Method method = null;
        for (Method m : methodPool) {
            // Matches by name only: the first declared method with that name is taken whatever its
            // parameters. getDeclaredMethods does not include inherited methods and does not
            // guarantee an order among overloads.
            if (methodName.equals(m.getName())) {
                method = m;
                break;
            }
        }
        if (method == null) {
            // 没有匹配到该方法
            return null;
        }
        // Allows private and otherwise inaccessible methods to be called.
        method.setAccessible(true);
        // Any failure returns null: a wrong argument list, a null target for an instance method,
        // or an exception thrown inside the method. A null result therefore does not tell failure
        // apart from a void or null return.
        try {
            // 调用这个方法
            return method.invoke(o, param);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param clazz     要实例化的类
     * @param paramList 参数
     * @return Object 返回的实例类型为(指定类)
     */
    public static Object newInstance(Class clazz, Object... paramList) {
        if (clazz == null) {
            return null;
        }
        Constructor<?>[] constructorPool = clazz.getDeclaredConstructors();

        // 获取参数个数匹配的构造方法
        Constructor<?> constructor = null;
        // A null parameter array counts as zero arguments.
        int paramCount = paramList == null ? 0 : paramList.length;
        for (Constructor<?> con : constructorPool) {
            // Only the count is checked, so with two one-parameter constructors either may be
            // picked. A type mismatch then surfaces as an exception at newInstance, for example a
            // String passed to a constructor taking int.
            if (con.getGenericParameterTypes().length == paramCount) {
                constructor = con;
                break;
            }
        }
        if (constructor == null) {
            // 没有匹配到这样的构造函数，返回null
            return null;
        } else {
            constructor.setAccessible(true);
        }

        Object instance;
        try {
            // Any failure here, including an exception from the constructor body, returns null
            // after printing the trace.
            instance = constructor.newInstance(paramList);
        } catch (Exception e) {
            instance = null;
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * 设置Filed的值
     */
    public static boolean setFiledIntValue(Object object, String filedName, int intValue) {
        if (object == null) {
            return false;
        }
        Class clazz = object.getClass();
        Field filed = null;
        // Starts at the runtime class and climbs one superclass per miss, until the field is found
        // or the chain ends past Object.
        while (clazz != null && filed == null) {
            try {
                filed = clazz.getDeclaredField(filedName);
            } catch (NoSuchFieldException e) {
                // 自己没有，从父类中找
                clazz = clazz.getSuperclass();
            }
        }
        if (filed == null) {
            // 没有找到这个Filed
            return false;
        }
        try {
            filed.setAccessible(true);
            // A field whose type cannot take an int, such as a String, throws here and the method
            // returns false.
            filed.setInt(object, intValue);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
