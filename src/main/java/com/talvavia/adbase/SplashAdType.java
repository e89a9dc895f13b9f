/*
 * Base for splash ads that adds an action listener to AdTypeBase, along with hooks for layout,
 * view setup, exposure and click reporting. The display overrides first let the base notify
 * displayCallback, then post a second task that gives the same outcome to the listener. Both tasks
 * go through the same main-thread handler, so displayCallback is always notified before the
 * listener. The listener is cleared after its first success or failure, so it hears one outcome.
 */
package com.talvavia.adbase;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvavia.adbase.entity.AdTypeConfig;
import com.talvavia.adbase.entity.SplashInfo;
import com.talvavia.adbase.intef.IAdDisplayCallback;
import com.talvavia.adbase.intef.ISplashActionListener;

/**
 * 开屏广告基类
 */

public abstract class SplashAdType<T extends AdTypeConfig> extends AdTypeBase<T> {

    /**
     * Assigned to an IAdDisplayCallback in the display overrides, so it receives the same
     * onSuccess/onFail calls as displayCallback.
     */
    protected ISplashActionListener listener;

    public SplashAdType(@NonNull T config) {
        super(config);
    }

    /**
     * 是否拦截点击事件处理
     */
    public boolean interceptClickEvent(){
        // Returns false by default, meaning click handling is not intercepted.
        return false;
    }

    /**
     * 设置开屏广告动作监听
     */
    public void setSplashActionListener(ISplashActionListener listener){
        this.listener = listener;
    }

    // 检查使用Dialog之类的弹窗使用
    public abstract boolean checkConfirmDialog(Context context);

    /**
     * 获取视窗广告的初始化视窗view的layout id
     */
    public int getLayoutId(SplashInfo info){
        // Returns 0 by default, meaning no layout is supplied.
        return 0;
    }

    @Override
    public void onAdInit(Activity activity) {

    }

    /**
     * 初始化视窗view
     */
    public void onAdInit(Activity activity, ViewGroup container){

    }

    public abstract void setExposure(View view);

    public abstract void setClick(View view);

    @Override
    public void displayFail(final String system, final String reason) {
        super.displayFail(system, reason);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Copied to a local before the call; unlike the base failure path, the listener is
                // dropped after a failure as well.
                IAdDisplayCallback callback = listener;
                if(callback != null){
                    callback.onFail(system, reason);
                    listener = null;
                }
            }
        });
    }

    @Override
    public void displaySuccess(String system) {
        super.displaySuccess(system);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IAdDisplayCallback callback = listener;
                if(callback != null){
                    callback.onSuccess(system);
                    listener = null;
                }
            }
        });
    }

    public ISplashActionListener getListener(){
        return listener;
    }

    public String getAdMsg(Activity activity){
        // Returns an empty string by default rather than null.
        return "";
    }
}
