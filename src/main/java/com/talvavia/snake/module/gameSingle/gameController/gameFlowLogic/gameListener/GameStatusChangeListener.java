/*
 * Turns snake-logic events into UI and game-flow updates: length and kill counters, rank list,
 * prop progress and FPS go to GameInfoView or OffGameViewController. The main path is onBeKilled.
 * It classifies the death by bonus-area position and kill reason, then fills one GameEndParam from
 * the snake, its managers and static game settings. It passes that to GameActivity.showRevive and
 * then calls doDie. Methods are tagged with the thread they are expected to run on, either the
 * calculate or the render thread.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener;

import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.helper.other.sound.OffGameVoiceUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.game.FloatingCollectInfo;
import com.talvavia.snake.model.eventbus.gameAudio.GameAudioClearEvent;
import com.talvavia.snake.module.back.BackGuideManager;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.logic.OffGameOverUiHelper;
import com.talvavia.snake.module.game.logic.OffGameUserAdHelper;
import com.talvavia.snake.module.game.logic.entity.GameEndParam;
import com.talvavia.snake.module.game.ui.game.OffGameViewController;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.impl.IGameStatusChangeListener;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.boss.BossManager;
import com.talvavia.snake.module.gameSingle.gameController.other.foodfloater.FoodFloaterManager;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description : 游戏各种状态变化监听
 */
public class GameStatusChangeListener implements IGameStatusChangeListener {

    private GameInfoView gameView;
    private GameActivity gameActivity;
    private OffGameViewController viewController;

    /**
     * One instance is reused for every death; each onBeKilled call overwrites its fields before
     * handing it to showRevive.
     */
    private GameEndParam gameEndParam=new GameEndParam();

    public GameStatusChangeListener(GameInfoView gameView, GameActivity gameActivity, OffGameViewController viewController) {
        this.gameView = gameView;
        this.gameActivity = gameActivity;
        this.viewController = viewController;
    }

