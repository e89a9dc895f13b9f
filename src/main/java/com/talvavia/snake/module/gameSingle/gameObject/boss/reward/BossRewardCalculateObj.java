/*
 * Builds the sprite data for a boss reward: a box animation plus many small sugar pieces that fly
 * to a target and are then drawn in place. The processer lambda runs inside calculateRenderData.
 * It fills the shared vertex and texture arrays in the same order each time: the box first when
 * mShowBox is set, then each live sugar piece. It also removes finished pieces from the owner's
 * list and returns them to its recycle pool. generateRendData waits until the render object has
 * loaded its textures, because the lambda reads the texture caches that the render object sets up.
 */
package com.talvavia.snake.module.gameSingle.gameObject.boss.reward;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.glbase.GLTransform;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BBFoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.List;

public class BossRewardCalculateObj extends GameCalculateObject<BossRewardObj> {
    RenderDataProcesser processer = (vertex, coord) -> {
        List<BBFoodInfo> bbInfos = gameObject.getBbInfos();
        int count = 0;
        int v_index = 0, t_index = 0;
        //绘制红包盒子
        if (gameObject.mShowBox) {
            // The box frame advances once every 4 calls and stops at 53. For example, mBoxIndex 10
            // gives frame 2, and every value from 212 up gives frame 53, so the box holds its last
            // frame.
            int id = Math.min(gameObject.mBoxIndex / 4, 53);
            GLTextureRegion region = gameObject.mBoxTextureCache.getByFormat(id);
            GLTransform.setVertex(vertex, v_index, gameObject.mBox, 2);
            VertexUtils.updateTextureCoord(coord, t_index, region);
            gameObject.mBoxIndex++;
            // Each sprite uses 12 vertex floats and 8 texture floats. Both write indexes move
            // together so every sprite's geometry stays paired with its texture region.
            v_index += 12;
            t_index += 8;
            count++;
        }

        //绘制碎银子
        MeshUtil mMeshUtil = gameObject.getMeshUtil();
        for (int i = 0; i < bbInfos.size(); i++) {
            BBFoodInfo bbFood = bbInfos.get(i);
            bbFood.processAniming();
            double rw = bbFood.r;
            // Removing a dead piece shifts the rest of the list left, so i is stepped back to
            // visit the piece that moved into this slot.
            if (bbFood.isDie()) {
                gameObject.push(bbInfos.remove(i));
                i--;
            } else {
                double x, y;
                if (bbFood.isAniming()) {
                    x = bbFood.getAnimX();
                    y = bbFood.getAnimY();
                    rw *= bbFood.getAnimScale();
                } else {
                    mMeshUtil.refreshBBonusFoodMesh(bbFood);
                    x = bbFood.x;
                    y = bbFood.y;
                    // A settled piece that is not visible to the player is skipped without writing
                    // anything or counting it, so count can end up below the capacity requested in
                    // generateRendData.
                    if (!bbFood.getMeshInfo().visibleToPlayer) {
                        continue;
                    }
                }

                VertexUtils.updateVertexBySize(vertex, v_index, x, y, rw, rw, 1);
                // zOrder picks the sugar frame, which createObj cycles from 1 to 7.
                GLTextureRegion region = gameObject.mSugarTextureCache.getByFormat(bbFood.getZOrder());
                VertexUtils.updateTextureCoord(coord, t_index, region);

                v_index += 12;
                t_index += 8;
                count++;
            }
        }

        // The real number of sprites written can be lower than the capacity, because of dead or
        // hidden pieces, so it is reported here.
        gameObject.getSpriteRendData().setSpriteCount(count);
        return false;
    };

    @Override
    public boolean generateRendData(BossRewardObj obj) {
        if (gameObject.getGameRender().isInitRender.get()) {
            if (obj.isAvailable()) {
                int showBoxSize = obj.mShowBox ? 1 : 0;
                // Capacity is the number of pieces plus one slot when the box is shown. An empty
                // list skips the whole pass, so the box alone is never rebuilt.
                gameObject.getSpriteRendData().calculateRenderData(obj.getBbInfos().size() + showBoxSize, processer, false);
            }
        }
        return true;
    }

    public BossRewardCalculateObj(BossRewardObj gameObject) {
        super(gameObject);
    }
}
