/*
 * Turns the kill-effect list into vertex quads each frame. generateRendData sizes the render data
 * by the full list length and runs the processer. The processer advances every effect's animation
 * and sends dead or unsupported entries back to the pool. It writes quads only for animating or
 * on-screen effects, then sets the real sprite count.
 */
package com.talvavia.snake.module.gameSingle.gameObject.killstyle;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.killstylegroup.KillInfoPool;

import java.util.List;

/**
 * 自定义杀敌特效计算对象
 */

public class KillStyleCalculateObject extends GameCalculateObject<KillStyleObj> {

    /**
     * 自定义杀敌数据处理器
     */
    RenderDataProcesser processer;

    public KillStyleCalculateObject(KillStyleObj gameObject) {
        super(gameObject);
        this.processer = (vertices, textureArray) -> {
            List<KillInfo> infoList = gameObject.getKillInfos();
            MeshUtil meshUtil = gameObject.getMeshUtil();

            int validCount = 0;
            int verIndex = 0;

            boolean newGroupAvailable = meshUtil.getBonusMeshUtil() != null && meshUtil.getBonusMeshUtil().isAvailable();
            // 取坐标
            KillInfo eInfo;
            // The loop walks backwards so that remove(i) only shifts entries already visited.
            for (int i = infoList.size() - 1; i >= 0; i--) {
                eInfo = infoList.get(i);
                double width = eInfo.r, height = eInfo.r;
                int zorder = eInfo.zorder;

                eInfo.processAniming();

                // Entries tagged 1 need the bonus mesh group; when that group is absent or
                // unavailable, they are discarded like dead ones.
                boolean ignoreCondition = !newGroupAvailable && eInfo.tag == 1;
                if (eInfo.isDie() || ignoreCondition) {
                    KillInfo found = infoList.remove(i);
                    // 回收
                    KillInfoPool.getInstance().push(found);
                    continue;
                }

                double x, y;
                if (eInfo.isAniming()) {
                    x = eInfo.getAnimX();
                    y = eInfo.getAnimY();
                    double scale = eInfo.getAnimScale();
                    width *= scale;
                    height *= scale;
                } else {
                    // 更新效果Mesh
                    meshUtil.refreshKillEffectMesh(eInfo);
                    // Static effects take their mesh position. Off-screen ones stay in the list
                    // but get no quad and are not counted.
                    x = eInfo.x;
                    y = eInfo.y;
                    // 是否在屏幕内
                    if (!eInfo.getMeshInfo().visibleToPlayer) continue;
                }
                // validCount also sets the quad layout. With three entries where one dies and one
                // is off-screen, only the first 12 floats are written and the sprite count becomes
                // 1.
                validCount++;

                // 更新顶点数据
                VertexUtils.updateVertexBySize(vertices,
                        verIndex,
                        x,
                        y,
                        width,
                        height,
                        zorder);
                verIndex += 12;
            }
            //初始化ceil数量
            gameObject.getSpriteRendData().setSpriteCount(validCount);
            return false;
        };
    }

    @Override
    public boolean generateRendData(KillStyleObj glObject) {
        //生成顶点数据
        glObject.getSpriteRendData().calculateRenderData(glObject.getKillInfos().size(), processer, true);
        // True while any effect remains in the list, even if none was visible this frame.
        return gameObject.getKillInfos().size() > 0;
    }

}
