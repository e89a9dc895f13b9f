/*
 * Host activity for the minor-limit dialog. start packs a title, content and an account-switch
 * flag into the intent, and onCreate reads them back to show an InfantLimitFragment in its
 * fragment container. A remove listener finishes the activity once no fragment is left, and the
 * back key is ignored while any fragment remains. The fragment's exit action finishes every
 * tracked activity and exits the app.
 */
package com.talvavia.snake.module.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.app.platform.IChannelPlugin;
import com.talvavia.snake.cocos.CocosReqProcessor;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.ui.activity.ActivityTaskManager;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.ui.fragment.FragmentManagerWrapper;

public class InfantLimitActivity extends BaseActivityWithFragmentWrapper {
    private final static String Key_Title = "Key_Title";
    private final static String Key_Content = "Key_Content";
    private final static String Key_CanChangeAccount = "Key_CanChangeAccount";

    /**
     * Runs when a fragment is removed and finishes only when the record list is empty, after
     * notifying the channel plugin. Any throwable is printed and logged rather than rethrown, so
     * if the plugin call throws, finish() is not reached.
     */
    private void onAllFragmentRemoved() {
        try {
            if (isNoFragment()) {
                final IChannelPlugin channelPlugin = DefaultChannelPlugin.sChannelPlugin;
                channelPlugin.onInfantLimitActivityAllFragmentRemoved();
                finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashHelper.logException(e);
        }
    }

    public static void start(@NonNull Activity activity, String title, String content, boolean canChangeAccount) {
        Intent intent = new Intent(activity, InfantLimitActivity.class);
        intent.putExtra(Key_Title, title);
        intent.putExtra(Key_Content, content);
        intent.putExtra(Key_CanChangeAccount, canChangeAccount);
        activity.startActivity(intent);

    }

    @Override
    public int getFragmentWrapperResId() {
        return R.id.fragment_container;
    }

    public static boolean isExist() {
        return ActivityTaskManager.getInstance().containsActivity(InfantLimitActivity.class);
    }

    /**
     * A null fragment manager counts as having no fragments.
     */
    private boolean isNoFragment() {
        return getFragmentManagerBase() == null || getFragmentManagerBase().getFragmentRecords().size() == 0;
    }

    @Override
    public void onBackPressed() {
        // Swallows back presses while a fragment is showing, so back cannot dismiss the dialog.
        if (!isNoFragment()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infant_limit);
        // 强制屏幕最大化 隐藏底部虚拟导航键
        ScreenUtil.hideBottomUIMenu(this);
        ScreenUtil.autoHideBottomUIMenu(this);

        ((FragmentManagerWrapper) getFragmentManagerBase()).setFragmentRemoveListener(this::onAllFragmentRemoved);

        final String title = getIntent().getStringExtra(Key_Title);
        final String content = getIntent().getStringExtra(Key_Content);
        // A missing extra leaves the account-switch link hidden.
        final boolean canChangeAccount = getIntent().getBooleanExtra(Key_CanChangeAccount, false);
        InfantLimitFragment.Builder builder = InfantLimitFragment.newBuilder(this)
                .setTitle(title)
                .setContent(content)
                .setCanChangeAccount(canChangeAccount)
                .setExitAppListener(() -> {
                    // Runs when the fragment closes: calls CocosReqProcessor.closeLittle, finishes
                    // all tracked activities, then exits the app.
                    CocosReqProcessor.closeLittle("");
                    ActivityTaskManager.getInstance().finishAllActivities();
                    SystemUtil.exitApp();
                });
        builder.build().show();
    }
}
