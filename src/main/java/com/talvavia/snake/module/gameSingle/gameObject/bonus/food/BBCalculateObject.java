/*
 * Builds quad vertex and texture-coordinate data for the one-shot foods each frame. The processor
 * advances each food and returns dead ones to BBObj's pool. It uses the animated position and
 * scaled radius while a food animates, or refreshes its mesh info and skips foods the player
 * cannot see. Each remaining food is packed into the buffers and the sprite count is set.
 * generateRendData runs this only after BBRenderObject has loaded textures, because that load
 * creates the sugar texture cache used here.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.food;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BBFoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.List;

// 一次性食物 计算模块
public class BBCalculateObject extends GameCalculateObject<BBObj> {

    // 蘑菇在sugar.png中的标记
    private final GLTextureRegion mMoshEx = new GLTextureRegion();

    /**
     * Render callback that writes quad positions and texture coordinates for the visible, living
     * foods.
     */
    RenderDataProcesser processer;

    public BBCalculateObject(BBObj gameObject) {
        super(gameObject);
        processer = (vertexBuffer, textureBuffer) -> {
            // 构建vertex数据
            List<BBFoodInfo> bbInfos = gameObject.getBbInfos();
            MeshUtil meshUtil = gameObject.getMeshUtil();

            int effectiveCount = 0;
            int vertexIndex = 0;
            int textureIndex = 0;
            // size() is read on every pass because dead foods are removed inside the loop.
            for (int i = 0; i < bbInfos.size(); i++) {
                BBFoodInfo eachbbFood = bbInfos.get(i);
                eachbbFood.processAniming();
                double r = eachbbFood.r;
                if (eachbbFood.isDie()) {
                    //判断是否死亡，死亡要清理资源
                    BBFoodInfo foodInfoTemp = bbInfos.remove(i);
                    gameObject.push(foodInfoTemp);
                    i--;
                } else {
                    double xPost;
                    double yPost;
                    if (eachbbFood.isAniming()) {
                        //动画模式下不能销毁上资源
                        xPost = eachbbFood.getAnimX();
                        yPost = eachbbFood.getAnimY();
                        // Radius shrinks or grows with the animation; r 0.1 at scale 0.5 draws at
                        // 0.05.
                        r = r * eachbbFood.getAnimScale();
                    } else {
                        //非动画模式下需要销毁、并且position需要更新
                        meshUtil.refreshBBonusFoodMesh(eachbbFood);
                        xPost = eachbbFood.x;
                        yPost = eachbbFood.y;
                        // Hidden foods are skipped before writing, so they use no buffer slot and
                        // visible foods stay packed.
                        if (!eachbbFood.getMeshInfo().visibleToPlayer) {
                            continue;
                        }
                    }
                    // food_type 1 is the mushroom: it passes 1 as the last vertex argument and
                    // uses mMoshEx. Other foods pass 2 and take a sugar region chosen by zorder.
                    boolean isMush = eachbbFood.food_type == 1;
                    //1.vertex
                    VertexUtils.updateVertexBySize(vertexBuffer, vertexIndex, xPost, yPost, r, r, isMush ? 1: 2);

                    //2.texture
                    VertexUtils.updateTextureCoord(textureBuffer, textureIndex, isMush ? mMoshEx : gameObject.mSugarTextureCache.getByFormat(eachbbFood.getZOrder()));

                    // Advance one sprite's stride, 12 vertex floats and 8 texture floats, only for
                    // sprites actually written.
                    vertexIndex += 12;
                    textureIndex += 8;
                    effectiveCount++;
                }
            }
            // Counts only living, visible foods, so it can be lower than the list size.
            gameObject.getSpriteRendData().setSpriteCount(effectiveCount);
            return false;
        };
    }

    /**
     * 生成渲染数据
     */
    @Override
    public boolean generateRendData(BBObj gameObject) {
        // Gated on render init because mSugarTextureCache is assigned in
        // BBRenderObject.loadRenderData and is null before that.
        if (this.gameObject.getGameRender().isInitRender.get()) {//是否已经经过初始化，避免每次都需要重新初始化
            this.gameObject.getSpriteRendData().calculateRenderData(gameObject.getBbInfos().size(), processer, false);
        }
        // Always reports success, whether or not data was calculated.
        return true;
    }

}
