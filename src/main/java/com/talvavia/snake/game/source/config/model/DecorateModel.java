/*
 * Gson-mapped decoration with a normal ornament and an optional speed ornament. When accelerating,
 * getDecorateModel uses the speed ornament if it has frames or a particle, and falls back to the
 * normal one otherwise. initTexture resolves the texture region of every frame in both ornaments
 * against the owning SnakeResModel's parsed atlases. Availability depends only on the normal
 * ornament.
 */
package com.talvavia.snake.game.source.config.model;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.interf.IAvailable;

import java.util.ArrayList;

public class DecorateModel implements IAvailable {

    @SerializedName("frame")
    public OrnamentModel frame = new OrnamentModel();

    @SerializedName("speed_frame")
    public OrnamentModel speedFrame = new OrnamentModel();

    public DecorateModel() {
    }

    /**
     * For example, with inSpeed true and a speed_frame that has no frames and no particle_name,
     * the normal frame is returned.
     */
    public OrnamentModel getDecorateModel(boolean inSpeed) {
        if (!inSpeed) {
            return frame;
        } else {
            if (speedFrame.isAvailable()) {
                return speedFrame;
            } else {
                return frame;
            }
        }
    }

    /**
     * The returned regions are discarded; the calls are made only for what AtlasTextureManager
     * does when it looks them up.
     */
    public void initTexture(SnakeResModel snakeResModel) {
        for (FrameModel frameModel : frame.frameModels) {
            getFrameTextureRegion(snakeResModel, frameModel);
        }
        for (FrameModel frameModel : speedFrame.frameModels) {
            getFrameTextureRegion(snakeResModel, frameModel);
        }
    }

    /**
     * Looks the frame's texture name up across all atlases the model has parsed.
     */
    public GLTextureRegion getFrameTextureRegion(SnakeResModel snakeResModel, FrameModel frameModel) {
        ArrayList<AtlasEntity> atlas = snakeResModel.getAtlas();
        return AtlasTextureManager.getInstance().getTextureRegion(atlas, frameModel.textureName);
    }

    @Override
    public boolean isAvailable() {
        return frame.isAvailable();
    }
}
