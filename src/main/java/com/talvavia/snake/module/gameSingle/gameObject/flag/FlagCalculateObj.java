/*
 * Builds the vertex data for one sprite floating above the head of the snake held in
 * FlagObj.kingSnake, which FlagRenderObj then draws. Each generateRendData pass reserves one
 * sprite slot and fills it through the processer lambda, which sets the sprite count to 1 or 0.
 */
package com.talvavia.snake.module.gameSingle.gameObject.flag;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

public class FlagCalculateObj extends GameCalculateObject<FlagObj> {

    public FlagCalculateObj(FlagObj obj) {
        super(obj);
    }

    /**
     * The sprite count stays 0 when there is no king snake or it is dead, so nothing is drawn that
     * frame.
     */
    RenderDataProcesser processer = (float[] vertices, float[] texCoords) -> {

        SnakeInfo snakeInfo = (gameObject).kingSnake;
        int spriteCount = 0;
        if (snakeInfo != null && snakeInfo.snakeStatus.isAlive()) {
            PointInfo headPoint = snakeInfo.bodyInfo.getHeadPoint();
            float headX = (float) headPoint.getX();
            // This grows as GameConfig.factor falls below camera_max_factor. With a max of 3 and a
            // factor of 2 it is 2, which doubles the sprite's width, height and upward offset.
            float factor = GameConfig.camera_max_factor - GameConfig.factor + 1;
            double headY = headPoint.getY() + (snakeInfo.bodyInfo.bodyGlWith * 2.8d);
            VertexUtils.updateVertexBySize(
                    vertices,
                    0,
                    headX, (float) (headY + factor * (gameObject).kingRh *1),(factor * (gameObject).kingRw), (factor * (gameObject).kingRh),
                    0
            );
            spriteCount++;
        }
        gameObject.getSpriteRendData().setSpriteCount(spriteCount);
        return false;
    };

    @Override
    public boolean generateRendData(FlagObj obj) {
        obj.getSpriteRendData().calculateRenderData(
                1,
                processer,
                true
        );
        return super.generateRendData(obj);
    }
}
