/*
 * Decides whether an action such as a payment or a launch may go ahead: it runs the caller's
 * Runnable to continue, or shows a verification, login or advisor dialog instead. Checks run as a
 * chain of early exits: account binding, a channel gate, server switches from ConfigManager, the
 * verified state and age held by the shared static verifyApi, and per-day counters in UserPrefUtil
 * that cap how often each dialog appears. Age limits compare the verified age with the configured
 * max_age, so unverified users are never treated as restricted minors. When a dialog is shown, the
 * Runnable is handed to it, run from its callback, or not run, depending on the path.
 */
package com.talvavia.snake.module.setting.verifyID;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.app.config.CensorConfig;
import com.talvavia.snake.app.config.user.MinorLimitConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.system.CensorManager;
import com.talvavia.snake.module.home.event.BannerWebView;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.thirdApi.ThirdApiFactory;
import com.talvavia.snake.module.setting.verifyID.base.IVerifyApi;
import com.talvavia.snake.module.setting.verifyID.base.VerifyApi;
import com.talvavia.snake.module.setting.verifyID.view.VerifyLoginDialog;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;

import com.talvavia.snake.module.setting.verifyID.view.VerifyDialog;

public class VerifyManager {

    /**
     * 顾问弹窗
     */
    public static void check2ShowCuratorFromPay(@NonNull Context context, @NonNull Runnable runnable) {
        // Same package-suffix test as isCensorClose; those packages skip the advisor popup.
        if (PacketUtil.getPacketName().endsWith(".tencent")) {
            runnable.run();
            return;
        }

        Activity activity = ContextUtil.scanActivity(context);
        if (activity == null) {
            runnable.run();
            return;
        }

        // Any exception from the config chain or from the popup still runs the runnable, so a
        // broken config never blocks the payment.
        try {
            MinorLimitConfig minorLimitConfig = ConfigManager.getInstance().getmConfig().userConfig.minorLimitConfig;
            if (minorLimitConfig == null) {
                runnable.run();
                return;
            }

            final MinorLimitConfig.OrderCurator orderCurator = minorLimitConfig.orderCurator;

            //是否允许弹窗
            if (orderCurator == null || !orderCurator.needPop() || TextUtils.isEmpty(orderCurator.link)) {
                runnable.run();
                return;
            }

            if (!LoginHelper.isEditOrderProtector()) {
                runnable.run();
                return;
            }

            //非受限未成年，直接放行
            if (!isVerified() || getVerifyAge() >= getMinorLimitAge()) {
                runnable.run();
                return;
            }

            //当天是否已经弹过
            String key = "key_shown_order_curator_dialog" + TimeUtil.formatTimeDay(ServerTimeHelper.getCorrectTime());
            if (UserPrefUtil.getInstance().getBoolean(key, false)) {
                runnable.run();
                return;
            }

            UserPrefUtil.getInstance().setBoolean(key, true);

            //弹窗
            BannerWebView.show(activity, orderCurator.link, true, true, runnable);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            runnable.run();
        }
    }

    /**
     * When the account is unbound, the login dialog is shown and the runnable is not run.
     */
    public static void check2ShowVerifyFromPay(Context context, Runnable runnable) {
        //未绑定账号，无法认证
        if (LoginHelper.notBindAccount()) {
            VerifyLoginDialog.show(context, null);
            return;
        }

        if (!checkChannelVerify()) {
            if (runnable != null) runnable.run();
            return;
        }

        CensorConfig censorConfig = ConfigManager.getInstance().getmConfig().userConfig.censorConfig;
        // 0 or missing config means off; 1 lets the action continue even when verification fails;
        // any other nonzero value needs success.
        int certifyFlag = censorConfig != null && censorConfig.getPay_notify() != null ?
                censorConfig.getPay_notify().getCertify_flag() : 0;
        boolean on = certifyFlag != 0;

        //后台开关
        if (!on) {
            if (runnable != null) runnable.run();
            return;
        }

        //已认证
        if (isVerified()) {
            if (runnable != null) runnable.run();
            return;
        }

        //flag为1时认证失败也可继续
        final boolean canDoNext = certifyFlag == 1;
        // onFail runs the runnable only when certifyFlag is 1; otherwise the action stops here.
        verifyApi.showVerifyDialog(context, true, false, new IVerifyApi.VerifyCallback() {
            @Override
            public void onSuccess(int age) {
                if (runnable != null) runnable.run();
            }

            @Override
            public void onFail(int code, String msg) {
                if (canDoNext) {
                    if (runnable != null) runnable.run();
                }
            }
        });
    }

