/*
 * Shows a native loading screen on top of Unity content while a HomeLoadingBinder runs startup
 * tasks, and removes that screen when a HideNativeLoadingEvent arrives. The view subscribes to
 * EventBus only while attached to a window. When the host activity resumes, or when this view
 * becomes top again over an opaque fragment, it sends an "OnHomePageChangeBack" IPC message to
 * Unity, but only while the home Unity flag is set. notifyTaskFail shows an error dialog whose
 * confirm button retries the failed task. doJump hands control to the binder and then releases it.
 */
package com.talvavia.snake.module.homev2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.lib.update.service.SilenceUpdateUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.model.eventbus.home.OnUnityBackHomeEvent;
import com.talvavia.snake.module.homev2.loading.HomeLoadingBinder;
import com.talvavia.snake.module.startApp.LoadingErrorDialog;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.unity.widget.BaseUnityActivity;
import com.talvavia.snake.unity.widget.BaseUnityContentFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeUnityFragment extends BaseUnityContentFragment {
    /**
     * Set to null after doJump, so later retries and jumps do nothing.
     */
    private HomeLoadingBinder mHomeLoadingBinder;
    /**
     * Set in init; both elapsed-time logs measure from this moment.
     */
    private long mStartTime;
    /**
     * The loading overlay; it is set to null once removed, so the removal in OnHideNativeLoading
     * happens at most once.
     */
    private View mRootView;

    public HomeUnityFragment(@NonNull Context context, boolean enableSplashPic) {
        super(context);
        // Using this as the root attaches the loading layout directly to this view, so
        // findViewById in init can find its children.
        LayoutInflater.from(context).inflate(R.layout.layout_home_loading, this);
        init(enableSplashPic);
    }

    private void init(boolean showSplash) {
        // The old top is null, so the override below skips notifyUnityBackHome and only the base
        // class handling runs.
        onTopFragmentChange(null, this);
        mStartTime = System.currentTimeMillis();
        UnityBindPublisher.registerInit(() -> Log.i("HomeUnityFragment", "Unity start consume time: " + (System.currentTimeMillis() - mStartTime)));

        mRootView = findViewById(R.id.home_loading_root_layout);
        ImageView loadingBg = findViewById(R.id.iv_loading_bg);
        // Each branch clears the slot it does not use (resource 0), so only one of the two
        // drawables is shown.
        if (showSplash) {
            loadingBg.setImageResource(0);
            loadingBg.setBackgroundResource(R.drawable.splash_talvavia_bg);
        } else {
            loadingBg.setImageResource(R.drawable.login_bg);
            loadingBg.setBackgroundResource(0);
        }

        // The binder receives the same splash flag that chose the background above.
        mHomeLoadingBinder = new HomeLoadingBinder(this);
        mHomeLoadingBinder.startExecTask(showSplash);
    }

    private void notifyUnityBackHome() {
        // Resuming while another fragment is on top, or outside home Unity, sends nothing.
        if (isOnTop() && UnityBindPublisher.sInHomeUnity.get()) {
            UnityIPCMsg msg = new UnityIPCMsg("OnHomePageChangeBack");
            msg.sendReqData("");
        }
    }

    /**
     * Runs on the main thread because it changes the view hierarchy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnHideNativeLoading(HideNativeLoadingEvent event) {
        // The parent check handles the case where the overlay was already removed elsewhere or the
        // event arrives twice.
        if (mRootView != null && mRootView.getParent() == this) {
            removeView(mRootView);
            mRootView = null;
        }
        Log.i("HomeUnityFragment", "Unity launcher loading form consume time: " + (System.currentTimeMillis() - mStartTime));
        // The channel plugin is notified on every event, even when the overlay was already gone.
        DefaultChannelPlugin.sChannelPlugin.onUnityLoadingFormShow(getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUnityBackHomeEvent(OnUnityBackHomeEvent event) {
        // 通知更新
        SilenceUpdateUtil.checkToInstall(getContext(), null);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        notifyUnityBackHome();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber registers twice, and attach can happen more than
        // once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onBackPress() {
        // While interception is required, the back press is always consumed; exit is triggered
        // only for a HomeActivity host inside home Unity.
        if (BaseUnityActivity.needInterceptBackExit()) {
            if (getContext() instanceof HomeActivity && UnityBindPublisher.sInHomeUnity.get()) {
                ((HomeActivity) getContext()).onExit(false);
            }
            return true;
        } else {
            return super.onBackPress();
        }
    }

    public void doJump() {
        // 执行跳转
        if (mHomeLoadingBinder != null) {
            mHomeLoadingBinder.doJump();
            // The binder is destroyed right after the jump and the field is cleared, so a second
            // doJump does nothing.
            mHomeLoadingBinder.onDestroy();
        }
        mHomeLoadingBinder = null;
    }

    public void notifyTaskFail(int code, int layerIndex, int step, int subStep) {
        LoadingErrorDialog dialog = LoadingErrorDialog.show(getContext(), code, layerIndex, step, subStep);
        // Retry runs only if the binder still exists, meaning doJump has not run yet.
        dialog.setConfirmClickListener(v -> {
            dialog.finish();
            if (mHomeLoadingBinder != null) {
                mHomeLoadingBinder.restartFailTask();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTopFragmentChange(FragmentLayoutBase oldTop, FragmentLayoutBase newTop) {
        super.onTopFragmentChange(oldTop, newTop);
        // Unity is notified only when this view takes over from an opaque fragment; removing a
        // transparent fragment sends nothing.
        if (oldTop != null && !oldTop.isTransparent() && newTop == this) {
            notifyUnityBackHome();
        }
    }

    /**
     * A marker event with no fields; posting it triggers OnHideNativeLoading.
     */
    public static class HideNativeLoadingEvent {
    }
}
