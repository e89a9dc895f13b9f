// Stand-in for the Qiyu customer-service SDK (com.qiyukf, "Unicorn"), which cannot be had here.
// Only the members the app calls; no chat service behind it.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class OnBotEventListener {
    /** Returns true when the click was handled by the app. */
    public boolean onUrlClick(Context context, String url) {
        return false;
    }
}
