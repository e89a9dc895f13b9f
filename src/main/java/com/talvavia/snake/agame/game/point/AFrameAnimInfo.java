/*
 * Frame-by-frame texture animation: the texture list is set from resource ids or GL ids. Each
 * getCurrentTexture call picks the texture for the current progress and then advances the counter.
 */
package com.talvavia.snake.agame.game.point;

import com.talvavia.snake.agame.game.util.AMathUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

public class AFrameAnimInfo extends AAnimInfo{

    private int[] frameTextureIds;

    public int getCurrentTexture() {
        double p = (animFrameCur * 1.0) / (animFrameCount * 1.0);
        // Example: 4 textures, animFrameCount 8 and animFrameCur 3 give index 1.
        int index = AMathUtil.forceInRange((int) (p * frameTextureIds.length), 0, frameTextureIds.length-1);

        animFrameCur++;
        return frameTextureIds[index];
    }

    public void setResIds(int[] resIds) {
        frameTextureIds = new int[resIds.length];
        for (int i=0; i<frameTextureIds.length; i++) {
            frameTextureIds[i] = TextureLoader.getGlTextureIdFromRes(resIds[i]);
        }
    }

    public void setTextureIds(int[] glIds) {
        // Keeps the given array by reference.
        frameTextureIds = glIds;
    }
}
