package com.talvavia.snake.ui.dialog.ui.impl;

/**
 * onClickCancel is also called by the close icon. Both run after the dialog has been closed.
 */
public interface DoubleButtonDialogCallback {
    void onClickSure();

    void onClickCancel();
}
