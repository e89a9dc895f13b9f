/*
 * Single no-argument callback that views register through ICloseView.
 */
package com.talvavia.snake.ui.dialog.base.impl;

public interface CloseListener {
    void onClose();
}
