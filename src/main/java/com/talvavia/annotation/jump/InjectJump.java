/*
 * Class-level marker that carries a jump host name. CLASS retention keeps it in class files, but
 * reflection cannot read it at runtime.
 */
package com.talvavia.annotation.jump;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面跳转的注入类
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface InjectJump {
    String Host() default "";//跳转的host名称
}
