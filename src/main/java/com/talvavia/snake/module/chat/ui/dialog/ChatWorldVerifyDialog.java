/*
 * Runs the supplied callback right away on the caller's thread when it is non-null.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;

public class ChatWorldVerifyDialog {
    public static void show(Context context, Runnable result) {
        if (result != null) {
            result.run();
        }
    }

}
