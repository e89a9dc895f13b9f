/*
 * Base for one kind of ad that holds its config, a display callback, a prepare listener and a log
 * sink, with empty lifecycle hooks for subclasses to override. The base showAd only stores the
 * callback, the "show anyway" flag and the parameter, so that onLoadResult can repeat the show
 * once a load succeeds. Display success and failure are posted to the main thread. Success then
 * drops the callback, so it fires once, while failure keeps it. The no-argument overloads forward
 * to the tagged versions, using the config's tag as the system name.
 */
package com.talvavia.adbase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.adbase.entity.AdTypeConfig;
import com.talvavia.adbase.entity.AppConfig;
import com.talvavia.adbase.intef.IAdActionEvent;
import com.talvavia.adbase.intef.IAdDisplayCallback;
import com.talvavia.adbase.intef.IAdLog;
import com.talvavia.adbase.intef.IAdPrepareListener;
import com.talvavia.framework.IActivityLifeCycle;

/**
 * 一般广告类型
 */

public abstract class AdTypeBase<T extends AdTypeConfig> implements IAdActionEvent, IActivityLifeCycle {
    /**
     * Set only in the constructor; the tag-only overloads below read getConfig().tag, so a null
     * config would throw there.
     */
    private T config;

    /**
     * Bound to the main looper, so display callbacks run on the UI thread whichever thread reports
     * the result.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    // 展示回调
    protected IAdDisplayCallback displayCallback;
    // 广告结果监听
    protected IAdPrepareListener prepareListener;
    // 外部日志通知
    private IAdLog log;

    // 主动展示
    protected boolean isShowWhatEver = false;

    // 额外信息存储
    protected Object extra;

    public AdTypeBase(@NonNull T config) {
        this.config = config;
    }

    /**
     * 是否支持多进程预加载广告
     */
    public boolean supportMultiProcess() {
        // Defaults to true; subclasses override it to refuse preloading outside the main process.
        return true;
    }

    /**
     * 初始化注册（Application 使用）
     */
    public void initApp(Application application, AppConfig appConfig) {

    }

    /**
     * 加载广告（Activity 的 onCreate 调用）
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 展示广告
     *
     * @param param           广告展示需要的参数
     * @param showWhatEver    是否主动显示（有些资源在播放的时候可能未缓存，全看运气）
     * @param displayCallback 展示回调
     */
    @Override
    public void showAd(Activity activity, boolean showWhatEver, @Nullable final Object param, final IAdDisplayCallback displayCallback) {
        // Only records state here; a later successful onLoadResult uses these same three values to
        // repeat the show.
        this.displayCallback = displayCallback;
        isShowWhatEver = showWhatEver;
        extra = param;
    }

    public long getCacheSize() {
        // No cache by default; PlatformAD.getCacheSize adds these values across every registered
        // ad.
        return 0;
    }

    public boolean clearCache() {
        // Reports success by default; PlatformAD.clearCache combines these results with a logical
        // AND.
        return true;
    }

    /**
     * 清除展示回调
     */
    public void clearCallback() {
        // Any display runnable that is already posted checks for null when it runs, so clearing
        // here also silences pending results.
        displayCallback = null;
    }

    public T getConfig() {
        return config;
    }

    @Override
    public void setLog(IAdLog log) {
        this.log = log;
    }

    ///////// AdActionEvent begin
    public void onRequest(String system) {
        if (prepareListener != null) {
            prepareListener.onRequest(system);
        }
    }

    public void onLoadResult(Activity activity, String system, boolean success) {
        if (prepareListener != null) {
            prepareListener.onAdLoad(system, success);
        }
        // Example: showAd(a, true, p, cb) followed by a successful load clears the flag first and
        // then calls showAd(a, false, p, cb), so the repeated show cannot trigger itself again.
        // After a failed load the flag stays set, so the next successful load still repeats the
        // show.
        if (success && isShowWhatEver) {
            isShowWhatEver = false;
            showAd(activity, false, extra, displayCallback);
        }
    }

    @Override
    public void setPrepareListener(IAdPrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    public void displaySuccess(String system) {
        // The null check runs inside the posted task, not at post time, so it sees the callback as
        // it stands when the task runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (displayCallback != null) {
                    displayCallback.onSuccess(system);
                    // Dropped after success so one showAd gets at most one success report.
                    displayCallback = null;
                }
            }
        });
    }

    public void displayFail(String system, final String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (displayCallback != null) {
                    // The callback is kept after failure, so it may get several failures and still
                    // a later success.
                    displayCallback.onFail(system, reason);
                }
            }
        });
    }

    public void onClose(String system) {
        if (prepareListener != null) {
            prepareListener.onClose(system);
        }
    }

    public void onShow(String system) {
        if (prepareListener != null) {
            prepareListener.onShow(system);
        }
    }

    public void onClick(String system) {
        if (prepareListener != null) {
            prepareListener.onClick(system);
        }
    }

    public void log(String tag, String msg) {
        if (log != null) {
            log.log(tag, msg);
        }
    }

    public void onRequest() {
        // The tag-only overloads below all use the config's tag as the system name.
        this.onRequest(getConfig().tag);
    }

    public void onLoadResult(Activity activity, boolean success) {
        this.onLoadResult(activity, getConfig().tag, success);
    }

    public void onShow() {
        this.onShow(getConfig().tag);
    }

    public void onClose() {
        this.onClose(getConfig().tag);
    }

    public void onClick() {
        this.onClick(getConfig().tag);
    }

    public void displaySuccess() {
        this.displaySuccess(getConfig().tag);
    }

    public void displayFail(String msg) {
        this.displayFail(getConfig().tag, msg);
    }

    ///////// AdActionEvent end

}
