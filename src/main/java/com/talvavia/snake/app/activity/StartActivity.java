/*
 * Serves as the launch screen, deciding in onCreate whether to stay, hide, or close, and starting
 * the launch work in onStart. onCreate builds the StartActivityViewController and tells the
 * channel plugin first. It then stops early on a repeat start. If the home screen is live and
 * config and skins are already loaded, it hides the layout and finishes after 400 ms. Otherwise it
 * picks a background from the policy state. onStart then calls initTask, which hands
 * hasInitPlatform to the controller once per instance. Most lifecycle callbacks are forwarded to
 * DefaultChannelPlugin.sChannelPlugin, and onDestroy may clear the framework's record reference to
 * a StartActivity through reflection.
 */
package com.talvavia.snake.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.exitApp.ExitAppHelper;
import com.talvavia.snake.helper.jump.deeplink.CheckHomeActivityLiveEvent;
import com.talvavia.snake.helper.jump.deeplink.umlink.UMLinkHelper;
import com.talvavia.snake.helper.policy.PolicyUtils;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.notifyJump.NotifyJumpUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.manager.configManager.StoreConfigManager;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.setting.SettingConfigHelper;
import com.talvavia.snake.module.startApp.StartActivityViewController;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.utils.AppUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class StartActivity extends BaseActivityWithFragmentWrapper {
    /**
     * Holds the result of PolicyUtils.isPassPolicy() from onCreate; initTask passes it to
     * startExecTask, and onCreate uses it to pick the background.
     */
    public boolean hasInitPlatform;
    /**
     * Set in onCreate and read in onStart, so a screen that is already finishing does not start
     * the launch task. On the repeat-start path it keeps its false default, so onStart still calls
     * initTask.
     */
    public boolean needSkipConfig;
    public ViewGroup activityRootLayout;
    public StartActivityViewController startActivityPresenter;
    /**
     * One-shot guard: onStart can run many times for one instance, but initTask clears this flag
     * so startExecTask runs only once.
     */
    public boolean needStartTask;
    private LargeMemoryImageView mIvBackground;

    /**
     * Static so the delayed runnable can reach the reflected field after this instance is gone; it
     * is always cleared together with sActivityClientRecord.
     */
    private static Field sActivityField;
    private static Object sActivityClientRecord;

    public StartActivity() {
        super();
        needStartTask = true;
        needSkipConfig = false;
        hasInitPlatform = false;
    }

    // 清除ActivityThread中ActivityClientRecord对StartActivity的引用，避免内存泄漏
    private void fixMemoryLeakAboveR() {
        // Runs only on API 30 and above, and only when the setting flag allows it.
        if (Build.VERSION.SDK_INT >= 30 && SettingConfigHelper.fixStartPageMemLeak()) {
            try {
                Class<?> mActivityThreadClass = Class.forName("android.app.ActivityThread");
                Field sCurrentActivityThreadField = mActivityThreadClass.getDeclaredField("sCurrentActivityThread");
                sCurrentActivityThreadField.setAccessible(true);
                // The field is static, so get(null) reads the current ActivityThread without any
                // instance.
                Object mActivityThread = sCurrentActivityThreadField.get(null);

                Field mActivitiesField = mActivityThreadClass.getDeclaredField("mActivities");
                mActivitiesField.setAccessible(true);
                Object mActivities = mActivitiesField.get(mActivityThread);
                // The record map is read only when it is an ArrayMap; any other type skips the
                // whole step without error.
                if (mActivities instanceof ArrayMap) {
                    Class<?> mActivityClientRecordClass = Class.forName("android.app.ActivityThread$ActivityClientRecord");
                    Field mActivityField = mActivityClientRecordClass.getDeclaredField("activity");

                    for (Object activityClientRecord : ((ArrayMap<?, ?>) mActivities).values()) {
                        mActivityField.setAccessible(true);
                        Object activity = mActivityField.get(activityClientRecord);
                        // Matches the first record whose activity is any StartActivity instance,
                        // stores that record in the statics, and breaks, so at most one record is
                        // handled per call.
                        if (activity instanceof StartActivity) {
                            sActivityField = mActivityField;
                            sActivityClientRecord = activityClientRecord;
                            // Clears the record's activity field 800 ms later on the main looper.
                            // Both statics are shared, so if two calls overlap, the first runnable
                            // to run clears the most recently stored record and the other finds
                            // null and returns.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (sActivityField == null) {
                                        sActivityClientRecord = null;
                                        return;
                                    }

                                    if (sActivityClientRecord == null) {
                                        sActivityField = null;
                                        return;
                                    }

                                    // The finally block resets both statics whether or not the set
                                    // succeeds, so a stale record is never held.
                                    try {
                                        sActivityField.set(sActivityClientRecord, null);
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } finally {
                                        sActivityField = null;
                                        sActivityClientRecord = null;
                                    }
                                }
                            }, 800);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                sActivityField = null;
                sActivityClientRecord = null;
            }
        }
    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.fragment_container;
    }

    private void initTask() {
        if (!needStartTask) {
            return;
        }
        needStartTask = false;

        startActivityPresenter.startExecTask(hasInitPlatform);
    }

    private boolean needSkipLoadConfig() {
        // The isLive flag is read straight after post, so it reflects only a value that a
        // subscriber sets while the post call is running.
        CheckHomeActivityLiveEvent event = new CheckHomeActivityLiveEvent();
        EventBus.getDefault().post(event);
        if (event.isLive) {
            // The link URI is handled whenever the home screen is live, even when this method then
            // returns false.
            UMLinkHelper.handleUMLinkURI(this);
            // Returns true only when the home screen is live, the store config is available, and
            // the skin list is non-empty.
            if (StoreConfigManager.getInstance().isAvailable()
                    && SkinModelRepo.getInstance().getAllDataList().size() > 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean forceCutoutScreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ScreenHelper.needAdjustGeneralScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DefaultChannelPlugin.sChannelPlugin.onStartActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting runs the cutout setup after onAttachedToWindow returns, once the window is
        // attached.
        MainHandlerUtil.post(() -> {
            ScreenHelper.initGeneralCutoutScreen(this, getWindow());
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DefaultChannelPlugin.sChannelPlugin.onStartConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Set before any early return, so it is recorded even on a repeat start or a quick close.
        AppUtils.appStartFromStartActivity = true;

        startActivityPresenter = new StartActivityViewController(this);
        activityRootLayout = findViewById(R.id.activity_root_layout);
        mIvBackground = findViewById(R.id.iv_loading_bg);
        DefaultChannelPlugin.sChannelPlugin.onStartActivityCreate(this);

        NotifyJumpUtil.onStartApp(this);
        ExitAppHelper.clearExitTask();

        // On a repeat start the layout is hidden and nothing else runs; the activity is not
        // finished here.
        if (startActivityPresenter.checkRepeatStart()) {
            //重复启动，直接return
            activityRootLayout.setVisibility(View.GONE);
            return;
        }

        needSkipConfig = needSkipLoadConfig();
        if (needSkipConfig) {
            //首页已存在且配置可用，延迟关闭
            activityRootLayout.setVisibility(View.GONE);
            // The 400 ms delay keeps the hidden activity alive briefly before finish.
            MainHandlerUtil.postDelay(() -> finish(), 400);
            return;
        }

        ScreenStaticsUtil.onNormalEvent(ScreenStaticsUtil.Screen_Splash, this.getClass().getCanonicalName());

        hasInitPlatform = PolicyUtils.isPassPolicy();
        // If the policy has passed, the loading layout is hidden and the splash drawable is shown
        // as the background. Otherwise the login image is shown. A resource id of 0 clears the
        // image or background it is passed to.
        if (hasInitPlatform) {
            //已经初始化平台，隐藏loading
            activityRootLayout.setVisibility(View.GONE);
            //设置背景
            mIvBackground.setImageResource(0);
            mIvBackground.setBackgroundResource(R.drawable.splash_talvavia_bg);
        } else {
            mIvBackground.setImageResource(R.drawable.login_bg);
            mIvBackground.setBackgroundResource(0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DefaultChannelPlugin.sChannelPlugin.onStartActivityDestroy(this);
        fixMemoryLeakAboveR();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent() calls and the jump helper read the
        // new one.
        setIntent(intent);
        NotifyJumpUtil.onNewIntent(this);
        DefaultChannelPlugin.sChannelPlugin.onStartNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DefaultChannelPlugin.sChannelPlugin.onStartActivityPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DefaultChannelPlugin.sChannelPlugin.onStartRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DefaultChannelPlugin.sChannelPlugin.onStartActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped while the activity is closing after needSkipLoadConfig returned true.
        if (needSkipConfig) {
            return;
        }

        initTask();
    }

}
