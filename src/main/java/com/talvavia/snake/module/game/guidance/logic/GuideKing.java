/*
 * Draws a crown icon above the head of a living guide snake. It uses a sprite passed in by the
 * caller and a texture that is loaded once on first use.
 */
package com.talvavia.snake.module.game.guidance.logic;

import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

public class GuideKing {

    private static final int kingResId = R.drawable.snake_king_icon;
    private float bitWidth = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(18.5f));
    private float bitHeight = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(15.5f));
    private int textureId = 0;

    /**
     * bitWidth and bitHeight act as half sizes here, so at scale 1 the quad is 37 by 31 dp.
     */
    private void updateVertex(Sprite node, float x, float y, float scale) {

        node.setSpriteCount(1);
        float[] vertex = node.getVertexArray();

        float halfWidth = bitWidth * scale;
        float halfHeight = bitHeight * scale;

        vertex[0] = x - halfWidth;
        vertex[1] = y + halfHeight;
        vertex[2] = 1f;

        vertex[3] = x - halfWidth;
        vertex[4] = y - halfHeight;
        vertex[5] = 1f;

        vertex[6] = x + halfWidth;
        vertex[7] = y - halfHeight;
        vertex[8] = 1f;

        vertex[9] = x + halfWidth;
        vertex[10] = y + halfHeight;
        vertex[11] = 1f;

        node.refreshVertexBuffer();
        node.setDefaultTextureCood();
    }

    public void checkNode() {

        // A textureId of 0 marks the texture as not yet loaded.
        if (textureId != 0) {
            return;
        }
        textureId = TextureLoader.getGlTextureIdFromRes(kingResId);

    }

    public void draw(Sprite node, GuideSnakeInfo snakeInfo) {

        // Nothing is drawn for a missing snake or a dead one.
        if (snakeInfo == null) {
            return;
        }

        if (!snakeInfo.snakeStatus.isAlive()) {
            return;
        }

        checkNode();


        GuidePointInfo headInfo = snakeInfo.bodyInfo.getHeadPoint();

        float x = (float) headInfo.getX();
        // Because the half height is bitHeight × scale, this puts the icon's bottom edge 2.5 body
        // widths above the head point.
        float y = (float) (headInfo.getY() + snakeInfo.bodyInfo.bodyGlWith * 2.5 + bitHeight * snakeInfo.getScale());

        updateVertex(node, x, y, snakeInfo.getScale());

        node.drawSelf(textureId);

    }
}
