/*
 * One animation frame: a texture name and a frame time, usable only when the texture name is
 * non-empty.
 */
package com.talvavia.snake.game.source.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.interf.IAvailable;

public class FrameModel implements IAvailable {
    @SerializedName("texture_name")
    public String textureName;

    @SerializedName("frame_time")
    public int frameTime;

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(textureName);
    }
}
