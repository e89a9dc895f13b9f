/*
 * Advances every floater held by FloaterObj by one step and writes a sprite for each one that
 * should be drawn. Dead floaters leave the list and go back to FloaterObj's pool, and animating
 * ones take their position and scale from the animation. The rest bounce off borders or turn at
 * random, then move and refresh their mesh, and they are skipped when not visible to the player.
 */
package com.talvavia.snake.module.gameSingle.gameObject.floater;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.gameSingle.animInfo.FloaterInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;

import java.util.List;

public class FloaterCalculateObj extends GameCalculateObject<FloaterObj> {

    public FloaterCalculateObj(FloaterObj floaterObj) {
        super(floaterObj);
    }

    RenderDataProcesser processer = (float[] vertices, float[] texCoords) -> {
        double rw, rh, centerX, centerY;
        int spriteCount = 0, i = 0;
        List<FloaterInfo> floatInfos = gameObject.getFloaterInfos();
        // The j-- after remove keeps the next floater from being skipped, because removal shifts
        // the later items down by one.
        for (int j = 0; j < floatInfos.size(); j++) {
            FloaterInfo floater = floatInfos.get(j);
            double r = floater.r;
            floater.processAniming();
            if (floater.isDie()) {
                gameObject.pushFloater(floatInfos.remove(j--));
            } else {
                if (floater.isAniming()) {
                    centerX = floater.getAnimX();
                    centerY = floater.getAnimY();
                    r = r * floater.getAnimScale();
                } else {
                    // 基于边界的碰撞
                    if (!gameObject.changeDirectionForBorder(floater)) {
                        // 完全随机转向
                        gameObject.changeDirectionForRandom(floater);
                    }
                    floater.move();
                    gameObject.getMeshUtil().refreshFloaterMesh(floater);
                    centerX = floater.x;
                    centerY = floater.y;

                    if (!floater.getMeshInfo().visibleToPlayer) {
                        continue;
                    }
                }

                rw = rh = r;

                // i advances only for drawn sprites, so sprites are packed at offsets 0, 12, 24
                // and so on, with no gaps for hidden or removed floaters.
                spriteCount++;
                VertexUtils.updateVertexBySize(
                        vertices,
                        12*i++,
                        centerX, centerY, rw, rh,
                        1
                );
            }
        }

        gameObject.getSpriteRendData().setSpriteCount(spriteCount);
        return false;
    };

    @Override
    public boolean generateRendData(FloaterObj obj) {
        // Capacity is the list size before this pass. The processer only removes or skips
        // floaters, so it writes at most this many sprites.
        obj.getSpriteRendData().calculateRenderData(
                obj.getFloaterInfos().size(),
                processer,
                true
        );
        return super.generateRendData(obj);
    }
}
