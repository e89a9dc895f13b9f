/*
 * Owns the persistent dot foods as a live list, which NBFoodCalculateObj reads every frame, plus a
 * recycle pool. The constructor and reset call checkReset, which moves live foods into the pool
 * and tops it up to 400 fresh entries. checkBornFood, when the bonus model reports food, fills the
 * first dot_food.count entries with random positions and the configured score, pulling extras from
 * the pool. It then raises initData. The calculate and render objects both wait on that flag
 * before touching the list.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.dot;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.module.game.snake.wormszone.BonusConfigV2;
import com.talvavia.snake.module.gameSingle.RandomUtil;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.NBFoodInfo;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

// 持续性食物对象，类似雪花
public class NBFoodObj extends GameObject<NBFoodCalculateObj, NBFoodRenderObj> implements IAvailable {

    /**
     * Shared random source, so food placement draws from the same sequence as other RandomUtil
     * users.
     */
    private Random r = RandomUtil.random;

    //大部分时间，数量都是恒定的，因此干脆直接用数组来作为存储
    private List<NBFoodInfo> foodInfos = new ArrayList<>(400);       //有效吃的数据
    /**
     * Gate read by the calculate and render objects; false whenever the list is being rebuilt or
     * has been cleared.
     */
    protected AtomicBoolean initData = new AtomicBoolean(false);

    /**
     * Pool used last-in first-out by pop.
     */
    private ArrayList<NBFoodInfo> recycleFoods = new ArrayList<>();//回收的单位

    //网格单元
    private MeshUtil meshUtil;

    private BonusManager bonusManager;

    public NBFoodObj(MeshUtil meshUtil, BonusManager bonusManager, GLEngine glEngine) {
        super(glEngine);
        this.meshUtil = meshUtil;
        this.bonusManager = bonusManager;
        checkReset();
    }

    /**
     * Runs on the calling calculation thread, as clear and reset do, so the food and pool lists
     * change only there. Only the first count entries are rewritten. Existing entries keep their
     * zorder, and the list is not shortened here.
     */
    private void bornFoods() {
        // Lowered first so the other objects skip the list while its entries are rewritten.
        initData.set(false);

        Observable.just(true)
                .map(b -> {
                    BonusConfigV2.DotFood dotFood = bonusManager.model.bonusFood.dot_food;
                    int existsNodesCount = foodInfos.size();
                    // Example: count 300 with 120 live entries rewrites entries 0..119 in place
                    // and pops 180 more from the pool.
                    for (int i = 0; i < dotFood.count; i++) {
                        NBFoodInfo foodInfo;
                        if (existsNodesCount > i) {
                            //暂存池够
                            foodInfo = foodInfos.get(i);
                            foodInfo.x = getRandomFoodX();
                            foodInfo.y = getRandomFoodY();
                            foodInfo.score = dotFood.score;
                        } else {
                            //暂存池不够，则从foodpool里面获取
                            foodInfo = pop();
                            foodInfo.x = getRandomFoodX();
                            foodInfo.y = getRandomFoodY();
                            // nodeRes has 8 entries, so zorder cycles 1..8; i = 9 gives 9 % 8 + 1
                            // = 2.
                            foodInfo.zorder = i % NBFoodRenderObj.nodeRes.length + 1;
                            foodInfo.score = dotFood.score;
                            foodInfos.add(foodInfo);
                        }
                    }
                    initData.set(true);

                    return b;
                })
                .subscribe();

    }

    /**
     * After clear the pool holds every former food; only the shortfall below 400 is created. For
     * example, 150 pooled means 250 new entries.
     */
    private void checkReset() {
        //初始化食物池数据
        clear();
        int poolCount = recycleFoods.size();
        if (poolCount < 400) {
            for (int i = poolCount; i < 400; i++) {
                push(new NBFoodInfo());
            }
        }

    }

    /**
     * 从回收池取出一个食物
     */
    private NBFoodInfo pop() {
        NBFoodInfo info;
        int poolCount = recycleFoods.size();
        if (poolCount > 0) {
            // Taking from the end avoids shifting the list; the status is reset because clear
            // pools foods without resetting them.
            info = recycleFoods.remove(poolCount - 1);
            info.resetStatusNormal();
        } else {
            info = new NBFoodInfo();
        }
        return info;
    }

    public void checkBornFood() {
        // With no food available this is a no-op, so initData keeps whatever value it had.
        if (!bonusManager.model.isFoodAvailable()) {
            return;
        }
        bornFoods();
    }

    public void clear() {
        this.initData.set(false);
        // Foods move to the pool unreset; pop resets them when they are taken out.
        recycleFoods.addAll(foodInfos);
        foodInfos.clear();
    }

    protected float getRandomFoodX() {
        // v lies in [-0.03, halfBWidth - 0.03) and gets a random sign. With nextFloat 0.5,
        // halfBWidth 1.0 and sign -1, x = centerX - 0.47.
        float v = r.nextFloat() * bonusManager.model.halfBWidth - 0.03F;//w是半个画布
        float vv = r.nextInt(2) == 0 ? -1 : 1;
        return meshUtil.getBonusMeshUtil().getBonusRect().getCenterX() + v * vv;
    }

    protected float getRandomFoodY() {
        // Same scheme as the X coordinate, using halfBHeight around the bonus rect's vertical
        // centre.
        float v = r.nextFloat() * bonusManager.model.halfBHeight - 0.03F;
        float vv = r.nextInt(2) == 0 ? -1 : 1;
        return meshUtil.getBonusMeshUtil().getBonusRect().getCenterY() + v * vv;
    }

    /**
     * Null is ignored; the status is reset on entry so pooled foods come back normal.
     */
    protected void push(NBFoodInfo info) {
        if (info == null) {
            return;
        }
        info.resetStatusNormal();
        recycleFoods.add(info);
    }


    @Override
    public void release() {
        // Both lists are emptied outright, so the foods are dropped rather than pooled.
        super.release();
        this.foodInfos.clear();
        this.recycleFoods.clear();
    }

    @Override
    public NBFoodCalculateObj onCreateLogicObject() {
        return new NBFoodCalculateObj(this);
    }

    @Override
    public NBFoodRenderObj onCreateRenderObject() {
        return new NBFoodRenderObj(this);
    }


    /**
     * Returns the live list itself; the calculate object rewrites entries in it.
     */
    public List<NBFoodInfo> getInfos() {
        return foodInfos;
    }

    protected MeshUtil getMeshUtil() {
        return meshUtil;
    }

    @Override
    public boolean isAvailable() {
        // Availability follows the bonus manager, not how many foods are live.
        return bonusManager.isValid();
    }

    public void reset() {
        // This refills the pool but spawns nothing; checkBornFood must run before foods appear.
        checkReset();
    }
}
