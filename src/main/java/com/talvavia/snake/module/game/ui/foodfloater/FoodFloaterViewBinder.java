/*
 * Connects FoodFloaterViewModel to the floater views. The constructor finds the bottom panel and
 * the overlay panel under the root view, then registers one observer for each view-model stream.
 * Each observer writes directly into the panels' package-visible fields and methods. Both view ids
 * must therefore be present in the root layout, or the observers will hit null panels.
 */
package com.talvavia.snake.module.game.ui.foodfloater;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.game.foodfloater.FoodFloater;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.uiframework.widget.extension.MVIViewBinder;

public class FoodFloaterViewBinder extends MVIViewBinder {

    private final FoodFloaterLowPanel mFoodFloaterLowPanel;
    private final FoodFloaterPanel mFoodFloaterPanel;

    public FoodFloaterViewBinder(View rootView, SKViewModelProvider viewModelProvider) {
        super(rootView, viewModelProvider);

        mFoodFloaterLowPanel = rootView.findViewById(R.id.view_food_floater_low_panel);
        mFoodFloaterPanel = rootView.findViewById(R.id.view_food_floater);

        initViewModel();
    }

    private void initViewModel() {

        FoodFloaterViewModel viewModel = getViewModelProvider().get(FoodFloaterViewModel.class);

        // When availability changes, the count and the countdown are shown or hidden together, and
        // both are reset to zero.
        viewModel.observerActivityAvail(isAvail -> {
            // 控制显示
            mFoodFloaterLowPanel.mTvFloaterNum.setVisibility(isAvail? View.VISIBLE :View.GONE);
            mFoodFloaterLowPanel.setFloaterNum(0);

            mFoodFloaterLowPanel.mLayoutFloaterRefresh.setVisibility(isAvail? View.VISIBLE :View.GONE);
            mFoodFloaterLowPanel.setFloaterRefreshTime(0);
        });

        //食物提示
        viewModel.observerFloaterTips(tipsType -> {
            // 0 隐藏布局
            // 1 显示刷新提示
            switch (tipsType) {
                case 0:
                    mFoodFloaterPanel.mIvFloaterTips.setVisibility(View.GONE);
                    mFoodFloaterPanel.mLayoutFloaterScoreTips.setVisibility(View.GONE);
                    mFoodFloaterLowPanel.mLayoutFloaterTypes.setVisibility(View.GONE);
                    mFoodFloaterPanel.mLayoutEatFloater.setVisibility(View.GONE);
                    break;
                case 1:
                    // The image is hidden first, and the tips animation's start listener makes it
                    // visible again. The score tip is hidden so that the two tips never show at
                    // once.
                    mFoodFloaterPanel.mIvFloaterTips.setImageResource(R.drawable.ic_game_food_floater_refreshed);
                    mFoodFloaterPanel.mIvFloaterTips.setVisibility(View.GONE);
                    mFoodFloaterPanel.mLayoutFloaterScoreTips.setVisibility(View.GONE);
                    mFoodFloaterLowPanel.mLayoutFloaterTypes.setVisibility(View.VISIBLE);
                    mFoodFloaterPanel.startTipsAnim(mFoodFloaterPanel.mIvFloaterTips);
                    break;
            }
        });

        //刷新时间
        viewModel.observerFloaterRefreshTime(mFoodFloaterLowPanel::setFloaterRefreshTime);

        //刷新食物类型
        viewModel.observerNewWaveFloaters(foodFloaters -> mFoodFloaterLowPanel.mAdapter.setData(foodFloaters));

        //吃下道具
        viewModel.observerEatFloater(data -> {
            // Each eat starts the rising label and sets the count to the total eaten so far.
            boolean isFirstEat = data.isFirstEat();
            FoodFloater eatFloater = data.getFoodFloater();
            boolean mHasDoubleScore = data.hasDoubleScoreBuf();

            mFoodFloaterPanel.startEatFloaterAnim(isFirstEat, eatFloater, data.getScale(),  mHasDoubleScore);
            mFoodFloaterLowPanel.setFloaterNum(data.getAteTotalNum());

            // On a first eat, both tips are hidden first so a running image tip gives way. The
            // score tip then shows the first-eat score, doubled under the buff.
            if(isFirstEat){
                mFoodFloaterPanel.mIvFloaterTips.setVisibility(View.GONE);
                mFoodFloaterPanel.mLayoutFloaterScoreTips.setVisibility(View.GONE);

                int score = eatFloater.getFirstAddScore();
                mFoodFloaterPanel.mViewFloaterScore.setNum(mHasDoubleScore? score * 2 : score);

                mFoodFloaterPanel.startTipsAnim(mFoodFloaterPanel.mLayoutFloaterScoreTips);
            }
        });

    }

}
