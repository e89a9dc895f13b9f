/*
 * Turns a dead body's points into wreck food and keeps the list of live wrecks, inheriting a reuse
 * pool for retired items. addWrecks creates the items and clearDieWreck moves dead ones back to
 * the pool. refreshVertexArray writes every item, dead or not, into vertex and texture arrays
 * supplied by the caller.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideCollisionUtil;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * 食物
 *
 */
public class GuideWreck extends GuideRecyclePool {

    public ArrayList<GuideFoodInfo> foodInfos = new ArrayList<>();

    public ArrayList<GuideFoodInfo> tempInfos = new ArrayList<>();

    private int startZorder;
    private int zorderStep;
    private Random random = new Random();

    /**
     * Static, so every instance uses the value set by the most recent constructor: 0.65 of the
     * default body radius, in GL units.
     */
    public static float ur;

    public GuideWreck(int paramStartZorder,int paramZorderStep) {
        super();
        ur = CoordUtil.screenSize2GLSize(GuideGameConfig.DEFAULT_BODY_RADIUS) * 0.65f;

        this.startZorder = paramStartZorder;
        this.zorderStep = paramZorderStep;
    }




    /**
     * 身体死亡后 掉落的零食
     */
    public ArrayList<GuideFoodInfo> addWrecks(double score,ArrayList<GuidePointInfo> nodeArray) {

        int tmpZorder = startZorder;

        ArrayList<GuideFoodInfo> tempRecycleFoods = new ArrayList<>();


        int totalPoint = nodeArray.size();
        int subNum = totalPoint;	    //subPoint  每段的第一个

        // The integer division gives the number of full segments. With 25 points, 10 per segment
        // and score 20, that is 2, so k is 10; k is never below 3. With fewer points than one
        // segment the loop creates nothing, so k goes unused.
        double k = Math.max(3.0, score / (totalPoint / GuideGameConfig.PER_NODE_POINT_COUNT));
        while (true) {
            // Works back from the end of nodeArray in whole segments. With 25 points and 10 per
            // segment, picks come from indices 15 to 24, then 5 to 14, and points 0 to 4 produce
            // nothing.
            subNum = subNum - GuideGameConfig.PER_NODE_POINT_COUNT;
            if(subNum < 0){
                break;
            }

            GuidePointInfo bodyPoint = nodeArray.get(random.nextInt(GuideGameConfig.PER_NODE_POINT_COUNT) + subNum);

            //RecycleFoodInfo零食信息
            //更新零食注意 越界情况
            float wreckX = bodyPoint.x + CoordUtil.screenSize2GLSize(random.nextInt(40) - 20);
            float wreckY = bodyPoint.y + CoordUtil.screenSize2GLSize(random.nextInt(40) - 20);

            //保证不超出边界
            wreckX = MathUtils.forceInRange(wreckX,GuideCollisionUtil.getLeftBorder(),GuideCollisionUtil.getRightBorder());
            wreckY = MathUtils.forceInRange(wreckY,GuideCollisionUtil.getBottomBorder(),GuideCollisionUtil.getTopBorder());

            //尝试复用
            GuideFoodInfo recycleFoodInfo = popFoodInfo();

            if(recycleFoodInfo == null){
                // Only new objects get the wreck type and 5 frames; a recycled object keeps the
                // type and frame count it already had.
                recycleFoodInfo = new GuideFoodInfo(wreckX,wreckY);
                recycleFoodInfo.type = GuideFoodInfo.TYPE_WRECK;
                recycleFoodInfo.anim_frame_count = 5;
            }


            recycleFoodInfo.score = k;

            recycleFoodInfo.x = wreckX;
            recycleFoodInfo.y = wreckY;

            recycleFoodInfo.zorder = tmpZorder;

            recycleFoodInfo.resetStatusNormal();   // 选中 就设置为 可用的

            tempRecycleFoods.add(recycleFoodInfo);
            tmpZorder++;
            // zorder cycles from startZorder through startZorder + zorderStep - 1. With 1 and 3,
            // that gives 1, 2, 3, 1.
            if(tmpZorder - startZorder >= zorderStep){
                tmpZorder = startZorder;
            }
        }
        foodInfos.addAll(tempRecycleFoods);

        // Reverses only the returned list; foodInfos keeps the original creation order.
        Collections.reverse(tempRecycleFoods);

        return tempRecycleFoods;
    }



    /**
     * 清理 动画结束的 食物
     */
    public void clearDieWreck() {
        tempInfos.clear();
        int size =  foodInfos.size();
        GuideFoodInfo recycleFoodInfo;
        for (int i = 0; i < size; i++) {
            recycleFoodInfo = foodInfos.get(i);
            // Dead items have their wreck helper reset before pooling; the rest keep their
            // original order.
            if(recycleFoodInfo.isDie()){
                recycleFoodInfo.resetAnim();
                push(recycleFoodInfo);
            } else {
                tempInfos.add(recycleFoodInfo);
            }
        }
        foodInfos.clear();
        foodInfos.addAll(tempInfos);
    }


    /**
     * 将foodInfo list里的 数组添加到 其他数组 指定位置
     *
     * @param textures     纹理数组
     * @param vertexArray  顶点数组  修改 指定位置的 顶点数据
     * @param vPos         修改 顶点数组的 起始坐标
     * @param textureCoord 纹理数组  修改 指定位置的 纹理数据
     * @param tPos         修改 纹理数组的 起始坐标
     */
    public void refreshVertexArray(GLTextureRegion[] textures,
            float[] vertexArray, int vPos, float[] textureCoord, int tPos) {
        float x, y;
        GLTextureRegion texture;

        int size =  foodInfos.size();
        GuideFoodInfo food;
        for (int i = 0; i < size; i++) {
            food = foodInfos.get(i);
            //死亡的移出屏幕
            if(food.isDie()){
                x = -100 ;
                y = -100 ;
            } else {
                if(food.isAniming()){
                    x = food.getAnimX();
                    y = food.getAnimY();
                }else {
                    x = food.x;
                    y = food.y;
                }
            }

            VertexUtils.updateVertexBySize(vertexArray, vPos,
                    x, y, ur, ur, food.zorder);
            vPos += 12;
            // The texture index is zorder minus one, or 0 when zorder exceeds the array length.
            // With 8 regions, zorder 8 uses index 7 and zorder 9 uses index 0. zorder is expected
            // to be 1 or more.
            texture = textures[food.zorder > (textures.length) ? 0 : food.zorder-1];
            VertexUtils.updateTextureCoord(textureCoord, tPos,
                    texture.getU(), texture.getV(), texture.getU2(),
                    texture.getV2(), texture.isRotate());
            tPos += 8;
        }
    }



    public void reset() {
        foodInfos.clear();
        tempInfos.clear();
        super.clear();
    }

}
