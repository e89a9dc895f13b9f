/*
 * Shows the seven-day sign-in panel: seven day items, a title with the activity period, and a
 * loading dialog driven by the view model's loading flag. loadView fetches the sign-in state on an
 * IO scheduler. When the state is a seven-day sign, refreshView enables only the next day's item,
 * and only while today is unsigned. Tapping that item calls signIn; success, or the already-signed
 * error code, redraws from SignInManager's cached state. Every refreshView posts a
 * TabRedDotChangeEvent for actId, so the tab dot follows whether any item can be signed.
 */
package com.talvavia.snake.module.activitycenter.signin;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.model.eventbus.activitycenter.TabRedDotChangeEvent;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleObserver;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SevenSignInView extends AutoBindFragmentLayoutWrapper {

    /**
     * Assigned in bindView; newInstance may scale it down on narrow screens.
     */
    ConstraintLayout containerLay;
    TextView titleTv;

    private int actId;
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Index i holds the view for day i+1.
     */
    private final List<SignInItemView> signInItemViews = new ArrayList<>();
    private SevenSignInViewModel viewModel;

    public SevenSignInView(@NonNull Context context) {
        super(context);
        // Order matters: refreshView maps reward day d to index d-1.
        signInItemViews.add(findViewById(R.id.day1_item_view));
        signInItemViews.add(findViewById(R.id.day2_item_view));
        signInItemViews.add(findViewById(R.id.day3_item_view));
        signInItemViews.add(findViewById(R.id.day4_item_view));
        signInItemViews.add(findViewById(R.id.day5_item_view));
        signInItemViews.add(findViewById(R.id.day6_item_view));
        signInItemViews.add(findViewById(R.id.day7_item_view));

        // Must run before loadView, which subscribes through viewModel.
        initViewModel();
    }

    private void initViewModel() {
        viewModel = SKViewModelProvider.of(this).get(SevenSignInViewModel.class);
        // signIn posts true when it starts and false when it ends, which opens and closes the
        // progress dialog.
        viewModel.showLoadingLiveData().observer(aBoolean -> {
            if (aBoolean) {
                showLoading();
            } else {
                hideLoading();
            }
        });
    }

    public static SevenSignInView newInstance(@NonNull Context context, int actId) {
        SevenSignInView signInView = new SevenSignInView(context);
        // Starts an asynchronous fetch; the items fill in later on the main thread.
        signInView.loadView(actId);
        int width = ScreenUtil.getScreenWidth();
        Resources resources = context.getResources();
        int viewMaxWidth = resources.getDimensionPixelSize(R.dimen.qb_px_700);
        // Shrinks only when the screen is narrower than the qb_px_700 width; wider screens keep
        // the natural size.
        if (viewMaxWidth - width > 0) {
            int containerLayHorizontalPadding = resources.getDimensionPixelSize(R.dimen.qb_px_157);
            int containerLayWidth = resources.getDimensionPixelSize(R.dimen.qb_px_613);
            int containerLayHeight = resources.getDimensionPixelSize(R.dimen.qb_px_181);
            // Fits the container into the screen width minus padding: for a 600px screen, 157px
            // padding and 613px container, scale = 443 / 613 ≈ 0.72.
            float scale = (float) ((width - containerLayHorizontalPadding) * 1.0 / containerLayWidth);
            // Pivot at the bottom-right corner, so that corner stays fixed while the container
            // shrinks.
            signInView.containerLay.setPivotX(containerLayWidth);
            signInView.containerLay.setPivotY(containerLayHeight);
            signInView.containerLay.setScaleX(scale);
            signInView.containerLay.setScaleY(scale);
        }
        return signInView;
    }

    private void refreshView(SignInStateInfo signInStateInfo) {
        titleTv.setText("活动时间：" + signInStateInfo.period);
        // Set when any item is signable and posted once after the loop.
        boolean showRedDot = false;
        for (SignInStateInfo.SpecialReward specialReward : signInStateInfo.specialReward) {
            int day = specialReward.day;
            // Reward days outside 1..7 have no item and are skipped; for example, day 0 or day 8.
            if (day <= 0 || day > signInItemViews.size()) {
                continue;
            }

            SignInItemView signInItemView = signInItemViews.get(day - 1);
            boolean isSigned = signInStateInfo.isSigned();
            // Only the day right after the signed count is signable, and only if today is
            // unsigned: days = 2 and unsigned makes day 3 signable.
            boolean canSign = !isSigned && signInStateInfo.days + 1 == specialReward.day;
            if (canSign) {
                showRedDot = true;
                signInItemView.setEnabled(true);
                signInItemView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        // Disabled at once to block repeat taps while the request runs.
                        signInItemView.setEnabled(false);
                        AppStaticsUtil.sendToSensor(getContext(), "CheckIn", "day", signInStateInfo.days + 1);
                        viewModel.signIn()
                                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SimpleObserver<List<RewardInfo>>(viewModel.getDisposables()) {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // The view model's signIn emits errors as NetException,
                                        // which this cast relies on.
                                        NetException exception = (NetException) e;
                                        ToastUtil.show(exception.getMessage());
                                        // For the already-signed code, SignInManager has already
                                        // marked its cache as signed, so the redraw shows the day
                                        // as taken.
                                        if (exception.getCode() == SignInManager.ERROR_CODE) {
                                            //已领取
                                            SignInStateInfo newestSignInStateInfo =
                                                    SignInManager.getInstance().getSignInStateInfo();
                                            refreshView(newestSignInStateInfo);
                                            signInItemView.setEnabled(false);
                                        } else {
                                            //失败可再次点击签到
                                            signInItemView.setEnabled(true);
                                        }
                                    }

                                    @Override
                                    public void onNext(List<RewardInfo> infoList) {
                                        super.onNext(infoList);
                                        // SignInManager updates the cached days and signed flag
                                        // before this callback, so the redraw shows the new day.
                                        SignInStateInfo newestSignInStateInfo =
                                                SignInManager.getInstance().getSignInStateInfo();
                                        refreshView(newestSignInStateInfo);
                                        // The reward popup's close callback keeps the item
                                        // disabled.
                                        GeneralRewardView.show(getContext(), infoList, () ->
                                                signInItemView.setEnabled(false));
                                        // Posts a cleared dot after the one refreshView just
                                        // posted for the new state.
                                        EventBus.getDefault().post(new TabRedDotChangeEvent(actId, false));
                                    }
                                });
                    }
                });
            } else {
                signInItemView.setEnabled(false);
            }

            // Each item works out its own look from the signed flag, the day count and its reward.
            signInItemView.refreshView(isSigned, signInStateInfo.days, specialReward);
        }
        // Posted even when no item is signable, which clears the tab dot.
        EventBus.getDefault().post(new TabRedDotChangeEvent(actId, showRedDot));
    }

    @Override
    protected void bindView() {
        super.bindView();
        // containerLay and titleTv are null until this runs; newInstance and refreshView use them.
        containerLay = find(R.id.container_lay);
        titleTv = find(R.id.time_tv);
    }

    public void loadView(int actId) {
        this.actId = actId;
        // Result arrives on the main thread; SimpleObserver's default onError handles failures
        // here.
        viewModel.getSignInStateInfo()
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SignInStateInfo>(viewModel.getDisposables()) {
                    @Override
                    public void onNext(SignInStateInfo stateInfo) {
                        super.onNext(stateInfo);
                        // States that are null or not seven-day signs leave the view unchanged.
                        if (stateInfo != null && stateInfo.isSevenDaySign()) {
                            refreshView(stateInfo);
                        }
                    }
                });
    }

    @Override
    public int inflateId() {
        return R.layout.view_seven_signin;
    }

    private void hideLoading() {
        // Posted to the UI thread because signIn sets the loading flag from inside an Observable
        // subscribed on an IO scheduler.
        MainHandlerUtil.runOnUiThread(() -> {
            if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
                progressDialogUtil.hideLoading();
            }
        });
    }

    private void showLoading() {
        MainHandlerUtil.runOnUiThread(() -> {
            // Created on first show and reused for every later show and hide.
            if (progressDialogUtil == null) {
                progressDialogUtil = new ProgressDialogUtil();
            }
            progressDialogUtil.showLoading(getContext(), null, false);
        });
    }
}
