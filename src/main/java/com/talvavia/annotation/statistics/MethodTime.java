/*
 * Marker annotation for methods, kept in class files but not read through reflection at runtime.
 */
package com.talvavia.annotation.statistics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface MethodTime {
}
