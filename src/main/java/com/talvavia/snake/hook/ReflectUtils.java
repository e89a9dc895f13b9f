package com.talvavia.snake.hook;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * 通过反射获取指定类指定字段值
     *
     * @param instance
     * @param clazz
     * @param fieldName
     * @param <T>
     * @return
     */
    public static <T> T getDeclaredField(Object instance, Class clazz, String fieldName) {
        // Any failure returns null after printing the stack trace. The unchecked cast can fail
        // later at the caller.
        Object value = null;
        if (clazz != null && fieldName != null) {
            try {
                // Looks only at fields declared by clazz itself, not its superclasses.
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                value = field.get(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unchecked cast: a wrong T surfaces as ClassCastException where the result is used.
        return (T) value;
    }

    /**
     * 通过反射获取指定类字段
     *
     * @param clazz
     * @return
     */
    public static Field[] getDeclaredFields(Class clazz) {
        return clazz.getDeclaredFields();
    }

    /**
     * 通过反射获取指定类字段
     *
     * @param className
     * @return
     * @throws ClassNotFoundException
     */
    public static Field[] getDeclaredFields(String className) throws ClassNotFoundException {
        return getDeclaredFields(Class.forName(className));
    }

    /**
     * 通过反射获取字段
     *
     * @param cls
     */
    public static Field getField(Class<?> cls, String fieldName) throws NoSuchFieldException {
        // Tries public fields first, including inherited ones, then fields declared by cls, then
        // recurses up the superclass chain. It throws the exception from the topmost class once
        // the chain ends.
        try {
            return cls.getField(fieldName);
        } catch (NoSuchFieldException ex) {
            try {
                return cls.getDeclaredField(fieldName);
            } catch (NoSuchFieldException ex1) {
                if (cls.getSuperclass() == null) {
                    throw ex1;
                }
                return getField(cls.getSuperclass(), fieldName);
            }
        }
    }

    /**
     * 通过反射获取方法
     *
     * @param cls
     * @param methodName
     * @param parameterTypes
     * @return
     * @throws NoSuchMethodException
     */
    public static Method getMethod(Class<?> cls, String methodName, Class[] parameterTypes) throws NoSuchMethodException {
        // Same lookup order as getField: public, then declared, then superclasses. Parameter types
        // must match exactly.
        try {
            return cls.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException ex) {
            try {
                return cls.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ex1) {
                if (cls.getSuperclass() == null) {
                    throw ex1;
                }
                return getMethod(cls.getSuperclass(), methodName, parameterTypes);
            }
        }
    }

    /**
     * 通过反射执行方法
     *
     * @param instance
     * @param methodName
     * @param paramTypes
     * @param params
     * @return
     */
    public static Object invoke(Object instance, String methodName, Class[] paramTypes, Object[] params) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // Looks the method up on the runtime class of instance, so instance must not be null.
        return invoke(instance, getMethod(instance.getClass(), methodName, paramTypes), params);
    }

    /**
     * 通过反射执行方法
     *
     * @param className
     * @param methodName
     * @param paramTypes
     * @param params
     */
    public static Object invoke(String className, String methodName, Class[] paramTypes, Object[] params) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Passes a null target, so this works only for static methods.
        return invoke(null, getMethod(Class.forName(className), methodName, paramTypes), params);
    }

    /**
     * 通过反射执行
     *
     * @param instance
     * @param method
     * @param params
     * @return
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static Object invoke(Object instance, Method method, Object... params) throws InvocationTargetException, IllegalAccessException {
        // Enables calling private methods. Exceptions thrown by the invoked method arrive wrapped
        // in InvocationTargetException.
        method.setAccessible(true);
        return method.invoke(instance, params);
    }

    /**
     * 通过反射执行方法，读取字段值
     *
     * @param instance
     * @param fieldName
     * @return
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static Object invokeField(Object instance, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        return invokeField(instance, getField(instance.getClass(), fieldName));
    }

    /**
     * 通过反射执行
     *
     * @param instance
     * @param field
     * @return
     * @throws IllegalAccessException
     */
    public static Object invokeField(Object instance, Field field) throws IllegalAccessException {
        field.setAccessible(true);
        return field.get(instance);
    }

    /**
     * 通过反射执行
     *
     * @param className
     * @param methodName
     * @return
     * @throws IllegalAccessException
     */
    public static Object invokeMethod(String className, String methodName) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Null parameter types select the no-argument overload.
        return invoke(null, getMethod(Class.forName(className), methodName, null));
    }

    /**
     * 通过反射执行方法
     *
     * @param instance
     * @param methodName
     * @return
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static Object invokeMethod(Object instance, String methodName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return invoke(instance, getMethod(instance.getClass(), methodName, null));
    }

    /**
     * 通过反射执行
     *
     * @param cls
     * @param fieldName
     * @param value
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static void invokeField(Class<?> cls, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field field = getField(cls, fieldName);
        field.setAccessible(true);
        // Null target: only static fields can be set this way.
        field.set(null, value);
    }

    /**
     * 通过反射执行
     *
     * @param obj
     * @param fieldName
     * @param value
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static void invokeField(Object obj, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field field = getField(obj.getClass(), fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * 通过反射设置指定类指定字段值
     *
     * @param instance
     * @param clazz
     * @param fieldName
     * @param fieldValue
     */
    public static void setDeclaredField(Object instance, Class clazz, String fieldName, Object fieldValue) {
        // A null clazz or fieldName is a silent no-op. Other failures are printed, not thrown.
        if (clazz != null && fieldName != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(instance, fieldValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