    @CalculateThread
    @Override
    public void onBeKilled(List<SnakeInfo> ranks, SnakeInfo deadSnake, SnakeInfo killerSnake, ISnakeLogicCallback.KilledReason reason) {
        // Pushes the dead snake's final length through the same display path onSnakeLengthChange
        // uses, then redraws the rank list with the dead flag set.
        gameView.doEatFood(deadSnake.getLength());
        gameView.refreshGameRank(true, ranks);

        EventBus.getDefault().post(new GameAudioClearEvent());

        // Default area; only the bonus checks below can change it to "bonus_area".
        deadSnake.dieArea = "normal_area";
        BonusManager bonusManager = deadSnake.getBonusManager();
        // Set only when a bonus manager exists, the snake is not in the bonus, and the model
        // reports closeInBonus; the wall case below reads it.
        boolean closeInBonus=false;
        if (bonusManager != null) {
            if (!bonusManager.inBonus()) {
                if (bonusManager.model.closeInBonus) {
                    closeInBonus = true;
                }
            } else {
                //死亡时蛇头在奖励区域内 死亡区域记为奖励区域
                PointInfo headPoint = deadSnake.bodyInfo.getHeadPoint();
                // Inside the bonus, the area is tagged only if the head point itself lies on the
                // bonus map, so a body inside with the head outside stays "normal_area".
                if (bonusManager.getBonusMeshUtil().inBonusMap(headPoint.x, headPoint.y)) {
                    deadSnake.dieArea = "bonus_area";
                }
            }
        }

        // Reason codes are chosen in this order: a wall kill gives 8 if closeInBonus, else 1, even
        // if time is over; otherwise an expired time limit gives 0; otherwise a boss kill gives 9
        // and anything else gives 2.
        if (reason == ISnakeLogicCallback.KilledReason.KilledByWall) {
            if (closeInBonus){
                deadSnake.dieArea = "bonus_area";
            }
            deadSnake.deadReason = closeInBonus ? 8 : 1;
        } else if (this.gameActivity.getGameLifeCycleHandle().getLimitGameHandle().isLimitTimeOver()) {
            deadSnake.deadReason = 0;
        } else {
            if (reason == ISnakeLogicCallback.KilledReason.KilledByBoss) {
                deadSnake.deadReason = 9;
            } else {
                deadSnake.deadReason = 2;
            }
        }

        //检查辅助道具是否需要重置
        MainHandlerUtil.post(() -> {
            // Runs later through MainHandlerUtil, not inline on the calculate thread, so the prop
            // view is reset outside this callback.
            if (deadSnake.getAttrPropInfo().resetOnDie()) {
                viewController.resetPropView();
            }
        });

        // Integer division by 60 truncates; 150 alive frames gives 2 and 59 gives 0.
        int surviveTime = deadSnake.snakeStatus.aliveFrame / 60;
        if (bonusManager!=null){
            gameEndParam.mushroomId=bonusManager.model.mushroomId;
            gameEndParam.mushroomNum=bonusManager.model.mushroomNum;
        }else{
            gameEndParam.mushroomId=0;
            gameEndParam.mushroomNum=0;
        }
        // The boss manager is reached only through the dead snake's bonus manager, so with no
        // bonus manager bossWave falls back to 0.
        BossManager bossManager=bonusManager!=null? bonusManager.getBossManager() : null;
        gameEndParam.playId=deadSnake.playId;
        gameEndParam.bossWave=bossManager!=null? bossManager.getBossWave() : 0;
        gameEndParam.deadReason=deadSnake.deadReason;
        gameEndParam.dieArea = deadSnake.dieArea;
        // True only when the static guide start type equals GuideDirectStart.
        gameEndParam.isGuide = GameActivity.GuideStartGameType == GameActivity.GuideDirectStart;
        gameEndParam.startLength= GameActivity.StartLengthValue;
        gameEndParam.length=deadSnake.getLength();
        gameEndParam.kill=deadSnake.snakeStatus.getSafeKillNum();
        gameEndParam.gameType=GameTypeUtil.getGameType();
        gameEndParam.skinId=deadSnake.snakeGObj.getSnakeComponent().getHeadSkinId();
        gameEndParam.survivalTime=surviveTime;
        gameEndParam.destroyLength=deadSnake.snakeStatus.getDestroyLength();
        gameEndParam.dieType=deadSnake.snakeStatus.dieType;
        gameEndParam.buf=OffGameUserAdHelper.getInstance().usedLengthBuf ? 1 : 0;
        gameEndParam.gamePropId=deadSnake.getGamePropId();
        gameEndParam.floaterCount=deadSnake.getFloaterCount();
        gameEndParam.killName=killerSnake!=null?killerSnake.name:"";
        gameEndParam.reviveCount= OffGameOverUiHelper.reviveCount;
        gameEndParam.useFreeChance=OffGameOverUiHelper.useFreeChance;
        // Bonus data is read from the activity's object manager, not from the dead snake's bonus
        // manager used above.
        gameEndParam.fillBonusData(this.gameActivity.getGameObjectManager().getBonusManager().model);
        gameEndParam.hasBackGuideRevivalChance= BackGuideManager.getInstance().isHasBackGuideRevivalChance();

        FoodFloaterManager foodFloaterManager=this.gameActivity.getGameObjectManager().getFoodFloaterManager();
        // Collected floaters are copied only when the manager exists and reports itself available;
        // each map entry becomes one CollectInfo of id and count.
        if (null!=foodFloaterManager&&foodFloaterManager.isAvailable()){
            FloatingCollectInfo floatingCollectInfo=new FloatingCollectInfo();
            floatingCollectInfo.actId=foodFloaterManager.getActId();
            for (Map.Entry<Integer,Integer> entry:foodFloaterManager.getAteFoodFloaters().entrySet()){
                FloatingCollectInfo.CollectInfo collectInfo=new FloatingCollectInfo.CollectInfo();
                collectInfo.id = entry.getKey();
                collectInfo.num = entry.getValue();
                floatingCollectInfo.collectInfoList.add(collectInfo);
            }
            gameEndParam.floatingCollectInfo=floatingCollectInfo;
        }
        gameEndParam.showGoatChestCount=this.gameActivity.getGameObjectManager().getChestManager().getChestDataModel().showGoatChestCount;
        gameEndParam.chestReward=this.gameActivity.getGameObjectManager().getChestManager().getChestDataModel().chestRewards;
        // The revive screen gets the filled parameters together with whether the time limit ran
        // out.
        this.gameActivity.showRevive(gameEndParam,this.gameActivity.getGameLifeCycleHandle().getLimitGameHandle().isLimitTimeOver());

        if (gameActivity != null) {
            gameActivity.doDie();
        }

    }

    @CalculateThread
    @Override
    public void onKillAi(SnakeInfo poolSnakeInfo) {
        gameView.doKillAi(poolSnakeInfo.snakeStatus.getKillNum());
        OffGameVoiceUtil.getInstance().playDelay(1,100);
    }

    @CalculateThread
    @Override
    public void onSnakeLengthChange(SnakeInfo snakeInfo) {
        // Only the player's snake updates the length display; AI length changes are ignored.
        if (!snakeInfo.isSnakeAi){
            gameView.doEatFood(snakeInfo.getLength());
        }
    }

    @RenderThread
    @Override
    public void onFPSRefresh(float fps) {
        gameView.doFPSRefresh(fps);
    }

    @CalculateThread
    @Override
    public void onGameFPSRefresh(float fps) {
        gameView.doGameFPSRefresh(fps);
    }

    @CalculateThread
    @Override
    public void onRefreshGameProp( float value) {
        viewController.refreshPropProgress(value);
    }

    @Override
    public void onRefreshPropCdProgress( int progress) {
        viewController.refreshPropCdProgress(progress);
    }

    @CalculateThread
    @Override
    public void onRefreshRank(boolean dead,List<SnakeInfo> ranks) {
            // The dead argument is not forwarded; routine rank refreshes always pass false, while
            // onBeKilled passes true.
            gameView.refreshGameRank(false, ranks);
    }

    @Override
    public void onSetGameAutoLengthProp() {
        viewController.onSetGameAutoLengthProp();
    }

    @Override
    public void onSetGameProp(int type) {
        viewController.setPropInfo(type);
    }

}
