/*
 * Clears and reads the system clipboard through the application context, and returns an empty
 * string rather than null when there is no text.
 */
package com.talvavia.snake.lib.keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.module.advertisement.AdPolicyApi;

public class ClipboardUtil {

    public static void clear() {
        ClipboardManager cliper = (ClipboardManager) SkApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Overwrites the clip with empty plain text on every API level, because clearPrimaryClip
        // only exists from API 28 (P).
        AdPolicyApi.setPrimaryClip(ClipData.newPlainText("", ""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cliper.clearPrimaryClip();
        }
    }

    public static CharSequence getText() {
        ClipboardManager cliper = (ClipboardManager) SkApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cliper.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            // coerceToText turns non-text items such as URIs or intents into text; an empty or
            // absent clip falls through to "".
            CharSequence text = clipData.getItemAt(0).coerceToText(SkApplication.getInstance());
            if (text != null) {
                return text;
            }
        }
        return "";
    }
}
