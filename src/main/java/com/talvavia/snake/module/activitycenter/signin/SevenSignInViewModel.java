/*
 * Turns SignInManager's callback APIs into cold RxJava Observables for the seven-day sign-in view,
 * and exposes a loading flag. Each Observable calls the manager only when subscribed, so the
 * caller's subscribeOn chooses the thread. Each one emits a single value and completes, or fails
 * with a NetException.
 */
package com.talvavia.snake.module.activitycenter.signin;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.net.http.handler.signin.SignInHandler;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class SevenSignInViewModel extends SKViewModel {

    private final RxLiveData<Boolean> showLoadingLiveData = new RxLiveData<>();

    public SevenSignInViewModel() {
        // The loading LiveData's disposables join this view model's set, so they are released
        // together.
        addDispose(showLoadingLiveData.getDisposables());
    }

    public Observable<SignInStateInfo> getSignInStateInfo() {
        return Observable.create(emitter ->
                SignInManager.getInstance().getSignInState(new SignInManager.GetSignInStateCallback() {
                    @Override
                    public void onSuccess(SignInStateInfo signInStateInfo) {
                        emitter.onNext(signInStateInfo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The state callback gives only a message, so this NetException carries no
                        // code.
                        emitter.onError(new NetException(msg));
                    }
                }));
    }

    public RxLiveData<Boolean> showLoadingLiveData() {
        return showLoadingLiveData;
    }

    public Observable<List<RewardInfo>> signIn() {
        return Observable.create(emitter -> {
            // Loading turns on at subscribe time and off in either callback, so each subscription
            // posts one true and one false.
            showLoadingLiveData.postValue(true);
            SignInManager.getInstance().signIn(new SignInHandler.Callback() {
                @Override
                public void onFailure(String msg, int code) {
                    showLoadingLiveData.postValue(false);
                    emitter.onError(new NetException(code, msg));
                }

                @Override
                public void onSuccess(ArrayList<RewardInfo> reward_list, int days) {
                    showLoadingLiveData.postValue(false);
                    emitter.onNext(reward_list);
                    emitter.onComplete();
                }
            });
        });
    }
}
