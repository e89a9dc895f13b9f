/*
 * Callback for showing or hiding a progress dialog.
 */
package com.talvavia.snake.lib.mvp;

public interface ProgressDialogController {
    void showProgressDialog(boolean isVisible);
}
