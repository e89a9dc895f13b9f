/*
 * Shows a one-time agreement screen at startup and defers a continuation task until the user
 * accepts. check2ShowAgreement either runs the task at once or inflates a stub and stores the task
 * on the inflated view. It runs the task at once when the agreement was already accepted, the
 * activity is finishing, or the expected views are not found. Accepting saves the
 * "agreement_shown" flag and then runs the task, while declining exits the app through SystemUtil.
 */
package com.talvavia.snake.module.startApp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.storage.sp.SharePrefUtil;

public class SplashUserAgreeView extends FrameLayout {
    private Runnable nextTask;

    public SplashUserAgreeView(@NonNull Context context) {
        this(context, null);
    }

    public SplashUserAgreeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Returns true only when the screen is shown and nextTask is held back until acceptance; on
     * each false path nextTask has already run synchronously.
     */
    public static boolean check2ShowAgreement(Activity activity, @Nullable Runnable nextTask) {
        if (Boolean.valueOf(SharePrefUtil.getInstance().getPref().getBoolean("agreement_shown", false)) || activity.isFinishing()) {
            if (nextTask != null) {
                nextTask.run();
            }

            return false;
        }

        View splashUserAgreeView = activity.findViewById(R.id.splash_user_agree_view);
        // The instanceof test is false for null as well, so this covers both a missing id and a
        // view that is not a stub.
        if (splashUserAgreeView == null || !(splashUserAgreeView instanceof ViewStub)) {
            if (nextTask != null) {
                nextTask.run();
            }
            return false;
        }

        View view = ((ViewStub) splashUserAgreeView).inflate();
        View userAgreeView = view.findViewById(R.id.user_agree_view);

        if (userAgreeView == null || !(userAgreeView instanceof SplashUserAgreeView)) {
            // The stub is already inflated at this point, so the inflated view is hidden before
            // falling back to running the task.
            view.setVisibility(GONE);
            if (nextTask != null) nextTask.run();

            return false;
        }

        view.setVisibility(View.VISIBLE);

        ((SplashUserAgreeView) userAgreeView).nextTask = nextTask;

        return true;
    }

    private void excNextTask() {
        // commit writes synchronously, so the flag is stored before nextTask runs, and later
        // launches take the early return in check2ShowAgreement.
        SharePrefUtil.getInstance().getPref().edit().putBoolean("agreement_shown",true).commit();

        if (nextTask != null) {
            nextTask.run();
        }
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.splash_user_agree_view, this);

        loginDefaultLayout = (FrameLayout) findViewById(R.id.login_default_layout);

        initDefaultController();
    }

    View loginDefaultLayout;
    SplashUserAgreeDialogController defaultController;

    private void initDefaultController() {
        // Confirm saves the flag and continues the start-up, while cancel exits the app.
        defaultController = new SplashUserAgreeDialogController(loginDefaultLayout, this::excNextTask, SystemUtil::exitApp);
    }
}
