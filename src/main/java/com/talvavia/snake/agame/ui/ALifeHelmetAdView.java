/*
 * Decides whether to offer a rewarded video for a helmet in endless mode, and shows that offer as
 * a dialog. The static show() first bumps a per-day start counter kept in user prefs and matches
 * it against the configured popup list. It then requires remaining helmets above zero and a loaded
 * video ad before building the dialog. Tapping the ad row plays the video; on success it shows the
 * reward view, whose completion reports true, and verifies the reward sign with the server to
 * update the helmet count. Tapping the close icon reports false.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;

/**
 * 无尽模式头盔广告浮层，按当天进入无尽模式的次数（配置 lifeModeConfig.ad_hat_popup）决定是否展示
 */
public class ALifeHelmetAdView extends DialogContainerView {
    /**
     * May be null; every use checks before calling onAction.
     */
    private LifeAdHelmetCallback callback;

    public ALifeHelmetAdView(Context context, LifeAdHelmetCallback callback) {
        super(context);
        this.callback = callback;
        initView();
    }

    public interface LifeAdHelmetCallback {
        void onAction(boolean isAccept);
    }

    private LinearLayout agameHelmetShowAdLay;
    private ImageView agameHelmetCloseIv;

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            // Closing first means both taps dismiss the dialog before any ad or callback work
            // starts.
            ALifeHelmetAdView.this.close();
            if (view == ALifeHelmetAdView.this.agameHelmetShowAdLay) {
                // The callback gets true only after the video succeeds and the reward view
                // finishes; if the video fails, a toast is shown and the callback is never called.
                ALifeHelmetAdView.this.showAd(ALifeHelmetAdView.this.getContext(), () -> {
                    ALifeHelmetAdRewardView.show(ALifeHelmetAdView.this.getContext(), () -> {
                        if (callback != null) {
                            callback.onAction(true);
                        }
                    });
                });
            } else if (view == ALifeHelmetAdView.this.agameHelmetCloseIv) {
                if (callback != null) {
                    callback.onAction(false);
                }
            }
        }
    };

    private void initView() {
        FrameLayout.inflate(this.getContext(), R.layout.agame_helmet_ad_view, this);
        agameHelmetShowAdLay = (LinearLayout) findViewById(R.id.agame_helmet_show_ad_lay);
        agameHelmetCloseIv = (ImageView) findViewById(R.id.agame_helmet_close_iv);
        boolean isSupportVideo = AssemblyServer.get(IAdAssembly.class).isSupportVideoAd();
        // The video icon follows whether the ad assembly supports video ads.
        findViewById(R.id.iv_video_icon).setVisibility(isSupportVideo ? VISIBLE : GONE);
        agameHelmetShowAdLay.setOnClickListener(clickListener);
        agameHelmetCloseIv.setOnClickListener(clickListener);
    }

    /**
     * Returns whether the dialog was shown. The day counter is incremented on every call, even
     * when a later check fails. Example: with the list [2, 5], the third call today gives a count
     * of 3 and returns false.
     */
    public static boolean show(Context context, LifeAdHelmetCallback callback) {
        // This runs before the helmet and ad checks, so the counter advances even when the user
        // has no helmets.
        boolean check1 = checkHasHelmetCount();
        if (!check1) {
            return false;
        }
        if (!hasAdCount(context)) {
            return false;
        }
        DialogBuilder
                .newBuilder()
                .setContentView(new ALifeHelmetAdView(context, callback))
                .setAnimType(1)
                .show();
        return true;
    }

    private static boolean checkHasHelmetCount() {
        // Reading the count also stores the incremented value as a side effect.
        int life_game_mode_start_count = getLifeStartCount();
        ArrayList<Integer> ad_hat_popup = ConfigManager.getInstance().getmConfig().lifeModeConfig.ad_hat_popup;
        if (ad_hat_popup == null) {
            return false;
        }
        // An empty or null list means the popup never matches.
        if (ad_hat_popup.size() > 0) {
            for (Integer item : ad_hat_popup) {
                if (life_game_mode_start_count == item) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts today's calls by date string. If the stored date is yesterday, the count restarts:
     * today is saved, 0 becomes 1, and 1 is returned. If the stored date is today and the stored
     * count is 2, then 3 is saved and returned.
     */
    private static int getLifeStartCount() {
        UserPrefUtil userPrefUtil = UserPrefUtil.getInstance();
        String nowDay = TimeUtil.longToFormatTimeString(ServerTimeHelper.getCorrectTime());
        String life_game_start_time = userPrefUtil.getString("life_game_start_time");
        int life_game_mode_start_count = 0;
        // The dates match only when the formatted strings are exactly equal, and the date comes
        // from the server-corrected time.
        if (nowDay.equals(life_game_start_time)) {
            life_game_mode_start_count = userPrefUtil.getInt("life_game_mode_start_count", 0);
        } else {
            userPrefUtil.setString("life_game_start_time", nowDay);
        }
        life_game_mode_start_count ++;
        userPrefUtil.setInt("life_game_mode_start_count", life_game_mode_start_count);
        return life_game_mode_start_count;
    }

    private static boolean hasAdCount(Context context) {
        //剩余头盔数需大于0
        int count = LoginHelper.getRemainLifeHelmet();
        if (count <= 0) {
            return false;
        }
        // Uses the same code 14 that showAd passes to showVideo, so the check applies to the video
        // that will be played.
        return ADHelper.checkLoadVideoAdWithReport(ContextUtil.scanActivity(context), 14);
    }

    private void showADSuccess(String sign) {
        // On success, the server's helmet count replaces the local value. On failure, the message
        // is toasted and the local count is left unchanged.
        ADShowApi.verifyRewardAD(12, sign, new VerifyRewardHandler.Callback() {
            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(int helmetCount) {
                LoginHelper.setLifeHelmetRemain(helmetCount);
            }
        });
    }

    private void showAd(Context context, Runnable runnable) {
        ADHelper.showVideo(ContextUtil.scanActivity(context), 14, 12
                , new IAdShowCallback() {
                    @Override
                    public void onSuccess(String sign) {
                        // The runnable runs before verification starts, so the reward view appears
                        // without waiting for the server's reply.
                        if (runnable != null) {
                            runnable.run();
                        }
                        showADSuccess(sign);

                    }

                    @Override
                    public void onFail(String msg, String userTip) {
                        ToastUtil.show(userTip);
                    }
                }, true);

    }
}
