/*
 * Resolves an ornament's animated frames to atlas regions and scaled heights, and caches the
 * regions by texture name. refreshOrnamentFrame fills glTextureRegions and glHs, taking slot 0
 * from the FrameTexture's advancing current frame. A separate pair of counters, index and frame,
 * is stepped by refreshFrame independently of the FrameTexture.
 */
package com.talvavia.snake.game.source.texture.frame;

import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.model.FrameModel;
import com.talvavia.snake.game.source.config.model.OrnamentModel;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;

import java.util.ArrayList;
import java.util.HashMap;

public class OrnamentFrame {
    public int index = 0;
    private int frame = 0;
    public int stepIndex = 0;
    private int stepFrame = 0;
    private FrameTexture frameTexture;

    public GLTextureRegion[] glTextureRegions;
    public double[] glHs;

    private HashMap<String, GLTextureRegion> cacheTexture = new HashMap<>();

    /**
     * The index and frame arguments set the step limits stepIndex and stepFrame, while the running
     * counters start at 0.
     */
    public OrnamentFrame(int index, int frame, FrameTexture frameTexture) {
        this.stepIndex = index;
        this.stepFrame = frame;
        this.frameTexture = frameTexture;
    }

    public GLTextureRegion getFrameTextureRegion(SnakeResModel resModel) {
        FrameModel frameModel = frameTexture.getCurrentFrame();
        if (frameModel == null) {
            // When there are no frames the shared empty region is returned, and it is not cached.
            return AtlasTextureManager.getInstance().getEmptyTexture();
        }

        // The cache key is the texture name alone, so a region loaded from one resModel's atlas is
        // reused for any later resModel.
        if (cacheTexture.containsKey(frameModel.textureName)) {
            return cacheTexture.get(frameModel.textureName);
        }

        GLTextureRegion textureRegion = AtlasTextureManager.getInstance().getTextureRegion(resModel.getAtlas(), frameModel.textureName);
        cacheTexture.put(frameModel.textureName, textureRegion);
        return textureRegion;
    }

    public void refreshFrame() {
        // A stepFrame of 0 freezes index. Otherwise index moves every stepFrame calls and wraps at
        // stepIndex: with stepIndex 3 and stepFrame 2 it reads 0,1,1,2,2,0 over six calls.
        if (stepFrame == 0) {
            return;
        }

        frame++;
        if (frame >= stepFrame) {
            index++;
            frame = 0;
            if (index >= stepIndex) {
                index = 0;
            }
        }
    }

    public void refreshOrnamentFrame(SnakeResModel resModel, OrnamentModel ornamentModel, double scale) {
        ArrayList<Integer> messFrameArray = ornamentModel.messFrameArray;

        int ornamentFrameSize = 1;
        // Non-repeating ornaments with a mess list get one slot per entry; all others get a single
        // slot.
        if (!ornamentModel.isRepeat() && messFrameArray.size() != 0) {
            ornamentFrameSize = messFrameArray.size();
        }
        // The arrays are sized on the first call only and reused afterwards.
        if (glTextureRegions == null) {
            glTextureRegions = new GLTextureRegion[ornamentFrameSize];
            glHs = new double[ornamentFrameSize];
        }

        // This advances the frame animation by one tick each time refreshOrnamentFrame runs.
        glTextureRegions[0] = getFrameTextureRegion(resModel);
        glHs[0] = glTextureRegions[0].getRegionHeight() * scale;

        if (ornamentModel.isRepeat() && messFrameArray.size() > 0) {
            for (int i = 0; i < ornamentFrameSize; i++) {
                glTextureRegions[i] = getFrameTextureRegion(resModel, ornamentModel.getMessIndex(i));
                glHs[i] = glTextureRegions[i].getRegionHeight() * scale;
            }
        }
    }

    public GLTextureRegion getFrameTextureRegion(SnakeResModel resModel, int index) {
        FrameModel frameModel = frameTexture.getFrameByIndex(index);
        if (frameModel == null) {
            return AtlasTextureManager.getInstance().getEmptyTexture();
        }

        if (cacheTexture.containsKey(frameModel.textureName)) {
            return cacheTexture.get(frameModel.textureName);
        }

        GLTextureRegion textureRegion = AtlasTextureManager.getInstance().getTextureRegion(resModel.getAtlas(), frameModel.textureName);
        cacheTexture.put(frameModel.textureName, textureRegion);
        return textureRegion;
    }

}
