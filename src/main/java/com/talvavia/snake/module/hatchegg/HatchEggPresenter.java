/*
 * Sends hatch and reward-claim requests through ActivityApi and passes the results to the contract
 * view held in mView. Each callback checks mView, so responses that arrive after destroy no longer
 * reach the view. A successful response with a null payload is reported as the error "数据异常".
 */
package com.talvavia.snake.module.hatchegg;

import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.net.http.api.ActivityApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.List;

class HatchEggPresenter implements HatchEggContract.Presenter {

    private HatchEggContract.View mView;

    public HatchEggPresenter(HatchEggContract.View view) {
        mView = view;
    }

    @Override
    public void hatchEgg(boolean isFirstHatch, boolean hatchByAd, int position, int hourNum) {
        ActivityApi.hatchEgg(position, hourNum, new BaseHandler.Callback<EggInfo>() {
            @Override
            public void onFail(String errorMsg) {
                if(mView != null){
                    mView.showError(errorMsg);
                }
            }

            @Override
            public void onSuccess(EggInfo data, String msg) {
                if(mView != null){
                    if(data != null){
                        mView.hatchEggSuccess(isFirstHatch, hatchByAd, data);
                    }else {
                        mView.showError("数据异常");
                    }
                }
            }
        });
    }

    /**
     * Clears the view reference, so callbacks still pending afterwards skip the view.
     */
    @Override
    public void destroy() {
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void getHatchReward(int position) {
        ActivityApi.getEggReward(position, new BaseHandler.Callback<List<RewardInfo>>() {
            @Override
            public void onFail(String errorMsg) {
                if(mView != null){
                    mView.showError(errorMsg);
                }
            }

            @Override
            public void onSuccess(List<RewardInfo> data, String msg) {
                // Rewards are saved before the view check, so they are stored even if destroy has
                // already run.
                if(data != null){
                    PromotionManager.getInstance().savePromotionRewardWithConvert(data);
                }
                if(mView != null){
                    if(data != null){
                        mView.receiveReward(data);
                    }else{
                        mView.showError("数据异常");
                    }

                }
            }
        });
    }
}
