/*
 * Callbacks a show/hide view fires, passing itself, on show and hide.
 */
package com.talvavia.snake.online.main.ui.signal;

import android.view.View;

public interface IShowHideListener {
    void onShow(View view);
    void onHide(View view);
}
