/*
 * Builds the per-frame vertex data for the shield sprites drawn around protected snakes.
 * generateRendData first counts the snakes whose isProtected() is true and passes that count, with
 * the processer lambda, to the sprite render data. The lambda then walks the same snake list in
 * the same order and writes one quad per protected snake. The count and the quads written agree
 * only if no protection flag changes between the two passes.
 */
package com.talvavia.snake.module.gameSingle.gameObject.protectionOld;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

public class ProtectionOldCalculateObject extends GameCalculateObject<ProtectionOldObject> {

    /**
     * Quads are packed from index 0, with unprotected snakes skipped: for snakes A (protected), B
     * (not) and C (protected), A is written at index 0 and C at 12. Half the protection radius is
     * passed as both width and height, and the texture argument goes unused.
     */
    RenderDataProcesser processer = (vertex, texture) -> {
        int realIndex = 0;
        int snakeCount = gameObject.getSnakeInfos().size();
        for (int snakeIndex = 0; snakeIndex < snakeCount; snakeIndex++) {
            if (gameObject.getSnakeInfos().get(snakeIndex).isProtected()) {
                PointInfo protectPoint = gameObject.getSnakeInfos().get(snakeIndex).protectionPoint;
                double width = protectPoint.protectionRadius / 2d;
                VertexUtils.updateVertexBySize(vertex, realIndex,
                        protectPoint.x,
                        protectPoint.y,
                        width,
                        width, 1f);
                realIndex += 12;
            }
        }

        return false;
    };

    public ProtectionOldCalculateObject(ProtectionOldObject gameObject) {
        super(gameObject);
    }

    /**
     * Gives calculateRenderData the sprite count, which must equal the number of quads the lambda
     * writes.
     */
    private int getCount() {
        int count = gameObject.getSnakeInfos().size();

        int protectNum = 0;
        for (int snakeIndex = 0; snakeIndex < count; snakeIndex++) {
            if (gameObject.getSnakeInfos().get(snakeIndex).isProtected()) {
                protectNum++;
            }
        }
        return protectNum;
    }

    @Override
    public boolean generateRendData(ProtectionOldObject gameObject) {
        gameObject.getSpriteRendData().calculateRenderData(getCount(), processer, true);
        return false;
    }
}
