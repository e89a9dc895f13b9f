/*
 * Shows or hides the on-screen keyboard through the InputMethodManager system service. Hiding
 * passes HIDE_NOT_ALWAYS, so a keyboard that was shown with SHOW_FORCED stays open.
 */
package com.talvavia.snake.lib.util.framework;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class IMMHelper {
    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context ctx, IBinder editTextBinder) {
        ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editTextBinder,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //显示软键盘
    public static void showSoftInput(final EditText v, Context ctx) {
        InputMethodManager keyboard = (InputMethodManager) ctx.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The flag 0 requests an ordinary show, with neither the forced nor the implicit flag.
        keyboard.showSoftInput(v, 0);
    }
}
