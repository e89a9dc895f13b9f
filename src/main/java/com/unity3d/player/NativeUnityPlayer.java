/*
 * Wraps UnityPlayer so that a host can pause Unity and give focus back around other UI, and so
 * that Unity's soft keyboard dialog opens on the top activity. requestUnityFocus and onRemove
 * share the delayed request runnable. showSoftInput swaps the base class's private context fields
 * by reflection and later restores originContext.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.hook.ReflectUtils;
import com.talvavia.snake.lib.util.framework.LogUtils;

public class NativeUnityPlayer extends UnityPlayer implements IUnityPlayer {
    /**
     * The context given at construction, which is written back into UnityPlayer's mContext and
     * mActivity after the keyboard dialog closes.
     */
    private final Context originContext;
    /**
     * Posted 30 ms after requestUnityFocus(true) to resume Unity and give it window focus again.
     */
    private final Runnable request = () -> {
        resume();
        windowFocusChanged(true);
        LogUtils.e("UnityPlayer onWindowFocusChanged");
    };

    public NativeUnityPlayer(Context context) {
        super(context);
        this.originContext = context;
    }

    public void onRemove() {
        LogUtils.e("UnityPlayer removeCallbacks");
        removeCallbacks(request);
    }

    public void pause() {
        super.pause();
        LogUtils.e("UnityPlayer pause");
    }

    /**
     * false resumes and focuses at once. true pauses, drops any pending request and posts a new
     * one, so repeated calls leave a single resume 30 ms after the last call.
     */
    public void requestUnityFocus(boolean z) {
        LogUtils.e("UnityPlayer requestUnityFocus");
        if (!z) {
            windowFocusChanged(true);
            resume();
            requestFocus();
            return;
        }
        pause();
        windowFocusChanged(false);
        removeCallbacks(request);
        postDelayed(request, 30);
    }

    public void resume() {
        super.resume();
        LogUtils.e("UnityPlayer resume");
    }

    /**
     * Reads and writes UnityPlayer's static currentActivity, so every player instance shares this
     * value.
     */
    public Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    protected void kill() {
    }

    public void setCurrentActivity(Activity activity) {
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Runs on the UI thread and uses the base behaviour when there is no top activity. Otherwise
     * it points mContext and mActivity at the top activity before showing the keyboard. On a later
     * UI pass it restores originContext when mSoftInputDialog is dismissed, or immediately if that
     * dialog is null.
     */
    protected void showSoftInput(String str, int i, boolean z, boolean z2, boolean z3, boolean z4, String str2, int i2, boolean z5, boolean z6) {
        postOnUiThread(() -> {
            Activity topActivity = AssemblyServer.get(ICommAssembly.class).getTopActivity();
            if (topActivity == null) {
                super.showSoftInput(str, i, z, z2, z3, z4, str2, i2, z5, z6);
                return;
            }
            ReflectUtils.setDeclaredField(this, UnityPlayer.class, "mContext", topActivity);
            ReflectUtils.setDeclaredField(this, UnityPlayer.class, "mActivity", topActivity);
            super.showSoftInput(str, i, z, z2, z3, z4, str2, i2, z5, z6);
            postOnUiThread(() -> {
                Dialog dialog = (Dialog) ReflectUtils.getDeclaredField(this, UnityPlayer.class, "mSoftInputDialog");
                if (dialog != null)
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ReflectUtils.setDeclaredField(NativeUnityPlayer.this, UnityPlayer.class, "mContext", originContext);
                            ReflectUtils.setDeclaredField(NativeUnityPlayer.this, UnityPlayer.class, "mActivity", originContext);
                        }
                    });
                else {
                    ReflectUtils.setDeclaredField(this, UnityPlayer.class, "mContext", originContext);
                    ReflectUtils.setDeclaredField(this, UnityPlayer.class, "mActivity", originContext);
                }
            });
        });
    }
}
