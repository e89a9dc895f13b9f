/*
 * Gson-mapped list of frames with a draw distance and level; it counts as available once it has at
 * least one frame, which SkinModel checks before preferring a speed variant.
 */
package com.talvavia.snake.game.source.config.model;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.interf.IAvailable;

import java.util.ArrayList;

public class FrameInfoModel implements IAvailable {
    @SerializedName("distance")
    public double distance;

    @SerializedName("level")
    public int level = 0;

    @SerializedName("frame")
    public final ArrayList<FrameModel> frameModels = new ArrayList<>();

    @Override
    public boolean isAvailable() {
        return frameModels.size() > 0;
    }

}
