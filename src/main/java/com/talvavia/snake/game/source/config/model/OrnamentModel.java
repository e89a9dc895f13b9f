/*
 * Gson-mapped ornament drawn as frame animation, a particle effect, or both, with flags for
 * repeating, drawing above the snake and shuffled frame order. Flags stored as ints are read as
 * true when greater than 0.
 */
package com.talvavia.snake.game.source.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.interf.IAvailable;

import java.util.ArrayList;

public class OrnamentModel implements IAvailable {
    @SerializedName("level")
    public int level = 1; // >0  浮在最上

    @SerializedName("distance")
    public double distance;

    @SerializedName("is_repeat")
    public int isRepeat = 0;

    @SerializedName("is_mess_frame")
    public int isMessFrame = 0;

    @SerializedName("speed")
    public double speed;

    @SerializedName("move_range")
    public double moveRange;

    @SerializedName("particle_name")
    public String particleName;

    @SerializedName("mess_frame_array")
    public ArrayList<Integer> messFrameArray = new ArrayList<>();

    @SerializedName("frame")
    public ArrayList<FrameModel> frameModels = new ArrayList<>();

    /**
     * Returns 0 when shuffling is off or the array is empty; otherwise the index wraps around the
     * array. For example, with [2, 0, 1] and index 4, 4 % 3 = 1 gives 0.
     */
    public int getMessIndex(int index) {
        if (!isMessFrame()) {
            return 0;
        }
        index = index % messFrameArray.size();
        return messFrameArray.get(index);
    }

    private boolean isMessFrame() {
        return isMessFrame > 0 && messFrameArray.size() > 0;
    }

    @Override
    public boolean isAvailable() {
        // Usable with frames alone, a particle name alone, or both.
        return frameModels.size() > 0 || !TextUtils.isEmpty(particleName);
    }

    public boolean isRepeat() {
        return isRepeat > 0;
    }

    public boolean isSnakeUp() {
        return level > 0;
    }

    public boolean useParticle() {
        return !TextUtils.isEmpty(particleName);
    }
}
