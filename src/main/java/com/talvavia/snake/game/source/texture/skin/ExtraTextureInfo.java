/*
 * Holds extra texture regions to draw on top of each head, second or body node, plus z-order
 * settings; the drop z-order defaults to one step above the starting z-order.
 */
package com.talvavia.snake.game.source.texture.skin;

import com.talvavia.snake.game.glbase.GLTextureRegion;

/**
 * 绘制时，body head second每个节点需要附加额外的贴图
 */
public class ExtraTextureInfo {
    public int startZOrder = 1;
    public int zOrderStep = 1;

    public int dropZOrder = 1;

    public GLTextureRegion[] extraTextures;

    public int getDropZOrder() {
        return dropZOrder;
    }

    public GLTextureRegion[] getExtraTextures() {
        return extraTextures;
    }

    public void setDefaultDropZOrder() {
        // With the field defaults this gives 1 + 1 = 2.
        this.dropZOrder = startZOrder + zOrderStep;
    }
}
