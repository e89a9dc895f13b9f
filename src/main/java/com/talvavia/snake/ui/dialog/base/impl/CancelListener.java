/*
 * Single no-argument callback that DoubleButtonDialog passes to the dialog builder as its cancel
 * listener.
 */
package com.talvavia.snake.ui.dialog.base.impl;

public interface CancelListener {
    void onCancel();
}
