/*
 * Builds the glow quads drawn under each rendered point of the snake during its invincible buff.
 * generateRendData copies the snake renderer's current points into mPointArray. It then passes
 * their count and the processer lambda to the sprite render data, which lets the lambda write one
 * quad per point. Each quad is twice the body width, and its alpha flickers over the buff's last
 * 120 frames.
 */
package com.talvavia.snake.module.gameSingle.gameObject.invincible.shadow;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.module.game.snake.SnakeBuff;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 无敌的剩余时长提示
 */

public class InvincibleShadowCalculateObj extends GameCalculateObject<InvincibleShadowObj> {

    RenderDataProcesser processer;
    /**
     * Refilled each frame by getCount and emptied by clear when the owner is released.
     */
    List<GLPoint> mPointArray = new ArrayList<>();

    public InvincibleShadowCalculateObj(InvincibleShadowObj invincibleShadowObj) {
        super(invincibleShadowObj);
        processer = (vertices, textureArray) -> {
            //计算点
            if (gameObject.warningTextureId == 0) {
                // While the render side has not loaded the texture (id still 0), no vertices are
                // written.
                return false;
            }
            double width = gameObject.snakeGObj.getSnakeInfo().bodyInfo.bodyGlWith;
            SnakeBuff buffInfo = gameObject.snakeGObj.getSnakeInfo().snakeStatus.snakeBuff;

            // 最大alpha, 透明时0
            double alpha = 0.99;
            // 闪烁
            if (buffInfo.invincibleFrameCount < 120) {
                long loopSize = 120;
                // percent climbs from 0 to 12 as the frames left fall from 120 to 0, which gives
                // six cosine flashes. With 110 frames left, percent is 1 and alpha 0.4. With 60
                // left, percent is 6, so alpha is 1.0, clamped to 0.99.
                double percent = (1 - buffInfo.invincibleFrameCount * 1.0 / loopSize) * 2 * 6;

                alpha = 0.7d + 0.3d * Math.cos(Math.PI * percent);
                alpha = MathUtils.forceInRange(alpha, 0, 0.99);
            }

            double size = width * 2.0;

            int verIndex = 0;
            for (int i = 0; i < mPointArray.size(); i++) {
                GLPoint point = mPointArray.get(i);
                VertexUtils.updateVertexByDirection(vertices, verIndex, (float) point.getX(), (float) point.getY(), size, size, point.dir, (float) alpha);
                // Each quad takes 12 floats.
                verIndex += 12;
            }

            return false;
        };
    }

    private int getCount() {
        List<PointInfo> pointInfos = gameObject.snakeGObj.getSnakeRender().getRenderPoints();
        mPointArray.clear();
        mPointArray.addAll(pointInfos);
        return mPointArray.size();
    }

    @Override
    public boolean generateRendData(InvincibleShadowObj program) {
        program.getSpriteRendData().calculateRenderData(getCount(), processer, true);
        return super.generateRendData(program);
    }

    protected void clear() {
        mPointArray.clear();
    }
}
