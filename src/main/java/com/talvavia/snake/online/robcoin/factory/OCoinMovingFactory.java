/*
 * Manages the moving coins of the coin-grabbing mode. refreshAndAddCoinMoving spawns them in
 * round-robin born regions, using MovingFood objects reused from a pool. Normal coins are advanced
 * through addBuffer and updatePosition. refreshSnakeAfterCollision moves coins that are no longer
 * normal into animInfos. draw renders both lists, advances each animation, and returns finished
 * ones to the pool. ifNeedAddMovingCoin decides on which turns to spawn.
 */
package com.talvavia.snake.online.robcoin.factory;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.food.MovingFood;
import com.talvavia.snake.online.main.food.OFoodInfo;
import com.talvavia.snake.online.main.game.ONodeInfo;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.robcoin.ORobcoinRate;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 抢金币模式中的移动中的金币
 */

public class OCoinMovingFactory {
    /**
     * 活动中的食物
     */
    public final ArrayList<MovingFood> movingFoods = new ArrayList<>();
    /**
     * 播放食物残骸动画中的食物
     */
    public final ArrayList<MovingFood> animInfos = new ArrayList<>();

    /**
     * Reused MovingFood objects, capped at 50 by pushRecyclerPool; resetRobcoinMovingCoin
     * reinitialises each one that is taken out.
     */
    private final ArrayList<MovingFood> recyclerPool = new ArrayList<>();//回收池

   /**
    * Holds the single coin texture id, loaded on the first draw.
    */
   private int[] textureIds;

    private void checkRenderNodeAndTextures() {
        if (textureIds != null) {
            return;
        }
        textureIds = new int[]{
                TextureLoader.getGlTextureIdFromRes(R.drawable.robcoin_coin28),
        };
    }

    /**
     * Takes the last element so the removal shifts nothing, and creates a new object only when the
     * pool is empty.
     */
    private MovingFood popRecyclerPool() {
        int st = recyclerPool.size();
        if (st == 0) {
            return new MovingFood();
        }
        MovingFood moving = recyclerPool.get(st - 1);
        recyclerPool.remove(st - 1);
        return moving;
    }

    /**
     * Only normal coins take render buffer; the others are in their collected animation.
     */
    public void addBuffer(int render_delta_num) {
        for (int i = 0; i < movingFoods.size(); i++) {
            MovingFood form = movingFoods.get(i);
            if (!form.isNormal()) {
                continue;
            }
            form.addBuffer(render_delta_num);
        }
    }

    /**
     * Snaps every coin's node position, normal or not, to its last recorded point.
     */
    public void doCalculateCollisionTurnPoints() {
        for (int i = 0; i < movingFoods.size(); i++) {
            MovingFood food = movingFoods.get(i);
            ONodeInfo nodeInfo = food.foodInfo;
            nodeInfo.x = food.lastPointX;
            nodeInfo.y = food.lastPointY;
        }
    }

    public void draw(MultiSprite sprite) {
        checkRenderNodeAndTextures();
        // This count is an upper bound; animations that end this frame write no vertices, so the
        // count is set again after the loop.
        sprite.setSpriteCount(movingFoods.size() + animInfos.size());
        float[] vArray = sprite.getVertexArray();
        int offset = 0;
        for (int i = 0; i < movingFoods.size(); i++) {
            OFoodInfo food = movingFoods.get(i).foodInfo;
            VertexUtils.updateVertexBySize(vArray, offset, food.x, food.y, food.r, food.r, food.zorder);
            offset += 12;
        }

        Iterator<MovingFood> iterator = animInfos.iterator();
       while (iterator.hasNext()){
            MovingFood form = iterator.next();
            OFoodInfo food = form.foodInfo;
            // The counter rises before the check, so the animation is removed on the first frame
            // its count exceeds anim_frame_final_count. With a final count of 10, it goes when the
            // count reaches 11.
            food.cur_anim_count++;
            if (food.cur_anim_count > food.anim_frame_final_count) {
                iterator.remove();
                pushRecyclerPool(form);
                continue;
            }
            //1: 直线动画，2: 贝塞尔曲线动画
            if (food.animType == 1) {
                // During the animation the coin is drawn at 85% of its radius.
                VertexUtils.updateVertexBySize(vArray, offset, food.getAnimXLinear(), food.getAnimYLinear(), food.r * 0.85, food.r * 0.85, food.zorder);
                offset += 12;
            } else if (food.animType == 2) {
                VertexUtils.updateVertexBySize(vArray, offset, food.getAnimXBezierCollection(), food.getAnimYBezierCollection(), food.r * 0.85, food.r * 0.85, food.zorder);
                offset += 12;
            }
        }
        // Recomputed after finished animations are removed, so the sprite count matches the
        // vertices written. Nothing is drawn when both lists are empty.
        int newListSize = movingFoods.size() + animInfos.size();
        if (newListSize > 0) {
            sprite.setSpriteCount(newListSize);
            sprite.refreshVertexBuffer();
            sprite.setDefaultTextureCood();
            sprite.drawSelf(textureIds);
        }
    }

