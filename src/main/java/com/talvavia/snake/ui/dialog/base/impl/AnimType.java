/*
 * Source-only marker annotation with no members, discarded at compile time.
 */
package com.talvavia.snake.ui.dialog.base.impl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AnimType {
}
