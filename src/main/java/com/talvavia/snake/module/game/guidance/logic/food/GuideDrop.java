/*
 * Keeps the food dropped by snakes of one skin, recycling dead items through the inherited pool.
 * addDrop places items inside the map and clearDieDrop prunes dead ones. refreshVertexArray writes
 * the survivors as textured quads into arrays shared with the wreck list.
 */
package com.talvavia.snake.module.game.guidance.logic.food;

import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideCollisionUtil;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;

/**
 * 尸体掉落
 */
public class GuideDrop extends GuideRecyclePool {

    public ArrayList<GuideFoodInfo> foodInfos = new ArrayList<GuideFoodInfo>();

    public ArrayList<GuideFoodInfo> tempInfos = new ArrayList<GuideFoodInfo>();

    /**
     * Static, so every instance shares one radius, and each constructor overwrites it with the
     * same config-derived value.
     */
    public static float food_radius = 0;

    private int zorder = 0;

    public GuideDrop(int zorder){
        food_radius = CoordUtil.screenSize2GLSize(GuideGameConfig.foodWidth);
        this.zorder = zorder;
    }

    /**
     * Drops outside the map borders are ignored.
     */
    public void addDrop(float x, float y){
        if(x < GuideCollisionUtil.getLeftBorder() || x > GuideCollisionUtil.getRightBorder()
                || y > GuideCollisionUtil.getTopBorder() || y < GuideCollisionUtil.getBottomBorder()){
            return;
        }

        GuideFoodInfo foodInfo = popFoodInfo();
        if(foodInfo == null){
            foodInfo = new GuideFoodInfo(x, y);
            // Only new items get the type here; a pooled item keeps the type it already had.
            foodInfo.type = 3;
        }

        foodInfo.x = x;
        foodInfo.y = y;
        foodInfo.zorder = zorder;
        // Position and zorder are set on every reuse, and the status is reset so a pooled dead
        // item becomes live again.
        foodInfo.resetStatusNormal();
        foodInfos.add(foodInfo);
    }

    /**
     * Moves dead items to the pool and keeps the rest in their original order, rebuilding the list
     * through tempInfos instead of removing in place.
     */
    public void clearDieDrop(){
        tempInfos.clear();
        int size = foodInfos.size();
        for(int index = 0; index < size; index++){
            GuideFoodInfo foodInfo = foodInfos.get(index);
            if(foodInfo.isDie()){
                push(foodInfo);
            }else{
                tempInfos.add(foodInfo);
            }
        }
        foodInfos.clear();
        foodInfos.addAll(tempInfos);
    }

    /**
     * Each item takes 12 vertex floats and 8 texture floats starting at the given offsets, so a
     * caller drawing several lists into one sprite must pass offsets that come after the earlier
     * lists.
     */
    public void refreshVertexArray(GLTextureRegion[] extraTextureIds, float[] vertexArray, final int vertex_offset, float[] textureArray, final int texture_offset) {
        int vertex_offset_temp = vertex_offset;
        int texture_offset_temp = texture_offset;
        int currentCount = foodInfos.size();

        float r = food_radius;

        for(int index = 0; index < currentCount; index++){
            GuideFoodInfo foodInfo = foodInfos.get(index);

            float x;
            float y;

            if(foodInfo.isAniming()){
                x = foodInfo.getAnimX();
                y = foodInfo.getAnimY();
            }else{
                x = foodInfo.x;
                y = foodInfo.y;
            }

            float zorder = foodInfo.zorder;

            VertexUtils.updateVertexBySize(vertexArray, vertex_offset_temp, x, y, r, r, zorder);
            vertex_offset_temp += 12;

            GLTextureRegion textureRegion;
            // All items of this drop share one texture region chosen by the drop zorder: zorder 2
            // uses region 1, and a zorder beyond the array length uses region 0.
            if(this.zorder > extraTextureIds.length){
                textureRegion = extraTextureIds[0];
            }else{
                textureRegion = extraTextureIds[this.zorder - 1];
            }
            VertexUtils.updateTextureCoord(textureArray, texture_offset_temp, textureRegion.getU(), textureRegion.getV(), textureRegion.getU2(), textureRegion.getV2(), textureRegion.isRotate());
            texture_offset_temp += 8;
        }
    }


    /**
     * Also empties the recycle pool.
     */
    public void reset(){
        foodInfos.clear();
        tempInfos.clear();
        super.clear();
    }

}
