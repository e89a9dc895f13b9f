/*
 * A FrameLayout for the startup loading panel: progress ring, status text, an error panel with a
 * retry button, login buttons and a version label. The ring is driven by a main-thread timer that
 * startLoadingProgress starts. Each tick maps elapsed time over ConfigLoadingProgressTime to 0–100
 * and scales the result by targetProgress. stopLoadingProgress sets a flag and snaps the ring to
 * targetProgress. Callers move the view through stages, such as showLoadingUI,
 * showLoadConfigSuccess, onUnityLinkWaiting and onLoginSuccess, each of which sets its own
 * duration and target. refreshUI applies text colours from StartLoadingConfig.
 */
package com.talvavia.snake.module.startApp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.cache.PreloadViewCache;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.progress.CustomProgressBar;
import com.talvavia.snake.model.entity.config.StartLoadingConfig;
import com.talvavia.snake.module.debug.debugInfo.AppInfoFragment;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.loginUI.LoginLoadingButtons;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.module.setting.basic.PaintEggClickListener;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.utils.AssertUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SLView extends FrameLayout {

    /**
     * Source values read by showLoadConfigFailed to choose the error message.
     */
    public static final int FromConfig = 0;//正常的config流程

    public static final int FromLogin = 1;//在登录流程

    public static final int FromGetUserInfo = 2;

    public static final int FromABConfig = 3;

    private View normalContainer;
    public TextView description;
    private CustomProgressBar progress;

    private TextView mErrorTipsTx;
    private View errorContainer;
    private TextView mConfirm;

    private LoginLoadingButtons loadingButtons;
    private TextView versionName;

    /**
     * Read by every timer tick; when true, the next tick writes the target value once and stops
     * reposting.
     */
    public boolean stopLoadingProgress = false;

    /**
     * Fraction of the full ring that a loading stage fills; each tick's 0–100 value is multiplied
     * by it.
     */
    private float targetProgress = 1.0f;
    /**
     * Static, so it is shared by all SLView instances; the milliseconds over which elapsed time
     * climbs from 0 to 100.
     */
    static long ConfigLoadingProgressTime = 500;
    private long startLoadingTimestamp;

    /**
     * refreshUnityProgress ignores every update until this is true.
     */
    public AtomicBoolean isLoginSuccess = new AtomicBoolean(false);

    private TextView tvLoadingDesc1;
    private TextView tvLoadingDesc2;
    private TextView tvLoadingDesc3;

    public SLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A preloaded root view is reused with its context replaced, otherwise the layout is inflated;
     * the findViewById lookups come after this so that both paths bind the same children.
     */
    private void init(Context context) {
        //优先采用预加载
        View rootView = FetcherRegistry.getObj(PreloadViewCache.class).getView(R.layout.view_l);
        if (rootView != null) {
            FetcherRegistry.getObj(PreloadViewCache.class).replaceContextForView(context, rootView);
            addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } else {
            LayoutInflater.from(context).inflate(R.layout.view_l, this);
        }

        normalContainer = findViewById(R.id.l_normal_container);
        description = findViewById(R.id.l_description);
        progress = findViewById(R.id.l_progress);

        errorContainer = findViewById(R.id.l_error_container);
        mErrorTipsTx = findViewById(R.id.l_error_tips);
        mConfirm = findViewById(R.id.l_confirm);
        versionName = findViewById(R.id.version_name);
        loadingButtons = (LoginLoadingButtons) findViewById(R.id.login_btns);

        tvLoadingDesc1 = findViewById(R.id.tv_loading_desc1);
        tvLoadingDesc2 = findViewById(R.id.tv_loading_desc2);
        tvLoadingDesc3 = findViewById(R.id.tv_loading_desc3);

        versionName.setText("V" + PacketUtil.getVersionName());
        progress.setProgressCircle(true);
        progress.setBgColor(Color.parseColor("#26000000"));
        progress.setDrawColor(Color.parseColor("#FFBB24"));

        TouchEffectUtil.addTouchEffect(mConfirm);
    }

    /**
     * The snap is posted to the main thread; for example, a targetProgress of 0.6 sets the ring to
     * 60.
     */
    private void stopLoadingProgress() {
        stopLoadingProgress = true;
        MainHandlerUtil.post(() -> {
            progress.setProgress((int) (100 * 1.0f * targetProgress));
        });
    }

    /**
     * The ring reaches 20 over 3000 ms; at 1500 ms a tick computes p=50 and shows 10.
     */
    public void showLoadingUI() {
        normalContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        description.setText(getContext().getText(R.string.get_config));

        ConfigLoadingProgressTime = 3000;
        targetProgress = 0.2f;
        startLoadingProgress();
    }

    /**
     * type 1 means no network. Otherwise the message depends on source, and an unknown source
     * keeps the previous text. The shown code is errorCode*1000+errorLet, so errorCode=2 and
     * errorLet=15 show 2015.
     */
    public void showLoadConfigFailed(int type, int errorCode, int errorLet, int source) {
        //菊花条不动
        stopLoadingProgress();

        normalContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);

        // 联网失败
        if (type == 1) {
            mErrorTipsTx.setText("无网络连接，请检查手机网络之后重试");
        } else {
            switch (source) {
                case FromConfig:
                    // For the config flow, errorCode of 0 means the connection itself failed.
                    if (errorCode == 0) {
                        //connect 失败
                        mErrorTipsTx.setText("连接服务器失败，请切换网络后，再重试");
                    } else {
                        //gameConfig 解析出错
                        mErrorTipsTx.setText("游戏配置解析出错 code = " + (errorCode * 1000 + errorLet) + "，请重试");
                    }
                    break;
                case FromLogin:
                    mErrorTipsTx.setText("登录账户失败，code = " + (errorCode * 1000 + errorLet) + "，请重试");
                    break;

                case FromGetUserInfo:
                    mErrorTipsTx.setText("获取用户信息失败，code = " + (errorCode * 1000 + errorLet) + "，请重试");

                    break;

                case FromABConfig:
                    mErrorTipsTx.setText("获取部分配置失败，code = " + (errorCode * 1000 + errorLet) + "，请重试");

                    break;
            }
        }
        mConfirm.setText("重试");
        // With the setting on, click audio is turned off for this view and a PaintEggClickListener
        // on the whole view opens AppInfoFragment.
        if (SettingsView.isPaintEggOpen()) {//设置打开彩蛋功能
            ClickAudioHelper.getInstance().disabledClickAudio(SLView.this);
            setOnClickListener(new PaintEggClickListener(10) {
                @Override
                public void onPaintEggClick(View v) {
                    AppInfoFragment.show(SLView.this.getContext());
                }
            });
        }
    }

    /**
     * Moves the ring straight to 60 without animating.
     */
    public void showLoadConfigSuccess() {
        normalContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);

        loadingButtons.setVisibility(View.GONE);
        description.setText(getContext().getText(R.string.connecting_visitor));
        targetProgress = 0.6f;
        stopLoadingProgress();
    }

    /**
     * Animates from 0 to the full ring over 2000 ms.
     */
    public void onUnityLinkWaiting() {
        tvLoadingDesc1.setVisibility(VISIBLE);
        normalContainer.setVisibility(View.VISIBLE);

        description.setText(R.string.connected_to_unity);
        ConfigLoadingProgressTime = 2000;
        targetProgress = 1f;
        startLoadingProgress();

        loadingButtons.setVisibility(View.GONE);
    }

    /**
     * progress and total are converted from bytes to MB. speed is divided by 1024 into KB/s and
     * shown as MB/S once it reaches 1024; for example, 2097152 gives 2048 KB/s, shown as 2.0 MB/S.
     * A total of 0 shows 100 instead of dividing by zero.
     */
    public void refreshUnityProgress(int status, long progress, long total, int speed) {
        if (!isLoginSuccess.get()) {
            return;
        }

        // Stops the timer, so it no longer overwrites the byte-based progress after its final
        // tick.
        stopLoadingProgress = true;
        float p = speed / 1024f;

        description.setText(ResHelper.getString(R.string.unity_progress_tips, progress / 1024f / 1024f, total / 1024f / 1024f, p >= 1024 ? p / 1024f : p, p >= 1024 ? "MB/S" : "KB/S"));
        this.progress.setProgress(total == 0 ? 100 : progress * 100f / total);
    }

    public void onProgressAllComplete() {
        stopLoadingProgress = true;
        progress.setProgress(100);
    }

    /**
     * Calls onLoginSuccess to fill the ring and show the connected text, then hands the callback
     * to the login buttons.
     */
    public void showLoginButton(LoginCallback loginCallback) {
        onLoginSuccess();
        loadingButtons.setLoginListener(loginCallback);
        loadingButtons.showLogin();

        normalContainer.setVisibility(View.GONE);

        tvLoadingDesc1.setVisibility(GONE);
    }

    /**
     * A null config becomes an empty one, and each colour falls back to the given hex literal
     * through AssertUtils.convertColor.
     */
    public void refreshUI(StartLoadingConfig startLoadingConfig) {
        if (startLoadingConfig == null) {
            startLoadingConfig = new StartLoadingConfig();
        }

        versionName.setTextColor(AssertUtils.convertColor(startLoadingConfig.version_color, "#B3FFFFFF"));

        //loading区域loading文字和loading描述要定制化颜色
        description.setTextColor(AssertUtils.convertColor(startLoadingConfig.other_text_color, "#27819A"));
        tvLoadingDesc1.setTextColor(AssertUtils.convertColor(startLoadingConfig.other_text_color, "#27819A"));
        tvLoadingDesc2.setTextColor(AssertUtils.convertColor(startLoadingConfig.other_text_color, "#27819A"));
        tvLoadingDesc3.setTextColor(AssertUtils.convertColor(startLoadingConfig.other_text_color, "#27819A"));

        //登录按钮模块，需要定制化配置
        loadingButtons.refreshLoginButtonUI(startLoadingConfig);
    }

    /**
     * Snaps the ring to full and hides the login buttons.
     */
    public void onLoginSuccess() {
        tvLoadingDesc1.setVisibility(VISIBLE);
        normalContainer.setVisibility(View.VISIBLE);
        description.setText(R.string.connected_to_server);
        targetProgress = 1f;
        stopLoadingProgress();

        loadingButtons.setVisibility(View.GONE);
    }

    public void setConfirmClickListener(OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
    }

    /**
     * The flag must be reset before the first tick is scheduled, or that tick would stop at once.
     */
    public void startLoadingProgress() {
        stopLoadingProgress = false;
        startLoadingTimestamp = System.currentTimeMillis();
        startLoadingProgressInner();
    }

    /**
     * Each tick reposts itself 16 ms later while not stopped. When p reaches 100,
     * stopLoadingProgress sets the flag, so the next tick writes the target and ends; for example,
     * with 3000 ms and a target of 0.2, the tick at about 3000 ms gives p=100 and the ring shows
     * 20.
     */
    private void startLoadingProgressInner() {
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                // Once stopped, p is forced to 100, so the final value is targetProgress times
                // 100.
                int p = stopLoadingProgress ? 100 : (int) ((System.currentTimeMillis() - startLoadingTimestamp) * 100f / ConfigLoadingProgressTime);
                if (!stopLoadingProgress) {
                    LogUtils.i("999", "----->startLoadingProgressInner p=" + p);
                    progress.setProgress((int) (p * targetProgress));
                    startLoadingProgressInner();

                    if (p >= 100) {
                        stopLoadingProgress();
                    }
                } else {
                    progress.setProgress((int) (100 * 1.0f * targetProgress));
                }
            }
        }, 16);
    }
}
