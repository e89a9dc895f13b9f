/*
 * A dialog that offers a paid pack. It shows the pack's background, a countdown and up to three
 * reward previews from a ReChargePackV2Info, and starts payment. Three static entry points open
 * it. One checks a given info, one first loads the config if needed and reports through runnables,
 * and one shows it without checks. The constructor inflates views and then fills them. close stops
 * the countdown. After a successful payment, the pack is marked bought, a refresh event is posted,
 * and after 200 ms the dialog closes and shows the rewards.
 */
package com.talvavia.snake.module.homev2.module.rmbpack;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.biz.timer.countdown.CountdownTask;
import com.talvavia.snake.biz.timer.countdown.OnTimeChangeListener;
import com.talvavia.snake.biz.timer.countdown.TimerChangeListenerImpl;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.ReChargePackV2Info;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.article.ReChargePackConfigManager;
import com.talvavia.snake.module.consume.article.PreViewHelper;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.callback.RMBRewardPayCallback;
import com.talvavia.snake.module.pay.order.OrderCheckResult;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.api.GetChargeRewardConfigApi;
import com.talvavia.snake.net.http.handler.GetChargeRewardConfigHandler;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OneRmbPackFragment extends DialogFragmentBase {
    private LargeMemoryImageView bgImg; // 背景图
    private ImageView closeImg; // 关闭按钮
    private TextView countdownTv; // 倒计时
    private ImageView leftRewardImg; // 皮肤预览1
    private ImageView centerRewardImg; // 皮肤预览2
    private ImageView rightRewardImg; // 皮肤预览3
    private View payBtn; // 购买
    /**
     * Fixed at construction; refreshView, the countdown and doPay all read from it.
     */
    private final ReChargePackV2Info reChargePackV2Info;

    /**
     * initView must run before refreshView, because the refresh writes into the views found during
     * inflation.
     */
    public OneRmbPackFragment(@NonNull Context context, ReChargePackV2Info reChargePackV2Info) {
        super(context);
        this.reChargePackV2Info = reChargePackV2Info;
        initView();
        refreshView();
    }

    /**
     * Shows only when the info is non-null, within show time and not bought; otherwise nothing
     * happens and the caller is not told.
     */
    public static void checkToShow(Context context, ReChargePackV2Info infoV2) {
        boolean canShow = infoV2 != null && infoV2.isShowTime() && !infoV2.isBought();
        if (!canShow) {
            // 如果不能弹 直接返回
            return;
        }

        FragmentUtil.show(context, new OneRmbPackFragment(context, infoV2));
    }

    /**
     * Variant for callers that need an outcome. loadFailRun runs if loading the config fails or
     * the pack cannot be shown. finishRun runs on the dialog's finish callback.
     */
    public static void checkToShow(Context context, Runnable loadFailRun, Runnable finishRun) {
        Runnable showRun = () -> {
            // Read from the manager at run time, so after a fresh load it uses the just-loaded
            // config.
            ReChargePackV2Info infoV2 = ReChargePackConfigManager.getInstance().getInTimeReChargePackV2Info();
            boolean canShow = infoV2 != null && infoV2.isShowTime() && !infoV2.isBought();
            if (!canShow) {
                // 如果不能弹 直接返回
                if (loadFailRun != null) {
                    loadFailRun.run();
                }
                return;
            }

            FragmentUtil.show(context, new OneRmbPackFragment(context, infoV2)).setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
                @Override
                public void onCall() {
                    if (finishRun != null) {
                        finishRun.run();
                    }
                }
            });
        };

        // Fetches the charge reward config only when it has not been loaded; otherwise it checks
        // and shows at once.
        if (!ReChargePackConfigManager.getInstance().isDataLoad()) {
            GetChargeRewardConfigApi.getChargeRewardConfig(new GetChargeRewardConfigHandler.Callback() {
                @Override
                public void onSuccess() {
                    showRun.run();
                }

                @Override
                public void onFail(String reason) {
                    if (loadFailRun != null) {
                        loadFailRun.run();
                    }
                }
            });
        } else {
            showRun.run();
        }
    }

    /**
     * Shows without the time or bought checks. finishRun is skipped when
     * FragmentUtil.checkFragmentLayout returns false for HomeUnityFragment.
     */
    public static void show(Context context, ReChargePackV2Info reChargePackV2Info, Runnable finishRun) {
        DialogFragmentBase fragment = new OneRmbPackFragment(context, reChargePackV2Info);
        fragment.setOnFinishListener(() -> {
            boolean coveredHome = FragmentUtil.checkFragmentLayout(context, HomeUnityFragment.class);
            if (!coveredHome) {
                // 出现遮挡
                return;
            }
            if (finishRun != null) {
                finishRun.run();
            }
        });

        FragmentUtil.show(context, fragment);
    }

    /**
     * One listener serves both the close and pay buttons, dispatching by view identity.
     */
    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == closeImg) {
                close();
            } else if (v == payBtn) {
                doPay();
            }
        }
    };

    private void doPay() {
        // When there is no target AppleInfo, a bare one carrying only goods_id is built so the
        // payment can still start.
        AppleInfo appleInfo = reChargePackV2Info.getTargetAppleInfo();
        if (appleInfo == null) {
            appleInfo = new AppleInfo();
            appleInfo.goods_id = reChargePackV2Info.goodsId;
        }
        PayApi.doPay(getContext(), appleInfo, reChargePackV2Info.packId, new RMBRewardPayCallback() {
            @Override
            public void onSuccess(AppleInfo appleInfo, OrderCheckResult result) {
                // Read before PromotionManager saves the rewards, and this earlier value is passed
                // to GeneralRewardView.showWithoutSaveShow.
                int show = LoginHelper.getShow();
                PromotionManager.saveShow(result.getRewardInfos());
                PromotionManager.savePromotionReward(result.getRewardInfos());
                ToastUtil.show("购买成功");
                // Marking the shared info as bought makes later checkToShow calls on the same
                // object skip the dialog.
                reChargePackV2Info.setBought(true);

                // 通知事件完成 刷新界面
                EventBus.getDefault().post(new OneRmbPackRefreshEvent(OneRmbPackRefreshEvent.Type_Buy_Success));

                // After a 200 ms delay the dialog closes first, and only then does the reward view
                // open.
                postDelayed(() -> {
                    close();
                    GeneralRewardView.showWithoutSaveShow(getContext(), result.getRewardInfos(), show, false, null);
                }, 200L);
            }

            @Override
            public void onFail(String failureReason) {
                ToastUtil.show(failureReason);
            }
        });
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.view_one_rmb_pack, this);
        bgImg = findViewById(R.id.one_rmb_pack_img);
        closeImg = findViewById(R.id.one_rmb_pack_close_img);
        closeImg.setOnClickListener(clickListener);
        countdownTv = findViewById(R.id.one_rmb_pack_countdown_tv);
        leftRewardImg = findViewById(R.id.one_rmb_pack_left_reward_img);
        centerRewardImg = findViewById(R.id.one_rmb_pack_center_reward_img);
        rightRewardImg = findViewById(R.id.one_rmb_pack_right_reward_img);
        payBtn = findViewById(R.id.one_rmb_pack_right_pay_btn);
        payBtn.setOnClickListener(clickListener);
    }

    /**
     * Created on first use and reused afterwards; close destroys it.
     */
    private CountdownTask countdownTask;
    private final OnTimeChangeListener timeChangeListener = new TimerChangeListenerImpl() {
        @Override
        public void onTimeChanged(long leftSecond) {
            // 设置还有多久时间结束
            countdownTv.setText(ReChargePackConfigManager.convertSecondToStr(leftSecond));
        }

        @Override
        public void onTimeOver() {
            // 设置时间结束
            countdownTv.setText("0天");
        }
    };

    private void refreshCountdown() {
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        }
        // Restarts the timer from the pack's current countdown time, with the listener updating
        // countdownTv every tick.
        countdownTask.startTimer(reChargePackV2Info.getCountdownTime(), timeChangeListener);
    }

    /**
     * Only attaches a preview click; the caller loads the image from a separate list. The bounds
     * check is size minus one at least index. For example, two rewards and index 2 give 1 >= 2,
     * which is false, so that image stays without a click.
     */
    private void refreshRewardImg(ImageView imageView, int index) {
        RewardInfo rewardInfo = null;
        if (reChargePackV2Info != null && reChargePackV2Info.rewardInfoList != null
                && reChargePackV2Info.rewardInfoList.size() - 1 >= index) {
            rewardInfo = reChargePackV2Info.rewardInfoList.get(index);
        }

        if (rewardInfo != null) {
            // 设置预览
            final int rewardId = rewardInfo.skinId;
            final int rewardType = rewardInfo.type;

            imageView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    PreViewHelper.showPreviewWithIdAndType(rewardId, rewardType, getContext());
                }
            });
        }
    }

    private void refreshView() {
        // With no pack info, the views keep their layout defaults and no countdown starts.
        if (reChargePackV2Info == null) {
            return;
        }

        refreshCountdown();
        if (!TextUtils.isEmpty(reChargePackV2Info.bgImgUrl)) {
            ImageLoaderUtil.loadDrawable2Background(reChargePackV2Info.bgImgUrl, bgImg);
        }

        // The tips image is set as the countdown text's background, behind the remaining time.
        if (!TextUtils.isEmpty(reChargePackV2Info.tipsImgUrl)) {
            ImageLoaderUtil.loadDrawable2Background(reChargePackV2Info.tipsImgUrl, countdownTv);
        }

        // The first three URLs map to the left, center and right slots in order, and any extra
        // URLs are ignored.
        List<String> reviewUrlList = reChargePackV2Info.preViewRewardImgList;
        if (reviewUrlList != null) {
            if (reviewUrlList.size() > 0) {
                ImageLoaderUtil.loadNormalImage(reviewUrlList.get(0), leftRewardImg);
                refreshRewardImg(leftRewardImg, 0);
            }
            if (reviewUrlList.size() > 1) {
                ImageLoaderUtil.loadNormalImage(reviewUrlList.get(1), centerRewardImg);
                refreshRewardImg(centerRewardImg, 1);
            }
            if (reviewUrlList.size() > 2) {
                ImageLoaderUtil.loadNormalImage(reviewUrlList.get(2), rightRewardImg);
                refreshRewardImg(rightRewardImg, 2);
            }
        }
    }

    /**
     * The timer is destroyed before closing so it stops updating countdownTv after the dialog goes
     * away.
     */
    @Override
    public void close() {
        if (countdownTask != null) {
            countdownTask.destroy();
        }
        super.close();
    }
}
