/*
 * Holds the loading, toast and sign-in state streams for SevenSignInView and calls SignInManager
 * on its behalf. A state refresh and a sign-in both turn loading on first and off again on success
 * or error. Successful refreshes post the new state, and failed sign-ins post the error message as
 * a toast.
 */
package com.talvavia.snake.module.activitycenter.signinv2;

import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfoV2;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public class SevenSignInViewModel extends SKViewModel {
    private final RxLiveData<Boolean> showLoadingLiveData = new RxLiveData<>();
    private final RxLiveData<String> showToastLiveData = new RxLiveData<>();
    private final RxLiveData<SignInStateInfoV2> signInStateInfoLiveData = new RxLiveData<>();

    /**
     * Hands each stream's disposables to addDispose so they are tied to this view model's
     * disposables.
     */
    public SevenSignInViewModel() {
        addDispose(showLoadingLiveData.getDisposables());
        addDispose(showToastLiveData.getDisposables());
        addDispose(signInStateInfoLiveData.getDisposables());
    }

    /**
     * Each call starts a new request. Every onNext both hides loading and posts the state, so the
     * view refreshes once per emitted state.
     */
    public void refreshSignInStateInfo() {
        showLoadingLiveData.postValue(true);
        SignInManager.getInstance().refreshSignInStateInfo()
                .subscribe(new SimpleObserver<SignInStateInfoV2>(getDisposables()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showLoadingLiveData.postValue(false);
                    }

                    @Override
                    public void onNext(SignInStateInfoV2 signInStateInfoV2) {
                        super.onNext(signInStateInfoV2);
                        showLoadingLiveData.postValue(false);
                        signInStateInfoLiveData.postValue(signInStateInfoV2);
                    }
                });
    }

    /**
     * Returns the last posted state. The view checks it for null before the first load has
     * finished.
     */
    public SignInStateInfoV2 getSignInStateInfo() {
        return signInStateInfoLiveData.getValue();
    }

    public RxLiveData<Boolean> showLoadingLiveData() {
        return showLoadingLiveData;
    }

    public RxLiveData<String> showToastLiveData() {
        return showToastLiveData;
    }

    public RxLiveData<SignInStateInfoV2> signInStateInfoLiveData() {
        return signInStateInfoLiveData;
    }

    /**
     * Single.create defers the work, so nothing is sent until the caller subscribes, and every
     * subscription sends its own request. On success the state stream is published before the
     * rewards reach the caller.
     */
    public Single<List<RewardInfo>> signInV2(int day, boolean isResign) {
        return Single.create(emitter -> {
            showLoadingLiveData.postValue(true);
            SignInManager.getInstance().signInV2(day, isResign).subscribe(new SimpleObserver<List<RewardInfo>>(getDisposables()) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showLoadingLiveData.postValue(false);
                    // The error message goes out as a toast as well as to the subscriber, so the
                    // caller needs only to restore its own UI.
                    showToastLiveData.postValue(e.getMessage());
                    emitter.onError(e);
                }

                @Override
                public void onNext(List<RewardInfo> rewardInfos) {
                    super.onNext(rewardInfos);
                    showLoadingLiveData.postValue(false);
                    signInStateInfoLiveData.publish();
                    emitter.onSuccess(rewardInfos);
                }
            });
        });
    }
}
