/*
 * Holds one ProfileState in an RxLiveData and fills it with CPU and memory figures on request.
 * startProfile builds a TargetInfo on RxSchedulers.MiddleIOScheduler, switches to the Android main
 * thread, stores the result in the existing state object, and sets that object back so observers
 * are notified. The subscription is registered with getDisposables(). The constructor hands the
 * live data's disposables to addDispose, so they are tied to this view model's lifetime.
 */
package com.talvavia.snake.module.debug.profile;

import com.talvavia.snake.game.monitor.entity.MemoryDebugInfo;
import com.talvavia.snake.game.monitor.entity.TargetInfo;
import com.talvavia.snake.lib.util.framework.CPUUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.MemoryUtil;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.uiframework.mvi.intention.IState;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public class ProfileViewModel extends SKViewModel {

    /**
     * targetInfo stays null until the first sample completes.
     */
    private RxLiveData<ProfileState> stateRxLiveData = new RxLiveData<>(new ProfileState());

    /**
     * Each call starts an independent sample, and the last one to finish decides what observers
     * see.
     */
    public void startProfile() {
        LogUtils.i("Profile", "startProfile");


        /**
         * 性能检测
         */
        Observable.just(true)
                .map(new Function<Boolean, TargetInfo>() {
                    @Override
                    public TargetInfo apply(Boolean aBoolean) throws Throwable {
                        // Fields are filled in sequence, so CPU times and memory figures come from
                        // slightly different moments.
                        TargetInfo info = new TargetInfo();
                        info.ddmsInfo.systemCpuTime = CPUUtil.getTotalCpuTime();
                        info.ddmsInfo.appCpuTime = CPUUtil.getAppCpuTime();

                        info.ddmsInfo.memoryDebugInfo = MemoryDebugInfo.toMemoryInfo(MemoryUtil.getDebugMemoryInfo());

                        info.ddmsInfo.maxMemory = MemoryUtil.getMaxMemory();
                        info.ddmsInfo.currentMemory = MemoryUtil.getTotalMemory();
                        info.ddmsInfo.freeMemory = MemoryUtil.getFreeMemory();

                        return info;
                    }
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<TargetInfo>(getDisposables()) {
                    // Runs on the main thread because of the observeOn step, so it is safe to set
                    // the live data and let observers touch views.
                    @Override
                    public void onNext(TargetInfo targetInfo) {
                        super.onNext(targetInfo);
                        LogUtils.i("Profile", "result");
                        // The same ProfileState instance is changed and set again rather than
                        // replaced, so anyone holding a reference sees the new targetInfo too.
                        ProfileState state = stateRxLiveData.getValue();
                        state.targetInfo = targetInfo;
                        stateRxLiveData.setValue(state);
                    }
                });
    }


    public ProfileViewModel() {
        super();

        // Registers the live data's observer subscriptions with the view model's disposal,
        // alongside the sampling subscription.
        addDispose(stateRxLiveData.getDisposables());
    }

    public RxLiveData<ProfileState> getStateRxLiveData() {
        return this.stateRxLiveData;
    }

    /**
     * Mutable state object whose targetInfo is replaced on each completed sample.
     */
    public static class ProfileState extends IState {

        public TargetInfo targetInfo;

    }
}
