/*
 * Asks HatchEggConfigHelper for egg progress and passes the result to updateView, or calls
 * loadConfigError if loading fails.
 */
package com.talvavia.snake.module.hatchegg;

import com.talvavia.snake.model.entity.activity.hatchagg.HatchEggProgress;

class HatchEggProgressPresenter implements HatchEggProgressContract.Presenter {

    private HatchEggProgressContract.View mView;

    public HatchEggProgressPresenter(HatchEggProgressContract.View view) {
        mView = view;
    }

    @Override
    public void loadEggProgress() {
        HatchEggConfigHelper.getInstance().loadEggProgressConfig(new HatchEggConfigHelper.OnEggProgressLoadListener() {
            @Override
            public void onLoaded(HatchEggProgress progress) {
                // mView is set only in the constructor, so these checks only guard against a null
                // view passed in there.
                if (mView != null) {
                    mView.updateView(progress);
                }
            }

            @Override
            public void onLoadFail() {
                if (mView != null) {
                    mView.loadConfigError();
                }
            }
        });
    }
}
