/*
 * Single no-argument callback that DoubleButtonDialog passes to the dialog builder for outside
 * clicks.
 */
package com.talvavia.snake.ui.dialog.base.impl;

public interface OutSideClickListener {
    void onOutSideClick();
}
