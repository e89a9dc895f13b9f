/*
 * Loads and shows a splash ad through WeSplashManager and reports the outcome to a SplashCallback.
 * startLoadSplash resets state, arms a timeout on the main-thread handler and asks the manager for
 * a SplashAdType. Its action listener shows the ad, reports success, or moves on to doNext on
 * failure. isShown, set by onShow, turns the timeout into a no-op and makes later loads fail at
 * once. isCallNext lets doNext reach the callback at most once per load. Detaching from the window
 * clears the manager's prepare listener and calls its onDestroy.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.ad.WeSplashManager;
import com.talvavia.adbase.SplashAdType;
import com.talvavia.adbase.entity.SplashInfo;
import com.talvavia.adbase.intef.IAdPrepareListener;
import com.talvavia.adbase.intef.ISplashActionListener;

public class SplashContainerView extends FrameLayout implements IAdPrepareListener {
    /**
     * Only onShow sets this, and nothing resets it, so once an ad has shown every later
     * startLoadSplash reports 104.
     */
    private boolean isShown = false;
    private boolean isCallNext = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SplashCallback callback;
    private SplashAdType splashAdType;

    public SplashContainerView(@NonNull Context context) {
        super(context);
    }

    public SplashContainerView(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // The listener is cleared before onDestroy, and getContext must be an Activity for the
            // cast; any throwable is logged so the super call below still runs.
            WeSplashManager.getInstance().setPrepareListener(null);
            WeSplashManager.getInstance().onDestroy((Activity) getContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            super.onDetachedFromWindow();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void startLoadSplash(String splashId,long timeout,SplashCallback callback) {
        startLoadSplash(splashId,timeout,true,callback);
    }

    /**
     * With listenLoad false, null is passed as the load listener, and this view is still passed as
     * the second listener.
     */
    public void startLoadSplash(String splashId,long timeout,boolean listenLoad,SplashCallback callback) {
        this.callback = callback;
        isCallNext = false;
        // Cancels a timeout left pending by an earlier call, so only this call's timeout can fire.
        mHandler.removeCallbacksAndMessages(null);
        if(isShown) {
            onError(104);
            callDoNext();
            return;
        }
        // This runnable is removed only by the next startLoadSplash call. If no ad has shown by the timeout, it reports 100 even
        // when doNext already ran, though callDoNext stops a second doNext.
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
        Activity context = (Activity) getContext();
        splashAdType = WeSplashManager.getInstance().showSplash(context,splashId,
                listenLoad ? this : null,
                this,
                new ISplashActionListener() {
            @Override
            public void refreshSplashUI(SplashInfo data) {
                // An ad that arrives after doNext already ran is reported as 103 and is not shown.
                if(isCallNext) {
                    SplashContainerView.this.onError(103);
                    return;
                }
                // The view becomes visible only when ad data arrives before doNext.
                setVisibility(VISIBLE);
                splashAdType.showAd(context,false,null,this);
            }

            @Override
            public void onFail(String ownId,String msg) {
                // A failure reports no error code and goes straight to doNext.
                callDoNext();
            }

            @Override
            public void onSuccess(String splashId) {
                if(callback != null) {
                    callback.showSuccess();
                }
            }
        });
    }

    @Override
    public void onAdLoad(String ownId, boolean isSuccess) {

    }

    @Override
    public void onRequest(String ownId) {

    }

    @Override
    public void onShow(String ownId) {
        isShown = true;
    }

    @Override
    public void onClick(String ownId) {

    }

    @Override
    public void onClose(String ownId) {
        callDoNext();
    }

    private void callDoNext() {
        // isCallNext is set only after doNext returns, and startLoadSplash resets it, so each load
        // passes doNext on at most once.
        if(isCallNext) {
            return;
        }
        if(callback != null) {
            callback.doNext();
        }
        isCallNext = true;
    }

    private void onError(int errorCode) {
        if(callback != null) {
            callback.onError(errorCode);
        }
    }

    public interface SplashCallback {
        /**
         * 隐藏启动页开启后续操作
         */
        public void doNext();

        /**
         * error回调
         */
        public void onError(int errorCode);

        /**
         * 成功调用启动页
         */
        public void showSuccess();
    }
}
