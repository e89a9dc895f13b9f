/*
 * Builds the vertex data for the protection sprites each frame. For every protected snake it
 * places square sprites at evenly spaced body points, plus one at the head and one at the body's
 * end. generateRendData reserves room for the sum of body counts from getCount. The processer
 * lambda then fills the vertex array and sets the real sprite count. That count can be lower
 * because of culling and spacing.
 */
package com.talvavia.snake.module.gameSingle.gameObject.protection;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.BodyInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.List;

public class ProtectionCalculateObject extends GameCalculateObject<ProtectionObject> {
    public ProtectionCalculateObject(ProtectionObject gameObject) {
        super(gameObject);
    }

    /**
     * Writes into vertexArray from offset 0 for each frame and ignores texCoordArray; count is the
     * running float offset, so count / 12 is the number of sprites written.
     */
    RenderDataProcesser processer = (vertexArray, texCoordArray) -> {
        List<SnakeInfo> snakeInfos = gameObject.snakeInfos;
        SnakeInfo snakeInfo;
        int snakeCount = snakeInfos.size();
        int count = 0;
        for (int i = 0; i < snakeCount; i++) {
            snakeInfo = snakeInfos.get(i);
            // Only snakes that are protected and whose render flag is on get sprites; the others
            // add nothing, although getCount still reserves room for protected ones.
            if (snakeInfo.isProtected() && snakeInfo.snakeGObj.getSnakeRender().shouldDoGameRender) {
                BodyInfo bodyInfo = snakeInfo.bodyInfo;
                List<PointInfo> pointArray = bodyInfo.pointArray;
                float density = bodyInfo.bodyGlWith;
                // Size and spacing both scale with body width: for a width of 0.03, size is 0.072
                // and gapDistance is (int) 4.98 = 4 points.
                float size = density * 2.4f;
                int gapDistance = (int) (density * 166);
                // With a tail the last sampled point is the final one; without one, the last
                // snake_node_point_count points are left out, e.g. 50 points and 10 per node give
                // lastIndex 40.
                int lastIndex = pointArray.size() - (snakeInfo.snakeGObj.hasTail ? 1 : bodyInfo.snake_node_point_count);

                PointInfo temPint = null;
                boolean isDrawTail = false;

                // Samples every gapDistance-th point; j only lands on lastIndex when lastIndex is
                // a multiple of the step, which is what sets isDrawTail.
                for (int j = 0; j <= lastIndex; j += gapDistance) {
                    PointInfo point = pointArray.get(j);
                    // Null points and points whose sprite would lie outside the camera viewport
                    // are skipped without using sprite space.
                    if (point == null || !MapBorderContacts.isPointInsideCameraViewport(point, size)) {
                        continue;
                    }
                    double drawX = point.x;
                    double drawY = point.y;
                    double offsetX = 0;
                    double offsetY = 0;
                    // At the head the sprite is pushed forward along the head direction by the
                    // distance between the first two points.
                    if (j == 0) {
                        double dir = point.dir;
                        double d = MathUtils.distance(point, pointArray.get(j + 1));
                        offsetX = d * Math.cos(dir);
                        offsetY = d * Math.sin(dir);
                    }
                    // The head and tail sprites use the snake object's own head and tail
                    // coordinates rather than the stored point.
                    if (j == 0) {
                        drawX = snakeInfo.snakeGObj.snakeHeadX;
                        drawY = snakeInfo.snakeGObj.snakeHeadY;
                    } else if (snakeInfo.snakeGObj.hasTail && j == lastIndex) {
                        drawX = snakeInfo.snakeGObj.snakeTailX;
                        drawY = snakeInfo.snakeGObj.snakeTailY;
                        isDrawTail = true;
                    } else if (j == lastIndex) {
                        isDrawTail = true;
                    }
                    // Skips a sprite whose draw position equals the previous drawn point's
                    // coordinates, so the same spot is not drawn twice.
                    if (temPint != null && drawX == temPint.x && drawY == temPint.y) {
                        continue;
                    }
                    VertexUtils.updateVertexBySize(vertexArray, count, drawX + offsetX, drawY + offsetY, size, size, 0);
                    count += 12;// vertex data of one sprite
                    temPint = point;
                }
                // The end point is rarely a multiple of the step, so it is drawn here unless the
                // loop already drew the end point.
                PointInfo point = pointArray.get(lastIndex);
                double drawX = point.x;
                double drawY = point.y;
                // The same tail coordinates are used here as in the loop, so both paths place the
                // end sprite in the same spot.
                if (snakeInfo.snakeGObj.hasTail) {
                    drawX = snakeInfo.snakeGObj.snakeTailX;
                    drawY = snakeInfo.snakeGObj.snakeTailY;
                }
                if (!isDrawTail) {
                    VertexUtils.updateVertexBySize(vertexArray, count, drawX, drawY, size, size, 0);
                    count += 12;// vertex data of one sprite
                }
            }
        }
        // Sets the real number of sprites, which may be below the reserved count from getCount.
        gameObject.getSpriteRendData().setSpriteCount(count / 12);
        return false;
    };

    /**
     * Upper bound on sprites, used as capacity. It counts every protected snake, whether or not it
     * is rendered.
     */
    private int getCount() {
        List<SnakeInfo> snakeInfos = gameObject.snakeInfos;
        SnakeInfo snakeInfo;
        int snakeCount = snakeInfos.size();
        int count = 0;
        for (int i = 0; i < snakeCount; i++) {
            snakeInfo = snakeInfos.get(i);
            if (snakeInfo.isProtected()) {
                count += snakeInfo.getBodyCount();
            }
        }
        return count;
    }

    @Override
    public boolean generateRendData(ProtectionObject gameObject) {
        gameObject.getSpriteRendData().calculateRenderData(getCount(), processer, true);
        return false;
    }
}
