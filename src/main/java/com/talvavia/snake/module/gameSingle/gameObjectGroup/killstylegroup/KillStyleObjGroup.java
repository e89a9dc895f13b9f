/*
 * Turns a snake's render points into scattered KillInfo pieces and hands them to KillStyleObj
 * objects kept in the group's calculate list. addKillEffect picks one of two generators by the
 * useWormsZone flag. It offers the batch to each existing KillStyleObj in turn and creates a new
 * one only if none accepts it. It then makes the absorbing snake eat a share of the pieces at
 * once. Every KillInfo comes from the shared KillInfoPool, and reset moves every KillStyleObj from
 * both lists into recycleData and empties that pool.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.killstylegroup;

import com.talvavia.libgl.data.RecycleData;
import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.ui.test.KillInfoEvent;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.logicProcessor.GameLogicProcessProxy;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameObject.killstyle.KillStyleObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.BonusMeshUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectGroup;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

import java.util.ArrayList;
import java.util.List;

public class KillStyleObjGroup extends GameObjectGroup<KillStyleObj, KillStyleObjListGroupLogic, KillStyleObjListGroupRender> {

    protected MeshUtil meshUtil;

    /**
     * Filled by reset with every KillStyleObj it removes from the calculate and render lists.
     */
    protected RecycleData<KillStyleObj> recycleData = new RecycleData<>();

    public KillStyleObjGroup(GLEngine glEngine, MeshUtil meshUtil) {
        super(glEngine);
        this.meshUtil = meshUtil;
    }

    private static List<KillInfo> generateKsInfos(BonusManager bonusManager, SnakeInfo snake, List<? extends GLPoint> pointList) {
        if(GameLogicProcessProxy.useWormsZone){
            return generateKsInfosV3(bonusManager,snake,pointList);
        }
        List<KillInfo> result = new ArrayList<>();
        snake.refreshKillEffectInfo();
        //每个食物的分数
        double ks_score = snake.kill_effect_score;
        //生成食物的数量
        int min_size = snake.kill_effect_count;
        //偏移半径
        double radius = snake.kill_effect_radius;

        int size = pointList.size();
        // Spacing between picks, so about min_size pieces come out: 100 points and a count of 20
        // give inc 5.0, so i runs 0, 5, ..., 95 and each pick lands in [i, i+5). An empty point
        // list yields no pieces.
        float inc = 1.0f * size / min_size;
        float i = 0;
        while (i < size) {
            //计算出从pointList中选择的点
            int selectIndex = (int) (i + OffRandom.nextFloat() * inc);
            if (selectIndex > size - 1) {
                selectIndex = size - 1;
            }
            if (selectIndex < 0) {
                selectIndex = 0;
            }
            //计算出偏移后
            GLPoint mapPoint = pointList.get(selectIndex);
            float x = (float) mapPoint.getX();
            float y = (float) mapPoint.getY();
            // With radius 10 the x offset falls in [-10, 10) and the y offset in [-20, 20), so the
            // scatter is twice as tall as it is wide.
            x += ((OffRandom.nextFloat() - 0.5f) * radius * 2);//[-1,1]
            y += ((OffRandom.nextFloat() - 0.5f) * radius * 4);//[-2,2]

            //限制在地图边界内
            x = MathUtils.forceInRange(x, CollisionUtil.getLeftBorder(),CollisionUtil.getRightBorder());
            y = MathUtils.forceInRange(y, CollisionUtil.getBottomBorder(),CollisionUtil.getTopBorder());

            KillInfo killInfo = KillInfoPool.getInstance().pop(x, y, radius, ks_score);
            result.add(killInfo);
            i += inc;
        }


        return result;
    }

    private static List<KillInfo> generateKsInfosV3(BonusManager bonusManager, SnakeInfo snake, List<? extends GLPoint> pointList) {
        List<KillInfo> result = new ArrayList<>();
        double length = snake.getLength();
        // Equals rate × length^0.8, so the total grows more slowly than the length: length 32
        // gives 32^-0.2 = 0.5, hence 16 × rate.
        double kill_count = Math.pow(length, -0.2) * GameConfig.ai_wreck_convert_rate * length;
        if(GameLogicProcessProxy.useDeathCamera && !snake.isSnakeAi){
            //非AI蛇再按自身的比例换算
            kill_count *= GameConfig.self_wreck_convert_rate;
        }
        snake.refreshKillEffectInfo();
        double ks_score = snake.getWreckScore();
        float radius_rate = snake.getAiLevelConfig().wreck_rate;
        // The effect radius is capped at max_ks_radius before scaling: 50 against a cap of 40 with
        // wreck_rate 0.5 gives 20.
        double radius = Math.min(snake.kill_effect_radius, GameConfig.max_ks_radius) * radius_rate;

        int size = pointList.size();
        float inc = GameConfig.PER_NODE_POINT_COUNT;
        // Counts the whole pieces that fit the total at ks_score each, truncated: a total of 16 at
        // score 3 gives 5 pieces.
        int generate_size = (int) (kill_count / ks_score);
        if(generate_size <= 0){
            //如果没有足够的score，就不生成了
            return result;
        }
        KillInfoEvent.EVENT.setWreck((int) kill_count,generate_size,(int) ks_score);
        //是否处于bonus中
        boolean isOpenBonus = bonusManager != null && bonusManager.inBonus();
        BonusMeshUtil bonusMeshUtil = null;
        if(isOpenBonus){
            bonusMeshUtil = bonusManager.getBonusMeshUtil();
        }
        float born_rate = snake.getAiLevelConfig().getWreckBornRate();
        int i_dir = 1;
        float point_index = 0;
        // Walks the point list in steps of inc and bounces at each end until generate_size pieces
        // exist, so a short snake can reuse points. An empty list stops the loop at once.
        for (int i = 0;i < generate_size && point_index < size;){
            // The step uses the direction in force at the start of this pass; a direction change
            // below applies from the next pass.
            float offset_i = i_dir * inc;

            //计算出从pointList中选择的点
            int selectIndex = (int) (point_index + OffRandom.nextFloat() * inc);
            if (selectIndex > size - 1) {
                selectIndex = size - 1;
            }
            if (selectIndex < 0) {
                selectIndex = 0;
            }
            //计算出偏移后
            GLPoint mapPoint = pointList.get(selectIndex);
            float x = (float) mapPoint.getX();
            float y = (float) mapPoint.getY();
            //按偏移前的点判断是否在bonus地图内
            boolean inBonus = isOpenBonus && bonusMeshUtil.inBonusMap(x,y);
            x += ((OffRandom.nextFloat() - 0.5f) * radius * 2) * born_rate;//[-1,1]
            y += ((OffRandom.nextFloat() - 0.5f) * radius * 4) * born_rate;//[-2,2]

            //限制在地图边界内
            if(inBonus){
                //在bonus地图内
                GLRect bonusRect = bonusMeshUtil.getBonusRect();
                x = (float) MathUtils.forceInRange(x, bonusRect.left,bonusRect.right);
                y = (float) MathUtils.forceInRange(y, bonusRect.bottom,bonusRect.top);
            }else {
                //在正常地图内
                x = MathUtils.forceInRange(x, CollisionUtil.getLeftBorder(),CollisionUtil.getRightBorder());
                y = MathUtils.forceInRange(y, CollisionUtil.getBottomBorder(),CollisionUtil.getTopBorder());
            }
            KillInfo ksInfo = KillInfoPool.getInstance().pop(x, y, radius, ks_score);
            // 1 marks a piece placed in the bonus area; KillInfoPool.push sets it back to 0.
            ksInfo.tag = inBonus?1:0;
            result.add(ksInfo);
            i++;

            //判断方向
            point_index += offset_i;
            // Bounce rule, traced with 10 points and inc 3: point_index goes 0, 3, 6, then 9
            // reaches size - 1 and becomes 7 heading down, then 4, 1, then -2 resets to 0 heading
            // up.
            if(point_index <= 0){
                i_dir = 1;
                point_index = 0;
            }else if(point_index >= size - 1){
                //替换方向
                i_dir = -1;
                point_index = size - inc;
            }
        }

        return result;
    }

    /**
     * @return 返回被吃掉的食物分数总和
     */
    @CalculateThread
    public int addKillEffect(BonusManager bonusManager, SnakeInfo snake, SnakeInfo addSnake) {
        // The pieces are spread over snake's render points, while addSnake's kill_effect_id
        // decides which KillStyleObj takes them.
        List<KillInfo> killInfos = generateKsInfos(bonusManager, snake, snake.getRenderPoints());
        boolean autoContinue = false;
        // The first object whose addKillInfos returns true takes the whole list; later objects are
        // not tried.
        for (KillStyleObj killStyleObj : getCalculateData()) {
            if (killStyleObj.addKillInfos(addSnake.kill_effect_id, killInfos)) {
                autoContinue = true;
                break;
            }
        }

        if (!autoContinue) {
            //新建
            KillStyleObj killStyleObj = new KillStyleObj(meshUtil, glEngine);
            killStyleObj.addKillInfos(addSnake.kill_effect_id, killInfos);
            getCalculateData().add(killStyleObj);
        }

        double eatCount = 0;
        int allCount = killInfos.size();
        // Sets the share eaten at once: 10 pieces at an absorb rate of 0.3 give maxCount 3, and
        // those are the first three pieces in list order. The i < allCount check keeps a rate
        // above 1 from reading past the list.
        int maxCount = (int) (allCount * addSnake.showValue.getKillAbsorbRate());
        if (maxCount > 0) {
            for (int i = 0; i < maxCount; i++) {
                if (i < allCount) {
                    KillInfo killInfo = killInfos.get(i);
                    killInfo.setEndXY(addSnake);
                    addSnake.doEatKillEffect(killInfo.score);
                    // Scores are summed as double and truncated once on return. Scores 1.5 and 1.5
                    // sum to 3.
                    eatCount += killInfo.score;
                }
            }
        }
        return (int) eatCount;
    }

    @Override
    public void release() {
        super.release();
        reset();
    }

    /**
     * Objects from both lists are reset before being pushed. The lists are cleared after the
     * loops, so nothing is removed while iterating.
     */
    public void reset() {
        for (KillStyleObj obj : getCalculateData()) {
            obj.reset();
            getRecycleData().push(obj);
        }

        getCalculateData().clear();

        for (KillStyleObj obj : getRenderData()) {
            obj.reset();
            getRecycleData().push(obj);
        }

        getRenderData().clear();
        // Empties the shared pool, so pieces pushed back before this are dropped rather than
        // reused.
        KillInfoPool.getInstance().clear();
    }

    @Override
    public KillStyleObjListGroupLogic onCreateLogicObject() {
        return new KillStyleObjListGroupLogic(this);
    }

    @Override
    public KillStyleObjListGroupRender onCreateRenderObject() {
        return new KillStyleObjListGroupRender(this);
    }

    public MeshUtil getMeshUtil() {
        return meshUtil;
    }

    public RecycleData<KillStyleObj> getRecycleData() {
        return recycleData;
    }
}
