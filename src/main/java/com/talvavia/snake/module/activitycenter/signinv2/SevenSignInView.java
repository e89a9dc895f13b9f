/*
 * Builds the seven-day sign-in panel and keeps it in step with SevenSignInViewModel. The factory
 * creates the view, starts a state load, and scales the container down on narrow screens. Each
 * state the view model posts goes to refreshView. That method binds the seven day cells and
 * enables only the next unsigned day. Clicking that day sends a sign-in or paid make-up request
 * through the view model. Tab red-dot events are posted after every refresh and after each
 * successful sign-in.
 */
package com.talvavia.snake.module.activitycenter.signinv2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.AppStaticsUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfoV2;
import com.talvavia.snake.model.eventbus.activitycenter.TabRedDotChangeEvent;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindFragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider;
import com.talvavia.snake.utils.ViewUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SevenSignInView extends AutoBindFragmentLayoutWrapper {

    private ProgressDialogUtil progressDialogUtil;
    private final ConstraintLayout mContainerLay;
    private final TextView mTvTime;
    /**
     * The day cells in day order: index i holds the cell for day i + 1. refreshView depends on
     * this order to match rewards to cells.
     */
    private final List<SignInItemView> signInItemViews = new ArrayList<>();

    private SevenSignInViewModel mViewModel;
    /**
     * The activity id set by loadView. It is sent with every TabRedDotChangeEvent.
     */
    private int actId;

    public SevenSignInView(@NonNull Context context) {
        super(context);
        setClipChildren(false);
        mContainerLay = ViewUtils.find(this, R.id.container_lay);
        mTvTime = ViewUtils.find(this, R.id.tv_time);
        signInItemViews.add(ViewUtils.find(this, R.id.day1_item_view));
        signInItemViews.add(ViewUtils.find(this, R.id.day2_item_view));
        signInItemViews.add(ViewUtils.find(this, R.id.day3_item_view));
        signInItemViews.add(ViewUtils.find(this, R.id.day4_item_view));
        signInItemViews.add(ViewUtils.find(this, R.id.day5_item_view));
        signInItemViews.add(ViewUtils.find(this, R.id.day6_item_view));
        signInItemViews.add(ViewUtils.find(this, R.id.day7_item_view));

        // The view model must exist before anything can call loadView or trigger the rule click,
        // because both go through mViewModel.
        initViewModel();
        ViewUtils.click(findViewById(R.id.view_rule_icon), v -> {
            // Clicks before the first state has loaded do nothing, because the rule text comes
            // from that state.
            if (mViewModel.getSignInStateInfo() == null) {
                return;
            }
            SignInTipsDialog.show(getContext(), mViewModel.getSignInStateInfo().desc, false, null);
        });
    }


    private void initViewModel() {
        mViewModel = SKViewModelProvider.of(this).get(SevenSignInViewModel.class);
        mViewModel.showLoadingLiveData().observer(isShowLoading -> {
            if (isShowLoading) {
                showLoading();
            } else {
                hideLoading();
            }
        });
        mViewModel.showToastLiveData().observer(ToastUtil::show);
        mViewModel.signInStateInfoLiveData().observer(this::refreshView);
    }

    /**
     * Called by SignInABManager when the new sign-in flow is on. loadView runs first, so the state
     * request is already under way while the scaling below is set up.
     */
    public static SevenSignInView newInstance(@NonNull Context parent, int actId) {
        SevenSignInView sevenSignInView = new SevenSignInView(parent);

        sevenSignInView.loadView(actId);
        int realScreenWidth = ScreenUtil.getScreenWidth();
        Resources resources = parent.getResources();
        int uiDepWidth = resources.getDimensionPixelSize(R.dimen.qb_px_700);
        // Scales only when the screen is narrower than the design width. Example: a 1000 px
        // screen, a 150 px offset and a 1000 px content half-width give a scale of (1000 − 150) /
        // 1000 = 0.85. The pivot sits at the content's half-width and half-height.
        if (uiDepWidth - realScreenWidth > 0) {
            int containerOffsetX = resources.getDimensionPixelSize(R.dimen.qb_px_157);
            int contentHalfWidth = resources.getDimensionPixelSize(R.dimen.qb_px_613);
            int halfHeight = resources.getDimensionPixelSize(R.dimen.qb_px_181);
            float scale = (float) ((realScreenWidth - containerOffsetX) * 1.0 / contentHalfWidth);
            sevenSignInView.mContainerLay.setPivotX(contentHalfWidth);
            sevenSignInView.mContainerLay.setPivotY(halfHeight);
            sevenSignInView.mContainerLay.setScaleX(scale);
            sevenSignInView.mContainerLay.setScaleY(scale);
        }
        return sevenSignInView;
    }

    private void refreshView(SignInStateInfoV2 signInStateInfo) {
        if (signInStateInfo == null) {
            return;
        }
        // The persisted flag means the rule dialog pops up on its own only once per stored
        // preferences. Later views show it only when the rule icon is clicked.
        if (!UserPrefUtil.getInstance().getBoolean("key_shown_new_sign_in_rule_dialog", false)) {
            UserPrefUtil.getInstance().setBoolean("key_shown_new_sign_in_rule_dialog", true);
            SignInTipsDialog.show(getContext(), signInStateInfo.desc, false, null);
        }
        mTvTime.setText(ResHelper.getString(R.string.sk_activity_time_, signInStateInfo.period));
        // Stops at seven cells even if the server returns more rewards. With fewer rewards, the
        // extra cells are left untouched.
        for (int i = 0; i < signInStateInfo.getRewardList().size(); i++) {
            int currIndex = i + 1;
            if (currIndex > signInItemViews.size()) {
                break;
            }
            SignInItemView signInItemView = signInItemViews.get(i);
            SignInStateInfoV2 finalSignInStateInfo = signInStateInfo;
            final boolean hasSignedToday = signInStateInfo.checkin_today;
            // Set to -1 when there is no unsigned day. No cell index can equal -1, so every cell
            // is then disabled.
            final int needUnSignedDay = signInStateInfo.hasUnSignedDay() ? signInStateInfo.checkin_day + 1 : -1;
            if (currIndex != needUnSignedDay) {
                // Disabling the other days is what limits sign-in to the one next day. A listener
                // set on an earlier refresh stays attached but gets no clicks while the cell is
                // disabled.
                signInItemView.setEnabled(false);
            } else {
                signInItemView.setEnabled(true);
                final int needSignedDay = needUnSignedDay;
                signInItemView.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        Runnable requestInterface = () -> {
                            // The cell is disabled before the request so repeated taps can't send
                            // duplicate sign-ins. onError enables it again so the user can retry.
                            signInItemView.setEnabled(false);
                            mViewModel.signInV2(needSignedDay, hasSignedToday).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSingleObserver<List<RewardInfo>>(mViewModel.getDisposables()) {
                                @Override
                                public void onSuccess(List<RewardInfo> rewardInfos) {
                                    super.onSuccess(rewardInfos);
                                    GeneralRewardView.show(getContext(), rewardInfos, (CancelListener) null);
                                    // tab的红点刷新
                                    EventBus.getDefault().post(new TabRedDotChangeEvent(actId, !finalSignInStateInfo.checkin_today));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    signInItemView.setEnabled(true);
                                }
                            });
                            HashMap<String, Object> map = new HashMap<>();
                            // Analytics records needSignedDay + 1, and type 1 marks a make-up
                            // sign-in done after today was already signed.
                            map.put("day", needSignedDay + 1);
                            map.put("type", hasSignedToday ? 1 : 0);
                            AppStaticsUtil.sendToSensor(getContext(), "CheckIn", map);
                        };
                        // If today is already signed, the next day can only be bought as a
                        // make-up. A confirmation dialog shows the cost and runs the request only
                        // if accepted. Otherwise the request is sent at once.
                        if (hasSignedToday) {
                            String costText = ResHelper.getString(R.string.sk_resign_tips, finalSignInStateInfo.getResignCost());
                            SignInTipsDialog.show(getContext(), costText, true, requestInterface);
                        } else {
                            requestInterface.run();
                        }
                    }
                });
            }
            // Binding runs after the enabled state and listener are set, for every cell inside the
            // loop's range.
            signInItemView.refreshView(currIndex, signInStateInfo);
        }
        // tab的红点刷新
        EventBus.getDefault().post(new TabRedDotChangeEvent(actId, !signInStateInfo.checkin_today));
    }

    @Override
    public int inflateId() {
        return R.layout.view_seven_signin_v2;
    }

    /**
     * Must run before anything that posts a red-dot event, because those events carry actId.
     */
    public void loadView(int actId) {
        this.actId = actId;
        mViewModel.refreshSignInStateInfo();
    }

    private void hideLoading() {
        RxSchedulers.runUI(this, () -> {
            // Skips the hide when no dialog was ever created or none is showing. This makes a hide
            // that arrives before any show harmless.
            if (progressDialogUtil == null || !progressDialogUtil.isShowing()) {
                return;
            }
            progressDialogUtil.hideLoading();
        });
    }

    private void showLoading() {
        RxSchedulers.runUI(this, () -> {
            // The progress dialog helper is created on the first show and reused for later ones.
            if (progressDialogUtil == null) {
                progressDialogUtil = new ProgressDialogUtil();
            }
            progressDialogUtil.showLoading(getContext(), null, false);
        });
    }

}
