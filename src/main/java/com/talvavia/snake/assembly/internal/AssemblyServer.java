/*
 * Keeps a static registry that maps each module interface to the object implementing it.
 * Implementations call register, and callers call get. get returns the registered object or, when
 * there is none, builds, caches and logs an inert proxy. A later register replaces that cached
 * proxy, so get calls made after it return the real object.
 */
package com.talvavia.snake.assembly.internal;

import com.talvavia.snake.lib.crashlog.CrashLog;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public final class AssemblyServer {

    /**
     * Keyed by interface class, and register overwrites any earlier entry, including a cached
     * proxy.
     */
    private static HashMap<Class<? extends IAssembly>, IAssembly> mAssemblyMap = new HashMap<>();

    @SuppressWarnings({"unchecked"})
    public static <T extends IAssembly> T get(Class<T> clazz) {
        IAssembly assembly = mAssemblyMap.get(clazz);
        if (assembly != null) {
            return clazz.cast(assembly);
        }

        // On a miss, a proxy whose every method returns null (or a primitive's default) is built
        // and cached. The exception is then logged once per interface, and contains reports true
        // afterwards.
        assembly = clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> type = method.getReturnType();
                if (type.isPrimitive() && type != void.class) {
                    // A one-element array of a primitive type holds that type's default, so
                    // Array.get yields a boxed 0, 0.0 or false.
                    return Array.get(Array.newInstance(type, 1), 0);
                }
                return null;
            }
        }));
        mAssemblyMap.put(clazz, assembly);
        // 如果找不到的话提示一下，方便开发的时候避免使用未初始化的函数
        CrashLog.logException(new Exception("AssemblyServer can not found class api = " + clazz.getCanonicalName()));

        return clazz.cast(assembly);
    }

    @SuppressWarnings({"unused"})
    public static <T extends IAssembly> boolean contains(Class<T> clazz) {
        return mAssemblyMap.containsKey(clazz);
    }

    /**
     * The object is not checked against clazz here, so a mismatch surfaces as a ClassCastException
     * from the cast in get.
     */
    public static <T extends IAssembly> void register(Class<T> clazz, IAssembly assembly) {
        mAssemblyMap.put(clazz, assembly);
    }
}
