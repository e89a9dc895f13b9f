/*
 * Copies text onto the system clipboard as plain text, doing nothing without a context.
 */
package com.talvavia.snake.lib.util.framework;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    public static void put(Context context, String text) {
        if (context == null) {
            return;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                // Null text is stored as an empty string; any exception from the clipboard service
                // is printed and swallowed.
                cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
