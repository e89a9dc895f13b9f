/*
 * Draws an arrow sprite that points from the guide snake's head toward the flag. Callers set the
 * public snakeInfo and flagInfo fields. Until both are set, draw returns without drawing, although
 * the texture and sprite are still created on the first call.
 */
package com.talvavia.snake.module.game.guidance.logic;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.resource.loader.TextureLoader;

public class GuideLineInfo {

    private float bitWidth = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(49f));
    private float bitHeight = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(46f));
    private int guideLineResId = R.drawable.guide_arrow;
    public int guideLineTextureId;
    public Sprite sprite;
    public GuideSnakeInfo snakeInfo;
    public GuideFlagInfo flagInfo;

    /**
     * Loads the texture and creates the sprite only when each is still missing, so repeated draw
     * calls reuse them.
     */
    private void checkNode(GLEngine gameEngine) {
        if(guideLineTextureId == 0){
            guideLineTextureId = TextureLoader.getGlTextureIdFromRes(guideLineResId);
        }
        if (sprite == null) {
            sprite = gameEngine.createSprite(false);
            sprite.setSpriteCount(1);
        }
    }


    public void draw(GLEngine gameEngine) {

        checkNode(gameEngine);

        if (sprite == null) {
            return;
        }

        if (!isValidTarget()) {
            return;
        }

        // The vertices are recomputed on every draw, so the arrow follows the head and any flag
        // move.
        sprite.setSpriteCount(1);
        float[] vertex = sprite.getVertexArray();

        GuidePointInfo headPoint = snakeInfo.bodyInfo.getHeadPoint();
        // CoordUtil.getAngle gives the direction from the head to the flag, and a quarter turn is
        // added before the quad is rotated.
        double newAngle = (CoordUtil.getAngle(flagInfo.getX() - headPoint.x,flagInfo.getY() - headPoint.y)+ Math.PI / 2f);

        // arrow sits halfway between the snake head and the flag
        VertexUtils.updateVertexByDirection(vertex,0,
                (flagInfo.getX() + headPoint.x) / 2f,
                (flagInfo.getY() + headPoint.y) / 2f,
                bitWidth  * 0.5f,
                bitHeight * 0.5f,
                newAngle, 0f);

        sprite.setSpriteCount(1);
        sprite.refreshVertexBuffer();
        sprite.setDefaultTextureCood();

        sprite.drawSelf(guideLineTextureId);
    }

    public boolean isValidTarget() {

        if (flagInfo == null) {
            return false;
        }

        if (snakeInfo == null) {
            return false;
        }
        return true;
    }
}
