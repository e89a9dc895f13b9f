/*
 * Runs the chest during a round. It decides whether a chest appears, using the daily limit and the
 * show chance from the server config, and picks a random spot for it. It then advances the chest's
 * state every frame and pays the length reward once the snake encloses the chest. It also keeps a
 * per-item tally of chest food eaten. The data model and the enclosure check are created here and
 * share one ChestDataModel.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.chest;

import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BBFoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.ChestFoodInfo;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.BonusMeshUtil;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class ChestManager {
    private static final String LastShowChestDay = "LastShowChestDay";

    private ChestDataModel chestDataModel;
    private final GameObjectManager gameObjectManager;
    private Random random = new Random();

    /**
     * Taken once from the config's time window at construction; later calls to isValid return this
     * stored value.
     */
    private boolean inActiveTime;

    private static final float SafeDis = 1; // 宝箱出的位置距离地面边缘的安全距离
    private static final float CenterSafeDis = 1.5f; // 宝箱中心位置距离地图中心线的安全距离
    private CheckRectLogic checkRectLogic;
    private static final int OpenChestTotalFrame = 42;

    public ChestManager(GameObjectManager gameObjectManager) {
        this.gameObjectManager = gameObjectManager;
        chestDataModel = new ChestDataModel();
        checkRectLogic = new CheckRectLogic(gameObjectManager, chestDataModel);
        inActiveTime = chestDataModel.isValid();
    }

    // 随机宝箱的位置，x落在中心线附近时y避开中间区域
    private void setRandomChestPos(BonusMeshUtil bonusMeshUtil) {
        GLRect bonusRect = bonusMeshUtil.getBonusRect();

        double randomX, randomY;
        double minX = bonusRect.left + (double) SafeDis;
        double maxX = bonusRect.right - (double) SafeDis;
        double maxY = bonusRect.top - (double) SafeDis;
        double minY = bonusRect.bottom + (double) SafeDis;
        double centerX = bonusRect.getCenterX();
        double height = maxY - minY;
        // x takes one of 100 evenly spaced positions from minX up to just short of maxX.
        randomX = minX + (maxX - minX) * random.nextInt(100) / 100.0;
        if (randomX >= centerX - CenterSafeDis && randomX <= centerX + CenterSafeDis) {
            double randY = random.nextInt(100) / 100.0;
            randomY = minY + (height - CenterSafeDis * 2) * randY;
            if (randY > 0.5) {
                randomY += CenterSafeDis * 2;
            }
        } else {
            randomY = minY + height * random.nextInt(100) / 100.0;
        }
        gameObjectManager.mChestObj.setChestPos((float) randomX, (float) randomY);
    }

    public void addTodayShowCount() {
        if (!isValid()) {
            return;
        }
        int today = getToday();
        // The stored day of year defaults to 0, which never matches a real day of year, so the
        // first chest ever starts the count at 1.
        if (UserPrefUtil.getInstance().getInt(LastShowChestDay, 0) == today) { // 今天至少生成过一次宝箱
            chestDataModel.chestInfo.totay_shown_count++;
        } else{ // 今天第一次生成
            UserPrefUtil.getInstance().setInt(LastShowChestDay, today);
            chestDataModel.chestInfo.totay_shown_count = 1;
        }
    }

    public boolean checkShowChest() {
        BonusMeshUtil bonusMeshUtil = gameObjectManager.getMeshUtil().getBonusMeshUtil();
        if (bonusMeshUtil == null || !isValid()) {
            return false;
        }

        // 判断是否可以显示Chest
        GoatChestInfo goatChestInfo = chestDataModel.chestInfo;
        // 如果当日宝箱已经展示次数 >= 当日宝箱刷新的上限次数，则本局不能再让宝箱刷新
        if (goatChestInfo.totay_shown_count >= goatChestInfo.show_day_limit) {
            return false;
        }
        // nextInt(100) yields 0..99, so a show_percent of 30 gives a 30% chance. The first chest
        // of the day skips the roll.
        boolean showChest = (goatChestInfo.totay_shown_count == 0 || random.nextInt(100) < goatChestInfo.show_percent);
        if (!showChest) {
            return false;
        } else {
            // 当日还未展示过宝箱时，一定会生成宝箱
            addTodayShowCount();
            setRandomChestPos(bonusMeshUtil);
            // Must follow setRandomChestPos so the corner cells come from the new position.
            checkRectLogic.setChestRect(gameObjectManager.mChestObj.getChestRect());

            chestDataModel.showGoatChestCount++;
            chestDataModel.setState(ChestDataModel.StateChestClosed);
            return true;
        }
    }

    public int getToday() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ServerTimeHelper.getCorrectTime());
        int today = c.get(Calendar.DAY_OF_YEAR);
        return today;
    }


    @CalculateThread
    public void onFrame() {
        chestDataModel.onFrame();
        // stateFrame is bumped before this switch, so a just-closed chest is checked on frames 5,
        // 10, and so on. Opening moves to Opened once 42 frames have counted.
        switch (chestDataModel.state) {
            case ChestDataModel.StateChestOpening:
                if (chestDataModel.stateFrame >= OpenChestTotalFrame) {
                    chestDataModel.setState(ChestDataModel.StateChestOpened);
                }
                break;
            case ChestDataModel.StateChestClosed:
                if (chestDataModel.stateFrame % 5 == 0) {
                    checkRectLogic.checkRect();
                }
                break;
        }
    }

    /**
     * 有吃自己宝箱Item时调用
     */
    public void recordEat(BBFoodInfo bbFoodInfo) {
        if (bbFoodInfo instanceof ChestFoodInfo) {
            if (chestDataModel.chestRewards == null) {
                chestDataModel.chestRewards = new HashMap<>();
            }
            int delta = ((ChestFoodInfo) bbFoodInfo).num;
            if (chestDataModel.chestRewards.containsKey(((ChestFoodInfo) bbFoodInfo).item_id)) {
                delta += chestDataModel.chestRewards.get(((ChestFoodInfo) bbFoodInfo).item_id);
            }
            chestDataModel.chestRewards.put(((ChestFoodInfo) bbFoodInfo).item_id, delta);
        }
    }

    /**
     * Called from CheckRectLogic.checkRect on the calculation thread.
     */
    public void refreshChestFood() {
        gameObjectManager.mChestFoodObj.createObj(chestDataModel);
        SnakeInfo info = gameObjectManager.getMineSnakeInfo();
        if (info != null) {
            if (chestDataModel.chestInfo.reward.length != null) {
                // Adds the larger of a share of the current length and the fixed amount. For
                // example, length 500 at 10% gives 50, so a fixed amount of 80 wins.
                double lengthToAdd = Math.max((double) chestDataModel.chestInfo.reward.length.cur_length_percent * info.getLength() / 100.0, chestDataModel.chestInfo.reward.length.fixed);
                info.doEatFood(lengthToAdd);
            }

        }
    }

    /**
     * resetChestState clears the state and the chest objects; clear also drops the show count and
     * the reward tally.
     */
    public void reset() {
        resetChestState();
        chestDataModel.clear();
    }

    public void resetChestState() {
        chestDataModel.reset();
        gameObjectManager.mChestObj.reset();
        gameObjectManager.mChestFoodObj.clear();

    }


    public float getChestCenterX() {
        return gameObjectManager.mChestObj.getX();
    }

    public float getChestCenterY() {
        return gameObjectManager.mChestObj.getY();
    }


    public ChestDataModel getChestDataModel() {
        return chestDataModel;
    }


    public boolean isValid() {
        return inActiveTime;
    }
}
