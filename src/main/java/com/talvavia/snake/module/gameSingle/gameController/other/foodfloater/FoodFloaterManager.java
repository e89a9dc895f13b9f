/*
 * Runs the food-floater activity on the calculation thread. At construction it decides whether the
 * activity applies: it must be an endless game and the config must be active with a valid refresh
 * config. Each frame it drives the data model's countdown and posts the remaining seconds. When a
 * wave is due it removes the previous wave's floaters and filters the configured floaters by
 * player conditions and time period. It then draws distinct kinds by weighted random, splits the
 * wave count by rate and places each floater at a random point in the endless map or bonus area.
 * The view model receives the wave lists, timer, tips, eat events and availability.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.foodfloater;

import android.text.TextUtils;

import com.talvavia.snake.app.config.activity.ActivityConfig;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.game.foodfloater.FoodFloater;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.snake.foodfloater.FoodFloaterConfig;
import com.talvavia.snake.module.game.ui.foodfloater.FoodFloaterRepo;
import com.talvavia.snake.module.game.ui.foodfloater.FoodFloaterViewModel;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodFloaterManager {

    /**
     * Rebuilt on every wave; a floater marked for all maps appears in both lists.
     */
    private List<FoodFloater> mBonusFloaterList;
    private List<FoodFloater> mEndlessFloaterList;

    private final GameObjectManager mGameObjectManager;
    //相关数据，弄成一个统一配置类
    private final FoodFloaterConfig mFloaterConfig;

    private final FoodFloaterViewModel mFloaterViewModel;
    private final FoodFloaterDataModel mFloaterDataModel;

    /**
     * The config is read once here; init then sets the data model's mValid from it.
     */
    public FoodFloaterManager(GameObjectManager gameObjectManager) {
        mGameObjectManager = gameObjectManager;
        mFloaterConfig = ActivityConfig.getConfig().foodFloaterConfig;
        mFloaterViewModel = mGameObjectManager.ofProvider().get(FoodFloaterViewModel.class);
        mFloaterDataModel = new FoodFloaterDataModel(gameObjectManager.getGlEngine().getPosController());
        init();
    }

    /**
     * inBonus controls whether a bonus-area wave is drawn at all; currentInBonus only chooses
     * which wave list is published. When no floater passes the filter, it returns before
     * publishing and the view model keeps its earlier lists.
     */
    private void bornFloaters(boolean inBonus, boolean currentInBonus) {
        //首先获取满足条件的浮游物列表
        List<FoodFloater> floaterList = filterFoodFloater();
        if (floaterList.isEmpty()) {
            return;
        }
        if (mEndlessFloaterList == null) {
            mEndlessFloaterList = new ArrayList<>();
        } else {
            mEndlessFloaterList.clear();
        }
        if (mBonusFloaterList == null) {
            mBonusFloaterList = new ArrayList<>();
        } else {
            mBonusFloaterList.clear();
        }
        for (FoodFloater foodFloater : floaterList) {
            // Because of the else-if order, a floater flagged for both endless and bonus maps only
            // goes to the endless list.
            if (foodFloater.inAllMap()) {
                mEndlessFloaterList.add(foodFloater);
                mBonusFloaterList.add(foodFloater);
            } else if (foodFloater.inEndlessMap()){
                mEndlessFloaterList.add(foodFloater);
            } else if (foodFloater.inBonusMap()){
                mBonusFloaterList.add(foodFloater);
            }
        }
        int floaterKind = mFloaterDataModel.mRefreshFloaterKind;
        int floaterTotalCount = mFloaterDataModel.mRefreshFloaterNum;
        // When the kind count is at least the number of candidates, every candidate is used.
        List<FoodFloater> endlessListenFloaters = randomFoodFloater(mEndlessFloaterList, floaterKind);
        // Null when the bonus is closed, so the bonus wave list is published empty below.
        List<FoodFloater> bonusListenFloaters = inBonus ? randomFoodFloater(mBonusFloaterList, floaterKind) : null;


        //先处理无尽的
        float totalRate = 0;
        for (FoodFloater foodFloater : endlessListenFloaters) {
            totalRate += foodFloater.getRate();
        }
        // A zero total rate, including the case of no candidates, publishes an empty endless list
        // and spawns nothing.
        if (totalRate > 0){
            Map<FoodFloater, Integer> floaterList1 = new HashMap<>();
            int totalNum = 0;
            for (int i = 0; i < endlessListenFloaters.size(); i++) {
                FoodFloater foodFloater = endlessListenFloaters.get(i);
                // Each share is truncated, so the last floater gets the remainder. With 10
                // floaters and rates 1, 1, 1 the shares are 3, 3, 3, and the last becomes 4.
                int floaterNum = (int) ((foodFloater.getRate() * floaterTotalCount) / totalRate);
                totalNum += floaterNum;
                // 最后一个需要特殊处理
                if (i == endlessListenFloaters.size() - 1){
                    if (totalNum < floaterTotalCount){
                        floaterNum += (floaterTotalCount - totalNum);
                    }
                }
                floaterList1.put(foodFloater, floaterNum);
            }
            // Taken from a HashMap key set, so the list order is not the draw order.
            mFloaterViewModel.updateEndlessNewWaveFloaters(new ArrayList<>(floaterList1.keySet()));
            for (Map.Entry<FoodFloater, Integer> entry : floaterList1.entrySet()) {
                generateFloaters(false, entry.getKey(), entry.getValue());
            }
        } else {
            mFloaterViewModel.updateEndlessNewWaveFloaters(new ArrayList<>());
        }
        //关卡中的
        if (bonusListenFloaters != null) {
            float totalBonusRate = 0;
            for (FoodFloater foodFloater : bonusListenFloaters) {
                totalBonusRate += foodFloater.getRate();
            }
            // Same proportional split as the endless wave, using the bonus candidates and total
            // rate.
            if (totalBonusRate > 0){
                Map<FoodFloater, Integer> floaterList2 = new HashMap<>();
                int totalNum = 0;
                for (int i = 0; i < bonusListenFloaters.size(); i++) {
                    FoodFloater foodFloater = bonusListenFloaters.get(i);
                    int floaterNum = (int) ((foodFloater.getRate() * floaterTotalCount) / totalBonusRate);
                    totalNum += floaterNum;
                    // 最后一个需要特殊处理
                    if (i == bonusListenFloaters.size() - 1){
                        if (totalNum < floaterTotalCount){
                            floaterNum += (floaterTotalCount - totalNum);
                        }
                    }
                    floaterList2.put(foodFloater, floaterNum);
                }
                mFloaterViewModel.updateBonusNewWaveFloaters(new ArrayList<>(floaterList2.keySet()));
                for (Map.Entry<FoodFloater, Integer> entry : floaterList2.entrySet()) {
                    generateFloaters(true, entry.getKey(), entry.getValue());
                }
            } else {
                mFloaterViewModel.updateBonusNewWaveFloaters(new ArrayList<>());
            }
        } else {
            mFloaterViewModel.updateBonusNewWaveFloaters(new ArrayList<>());
        }
        // Publishes the list matching where the snake head currently is.
        mFloaterViewModel.publishNewWaveFloaters(currentInBonus);
    }

    /**
     * 根据判定条件生成可用的道具
     */
    private List<FoodFloater> filterFoodFloater() {
        // A config passes only if all five thresholds are met; server time is compared in seconds.
        int snakeLength = mGameObjectManager.getMineSnakeInfo().getLength();
        long currentTime = ServerTimeHelper.getCorrectTime();
        int historyRewardFloaterNum = mFloaterViewModel.getHistoryAcceptRewardFloaterNum();
        int userDiamondNum = LoginHelper.getDiamond();
        int reliveTimes = OffGameOverUiHelper.reviveCount;
        List<FoodFloater> activatedFloaters = new ArrayList<>();
        for (FoodFloaterConfig.FloatingConfig floatingConfig : mFloaterConfig.floatingConfigs) {
            if (snakeLength >= floatingConfig.lengthLimit
                    && (currentTime / 1000 ) >= floatingConfig.timeLimit
                    && historyRewardFloaterNum >= floatingConfig.illustrateLimit
                    && userDiamondNum >= floatingConfig.diamondLimit
                    && reliveTimes >= floatingConfig.reliveLimit) {
                boolean periodValid = true;
                // A period is applied only when it splits on ';' into exactly two parts; any other
                // value leaves the floater eligible.
                if (!TextUtils.isEmpty(floatingConfig.period)) {
                    String[] periodStr = floatingConfig.period.split(";");
                    if (periodStr != null && periodStr.length == 2) {
                        periodValid = TimeUtil.betweenTimeString(currentTime, periodStr[0], periodStr[1]);
                    }
                }
                if (periodValid) {
                    FoodFloater foodFloater = new FoodFloater(floatingConfig);
                    // Each passing config yields a new FoodFloater carrying the view model's
                    // unlock state.
                    foodFloater.setIsUnLock(mFloaterViewModel.isFloaterUnLock(floatingConfig.id));
                    activatedFloaters.add(foodFloater);
                }
            }
        }
        return activatedFloaters;
    }

    /**
     * 生成浮游物
     *
     * @param bonus           是否是场景模式
     * @param foodFloater     浮游物
     * @param generateNum 生成数量
     */
    private void generateFloaters(boolean bonus, FoodFloater foodFloater, int generateNum) {
        double foodRadius = getFloaterRadius(foodFloater);
        double foodRange = mFloaterDataModel.mRefreshFloaterRange;
        // Padding both sides by radius plus range keeps the floater and its range inside the
        // border. For example, left -100, right 100 and padding 5 pick x between -95 and 95.
        double showRangeRadius = foodRadius + foodRange;
        float glX = 0;
        float glY = 0;
        for (int i = 0; i < generateNum; i++) {
            if (bonus) {
                GLRect bonusRect = mGameObjectManager.getMeshUtil().getBonusMeshUtil().getBonusRect();
                glX = (float) OffRandom.next(bonusRect.left + showRangeRadius, bonusRect.right - showRangeRadius);
                glY = (float) OffRandom.next(bonusRect.bottom + showRangeRadius, bonusRect.top - showRangeRadius);
            } else {
                glX = (float) OffRandom.next(MapBorderContacts.leftBorder() + showRangeRadius, MapBorderContacts.rightBorder() - showRangeRadius);
                glY = (float) OffRandom.next(MapBorderContacts.bottomBorder() + showRangeRadius, MapBorderContacts.topBorder() - showRangeRadius);
            }
            // 样式：2 关卡，0 无尽
            mGameObjectManager.getFoodFloaterObj().addFoodFloaterInfo(glX, glY, foodRadius, foodFloater.getId(), foodRange, foodFloater.getFirstAddScore(), foodFloater.getAddScore(), bonus ? 2 : 0);
        }

    }

    /**
     * 判断数据模型是否有效
     */
    private void init() {
        // The data model is valid only in endless game type with a non-null, active config whose
        // refresh config is present and valid.
        boolean inLand = GameTypeUtil.getGameType() == GameTypeUtil.GAME_TYPE_ENDLESS;
        boolean configActive = mFloaterConfig == null ? false : mFloaterConfig.inActive();
        boolean refreshConfigValid = mFloaterConfig == null ? false : mFloaterConfig.floatingRefreshConfig != null && mFloaterConfig.floatingRefreshConfig.isValid();
        mFloaterDataModel.mValid = inLand && configActive && refreshConfigValid;
    }

    /**
     * 根据随机数抽取浮游物，不允许重复
     */
    private List<FoodFloater> randomFoodFloater(List<FoodFloater> floaters, int needCount) {
        List<FoodFloater> realFloatersList = new ArrayList<>(floaters);
        List<FoodFloater> randomFloater = new ArrayList<>();
        if (needCount >= realFloatersList.size()) {
            return realFloatersList;
        }
        while (randomFloater.size() < needCount) {
            int totalRate = 0;
            for (FoodFloater foodFloater : realFloatersList) {
                totalRate += foodFloater.getRate();
            }
            // When no remaining rate is positive, the loop stops early and returns fewer than
            // needCount floaters.
            if (totalRate <= 0) {
                break;
            }
            int random = OffRandom.nextInt(totalRate);
            int currentRate = 0;
            for (int j = 0; j < realFloatersList.size(); j++) {
                FoodFloater foodFloater = realFloatersList.get(j);
                currentRate += foodFloater.getRate();
                if (random < currentRate) {
                    FoodFloater remove = realFloatersList.remove(j);
                    if (remove != null) {
                        randomFloater.add(remove);
                    }
                    break;
                }
            }
        }
        return randomFloater;
    }

    /**
     * 重新检测是否需要生成浮游物
     */
    private void reInitDataModel() {
        init();
        // Tells the view model whether the activity is available after the validity check is
        // redone.
        mFloaterViewModel.postActivityAvail(mFloaterDataModel.mValid);
    }

    /**
     * boss死亡时，掉落浮游物
     */
    public void generateBossFloater(float glX, float glY, int floaterId) {
        FoodFloater foodFloater = mFloaterViewModel.getFoodFloater(floaterId);
        if (foodFloater == null) {
            return;
        }
        double foodRadius = getFloaterRadius(foodFloater);
        mGameObjectManager.getFoodFloaterObj().addFoodFloaterInfo(glX, glY, foodRadius, foodFloater.getId(), 0, foodFloater.getFirstAddScore(), foodFloater.getAddScore(), 1);

    }

    public String getActId() {
        if (mFloaterConfig == null) {
            // Empty string when no config was loaded.
            return "";
        }
        return mFloaterConfig.actId;
    }

    /**
     * 自己的蛇头是否在关卡地图中
     */
    public boolean inBonusMap() {
        // False when there is no bonus manager or bonus mesh.
        PointInfo headPoint = mGameObjectManager.getMineSnakeInfo().bodyInfo.getHeadPoint();
        BonusManager bonusManager = mGameObjectManager.getBonusManager();
        return bonusManager != null && bonusManager.getBonusMeshUtil() != null && bonusManager.getBonusMeshUtil().inBonusMap(headPoint.x, headPoint.y);
    }

    @CalculateThread
    public void onFrame() {
        // Skipping here freezes the countdown while the activity is unavailable or the own snake
        // is dead.
        if (!isAvailable()) {
            return;
        }
        //当前蛇已经死亡，则不处理
        if (!mGameObjectManager.getMineSnakeInfo().snakeStatus.isAlive()) {
            return;
        }
        mFloaterDataModel.onFrame();
        switch (mFloaterDataModel.mState) {
            case FoodFloaterDataModel.STATE_FLOATER_NONE:
                // Loads the next wave's countdown; counting starts on the next frame.
                mFloaterDataModel.onResetRefreshWave(mFloaterConfig);
                break;
            case FoodFloaterDataModel.STATE_FLOATER_PREPARE_REFRESH:
                // Rounds up, so 61 frames show 2 seconds and 60 frames show 1.
                mFloaterViewModel.postFloaterRefreshTime((int) Math.ceil(mFloaterDataModel.mRefreshFrame / 60.0F));
                break;
            case FoodFloaterDataModel.STATE_FLOATER_REFRESHED:
                // The old wave is removed before spawning. The count is increased only after the
                // new wave exists, so the next NONE state loads the following interval.
                mGameObjectManager.getFoodFloaterObj().recycleWaveFloater();
                bornFloaters(isBonusOpen(), inBonusMap());
                mFloaterDataModel.onWaveRefreshed();
                mFloaterViewModel.postFloaterTips(1);
                break;
        }
    }

    /**
     * 按当前所在地图重新发布本波浮游物
     */
    public void refreshWaveFloaters() {
        mFloaterViewModel.publishNewWaveFloaters(inBonusMap());
    }

    /**
     * Clears the wave count and view model, then re-checks validity and posts availability.
     */
    public void reset() {
        mFloaterDataModel.reset();
        mFloaterViewModel.reset();
        reInitDataModel();
    }

    private double getFloaterRadius(FoodFloater foodFloater) {
        // Base radius scaled per floater and divided by the same factor used for the refresh
        // range.
        return mGameObjectManager.getFoodFloaterObj().mBaseFoodRadius * foodFloater.getScale() / GameConfig.factorCache.getCacheObject();
    }

    public void doEatFoodFloater(int roomAnimalId, float glX, boolean isAi) {
        // The task runs on the UI thread, and inBonusMap is read at the moment of eating, not
        // when it runs.
        boolean inBonus = inBonusMap();
        RxSchedulers.runUI(() -> {
            mFloaterViewModel.onEatFoodFloater(inBonus, roomAnimalId, glX, isAi);
        });
    }

    public Map<Integer, Integer> getAteFoodFloaters() {
        return mFloaterViewModel.getAteFoodFloaterMap();
    }

    public boolean isAvailable() {
        // Needs both the config checks from init and the repository reporting its config as
        // loaded.
        return isValid() && FoodFloaterRepo.getInstance().isConfigLoaded();
    }


    public boolean isBonusOpen() {
        // False when there is no bonus manager.
        return mGameObjectManager.getBonusManager() != null && mGameObjectManager.getBonusManager().inBonus();
    }

    public boolean isFoodFloaterUnLock(int floaterId) {
        return mFloaterViewModel.isFloaterUnLock(floaterId);
    }

    public boolean isValid() {
        return mFloaterDataModel.mValid;
    }
}
