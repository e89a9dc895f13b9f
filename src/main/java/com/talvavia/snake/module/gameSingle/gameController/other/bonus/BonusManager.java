/*
 * Runs the endless-mode bonus round as a per-frame state machine. onFrame first advances the data
 * model, then acts on model.state: idle (0), length progress (1), pre-bonus countdown (2), door
 * opening (3), door open (4) and door closing (5). Closing hands back to state 0. While the state
 * is 3 to 5, each frame also adds hole food, updates the door mask alpha and pointer guidance, and
 * reports remaining time. Shared state lives in the BonusDataModel and in the mesh and scene
 * objects reached through GameObjectManager. The listener gets every UI event, and the boss
 * manager is ticked after the bonus logic.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.bonus;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.log.TimeTrackerHelper;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.snake.wormszone.AiDifficultyLevel;
import com.talvavia.snake.module.game.snake.wormszone.BonusConfigV2;
import com.talvavia.snake.module.game.snake.wormszone.GameAiConfigV3Manager;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.other.boss.BossManager;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestDataModel;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.BonusMeshUtil;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

import java.util.ArrayList;
import java.util.List;

public class BonusManager {

    public static final int FrameTime = 16;
    public static final int FirstBonus = 312;
    public BonusDataModel model = new BonusDataModel();
    public BonusResModel mResModel = new BonusResModel();
    private GameObjectManager gameObjectManager;
    /**
     * Set true when the bonus background turns on and when a round ends. Cleared only by
     * isBonusBG, so the renderer should poll needSwitchBG and then read isBonusBG.
     */
    private boolean needSwitchBg = false; //onFrame 时有update，在返回状态的时候重置为false
    /**
     * Set true on every state-3 frame. Cleared once the head comes within pointer range inside the
     * bonus area, or when the door starts closing.
     */
    private boolean openPointer = false; // 是否打开指针指引
    /**
     * Armed when the doors start opening, but only if a chest is already showing. Cleared after
     * showChestTips fires once or when closing starts.
     */
    private boolean openChestTips = false;// 是否打开chest提示
    /**
     * Opacity passed to the door object each bonus frame. 0.999 is used as fully visible.
     */
    private float maskAlpha = 0.999f;
    private BonusMeshUtil bonusMeshUtil;
    /**
     * Stays null unless the config enables bonus AI. useBonusAi therefore also checks it for null.
     */
    private BonusConfigV2.BonusLevel bonusLevel;
    public OnBonusProgressListener bonusChangeListener;
    private final BossManager mBossManager;

    /**
     * Marks the bonus as invalid and returns early outside endless mode, without endless_bonus
     * config, or when open_bonus is not 1. In those cases bonusMeshUtil stays null and the boss
     * manager is created but not initialised.
     */
    public BonusManager(GameObjectManager gameObjectManager) {
        this.gameObjectManager = gameObjectManager;
        mBossManager = new BossManager(gameObjectManager);
        if (GameTypeUtil.getGameType() != GameTypeUtil.GAME_TYPE_ENDLESS) {
            model.valid = false;
            return;
        }

        BonusConfigV2 bonusConfig = OfflineGameConfig.getAiConfigV3().endless_bonus;
        if (bonusConfig == null) {
            model.valid = false;
            return;
        }

        model.gameObjectManager = gameObjectManager;
        model.bonusConfig = bonusConfig;
        model.valid = (bonusConfig.open_bonus == 1);

        if (!model.valid)
            return;
        mResModel.checkLoadSource();
        model.mushroomId = mResModel.getMushroomId();
        bonusMeshUtil = new BonusMeshUtil(model.bonusWidth, model.bonusHeight, model.m, model.n);
        // The same mesh dimensions are registered with the shared mesh util. Scene-wide lookups
        // then see the bonus area.
        gameObjectManager.getMeshUtil().setBonusMesh(bonusMeshUtil);
        gameObjectManager.getMeshUtil().initCalMeshUtil(model.bonusWidth, model.bonusHeight, model.m, model.n);

        //初始化ai
        if (bonusConfig.useBonusAi()) {
            BonusConfigV2.BonusAiConfig config = bonusConfig.bonus_ai_config;
            // Picks the bonus level that matches the current AI difficulty. If none is found, it
            // uses the config's default_level.
            AiDifficultyLevel difficultyLevel = GameAiConfigV3Manager.getInstance().getDifficultyLevel();
            if (difficultyLevel != null) {
                bonusLevel = config.findBonusLevel(difficultyLevel.level);
            }

            if (bonusLevel == null) {
                bonusLevel = config.findBonusLevel(config.default_level);
            }
        }

        mBossManager.init();
    }


    public BonusMeshUtil getBonusMeshUtil() {
        return bonusMeshUtil;
    }

    public BossManager getBossManager() {
        return mBossManager;
    }

    public boolean isValid() {
        return model.valid;
    }

    /**
     * 是否正在bonus中
     */
    public boolean inBonus() {
        // Only door opening, door open and door closing count as being in the bonus. Idle,
        // progress and pre-bonus do not.
        return isValid() && bonusMeshUtil != null && model.state >= 3 && model.state <= 5;
    }

    public boolean isBonusBG() {
        // Reading the background flag also consumes the pending switch request.
        needSwitchBg = false;
        return model.isBonusBg;
    }

    /**
     * bonus记录食物得分
     */
    public void recordEat(double score) {
        model.bonusScore += score;
    }

    public void onEatMushroom() {
        model.mushroomNum += 1;
    }

    public void doEatBonusFood(boolean isMushroom, double score, float x, float y) {
        if (!model.valid) return;
        if (isMushroom) {
            onEatMushroom();
        }
        // The score is cast to int, so any fraction is dropped from the floating number shown at
        // the eat position.
        gameObjectManager.bNumObj.addNum(isMushroom, (int) score, x, y);
    }

    @CalculateThread
    public void onFrame() {
        if (!model.valid) return;
        // The model's per-frame update runs before the state dispatch, so each handler sees this
        // frame's counters.
        model.onFrame();
        switch (model.state) {
            case 0://初始状态
                refreshStateNone();
                break;
            case 1://预回合
                refreshProgressState();
                break;
            case 2://预回合
                refreshPreBonusState();
                break;
            case 3://门开启中
                // Re-armed on every opening frame, so guidance cannot be turned off until the
                // doors finish opening.
                openPointer = true;
                refreshStateDoorOpening();
                break;
            case 4: //门已经打开
                refreshStateDoorOpened();
                break;
            case 5://门关闭中
                refreshStateClosingDoor();
                break;
        }

        if (inBonus()) {
            refreshHoleFood();
            refreshMaskAlpha();

            if (bonusChangeListener != null) {
                // Remaining time is totalBonusTime minus bonusFrame, for example 600 - 450 = 150.
                // The flag reports whether the pre-close turn has been reached.
                bonusChangeListener.onBonusTick(model.totalBonusTime - model.bonusFrame, model.bonusFrame >= model.preCloseTurn);
            }
        }
        mBossManager.onFrame();
    }

    // 刷新洞口食物
    private void refreshHoleFood() {
        if (model.bonusFood == null || model.bonusFood.hole_food == null) return;
        BonusConfigV2.HoleFood holeFood = model.bonusFood.hole_food;
        // Spawns one batch each time bonusFrame is a multiple of food_add_interval. With an
        // interval of 30, that happens at frames 0, 30, 60 and so on.
        if (model.bonusFrame % holeFood.food_add_interval == 0) {
            gameObjectManager.bbObj.createObj(holeFood, model.random);
        }
    }

    /**
     * The alpha starts at 0 each frame and is raised only by the branches below, so an unmatched
     * case leaves the door hidden.
     */
    private void refreshMaskAlpha() {
        maskAlpha = 0;
        SnakeInfo snakeInfo = gameObjectManager.getMineSnakeInfo();
        PointInfo pointInfo = snakeInfo.bodyInfo.getHeadPoint();
        // Inside the bonus area the door stays fully visible and the tip target is the area
        // centre.
        if (bonusMeshUtil.inBonusMap(pointInfo.x, pointInfo.y)) {
            model.setEnterBonus();
            maskAlpha = 0.999f;
            GLRect rect = bonusMeshUtil.getBonusRect();
            model.tipsX = rect.getCenterX();
            model.tipsY = rect.getCenterY();

            //刷新指引
            if (openPointer) {
                boolean chestShowed = gameObjectManager.getChestManager().getChestDataModel().state != ChestDataModel.StateNone;
                float x = gameObjectManager.getChestManager().getChestCenterX();
                float y = gameObjectManager.getChestManager().getChestCenterY();
                float minDis = model.getPointerDis(gameObjectManager.getGlEngine().getPosController());

                float distance = 0;
                if (chestShowed) {
                    distance = (float) Math.sqrt((pointInfo.x - x) * (pointInfo.x - x) + (pointInfo.y - y) * (pointInfo.y - y));
                    // When a chest is showing, the pointer aims at the chest and must get within
                    // 70% of the normal range before it hides.
                    minDis *= 0.7f;
                } else {
                    distance = (float) Math.sqrt((pointInfo.x - model.tipsX) * (pointInfo.x - model.tipsX) + (pointInfo.y - model.tipsY) * (pointInfo.y - model.tipsY));
                }

                if (distance > minDis) {
                    // Angle updates are throttled to one every 10 bonus frames. The hide check
                    // below still runs every frame.
                    if (model.bonusFrame % 10 == 0) {
                        double radians;
                        if (gameObjectManager.getChestManager().getChestDataModel().state != ChestDataModel.StateNone) {
                            radians = MathUtils.getVectorRadians(pointInfo.x, pointInfo.y, x, y);
                        } else {
                            radians = MathUtils.getVectorRadians(pointInfo.x, pointInfo.y, model.tipsX, model.tipsY);
                        }
                        if (bonusChangeListener != null) {
                            bonusChangeListener.onPointerTips(radians, true, gameObjectManager.getChestManager().getChestDataModel());
                        }
                    }
                }

                if (distance <= minDis) {
                    openPointer = false;
                    if (bonusChangeListener != null) {
                        bonusChangeListener.hidePointerTips();
                    }
                }

                //打开chest tips
                if (openChestTips && chestShowed && gameObjectManager.getMeshUtil().get(x, y).visibleToPlayer) {
                    openChestTips = false;
                    if (bonusChangeListener != null) {
                        bonusChangeListener.showChestTips();
                    }
                }

            }
        } else {//显示门提示
            // For aroundTag 0 or 2 the door lies on a fixed x, so only y is clamped to the door
            // span. With halfDoorWidth 30 and a head y of 45, the target becomes (doorX, 30).
            if (model.aroundTag == 0 || model.aroundTag == 2) {
                model.tipsX = model.doorX;
                if (Math.abs(pointInfo.y) <= model.halfDoorWidth) {
                    model.tipsY = pointInfo.y;
                } else {
                    model.tipsY = pointInfo.y > 0 ? model.halfDoorWidth : -model.halfDoorWidth;
                }
            } else {
                model.tipsY = model.doorY;
                if (Math.abs(pointInfo.x) <= model.halfDoorWidth) {
                    model.tipsX = pointInfo.x;
                } else {
                    model.tipsX = pointInfo.x > 0 ? model.halfDoorWidth : -model.halfDoorWidth;
                }
            }

            float distance = (float) Math.sqrt((pointInfo.x - model.tipsX) * (pointInfo.x - model.tipsX) + (pointInfo.y - model.tipsY) * (pointInfo.y - model.tipsY));
            float showDis = model.getVisibleDoorDis(gameObjectManager.getGlEngine().getPosController());
            if (distance <= showDis) {
                // The door fades in as the head gets closer. With a distance of 50 and showDis of
                // 200, the alpha is 0.999 - 0.25 = 0.749. Beyond showDis it stays 0.
                maskAlpha = Math.max(0.999f - (distance / showDis), 0);
            }

            // If the bonus area is in the camera rectangle, the door is forced fully visible
            // whatever the distance.
            if (bonusMeshUtil.isInCameraRect()) {
                maskAlpha = 0.999f;
            }

            //刷新指引
            if (openPointer) {
                if (model.bonusFrame % 10 == 0) {
                    double radians = MathUtils.getVectorRadians(pointInfo.x, pointInfo.y, model.tipsX, model.tipsY);
                    if (bonusChangeListener != null) {
                        bonusChangeListener.onPointerTips(radians, false, gameObjectManager.getChestManager().getChestDataModel());
                    }
                }
            }
        }

        // Near the end this overrides every branch above with a linear fade to 0. With total 600,
        // mapVisibleTurn 500 and frame 550, alpha = 50 / 100 = 0.5.
        if (model.bonusFrame >= model.mapVisibleTurn) {
            maskAlpha = (model.totalBonusTime - model.bonusFrame) * 1f / (model.totalBonusTime - model.mapVisibleTurn);
        }
        gameObjectManager.doorBonusObj.setAlpha(maskAlpha);
    }

    /**
     * Sends up to ai_snake_enter_bonus_count live AI snakes into the bonus. Snakes at or under the
     * entry length are taken first, in list order. Longer ones fill any remaining slots.
     */
    private void checkBonusAis() {
        List<SnakeInfo> snakes = gameObjectManager.getSnakeGOGroup().getAllSnakeInfo();
        BonusConfigV2 config = model.bonusConfig;
        int index = 0;
        List<SnakeInfo> aiInfos = new ArrayList<>();
        for (SnakeInfo snake : snakes) {
            // Once the quota is reached the loop stops. Snakes after that point are not collected
            // as fallbacks either.
            if (index >= config.ai_snake_enter_bonus_count) break;
            if (!snake.isSnakeAi || !snake.snakeStatus.isAlive()) continue;
            double length = snake.getLength();
            if (length <= config.ai_snake_enter_bonus_score) {// 条件满足，直接进入
                // The leave time is the minimum plus a random extra. Random.nextInt needs
                // getLeaveTime to be positive, or it throws. For example, 300 + 120 = 420, so the
                // third argument becomes totalBonusTime - 420.
                int bonusFrame = config.ai_snake_leave_bonus_min_time + model.random.nextInt(config.getLeaveTime());
                snake.snakeStatus.setBonusFrame(model.totalBonusTime, config.ai_snake_enter_bonus_time, model.totalBonusTime - bonusFrame);

                // 设置BonusLevel
                if (useBonusAi()) {
                    // Only snakes from this first pass get a bonus AI level. Fallback snakes below
                    // keep their existing config.
                    BonusConfigV2.BonusAiLevel level = bonusLevel.getAiLevel(model.random);
                    if (level != null) {
                        snake.bonusAiLevelConfig = GameAiConfigV3Manager.getInstance().findLevel(level.ai_level);
                        LogUtils.i("bonus", "ai level = " + snake.aiLevelConfig.level + " bonus level = " +
                                (snake.bonusAiLevelConfig != null ? snake.bonusAiLevelConfig.level : 0));
                    }
                }
                index += 1;
            } else {
                aiInfos.add(snake);
            }
        }

        // Example: with a quota of 3, two short snakes entered directly and one longer snake
        // filled the last slot here.
        if (index < config.ai_snake_enter_bonus_count) {
            int m = 0;
            while (index < config.ai_snake_enter_bonus_count && m < aiInfos.size()) {
                int bonusFrame = config.ai_snake_leave_bonus_min_time + model.random.nextInt(config.getLeaveTime());
                aiInfos.get(m).snakeStatus.setBonusFrame(model.totalBonusTime, config.ai_snake_enter_bonus_time, model.totalBonusTime - bonusFrame);
                m++;
                index += 1;
            }
        }
    }

    /**
     * 设置bonus相关GUI信息
     */
    private void setGuiInfo() {
        TimeTrackerHelper.getInstance().startRecord();
        // The configured AI move distance is converted to GL units through the position controller
        // before the mesh stores it.
        bonusMeshUtil.setAiMoveDistance(gameObjectManager.getMineSnakeGObj().getGlEngine().getPosController()
                .toGlSize(model.bonusConfig.ai_snake_max_move_distance));

        // Every scene object takes the same aroundTag and door position, so the border, door and
        // hole line up on one side.
        bonusMeshUtil.setAroundTag(model.aroundTag);
        gameObjectManager.mapBorderObject.setAroundTag(model.aroundTag);
        gameObjectManager.doorBonusObj.setAroundTag(model.aroundTag, model.doorX, model.doorY);
        gameObjectManager.bbHoleObj.setAroundTag(model.aroundTag, model.doorX, model.doorY);

        GLRect rect = bonusMeshUtil.getBonusRect();
        float centerX = rect.getCenterX();
        float centerY = rect.getCenterY();
        // The map, hole and door are all centred on the bonus rectangle taken from the mesh.
        gameObjectManager.mapBonusObject.setCenter(centerX, centerY);
        gameObjectManager.bbHoleObj.setHolePos(centerX, centerY);
        gameObjectManager.doorBonusObj.setCenter(centerX, centerY);

        TimeTrackerHelper.getInstance().recordProcess("setGuiInfo");
    }

    /**
     * 重置bonus相关GUI信息
     */
    public void resetGuiInfo() {
        TimeTrackerHelper.getInstance().startRecord();
        if (bonusMeshUtil != null) {
            bonusMeshUtil.resetBonus();
        }

        gameObjectManager.mapBorderObject.setAroundTag(model.aroundTag);

        gameObjectManager.doorBonusObj.setAroundTag(model.aroundTag, model.doorX, model.doorY);
        gameObjectManager.bbObj.clear();
        gameObjectManager.nbFoodObj.clear();

        TimeTrackerHelper.getInstance().recordProcess("resetGuiInfo");
    }


    public void reset() {
        model.reset();
        if (bonusChangeListener != null) {
            bonusChangeListener.onReset();
        }
        mBossManager.reset();
    }

    /**
     * 刷新开门状态
     */
    private void refreshStateDoorOpening() {
        // refreshBonusOpenDoor returns true when the opening is complete. The new half width is
        // pushed to the mesh, door and hole every frame so they stay in step.
        boolean ret = model.refreshBonusOpenDoor();
        bonusMeshUtil.setHalfDoorWidth(model.halfDoorWidth);
        gameObjectManager.doorBonusObj.setHalfDoorWidth(model.halfDoorWidth);
        gameObjectManager.bbHoleObj.setDoorHalfWidth(model.halfDoorWidth);
        if (ret) model.setState(4);
    }

    /**
     * 刷新门打开状态
     */
    private void refreshStateDoorOpened() {
        // Equality means the background switch happens only on the exact frame where bonusFrame
        // matches preCloseTurn.
        if (model.bonusFrame == model.preCloseTurn) {// 切换背景
            needSwitchBg = true;
            model.isBonusBg = true;
        }

        if (model.bonusFrame >= model.closeTurn) {
            if (bonusChangeListener != null) {
                bonusChangeListener.onBonusClosingTips();
            }
            model.setState(5);
            openPointer = false;
            openChestTips = false;
        }
    }

    /**
     * 刷新关门状态
     */
    private void refreshStateClosingDoor() {
        boolean ret = model.refreshBonusCloseDoor();
        bonusMeshUtil.setHalfDoorWidth(model.halfDoorWidth);
        gameObjectManager.doorBonusObj.setHalfDoorWidth(model.halfDoorWidth);
        gameObjectManager.bbHoleObj.setDoorHalfWidth(model.halfDoorWidth);
        if (ret) {
            SnakeInfo snakeGObj = gameObjectManager.getMineSnakeInfo();
            PointInfo pointInfo = snakeGObj.bodyInfo.getHeadPoint();
            model.closeInBonus = bonusMeshUtil.inBonusMap(pointInfo.x, pointInfo.y);

            if (bonusChangeListener != null) {
                bonusChangeListener.onBonusEndResult(model.bonusScore);
            }
            model.setState(0);
            // After a round the chest is reset, a background switch is requested, the scene is
            // restored and the boss manager checks for its next boss.
            gameObjectManager.getChestManager().resetChestState();
            needSwitchBg = true;
            resetGuiInfo();
            mBossManager.checkBoss(); // 检查下一个boss
        }
    }

    /**
     * 进入到bonus阶段的状态
     */
    private void refreshPreBonusState() {
        if (model.bonusPreFrame <= 0) {
            openChestTips = gameObjectManager.getChestManager().getChestDataModel().state != ChestDataModel.StateNone;
            model.setState(3);
            bonusMeshUtil.setInBonus(true);// 标记已经进入到bonus中
            checkBonusAis();
        }
    }

    /**
     * 刷新进度状态
     */
    private void refreshProgressState() {
        int length = gameObjectManager.getMineSnakeInfo().getLength();
        if (bonusChangeListener != null) {
            // Progress is length over bonusMax, for example 150 / 300 = 0.5. It is clamped below
            // at 0 but can pass 1.
            float progress = length * 1f / model.getBonusMax();
            bonusChangeListener.onBonusProgress(Math.max(progress, 0), length, model.getBonusMax());
        }
        if (length >= model.getBonusMax()) {
            // Reaching the target fixes the bonus layout from the head position before setGuiInfo
            // places the scene objects from it.
            model.setBonusFlow(gameObjectManager.getMineSnakeInfo().bodyInfo.getHeadPoint());
            setGuiInfo(); //更新bonus gui相关
            boolean showChest = gameObjectManager.getChestManager().checkShowChest();
            if (bonusChangeListener != null) {
                bonusChangeListener.onBonusProgressEnd(showChest);
            }
            model.setState(2);

            gameObjectManager.nbFoodObj.checkBornFood();
        }
    }

    /**
     * 默认状态的处理
     */
    private void refreshStateNone() {
        // A pending boss blocks the bonus from starting.
        if (mBossManager.isWillBoss()) return;
        int length = gameObjectManager.getMineSnakeInfo().getLength();
        // The trigger check runs with the current length before it is compared with the base
        // progress.
        model.checkTriggerCondition(length);
        if (length >= model.getBaseProgress()) {
            if (bonusChangeListener != null) {
                bonusChangeListener.onProgressTips(model.getBonusMax());
            }
            model.setState(1);
        }
    }

    public boolean needSwitchBG() {
        return needSwitchBg;
    }


    public void setBonusChangeListener(OnBonusProgressListener bonusChangeListener) {
        this.bonusChangeListener = bonusChangeListener;
    }

    public boolean useBonusAi() {
        return bonusLevel != null && bonusLevel.isAvailable();
    }

    public interface OnBonusProgressListener {
        /**
         * 显示进度
         *
         * @param progress 百分比
         */
        void onBonusProgress(float progress, int curLength, int baseValue);

        /**
         * 更新 bonus frame
         *
         * @param tick 剩余时间
         */
        void onBonusTick(int tick, boolean t);

        /**
         * 触发bonus
         *
         * @param bonusMax 进入bonus所需长度
         */
        void onProgressTips(int bonusMax);

        /**
         * 即将关闭提示
         */
        void onBonusClosingTips();

        /**
         * 结束bonus
         *
         * @param score 获得的分数
         */
        void onBonusEndResult(int score);

        void onReset();

        /**
         * 进入bonus进度条取完了
         */
        void onBonusProgressEnd(boolean showChest);

        /**
         * 显示指针指引
         */
        void onPointerTips(double radians, boolean toChest, ChestDataModel chestDataModel);

        void onDebugFrame(int maxBase);

        void hidePointerTips();

        void showChestTips();
    }

}
