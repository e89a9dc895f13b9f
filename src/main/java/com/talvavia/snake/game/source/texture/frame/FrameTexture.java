/*
 * Plays a list of frame models in order, holding each one for its frameTime in calls and looping
 * at the end. getCurrentFrame advances the shared position on each call, while getFrameByIndex
 * reads relative to that position without moving it.
 */
package com.talvavia.snake.game.source.texture.frame;

import androidx.annotation.Nullable;

import com.talvavia.snake.game.source.config.model.FrameInfoModel;
import com.talvavia.snake.game.source.config.model.FrameModel;
import com.talvavia.snake.interf.IAvailable;

import java.util.ArrayList;

public class FrameTexture implements IAvailable, Cloneable {
    private ArrayList<FrameModel> frameModels;
    private int size;

    private int frameIndex;
    private int currentFrame;

    public FrameTexture(FrameInfoModel frameInfoModel) {
        this(frameInfoModel.frameModels);
    }

    @Nullable
    public FrameModel getCurrentFrame() {
        if (size <= 0) {
            return null;
        }

        //刷新帧展示
        currentFrame++;
        if (frameIndex >= size) {
            frameIndex = 0;
        }
        FrameModel frameModel = frameModels.get(frameIndex);
        // With frameTime 3, frame 0 is returned on calls 1 and 2 and frame 1 on calls 3 to 5. A
        // frameTime of 0 or 1 moves on every call.
        if (currentFrame >= frameModel.frameTime) {
            currentFrame = 0;
            frameIndex++;
            if (frameIndex >= size) {
                frameIndex = 0;
            }
        }

        return frameModels.get(frameIndex);
    }

    public FrameModel getFrameByIndex(int index) {
        if (size <= 0) {
            return null;
        }

        // The offset wraps around: with 4 frames, position 3 and index 2 give frame 1.
        int frameIndex = (this.frameIndex + index) % size;
        return frameModels.get(frameIndex);
    }

    public void reset() {
        currentFrame = 0;
        frameIndex = 0;
    }

    public FrameTexture(ArrayList<FrameModel> frameInfoModel) {
        this.frameModels = frameInfoModel;
        size = frameInfoModel.size();
    }

    @Override
    public FrameTexture clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the frame list but keeps
            // its own frameIndex and currentFrame.
            return (FrameTexture) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return new FrameTexture(frameModels);
        }
    }

    public FrameModel getFirstFrame() {
        return frameModels.get(0);
    }

    public ArrayList<FrameModel> getFrameModels() {
        return frameModels;
    }

    @Override
    public boolean isAvailable() {
        return size > 0;
    }
}
