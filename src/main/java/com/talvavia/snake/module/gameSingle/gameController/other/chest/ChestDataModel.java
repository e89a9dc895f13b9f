/*
 * Holds one round's chest data. This covers the state driving the animation and its frame counter,
 * sizes converted once into GL units, the tally of eaten reward items, and the server chest config
 * loaded at construction. It also draws reward items by weight for the chest's contents.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.chest;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.manager.game.ChestDataManager;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

// 宝箱相关的数据：
public class ChestDataModel {
    /**
     * States move None, then Closed when a chest is placed, Opening when the snake encloses it,
     * and Opened after the opening frames pass.
     */
    public static final int StateNone = 0;
    public static final int StateChestClosed = 1;
    public static final int StateChestOpening = 2;
    public static final int StateChestOpened = 3;

    /**
     * Volatile so that a write made on one thread is seen by reads on other threads.
     */
    public volatile int state = StateNone; // 宝箱状态，驱动动画
    public int stateFrame; // 状态持续的帧数

    public int food_size = 40;
    public int radius = 60;
    /**
     * -1 means not yet converted. The getters below compute the value once and return the cached
     * number afterwards.
     */
    public float gl_size = -1;
    public float radius_gl_size = -1;

    public HashMap<Integer, Integer> chestRewards; // 吃到的物品的数量

    public long showGoatChestCount; // 宝箱出现次数

    public GoatChestInfo chestInfo;


    public ChestDataModel() {
        chestInfo = ChestDataManager.getInstance().getChestInfo();
        // 如果对局进行时没获取到服务器的宝箱数据，本局就不会出宝箱
        if (chestInfo == null) {
            ChestDataManager.getInstance().reportLoadChestFail();
            ChestDataManager.getInstance().reqEndlessChestInfo();
        }
    }

    public void clear() {
        reset();
        showGoatChestCount = 0;
        chestRewards = null;
    }

    public float getGlSize(PosController posController) {
        if (gl_size == -1) {
            gl_size = posController.toGlSize(ScreenUtil.dip2px(food_size));
        }
        return gl_size;
    }

    public float getRadius(PosController posController) {
        if (radius_gl_size == -1) {
            // food_size / 2 is integer division, so with the defaults this is 20 + 60 = 80 dp
            // before conversion.
            radius_gl_size = posController.toGlSize(ScreenUtil.dip2px(food_size / 2 + radius));
        }
        return radius_gl_size;
    }


    /**
     * A null list or one with fewer than two entries gives 1. Otherwise, for num_range [2, 5],
     * nextInt(4) yields 0..3, which plus 2 gives 2..5 inclusive.
     */
    public int getRandomChipCount(List<Integer> num_range, Random randomSeed) {
        if (num_range == null || num_range.size() <= 1) {
            return 1;
        }
        // 奖励碎片的数量范围为[num_range[0], num_range[1]]
        return randomSeed.nextInt(num_range.get(1) - num_range.get(0) + 1) + num_range.get(0);
    }

    /**
     * Draws up to count distinct items, each chosen with chance in proportion to its weight among
     * those still in the pool. It works on a copy, so the config list keeps all its items. The
     * summed weights must be positive, because Random.nextInt rejects zero.
     */
    public List<GoatChestInfo.EndlessChestSkipChipRewardItem> getRewardItemByWeight(int count, Random randomSeed) {
        if (!isValid()) {
            return new ArrayList<>();
        }
        int total = 0;
        List<GoatChestInfo.EndlessChestSkipChipRewardItem> list = new ArrayList<>(chestInfo.reward.skip_chip_reward.items);
        for (GoatChestInfo.EndlessChestSkipChipRewardItem item : list) {
            total += item.weight;
        }
        List<GoatChestInfo.EndlessChestSkipChipRewardItem> items = new ArrayList<>();
        while (count > 0) {

            // 随机一个数
            int r = randomSeed.nextInt(total) + 1;
            for (GoatChestInfo.EndlessChestSkipChipRewardItem item : list) {
                // 在item权重的范围内
                if (r <= item.weight) {
                    // 选中此item，从概率池中删除，并添加到items中
                    list.remove(item);
                    items.add(item);
                    total -= item.weight;
                    break;
                } else {
                    // 在item权重的范围外，排除此item，继续判断下一个item，
                    // 因为每随机一次就删除一个item，且权重也减掉，保证了每个item只能移除一次
                    r -= item.weight;
                }
            }
            count--;
            // Stops early once every weighted item has been drawn, even if count is not used up.
            if (total <= 0) {
                return items;
            }
        }
        return items;
    }

    /**
     * Only clears the state; clear also drops the show count and the reward tally.
     */
    public void reset() {
        state = ChestDataModel.StateNone;
        stateFrame = 0;
    }


    /**
     * Starting each state at frame 0 lets the frame-based timings in ChestManager measure from the
     * moment of the change.
     */
    @CalculateThread
    public void setState(int state) {
        this.state = state;
        this.stateFrame = 0;
    }


    public boolean isValid() {
        return chestInfo != null && chestInfo.isValid();
    }

    public void onFrame() {
        stateFrame++;
    }


}
