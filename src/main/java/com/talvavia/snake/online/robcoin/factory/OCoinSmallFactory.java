/*
 * Manages the small coins: static coins on the field and coins in flight. initBySeed and
 * refreshAndAddFoodInfo spawn coins at random positions. refreshSnakeAfterCollision moves coins
 * that left normal status into the animation list, and addSnakeReliveBezierLostAnim adds coins
 * that start animating from a given center. draw renders both lists in one batch with a single
 * texture and returns finished animations to a capped pool.
 */
package com.talvavia.snake.online.robcoin.factory;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.R;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.food.OFoodInfo;
import com.talvavia.snake.online.robcoin.ORobcoinRate;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class OCoinSmallFactory {

    /**
     * Coins in normal status on the field; animInfos holds coins whose animation is still running.
     */
    public final ArrayList<OFoodInfo> foodInfos = new ArrayList<>();
    public final ArrayList<OFoodInfo> animInfos = new ArrayList<>();
    private final ArrayList<OFoodInfo> recyclerPool = new ArrayList<>();
    private int maxPoolSize = 200;
    private int[] textureIds;

    /**
     * Loads the single coin texture on the first call only.
     */
    private void checkRenderNodeAndTextures(int count) {
        if (textureIds != null) {
            return;
        }
        int[] baseTextureId = new int[]{
                TextureLoader.getGlTextureIdFromRes(R.drawable.robcoin_coin8),
        };
        textureIds = baseTextureId;
    }

    /**
     * Reuses from the end of the list so the removal shifts nothing.
     */
    private OFoodInfo popRecyclerPool() {
        int size = recyclerPool.size();
        if (size == 0) {
            return new OFoodInfo();
        } else {
            OFoodInfo info = recyclerPool.get(size - 1);
            recyclerPool.remove(size - 1);
            return info;
        }
    }

    /**
     * Adds num coins, each worth value, all starting from the same center; their end points come
     * from setEndXYBezierLost.
     */
    public void addSnakeReliveBezierLostAnim(double centerX, double centerY, int value, int num) {
        int delSize = num;
        for (int i = 0; i < delSize; i++) {
            OFoodInfo info = popRecyclerPool();
            // type 7: robcoin small coin
            info.type = 7;
            info.setEndXYBezierLost(centerX, centerY);

            // anim type 3: bezier lost; status 2: animating
            info.animType = 3;
            info.status = 2;
            info.value = value;
            info.r = ORobcoinRate.smallCoinSize;
            info.cur_anim_count = 0;
            info.animatingCenterX = centerX;
            info.animatingCenterY = centerY;
            animInfos.add(info);
        }
    }

    /**
     * Static coins take the first quads and animated coins follow, with index carried across both
     * loops. Animated coins are drawn at 0.85 of their radius, and animType decides which path
     * function places them.
     */
    public void draw(MultiSprite frontSprite) {
        checkRenderNodeAndTextures(foodInfos.size());

        int drawCount = foodInfos.size() + animInfos.size();
        frontSprite.setSpriteCount(drawCount);
        float[] vertexArray = frontSprite.getVertexArray();
        int index = 0;
        for (int i = 0; i < foodInfos.size(); i++) {
            OFoodInfo node = foodInfos.get(i);
            double rx = node.r;
            double ry = node.r;
            VertexUtils.updateVertexBySize(vertexArray, index, node.x, node.y, rx, ry, node.zorder);
            // 12 vertex floats per quad
            index += 12;
        }

        Iterator<OFoodInfo> it = animInfos.iterator();
        while (it.hasNext()) {
            OFoodInfo node = it.next();
            node.cur_anim_count++;
            // A coin is removed on the first frame its counter exceeds anim_frame_final_count; the
            // count set after the loop reflects these removals.
            if (node.cur_anim_count > node.anim_frame_final_count) {
                it.remove();
                pushRecyclerPool(node);
                continue;
            }

            // anim types: 1 linear, 2 bezier collection, 3 bezier lost
            if (node.animType == 1) {
                double rx = node.r * 0.85;
                double ry = node.r * 0.85;
                double x = node.getAnimXLinear();
                double y = node.getAnimYLinear();
                VertexUtils.updateVertexBySize(vertexArray, index, x, y, rx, ry, node.zorder);
            } else if (node.animType == 2) {
                double rx = node.r * 0.85;
                double ry = node.r * 0.85;
                double x = node.getAnimXBezierCollection();
                double y = node.getAnimYBezierCollection();
                VertexUtils.updateVertexBySize(vertexArray, index, x, y, rx, ry, node.zorder);
            } else if (node.animType == 3) {
                double rx = node.r * 0.85;
                double ry = node.r * 0.85;
                double x = node.getAnimXBezierLost();
                double y = node.getAnimYBezierLost();
                VertexUtils.updateVertexBySize(vertexArray, index, x, y, rx, ry, node.zorder);
            } else {
                continue;
            }

            index += 12;
        }

        // Recomputed because expired animations were removed during the loop.
        frontSprite.setSpriteCount(foodInfos.size() + animInfos.size());
        frontSprite.setDefaultTextureCood();
        frontSprite.refreshVertexBuffer();
        frontSprite.drawSelf(textureIds);
    }

    /**
     * turn_num is used as the number of coins to add, each at a random field position.
     */
    public void refreshAndAddFoodInfo(int turn_num, int value) {
        for (int i = 0; i < turn_num; i++) {
            OFoodInfo node = popRecyclerPool();
            node.type = 7;
            node.x = PseudoUtil.getRandomFoodX();
            node.y = PseudoUtil.getRandomFoodY();
            // status 1: normal
            node.status = 1;
            node.value = value;
            node.r = ORobcoinRate.smallCoinSize;
            foodInfos.add(node);
        }
    }

    /**
     * Coins that left normal status move to the animation list and are drawn in flight until their
     * animation ends.
     */
    public void refreshSnakeAfterCollision() {
        Iterator<OFoodInfo> it = foodInfos.iterator();
        while (it.hasNext()) {
            OFoodInfo node = it.next();
            if (!node.isNormal()) {
                animInfos.add(node);
                it.remove();
            }
        }
    }

    /**
     * At most 200 dead coins are kept for reuse; the rest are dropped.
     */
    private void pushRecyclerPool(OFoodInfo info) {
        if (recyclerPool.size() < maxPoolSize) {
            recyclerPool.add(info);
        }
    }

    /**
     * True on every multiple of the refresh interval before the end turn, turn 0 included: with an
     * interval of 20, that gives turns 0, 20, 40 and so on.
     */
    public boolean ifNeedAddSmallCoin(int turn_num) {
        return turn_num < GameStatus.gameInfo.gameEndTurnNum
                && (turn_num % OGameConfig.ol_common_food_node_refresh_turn == 0);
    }

    /**
     * Initial field fill: smallCoinRefreshCount coins, each worth smallCoinValue.
     */
    public void initBySeed() {
        refreshAndAddFoodInfo(ORobcoinRate.smallCoinRefreshCount, ORobcoinRate.smallCoinValue);
    }

}
