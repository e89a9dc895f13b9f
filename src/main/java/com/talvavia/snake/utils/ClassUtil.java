package com.talvavia.snake.utils;

import java.util.List;

/**
 * 继承关系判断辅助工具
 *
 */

public class ClassUtil {
    /**
     * 判断是不是符合某继承类
     *
     * @param aClass 类
     * @param properContainer 类集合
     * @return boolean
     */
    public static boolean inProperContainerClass(Class aClass, Class[] properContainer) {
        // True when aClass is, extends or implements any listed class. An empty container gives
        // false.
        for (Class tapProperClass : properContainer) {
            if (isAncestryClass(aClass, tapProperClass)) return true;
        }
        return false;
    }


    /**
     * 判断是不是符合某继承类
     *
     * @param aClass 类
     * @param properContainer 类集合
     * @return boolean
     */
    public static boolean inProperContainerClass(Class aClass, List<Class> properContainer) {
        for (Class tapProperClass : properContainer) {
            if (isAncestryClass(aClass, tapProperClass)) return true;
        }
        return false;
    }

    /**
     * 判断是不是符合某继承类
     *
     * @param object 对象
     * @param properContainer 类集合
     * @return boolean
     */
    public static boolean inProperContainer(Object object, Class[] properContainer) {
        for (Class tapProperClass : properContainer) {
            if (isAncestry(object, tapProperClass)) return true;
        }
        return false;
    }

    /**
     * 是否某类的继承类
     *
     * @param object 对象
     * @param aClass 类
     * @return boolean
     */
    public static boolean isAncestry(Object object, Class aClass) {
        // Uses the runtime class, so a subclass instance matches its superclass. A null object or
        // class gives false.
        if (object == null || aClass == null) return false;

        Class srcClass = object.getClass();

        return aClass.isAssignableFrom(srcClass);
    }

    /**
     * 是否某类的继承类
     *
     * @param subClass 子类
     * @param superClass 父类
     * @return boolean
     */
    public static boolean isAncestryClass(Class subClass, Class superClass) {
        if (subClass == null || superClass == null) return false;
        // Argument order matters: this is true when subClass is the same as superClass, or extends
        // or implements it.
        return superClass.isAssignableFrom(subClass);
    }
}
