/*
 * Marker annotation kept at runtime that can tag constructors and methods; it declares no members.
 */
package com.talvavia.libgl.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RenderThread {
}
