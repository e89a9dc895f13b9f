/*
 * Field annotation that describes how a field is stored: type() takes a Type* code, spType() takes
 * an SpType* code, and the default* member matching the type supplies the default value. CLASS
 * retention hides it from runtime reflection.
 */
package com.talvavia.annotation.kv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface SPMark {
    // TYPE
    int TypeInt = 1;
    int TypeLong = 2;
    int TypeDouble = 3;
    int TypeFloat = 4;
    int TypeBool = 5; //boolean or Boolean
    int TypeString = 6;

    //SPTYPE
    int SpTypePref = 1;
    int SpTypeUser = 2;
    int SpTypeGame = 3;
    int SpTypeMail = 4;
    int SpTypeRaceMail = 5;
    int SpTypeSocial = 6;
    // 类型
    int type();

    /**
     * Both code sets start at 1, so a Type* value passed here compiles but picks the wrong store.
     */
    int spType();

    // 对于不同类型的默认值
    int defaultInt() default 0;

    long defaultLong() default 0;

    float defaultFloat() default 0;

    double defaultDouble() default 0;

    boolean defaultBool() default false;

    String defaultStr() default "";
}
