/*
 * Holds the state that SpecialFoodCalculateObj and SpecialFoodRenderObj share: the food list, the
 * base radius r, the mesh utility and the initData flag. checkInit runs only in endless mode when
 * the current theme has special foods. It clears the flag, swaps in a new empty list and fills it
 * on the download scheduler. The flag is set again only after every food has been added, and both
 * companion objects check it before touching the list.
 */
package com.talvavia.snake.module.gameSingle.gameObject.specialFoodObj;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SpecialFoodObj extends GameObject<SpecialFoodCalculateObj, SpecialFoodRenderObj> {

    private MeshUtil meshUtil;
    /**
     * Written by SpecialFoodRenderObj.loadRenderData and used as the sprite size when vertices are
     * built.
     */
    protected float r;
    protected List<FoodInfo> foodInfos = new ArrayList<>();
    /**
     * False means foodInfos may still be filling; readers must check it first.
     */
    protected AtomicBoolean initData = new AtomicBoolean(false);

    public SpecialFoodObj(MeshUtil meshUtil, GLEngine glEngine) {
        super(glEngine);
        this.meshUtil = meshUtil;
    }

    public void checkInit() {
        if (!GameTypeUtil.isGameEndLess()){
            return;
        }

        int specialFoodNum = EndlessThemeLoader.getSpecialFoodSize(EndlessThemes.mCurrentTheme);
        if (specialFoodNum <= 0){
            return;
        }
        // Resetting initData and replacing the list first makes the calculate and render objects
        // skip foodInfos while it is rebuilt.
        initData.set(false);
        foodInfos = new ArrayList<>();

        // The Observable only moves the fill loop onto RxSchedulers.DownloadScheduler; the emitted
        // value is not used.
        Observable.just(initData).map(ab -> {
            for (int k = 0; k < GameConfig.special_food_count; k++) {
                FoodInfo fp = new FoodInfo();
                fp.tag = 2;
                fp.score = GameConfig.special_food_score;
                fp.x = getRandomX();
                fp.y = getRandomY();
                // zorder cycles from 1 to specialFoodNum, e.g. with 3 textures k = 0..4 gives 1,
                // 2, 3, 1, 2.
                fp.zorder = k % specialFoodNum + 1;
                foodInfos.add(fp);
            }
            initData.set(true);
            return ab;
        }).subscribeOn(RxSchedulers.DownloadScheduler).subscribe();
    }

    protected float getRandomX() {
        // A fraction from OffRandom scales the right border minus 0.3, and nextInt(2) picks the
        // sign (0 means negative), so positions fall on either side of 0 inside an inset border;
        // getRandomY does the same with the top border.
        return OffRandom.nextFloat() * (MapBorderContacts.rightBorder() - 0.3F) * (OffRandom.nextInt(2) == 0 ? -1 : 1);
    }

    protected float getRandomY() {
        return OffRandom.nextFloat() * (MapBorderContacts.topBorder() - 0.3F) * (OffRandom.nextInt(2) == 0 ? -1 : 1);
    }

    @Override
    public SpecialFoodCalculateObj onCreateLogicObject() {
        return new SpecialFoodCalculateObj(this);
    }

    @Override
    public SpecialFoodRenderObj onCreateRenderObject() {
        return new SpecialFoodRenderObj(this);
    }

    public MeshUtil getMeshUtil() {
        return meshUtil;
    }
}
