package com.talvavia.snake.module.gameSingle.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks what belongs to the match's logic thread ("SGame-logic-N"): classes, fields, methods and
 * constructors. A marker only, with no members.
 */
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CalculateThread {
}
