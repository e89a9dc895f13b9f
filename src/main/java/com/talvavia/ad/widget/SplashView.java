/*
 * Loads a splash ad through WeSplashManager, draws the returned SplashInfo into a layout chosen
 * from that data, and tells the caller through SplashCallback when to move on. A load starts with
 * startLoadSplash or startLoadSplashs, which reset the per-load flags, arm a timeout on the
 * main-thread handler and register listeners. When a listener delivers data, refreshUI inflates
 * the layout, binds text and images, wires the click, skip and exposure hooks, and schedules an
 * auto-close after delayTime. The flags isShown, isClick and isCallNext are shared by these timers
 * and listeners to decide who finishes, and callDoNext forwards doNext at most once per load. The
 * host must call onResume so that a session ends after an ad click.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.ad.WeAdHelper;
import com.talvavia.ad.WeSplashManager;
import com.talvavia.ad.base.PolicyOrPermissionActivity;
import com.talvavia.ad.utils.AQuery;
import com.talvavia.adbase.SplashAdType;
import com.talvavia.adbase.entity.SplashInfo;
import com.talvavia.adbase.intef.IAdPrepareListener;
import com.talvavia.adbase.intef.ISplashActionListener;
import com.talvavia.libbase.R;

import java.util.List;

public class SplashView extends FrameLayout {

    public interface SplashCallback {
        public void doNext();

        public void onError(int code);

        public void showSuccess();
    }

    /**
     * Rebuilt by every init call, so it always targets the most recently inflated layout.
     */
    public AQuery aQuery;
    private SplashCallback callback;
    /**
     * Compared with layout resource ids in refreshUI to decide which image fields to bind.
     */
    protected int currentLayoutId;
    protected ImageView adTypeBtn;
    protected TextView extDesc;
    /**
     * Set once ad data or a third-party splash has arrived; the timeout runnables return early
     * when it is true.
     */
    private boolean isShown = false;
    /**
     * Set by an ad click; it stops the auto-close timer and lets onResume end the session instead.
     */
    public boolean isClick = false;
    /**
     * Reset at the start of each load; once true, callDoNext does nothing and late ad data is
     * reported through onError(103) rather than displayed.
     */
    private boolean isCallNext = false;

    public TextView tvAppPolicy;
    public TextView tvAppPermission;
    public TextView tvAppVersion;
    public TextView tvAppDeveloper;

    /**
     * Result of the native-source showSplash request; refreshUI and showAppInfo dereference it
     * without a null check, so it must be set before any UI refresh.
     */
    protected SplashAdType nativeSplash;
    /**
     * Only assigned on the third-party path of startLoadSplashs; it is destroyed there when
     * another ad has already been shown or the timeout fires.
     */
    private SplashAdType realSplash;

    /**
     * Set when the native ad is shown through showAd, so a later native onFail can still end the
     * session.
     */
    public boolean nativeSplashShowed = false;

    /**
     * Returns the id of the container that refreshUI wires as the ad click target.
     */
    public int getClickId() {
        return R.id.container_lay;
    }

    public SplashView(@NonNull Context context) {
        super(context);
    }

    public SplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void onError(int error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * The nativeSplash layout wins whenever it returns a non-zero id; otherwise WeAdHelper's ad
     * type picks it. Example: getLayoutId returns 0 and the ad type is 5, so the default
     * splash_view is used; with ad type 2 the alternative big layout is used.
     */
    private int getLayoutByData(SplashInfo splashInfo) {
        if (nativeSplash != null) {
            int layoutId = nativeSplash.getLayoutId(splashInfo);
            if (layoutId != 0) {
                return layoutId;
            }
        }

        int adType = WeAdHelper.getAdType(splashInfo);
        int layoutId = R.layout.splash_view;
        switch (adType) {
            case 2:
                layoutId = R.layout.vivo_splash_big;
                break;
            default:
                layoutId = R.layout.splash_view;
        }
        return layoutId;
    }

    /**
     * Every timer is posted here, so it runs on the UI thread and a single
     * removeCallbacksAndMessages call can cancel all of them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Read by onResume so that returning from the dialog does not start the post-click close
     * timer.
     */
    private boolean isDialogShown = false;

    /**
     * Shows a non-cancelable confirmation before a download on a non-WiFi connection. The positive
     * button runs the deferred ad click, and the negative button ends the session through
     * callDoNext.
     */
    private void showDownloadDialog(final Runnable runnable) {
        isDialogShown = true;
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.Splash_Dialog)
                .setTitle("温馨提示")
                .setMessage("当前处于非WiFi环境下，是否使用流量安装应用？")
                .setCancelable(false)
                .create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callDoNext();
            }
        });

        // The buttons are only available from getButton once the dialog is shown, so the styling
        // has to happen in onShow.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positive.setTypeface(Typeface.DEFAULT_BOLD);

                Button negtive = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negtive.setTypeface(Typeface.DEFAULT_BOLD);
                negtive.setTextColor(Color.parseColor("#999999"));
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the flag here lets later onResume calls schedule the post-click close.
                isDialogShown = false;
            }
        });

        alertDialog.show();
    }

    /**
     * Idempotent per load: the timeout, the auto-close, the skip button, the dialog and the
     * failure listeners all funnel through here, and only the first of them reaches doNext.
     */
    protected void callDoNext() {
        if (isCallNext) {
            return;
        }

        if (callback != null) {
            callback.doNext();
        }
        isCallNext = true;
    }

    /**
     * Inflates the layout into this view and caches its child views; any of them may be null if
     * the layout lacks that id, which is why extDesc is checked before use.
     */
    protected void init(int layoutId) {
        inflate(getContext(), layoutId, this);
        currentLayoutId = layoutId;
        aQuery = new AQuery(this);

        adTypeBtn = findViewById(R.id.ad_type_btn);
        extDesc = findViewById(R.id.extDesc);

        tvAppPolicy = findViewById(R.id.tv_splash_app_policy);
        tvAppPermission = findViewById(R.id.tv_splash_app_permission);
        tvAppVersion = findViewById(R.id.tv_splash_app_version);
        tvAppDeveloper = findViewById(R.id.tv_splash_app_developer);
    }

    /**
     * 布局从窗口移除.
     */
    @Override
    protected void onDetachedFromWindow() {
        // The cast requires this view to live in an Activity context; failures in manager cleanup
        // are caught and printed so that the view detach still runs.
        try {
            WeSplashManager.getInstance().setPrepareListener(null);
            WeSplashManager.getInstance().onDestroy((Activity) getContext());
        }catch (Throwable e){
            e.printStackTrace();
        }

        try {
            super.onDetachedFromWindow();
        }catch (Throwable e){
            e.printStackTrace();
        }

        // Pending handler runnables are removed and the callback cleared, so late timers do not
        // reach the caller after detach.
        mHandler.removeCallbacksAndMessages(null);
        // Dropping the callback makes any later callDoNext or onError a no-op.
        if(callback != null){
            this.callback = null;
        }
    }

    /**
     * Meant to be called from the host's onResume. After an ad click the user usually returns
     * here, and the view hides and moves on one second later (1000 ms).
     */
    public void onResume() {
        // While the download dialog is open, its buttons decide how the session ends.
        if(isDialogShown){
            return;
        }
        if (isClick) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    callDoNext();
                }
            }, 1000);
        }
    }

    /**
     * Runs when ad data arrives: it chooses and inflates a layout, then binds the content and
     * attaches the click, exposure, skip and app-info handlers.
     */
    protected void refreshUI(SplashInfo splashInfo) {
        int layoutId = getLayoutByData(splashInfo);
        init(layoutId);

        // The big layout shows imageUrl in the main image. The default layout shows iconUrl there,
        // plus a logo that uses logoUrl when it is non-empty and falls back to logoRsId when that
        // is non-zero.
        if (currentLayoutId == R.layout.vivo_splash_big) {
            aQuery.id(R.id.splash_icon_iv).image(splashInfo.imageUrl);
        } else if (currentLayoutId == R.layout.splash_view) {
            aQuery.id(R.id.splash_icon_iv).image(splashInfo.iconUrl);
            if (!TextUtils.isEmpty(splashInfo.logoUrl)) {
                aQuery.id(R.id.splash_logo_iv).image(splashInfo.logoUrl);
            } else if (splashInfo.logoRsId != 0) {
                aQuery.id(R.id.splash_logo_iv).image(splashInfo.logoRsId);
            }
        }

        if (extDesc != null) {
            if (!TextUtils.isEmpty(splashInfo.extDesc)) {
                extDesc.setText(splashInfo.extDesc);
                extDesc.setVisibility(View.VISIBLE);
            } else {
                extDesc.setVisibility(View.GONE);
            }
        }

        aQuery.id(R.id.splash_title_tv).text(splashInfo.titleStr);
        aQuery.id(R.id.splash_desc_tv).text(splashInfo.descStr);

        // isClick is set before anything else so that a pending auto-close timer returns without
        // hiding the ad.
        aQuery.id(R.id.container_lay).clicked(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                isClick = true;
                // When a confirmation is required, the real click is deferred until the user
                // accepts; exceptions thrown by setClick are swallowed on both paths.
                if (nativeSplash.checkConfirmDialog(getContext())) {
                    showDownloadDialog(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                nativeSplash.setClick(v);
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    try {
                        nativeSplash.setClick(v);
                    } catch (Exception e) {
                    }
                }
            }

        });

        // A zero id keeps whatever image the layout defines for the ad-type button.
        if (splashInfo.detailBtnId != 0) {
            adTypeBtn.setImageResource(splashInfo.detailBtnId);
        }

        // set exposure
        post(new Runnable() {

            @Override
            public void run() {
                nativeSplash.setExposure(SplashView.this);
            }
        });

        // Skip hides the view and ends the session immediately, whether or not the ad was clicked.
        aQuery.id(R.id.splash_skip_bt).clicked(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                callDoNext();
            }
        });

        showAppInfo(splashInfo.appInfo);
    }

    /**
     * Version and developer fall back to empty strings when appInfo or the field is missing, so
     * the formatted labels are always set.
     */
    public void showAppInfo(SplashInfo.AppInfo appInfo) {
        String version = appInfo == null || TextUtils.isEmpty(appInfo.version) ? "" : appInfo.version;
        String developer = appInfo == null || TextUtils.isEmpty(appInfo.developer) ? "" : appInfo
                .developer;

        tvAppVersion.setText(getContext().getString(R.string.splash_app_version, version));
        tvAppDeveloper.setText(getContext().getString(R.string.splash_app_developer, developer));

        String hint = getContext().getString(R.string.splash_get_app_info_error);
        // Without app info, both links only show the error hint.
        if (appInfo == null) {

            tvAppPolicy.setOnClickListener(v -> {
                Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
            });

            tvAppPermission.setOnClickListener(v -> {
                Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
            });
        } else {
            //intercept click event
            if (!nativeSplash.interceptClickEvent()) {
                tvAppPolicy.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(appInfo.policyUrl)) {
                        PolicyOrPermissionActivity.show(getContext(), appInfo.policyUrl, null);
                    } else {
                        Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
                    }
                });

                tvAppPermission.setOnClickListener(v -> {
                    // The permission page opens when either a URL or a non-empty permission list
                    // exists. Example: an empty URL with a list of 3 entries still opens the page.
                    if (!TextUtils.isEmpty(appInfo.permissionUrl) || (appInfo.permissionList != null && !appInfo.permissionList.isEmpty())) {
                        PolicyOrPermissionActivity.show(getContext(), appInfo.permissionUrl, appInfo.permissionList);
                    } else {
                        Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 加载单个开屏广告并展示.
     *
     * @param sourceStr
     * @param timeout
     * @param delayTime
     * @param callder
     */
    public void startLoadSplash(String sourceStr, long timeout, final long delayTime, SplashCallback callder) {
        // All per-load flags and pending timers are reset so a reused view starts a new load cleanly.
        mHandler.removeCallbacksAndMessages(null);
        this.callback = callder;
        isCallNext = false;
        isShown = false;
        isClick = false;

        // Timeout guard: if no ad data has arrived within timeout ms, it reports error 100 and
        // moves on. Example: with timeout 3000 and data arriving at 1200 ms, isShown is already
        // true and nothing happens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShown) {
                    return;
                }
                onError(100);
                callDoNext();
            }
        }, timeout);

        nativeSplash = WeSplashManager.getInstance().showSplash((Activity) getContext(),
                sourceStr, new ISplashActionListener() {

                    @Override
                    public void refreshSplashUI(SplashInfo splashInfo) {
                        // Data that arrives after the session has already ended is not drawn and
                        // is reported as error 103.
                        if (isCallNext) {
                            onError(103);//超时
                        } else {
                            isShown = true;
                            setVisibility(View.VISIBLE);
                            refreshUI(splashInfo);
                            // Auto-close timer: with delayTime 5000 and data at 1200 ms, the view
                            // hides at 6200 ms unless a click happened first.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isClick) {
                                        return;
                                    }
                                    setVisibility(GONE);
                                    callDoNext();
                                }
                            }, delayTime);
                        }
                    }

                    @Override
                    public void onFail(String ptid, String error) {
                        // A native failure ends the session at once on this single-source path.
                        callDoNext();
                    }

                    @Override
                    public void onSuccess(String ptid) {
                        if (callder != null) {
                            callder.showSuccess();
                        }
                    }
                });
    }

    /**
     * 加载开屏广告并展示.
     *
     * @param sources
     * @param delayTime
     * @param callback
     */
    public void startLoadSplashs(final List<String> sources, long timeout, final long delayTime, final boolean nativeFirst, long nativeDelay, final SplashCallback callback) {

        startLoadSplashs(sources, timeout, delayTime, nativeFirst, nativeDelay, false, callback);
    }

    /**
     * 加载开屏广告并展示.
     *
     * @param sources
     * @param delayTime
     * @param callback
     */
    public void startLoadSplashs(final List<String> sources, long timeout, final long delayTime, final boolean nativeFirst, long nativeDelay, final boolean needGroup, final SplashCallback callback) {

        this.callback = callback;
        isCallNext = false;
        isShown = false;
        isClick = false;

        nativeSplash = WeSplashManager.getInstance().showSplash((Activity) getContext(), sources.get(1), new ISplashActionListener() {

            @Override
            public void refreshSplashUI(SplashInfo splashInfo) {
                if (isCallNext) {
                    onError(103);//超时
                } else {
                    // has data now.
                    isShown = true;

                    setVisibility(View.VISIBLE);
                    refreshUI(splashInfo);

                    // delay to close
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isClick) {
                                return;
                            }
                            setVisibility(GONE);
                            callDoNext();
                        }
                    }, delayTime);
                }
            }

            @Override
            public void onFail(String ptid, String error) {
                // Native failure only ends the session if the native ad was the one shown;
                // otherwise the third-party path or the timeout decides.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeSplashShowed) {
                            callDoNext();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String ptid) {
                if (callback != null) {
                    callback.showSuccess();
                }
            }

        });

        // Path choice runs after nativeDelay when nativeFirst is set, otherwise immediately. A
        // ready native ad is shown through showAd; in every other case the third-party splash is
        // requested, with this view as its container only when needGroup is set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nativeSplash != null && nativeFirst && nativeSplash.isAdReady((Activity) getContext())) {
                    nativeSplashShowed = true;
                    nativeSplash.showAd((Activity) getContext(), false, null,
                            nativeSplash.getListener());
                } else {
                    realSplash = WeSplashManager.getInstance().showSplash((Activity) getContext(), sources.get(0), needGroup?SplashView.this:null, new IAdPrepareListener() {
                        @Override
                        public void onClick(String pid) {
                        }

                        @Override
                        public void onRequest(String pid) {
                        }

                        @Override
                        public void onAdLoad(String pid, boolean success) {
                        }

                        @Override
                        public void onShow(String pid) {
                        }


                        @Override
                        public void onClose(String pid) {
                            // Closing the third-party splash ends the session.
                            callDoNext();
                        }
                    }, new ISplashActionListener() {

                        @Override
                        public void refreshSplashUI(SplashInfo splashInfo) {

                            // If another ad was already rendered, the late third-party one is
                            // destroyed; otherwise marking isShown stops the timeout fallback.
                            if (isShown) {
                                if (realSplash != null) {
                                    realSplash.onAdDestroy((Activity) getContext());
                                }
                            } else {
                                // has data now.
                                isShown = true;
                            }
                        }

                        @Override
                        public void onFail(String ptid, String error) {
                            // With nativeFirst, the native path was already tried, so a
                            // third-party failure ends the session; otherwise the timeout runnable
                            // may still fall back to the native ad.
                            if (nativeFirst) {
                                callDoNext();
                            }
                        }

                        @Override
                        public void onSuccess(String ptid) {
                            if (callback != null) {
                                callback.showSuccess();
                            }
                        }
                    });
                }
            }
        }, nativeFirst ? nativeDelay : 0);

        // 以三方的开屏广告优先,超时时，如果自有原生广告已准备属性，则展示自有广告。
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShown) {
                    return;
                }

                if (nativeSplash != null && nativeSplash.isAdReady((Activity) getContext()) && !nativeFirst) {// /< 已有数据，展示原生广告
                    nativeSplashShowed = true;
                    nativeSplash.showAd((Activity) getContext(), false, null,
                            nativeSplash.getListener());

                } else {
                    if (realSplash != null) {
                        realSplash.onAdDestroy((Activity) getContext());
                    }
                    onError(100);//超时
                    callDoNext();

                }
            }
        }, timeout);
    }
}
