/*
 * Holds the endless reward state shared by its views: the current EndlessRewardInfo and a live
 * stream of the length shown mid-animation, which the progress bar posts on every animation frame.
 */
package com.talvavia.snake.module.reward.endlessreward.ui;

import com.talvavia.snake.model.entity.game.EndlessRewardInfo;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

public class EndlessRewardVM extends SKViewModel {

    private final RxLiveData<Long> mAnimateLengthLiveData = new RxLiveData<>();

    private EndlessRewardInfo mEndlessRewardInfo;

    public EndlessRewardVM() {
        // Hands the live data's disposables to addDispose, tying their release to this view model.
        addDispose(mAnimateLengthLiveData.getDisposables());
    }

    public RxLiveData<Long> getAnimateLengthLiveData(){
        return mAnimateLengthLiveData;
    }

    public EndlessRewardInfo getEndlessRewardInfo() {
        return mEndlessRewardInfo;
    }

    public void setEndlessRewardInfo(EndlessRewardInfo endlessRewardInfo) {
        this.mEndlessRewardInfo = endlessRewardInfo;
    }
}