    public static boolean isCensorClose() {
        return PacketUtil.getPacketName().endsWith(".tencent");
    }

    /**
     * Returns false as written, so callers treat the channel as needing no verification and run
     * their task at this gate.
     */
    public static boolean checkChannelVerify() {
        return false;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    private static IVerifyApi verifyApi = new VerifyApi();

    /**
     * 是否实名认证过了
     */
    public static boolean isVerified() {
        return verifyApi.isVerifyId();
    }

    /**
     * 是否第三方实名认证过了
     */
    public static boolean isVerifiedByThird() {
        return LoginHelper.isVerifyByThird();
    }

    /**
     * 实名认证的年龄
     */
    public static int getVerifyAge() {
        return verifyApi.getVerifyAge();
    }

    /**
     * 获取受限未成年限制内容
     */
    public static int getMinorLimitAge() {
        // Any failure in the config chain, such as a null minorLimitConfig, falls back to 18.
        try {
            int minorLimitAge = ConfigManager.getInstance().getmConfig().userConfig.minorLimitConfig.max_age;
            return minorLimitAge;
        } catch (Exception e) {
            e.printStackTrace();
            return 18;
        }
    }

    /**
     * 是否为受限未成年
     */
    public static boolean isMinorFeaturesLimit() {
        // False for unverified users, whatever their age.
        return isVerified() && getVerifyAge() < getMinorLimitAge();
    }

    /**
     * 进行实名认证
     */
    public static void doVerify(Context context, IVerifyApi.VerifyCallback callback) {
        verifyApi.showVerifyDialog(context, callback);
    }

    /**
     * 获取认证api
     */
    public static IVerifyApi getVerifyApi() {
        return verifyApi;
    }

    public static void showVerifyDialog(Context context) {
        showVerifyDialog(context, null);
    }

    /**
     * closeTask runs on every close, whether or not verification succeeded.
     */
    public static void showVerifyDialog(Context context, final Runnable closeTask) {
        VerifyDialog.show(context, new CloseListener() {
            @Override
            public void onClose() {
                //回调
                if (closeTask != null) {
                    closeTask.run();
                }
            }
        });
    }

    public static void checkShowVerifyDialog(Context context, Runnable failTask) {
        checkShowVerifyDialog(context, false, failTask);
    }

    /**
     * 检查是否展示认证弹窗
     */
    public static void checkShowVerifyDialog(final Context context,
                                             final boolean fromLaunch,
                                             final Runnable runnable) {
        //登录3次失败游客
        if (LoginHelper.isThirdFailedVisitorLoginLimit()) {
            // Visitors past the login-failure limit skip the bind check and the config switches;
            // only the certified flag decides.
            boolean isVerified = LoginHelper.getCertified() == 1;
            if (isVerified) {
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }

            //显示认证弹窗
            VerifyDialog.show(context, false, false, new CloseListener() {
                @Override
                public void onClose() {
                    //必须保证完成认证
                    if (LoginHelper.getCertified() == 1) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            });

            return;
        }

        //未绑定账号，显示登录弹窗
        if (LoginHelper.notBindAccount()) {
            // For this channel, if the platform reports no login, a third-party login starts and
            // success reruns this whole check. If the platform reports a login, nothing is shown
            // and the runnable is not run.
            if (StringUtil.equal(PacketUtil.getChannel(), "toutiaolive")) {
                if (!PlatformUtil.on("AliGame").useLogin().isLogin(null)) {
                    LoginCallback loginCallback = new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            checkShowVerifyDialog(context, fromLaunch, runnable);
                        }

                        @Override
                        public void onLoginFail(String errorMsg) {
                            VerifyLoginDialog.show(context, null);
                        }
                    };
                    ThirdApiFactory.getApi().doThirdLogin(ContextUtil.scanActivity(context), loginCallback);
                }
            } else {
                VerifyLoginDialog.show(context, null);
            }
            return;
        }


        //渠道无需认证
        if (!checkChannelVerify()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        boolean on = false;
        CensorConfig censorConfig = ConfigManager.getInstance().getmConfig().userConfig.censorConfig;
        // Any nonzero flag turns the popup on; flag 2 later makes it unskippable in the
        // active-limit branch.
        if (censorConfig != null && censorConfig.getCertify_notify() != null && censorConfig.getCertify_notify().flag != 0) {
            on = true;
        }

        //开关没开，无需认证
        if (!on) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        //已认证
        if (isVerified()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        CensorConfig.CertifyNotifyBean certifyNotifyBean = censorConfig.getCertify_notify();
        //是否达到活跃限制
        boolean isLimit = CensorManager.getDelayActiveTime() >= certifyNotifyBean.active_limit;
        //是否可以跳过
        boolean canSkip = certifyNotifyBean.flag != 2;
        // Below active_limit, the popup uses one pair of counters and is always skippable; at or
        // above it, a second pair applies and flag 2 can force it.
        if (!isLimit) {
            long lastPopTime = UserPrefUtil.getInstance().getLong("key_last_verify_dialog", 0);
            // The counter resets when the last popup was not today, including the first run, when
            // the stored time is 0.
            if (!TimeUtil.IsToday(lastPopTime)) {
                UserPrefUtil.getInstance().setInt("key_verify_pop_times", 0);
            }

            int popTimes = UserPrefUtil.getInstance().getInt("key_verify_pop_times", 0);
            // Daily cap: with limit 3 and three popups already shown today, the action continues
            // without a popup.
            if (popTimes >= certifyNotifyBean.limit) {
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }

            long curTime = ServerTimeHelper.getCorrectTime();
            // interval is in seconds while times are in milliseconds, so interval 600 needs 600000
            // ms since the last popup. fromLaunch skips the interval but not the daily cap. The
            // count and time are saved before the dialog shows.
            if (fromLaunch || curTime - lastPopTime >= certifyNotifyBean.interval * 1000) {
                UserPrefUtil.getInstance().setInt("key_verify_pop_times", popTimes + 1);
                UserPrefUtil.getInstance().setLong("key_last_verify_dialog", curTime);
            } else {
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }
            canSkip = true;
        } else {
            long lastLimitPopTime = UserPrefUtil.getInstance().getLong("key_last_verify_limit_dialog", 0);
            if (!TimeUtil.IsToday(lastLimitPopTime)) {
                UserPrefUtil.getInstance().setInt("key_verify_pop_limit_times", 0);
            }

            int popTimes = UserPrefUtil.getInstance().getInt("key_verify_pop_limit_times", 0);
            // The daily cap applies only when skipping is allowed. With flag 2, limit 3 and
            // popTimes 3 still fall through to the interval check, so the forced popup returns
            // after each interval.
            if (canSkip && popTimes >= certifyNotifyBean.limit) {
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }

            long curTime = ServerTimeHelper.getCorrectTime();
            if (fromLaunch || curTime - lastLimitPopTime >= certifyNotifyBean.interval * 1000) {
                UserPrefUtil.getInstance().setInt("key_verify_pop_limit_times", popTimes + 1);
                UserPrefUtil.getInstance().setLong("key_last_verify_limit_dialog", curTime);
            } else {
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }

        }

        // The runnable runs only on success; a failure or a skip drops it.
        verifyApi.showVerifyDialog(context, canSkip, !isLimit, new IVerifyApi.VerifyCallback() {
            // Captured when the dialog is created, so doNext can tell whether the account changed
            // during verification.
            String lastUid = LoginHelper.getUid();

            @Override
            public void onSuccess(int age) {
                doNext();
            }

            @Override
            public void onFail(int code, String msg) {
            }

            private void doNext() {
                // If another account logged in in the meantime, the runnable is dropped.
                if (!StringUtil.equal(lastUid, LoginHelper.getUid())) {
                    return;
                }

                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }
}
