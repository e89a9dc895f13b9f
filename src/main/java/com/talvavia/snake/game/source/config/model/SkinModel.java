/*
 * Gson-mapped description of a frame-based snake: body spacing and render mode, head, body, tail
 * and second-segment frames each with a speed variant, and head anchors. The getters pick the
 * speed variant while accelerating and fall back to the normal one when the speed variant is
 * missing. isAvailable is the gate that SnakeResModel uses to decide whether the skin can be
 * drawn.
 */
package com.talvavia.snake.game.source.config.model;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.interf.IAvailable;

import java.util.ArrayList;

public class SkinModel implements IAvailable {
    //渲染类型
    public static final int RENDER_SMOOTH_REPEAT = 1;  // 平滑复制,不拉伸
    public static final int RENDER_TEXTURE_REPEAT = 2;  // 贴图复制,看贴图
    public static final int RENDER_SMOOTH_STRETCH = 3;  // 平滑拉伸


    @SerializedName("body_distance")
    public double bodyDistance;

    @SerializedName("body_speed_distance")
    public double bodySpeedDistance;

    @SerializedName("body_render_type")
    public int bodyRenderType;

    /**
     * Gson runs the no-argument constructor, so this default of 1 and the non-null nested models
     * stay when a key is missing from the JSON.
     */
    @SerializedName("body_render_width_rate")
    public double bodyRenderWidthRate = 1f;


    @SerializedName("wreck_name")
    public String wreckName;

    @SerializedName("head_frame")
    public FrameInfoModel headFrame = new FrameInfoModel();

    @SerializedName("head_speed_frame")
    public FrameInfoModel headSpeedFrame = new FrameInfoModel();

    @SerializedName("head_anchor_y_pos")
    public float head_anchor_y_pos = 0.5f;

    @SerializedName("head_speed_anchor_y_pos")
    public float head_speed_anchor_y_pos = 0.5f;

    @SerializedName("body_frame")
    public ArrayList<FrameInfoModel> bodyFrameModels = new ArrayList<>();

    @SerializedName("body_speed_frame")
    public ArrayList<FrameInfoModel> bodySpeedFrameModels = new ArrayList<>();

    @SerializedName("tail_frame")
    public FrameInfoModel tailFrame = new FrameInfoModel();

    @SerializedName("tail_speed_frame")
    public FrameInfoModel tailSpeedFrame = new FrameInfoModel();

    @SerializedName("second_frame")
    public FrameInfoModel secondFrame = new FrameInfoModel();

    @SerializedName("second_speed_frame")
    public FrameInfoModel secondSpeedFrame = new FrameInfoModel();

    @SerializedName("head_spine_names")
    public ArrayList<String> headSpineNames = new ArrayList<>();


    public SkinModel() {
    }

    /**
     * Unlike the frame getters there is no fallback: if body_speed_distance is missing,
     * acceleration gives 0.0.
     */
    public double getBodyDistance(boolean inSpeed) {//在加速中，取用加速的距离
        if (!inSpeed) {
            return bodyDistance;
        }
        return bodySpeedDistance;
    }

    /**
     * The speed variant is used only when it has at least one frame.
     */
    public FrameInfoModel getFrameInfoModel(FrameInfoModel frameInfoModel, FrameInfoModel accFrameInfoModel, boolean isAcc) {
        if (!isAcc) {
            return frameInfoModel;
        }
        if (accFrameInfoModel.isAvailable()) {
            return accFrameInfoModel;
        }
        return frameInfoModel;
    }

    /**
     * When not accelerating and index is within the normal list, that entry is used; every other
     * case tries the speed list and then falls back to normal entry 0. For example, with 2 normal
     * and 3 speed entries, inSpeed false and index 2 gives speed entry 2. The last fallback needs
     * a non-empty bodyFrameModels, which isAvailable requires.
     */
    public FrameInfoModel getFrameInfoModel(ArrayList<FrameInfoModel> bodyFrameModels, ArrayList<FrameInfoModel> bodySpeedFrameModels, boolean inSpeed, int index) {
        FrameInfoModel frameInfoModel = null;
        if (!inSpeed && index < bodyFrameModels.size()) {
            frameInfoModel = bodyFrameModels.get(index);
        } else {
            if (bodySpeedFrameModels.size() > 0 && index < bodySpeedFrameModels.size()) {
                frameInfoModel = bodySpeedFrameModels.get(index);
            } else {
                frameInfoModel = bodyFrameModels.get(0);
            }
        }
        return frameInfoModel;
    }

    @Override
    public boolean isAvailable() {
        // Render type must be one of the three RENDER_ constants (1 to 3), the width rate must be
        // positive, and the head frame and at least one body frame must exist; tail and second
        // frames are optional.
        return bodyRenderType > 0 &&
                bodyRenderType <= 3
                && bodyRenderWidthRate > 0
                && headFrame.isAvailable()
                && bodyFrameModels.size() > 0;
    }

    /**
     * True selects the speed anchor; both default to 0.5 (centre).
     */
    public float getSnakeHeadAnchorY(boolean isHeadUp) {
        return !isHeadUp ? head_anchor_y_pos : head_speed_anchor_y_pos;
    }
}
