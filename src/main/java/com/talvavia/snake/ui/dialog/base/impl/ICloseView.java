/*
 * Contract for views that accept a CloseListener registration.
 */
package com.talvavia.snake.ui.dialog.base.impl;

public interface ICloseView {

    void registerOnCloseListener(CloseListener closeListener);
}
