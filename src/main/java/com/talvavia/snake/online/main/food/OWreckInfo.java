/*
 * Scatters food pieces around the points of a dead snake and keeps them in OFoodInfos, taking
 * objects from the inherited pool before making new ones. clearDieWreck advances the leaving
 * animation of pieces that are no longer normal and returns each one to the pool once its
 * animation ends; it also sums the value of the pieces still lying on the board.
 * refreshVertexArray writes each piece's quad and texture coordinates in list order for drawing.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.game.OBaseCollision;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class OWreckInfo extends ORecyclePool {
    /**
     * Live pieces in creation order; refreshVertexArray draws them in this order.
     */
    public ArrayList<OFoodInfo> OFoodInfos = new ArrayList<OFoodInfo>();

    /**
     * Reused as the return value of addWrecks, so its contents are only valid until the next call.
     */
    private ArrayList<OFoodInfo> tempFoodInfos = new ArrayList<OFoodInfo>();

    private int startZorder = 1;
    private int zOrderStep = 1;

    /**
     * Needs at least two points, because it starts at index 1. The count is clamped to at least 1
     * and the loop runs count + 1 times; for example, addValue 10 with
     * ol_eat_wreck_increase_food_count 2 gives 6 tries.
     */
    private ArrayList<OFoodInfo> addWrecksNew(final double addValue, final int skin_id, final ArrayList<OPointInfo> pointInfos){
        tempFoodInfos.clear();
        int addCount = (int)(addValue/OGameConfig.ol_eat_wreck_increase_food_count);
        if(addCount<1){
            addCount = 1;
        }
        final double useWreckRadius = OGameConfig.wreck_radius;
        int startZorder = this.startZorder;
        // index walks down first, then bounces between the ends, visiting each end twice in a row:
        // 1, 0, 0, 1, 2, and so on.
        for(int i =0 ,index = 1,posSize = pointInfos.size(),dir =0;i<=addCount;i++){
            OPointInfo pointInfo = pointInfos.get(index);
            double tempX = pointInfo.x;
            double tempY = pointInfo.y;
            double wreckF = PseudoUtil.getRandomWreckF();
            // Offsets the point by a multiple of the wreck radius; for example, wreckF 0.75 shifts
            // it by +1 radius.
            double randomX = (wreckF-0.5f)*useWreckRadius*4;
            tempX+=randomX;
            wreckF = PseudoUtil.getRandomWreckF();
            double randomY = (wreckF-0.5f)*useWreckRadius*4;
            tempY+=randomY;
            // A point off the board is dropped, not retried, so there can be fewer pieces than
            // tries.
            if(OBaseCollision.isOutOfBorder(tempX,tempY,0)){//增加防误差 防止直接出界
                continue;
            }
            OFoodInfo recycle = (OFoodInfo) popFoodInfo();
            // Only new objects get the wreck type and 5 frames; a pooled object keeps the type and
            // frame count it already had.
            if (recycle == null) {
                recycle = new OFoodInfo(tempX, tempY);
                recycle.type = OFoodInfo.TYPE_WRECK;
                recycle.anim_frame_count = 5;
            }
            OSnakeInfo snakeInfo = pointInfo.snakeInfo;
            if(snakeInfo!=null){
                // Without a snake, uid keeps its old value, which is an empty string for recycled
                // objects.
                recycle.uid = snakeInfo.uid;
            }
            recycle.x = tempX;
            recycle.y = tempY;
            recycle.zorder = startZorder;
            recycle.status = OFoodInfo.STATUS_NORMAL;
            recycle.cur_anim_count = 0;
            recycle.skin_id = skin_id;
            recycle.setWreckScale(useWreckRadius);
            tempFoodInfos.add(recycle);
            startZorder++;
            // zorder cycles from startZorder through startZorder + zOrderStep - 1; for example,
            // step 3 gives 1, 2, 3, 1.
            if (startZorder - this.startZorder >= zOrderStep) {
                startZorder = this.startZorder;//重置icon的zorder
            }
            if(dir!=0){
                index++;
            }else{
                index--;
            }
            if(index<0){
                dir = 1;
                index = 0;
            }else if(index>posSize-1){
                dir = 0;
                index = posSize-1;
            }
        }
        // The stored list keeps creation order; only the returned list is reversed.
        OFoodInfos.addAll(tempFoodInfos);
        //调换顺序渲染
        Collections.reverse(tempFoodInfos);
        return tempFoodInfos;
    }

    /**
     * Older path: it starts at index 0, so one point is enough. It allows a count of 0, which
     * gives a single try, and walks 0, 0, 1, 2, and so on.
     */
    public ArrayList<OFoodInfo> addWrecks(final double addValue, final int skin_id, final ArrayList<OPointInfo> pointInfos) {
        if(OGameConfig.switchNewTeam()){
            return addWrecksNew(addValue,skin_id,pointInfos);
        }
        tempFoodInfos.clear();
        int addCount = (int) (addValue / OGameConfig.ol_eat_wreck_increase_food_count);
        double tempX, tempY;
        final double useWreckRadius = OGameConfig.wreck_radius;
        int startZorder = this.startZorder;
        for (int i = 0, index = 0, posSize = pointInfos.size(), dir = 0; i <= addCount; i++) {
            OPointInfo pointInfo = pointInfos.get(index);
            tempX = pointInfo.x;
            tempY = pointInfo.y;
            double wreckF = PseudoUtil.getRandomWreckF();
            double randomX = (wreckF - 0.5f) * useWreckRadius * 4;
            tempX += randomX;
            wreckF = PseudoUtil.getRandomWreckF();
            double randomY = (wreckF - 0.5f) * useWreckRadius * 4;
            tempY += randomY;
            if(OBaseCollision.isOutOfBorder(tempX,tempY,0)){//增加防误差 防止直接出界
                continue;
            }
            OFoodInfo recycle = (OFoodInfo) popFoodInfo();
            if (recycle == null) {
                recycle = new OFoodInfo(tempX, tempY);
                recycle.type = OFoodInfo.TYPE_WRECK;
                recycle.anim_frame_count = 5;
            }
            OSnakeInfo snakeInfo = pointInfo.snakeInfo;
            if(snakeInfo!=null){
                recycle.uid = snakeInfo.uid;
            }
            recycle.x = tempX;
            recycle.y = tempY;
            recycle.zorder = startZorder;
            recycle.status = OFoodInfo.STATUS_NORMAL;
            recycle.cur_anim_count = 0;
            recycle.skin_id = skin_id;
            recycle.setWreckScale(useWreckRadius);
            tempFoodInfos.add(recycle);
            startZorder++;
            if (startZorder - this.startZorder >= zOrderStep) {
                startZorder = this.startZorder;//重置icon的zorder
            }
            if (dir == 0) {
                index--;
            } else {
                index++;
            }
            if (index < 0) {
                dir = 1;
                index = 0;
            } else if (index > posSize - 1) {
                dir = 0;
                index = posSize - 1;
            }
        }
        OFoodInfos.addAll(tempFoodInfos);
        return tempFoodInfos;
    }

    /**
     * Each call adds 3 to a leaving piece's frame count, so a piece with 5 frames is recycled on
     * the second call. Each normal piece adds ol_eat_wreck_increase_food_count to the result.
     */
    public int clearDieWreck() {
        int wreckCoinCount = 0;
        OFoodInfo recycleInfo;
        for (Iterator<OFoodInfo> iterator = OFoodInfos.iterator(); iterator.hasNext(); ) {
            recycleInfo = iterator.next();
            if (!recycleInfo.isNormal()) {
                recycleInfo.cur_anim_count += 3;
                if (recycleInfo.cur_anim_count > recycleInfo.anim_frame_count) {
                    recycleInfo.reset();
                    push(recycleInfo);
                    iterator.remove();
                    // Set back to normal after recycling, so the pooled object counts as live when
                    // reused.
                    recycleInfo.status = OFoodInfo.STATUS_NORMAL;
                }
            } else {
                wreckCoinCount += OGameConfig.ol_eat_wreck_increase_food_count;
            }
        }
        return wreckCoinCount;
    }

    /**
     * zOrderStep is the length of the zorder cycle; with 1 or less every wreck gets startZorder.
     */
    public void initZorder(int startZorder, int zOrderStep) {
        this.startZorder = startZorder;
        this.zOrderStep = zOrderStep;
    }

    public void refreshVertexArray(GLTextureRegion[] textureRegions, float[] foodVertexs, int foodVertextOffset,
                                   float[] foodTexCoods, int foodTextIndex) {
        int size = OFoodInfos.size();
        OFoodInfo foodInfo;
        GLTextureRegion textureRegion;
        int zorder;
        // useWreck is only updated for normal pieces. A dead or animating piece therefore reuses
        // the last normal piece's size, or the base radius if no normal piece came before it.
        double x, y, useWreck = OGameConfig.wreck_radius;
        for (int i = 0; i < size; i++) {
            foodInfo = OFoodInfos.get(i);
            if (foodInfo.isDie()) {
                x = -100;
                y = -100;
            } else if (foodInfo.isAniming()) {
                // getAnimX must run before getAnimY, because it advances the step that both of
                // them read.
                x = foodInfo.getAnimX();
                y = foodInfo.getAnimY();
            } else {
                x = foodInfo.x;
                y = foodInfo.y;
                useWreck = foodInfo.getWreckScale();
            }
            zorder = foodInfo.zorder;
            VertexUtils.updateVertexBySize(foodVertexs, foodVertextOffset, x, y, useWreck, useWreck, zorder);
            // Each piece takes 12 vertex floats and 8 texture floats, so both arrays must have
            // that much room per piece from the given offsets.
            foodVertextOffset += 12;

            // zorder is 1-based. Values beyond the number of regions fall back to the first
            // region, while 0 or less would index outside the array.
            if (zorder > textureRegions.length) {
                textureRegion = textureRegions[0];
            } else {
                textureRegion = textureRegions[zorder - 1];
            }
            VertexUtils.updateTextureCoord(foodTexCoods, foodTextIndex, textureRegion.getU(), textureRegion.getV(), textureRegion
                    .getU2(), textureRegion.getV2(), textureRegion.isRotate());
            foodTextIndex += 8;
        }
    }

    /**
     * Drops live pieces and pooled objects alike.
     */
    public void reset() {
        OFoodInfos.clear();
        super.clear();
    }

    /**
     * Appends the piece as it is, with no pooling and no zorder assignment.
     */
    public void addWreck(OFoodInfo foodInfo) {
        OFoodInfos.add(foodInfo);
    }
}