    /**
     * Coins are spread round-robin over the born regions: 5 coins with 3 regions land in regions
     * 0,1,2,0,1. When count is positive, the region list must be non-empty, or i % 0 throws.
     */
    public void refreshAndAddCoinMoving(int count, int value) {
        int bornRegionSize = ORobcoinRate.movingCoinBornRegions.size();
        for (int i = 0; i < count; i++) {
            OGameConfig.BornRegion region = ORobcoinRate.movingCoinBornRegions.get(i % bornRegionSize);
            //从回收池取MOVING
            MovingFood mMoving = popRecyclerPool();
            // The position is picked within the region's x and y bounds by PseudoUtil.
            mMoving.resetRobcoinMovingCoin(
                    ORobcoinRate.movingCoinSize,
                    9,
                    PseudoUtil.getRegionX(region.x1,region.x2),
                    PseudoUtil.getRegionY(region.y1, region.y2),
                    value
            );
            movingFoods.add(mMoving);
        }
    }

    /**
     * 碰撞后把不再正常的金币移到动画列表
     */
    public void refreshSnakeAfterCollision() {
        // Removing through the iterator keeps the scan from skipping elements and keeps the order
        // of the remaining coins.
        Iterator<MovingFood> iterator = movingFoods.iterator();
        while (iterator.hasNext()) {
            MovingFood form = iterator.next();
            if (!form.foodInfo.isNormal()) {
                iterator.remove();
                animInfos.add(form);
            }
        }

    }

    /**
     * Only normal coins move, each to its buffer's render point for the given delta.
     */
    public void updatePosition(int render_delta_num) {
        for (int j = 0; j < movingFoods.size(); j++) {
            MovingFood form = movingFoods.get(j);
            OFoodInfo food = form.foodInfo;
            if (food.isNormal()) {
                OPointInfo render_point = form.bufferInfo.getCurRenderPoint(render_delta_num);
                food.x = render_point.x;
                food.y = render_point.y;
            }
        }

    }

    /**
     * 放回回收池，最多保留50个
     */
    private void pushRecyclerPool(MovingFood form) {
        // Objects beyond 50 are dropped rather than pooled.
        if (recyclerPool.size() < 50) {
            recyclerPool.add(form);
        }
    }

    /**
     * 当前回合是否应该生成移动金币
     */
    public boolean ifNeedAddMovingCoin(int cur_turn_num) {
        // True on the first born turn and every spacing interval after it, while the turn is
        // before the game's end. Example: first 100, spacing 50, end 1000 gives turns 100, 150, …,
        // 950. A spacing of 0 would throw.
        return cur_turn_num >= OGameConfig.ol_prop_first_born_turn_num &&
                (cur_turn_num < GameStatus.gameInfo.gameEndTurnNum) &&
                ((cur_turn_num - OGameConfig.ol_prop_first_born_turn_num) % OGameConfig.ol_prop_born_space_turn_num == 0);
    }
}
