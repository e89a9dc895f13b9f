/*
 * Computes, on the calculation thread, one sprite quad that overlays a snake's head while the
 * snake is invincible. A vertex processor built in the constructor reads the head point, head size
 * and invincible frame counter from the linked snake. It then picks the animation texture, derives
 * a pulsing alpha and writes the quad's vertices. generateRendData runs this processor for a
 * single sprite and then returns the base class result.
 */
package com.talvavia.snake.module.gameSingle.gameObject.invincible;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.game.snake.SnakeBuff;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render.SnakeRender;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.BodyInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

/**
 *  无敌对象  动画对象
 */
public class InvincibleCalculateObj extends GameCalculateObject<InvincibleObj> {

    RenderDataProcesser processer;

    public InvincibleCalculateObj(InvincibleObj invincibleObj) {
        super(invincibleObj);

        // The lambda reads gameObject.snakeGObj only when invoked, not here, because the owner
        // assigns that field after its super constructor has already created this object.
        processer = (vertices, otherVertices) -> {
            SnakeGObj snakeGObj = gameObject.snakeGObj;
            SnakeRender snakeRender = snakeGObj.getSnakeRender();
            SnakeInfo snakeInfo = snakeGObj.getSnakeInfo();
            SnakeBuff snakeBuff = snakeInfo.snakeStatus.snakeBuff;
            BodyInfo bodyInfo = snakeInfo.bodyInfo;
            double bodyGlWidth = bodyInfo.bodyGlWith;
            PointInfo headPointInfo = bodyInfo.getHeadPoint();

            //宽高的计算方放，采用 head width/height 对 width/height 进行缩放
            double x = headPointInfo.x;
            double y = headPointInfo.y;
            // Distance to move the quad centre opposite to the head direction: the head anchor
            // offset plus one body width (bodyGlWidth * 2 * 0.5).
            double dy = snakeRender.getHeadAnchorDy(bodyGlWidth) + bodyGlWidth * 2 * 0.5;
            x = x - Math.cos(headPointInfo.dir) * dy;
            y = y - dy * Math.sin(headPointInfo.dir);

            int status = snakeBuff.invincibleFrameCount;
            int invincibleCount = 3 * 40;
            // Each texture is held for three frames of the counter and the sequence wraps; with 20
            // textures a count of 65 gives 65 / 3 = 21 and 21 % 20 = 1, the second texture, whose
            // id is stored for the render thread.
            int textIndex = (int) (status / 3);
            int textLen = gameObject.invincibleTextureIds.length;

            textIndex = textIndex % (textLen);
            gameObject.currentTextureId = gameObject.invincibleTextureIds[textIndex];

            double alpha = 0.99;
            // At counts of 120 and above alpha stays 0.99; below that it pulses.
            if (status < invincibleCount) {
                //透明度函数
                alpha = 1 - status * 1.0 / invincibleCount;
                // 1 - status/120 scaled by 12π gives six cosine cycles, mapped to 0.4..1.0 and
                // capped at 0.99; for example status 60 gives cos(6π) = 1 and is capped to 0.99,
                // while status 65 gives about 5.5π, cos = 0, so alpha is 0.7.
                alpha = Math.cos(alpha * 2 * 6 * Math.PI) * 0.3 + 0.7;
                alpha = MathUtils.forceInRange(alpha, 0, 0.99);
            }

            double[] wh = snakeRender.getHeadSize(bodyGlWidth);
            // A fixed factor applied only to the width; both axes first get the head size plus 1.3
            // body widths.
            double aspect = 0.9528301886792453;
            //对宽度进行缩放
            double addWidth = aspect * (wh[0] + 1.3 * bodyGlWidth);
            double addHeight = wh[1] + 1.3 * bodyGlWidth;
            VertexUtils.updateVertexByDirection(vertices, 0, x, y, addWidth, addHeight, headPointInfo.dir, (float) alpha);
            return false;
        };
    }

    @Override
    public boolean generateRendData(InvincibleObj invincibleObj) {
        // Runs the processor for exactly one sprite, filling the vertices that swapToRendData
        // later moves into the render buffer.
        invincibleObj.getSpriteRendData().calculateRenderData(1, processer, true);

        return super.generateRendData(invincibleObj);
    }
}
