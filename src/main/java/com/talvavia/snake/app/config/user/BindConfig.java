/*
 * Settings for a binding prompt: it counts as usable only with a non-empty background URL, and as
 * closable only when it is usable and can_close is 1.
 */
package com.talvavia.snake.app.config.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.interf.IAvailable;

public class BindConfig implements IAvailable {

    @SerializedName("bg_url")
    public String bg_url;
    @SerializedName("can_close")
    public int can_close;


    public boolean canClose() {
        // An empty bg_url forces false whatever can_close holds. Any can_close other than 1,
        // including the default 0, also gives false.
        if (isAvailable() && can_close == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        if (TextUtils.isEmpty(bg_url)) {
            return false;
        }
        return true;
    }
}
