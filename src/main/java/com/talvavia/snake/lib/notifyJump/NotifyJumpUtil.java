/*
 * Holds a deep link taken from an activity's "link" extra and opens it later, but only while the
 * app is in a state where a jump is allowed. The link moves in two steps through shared static
 * state: onNewIntent or onStartApp store it in jumpUrl, onProcessJump moves it to pending and
 * clears jumpUrl, and processNotifyJump opens pending through JumpManager on a suitable activity.
 * The bind-info callbacks do nothing until setAfterCensor has set hasDialog.
 */
package com.talvavia.snake.lib.notifyJump;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.skcocos.CocosRuntimeActivity;
import com.talvavia.skcocos.CocosWebActivity;
import com.talvavia.snake.cocos.MainProcessWrapperActivity;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.olgame.matching.MatchingFloaterView;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.controller.GameConnect;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.unity.UnityBindPublisher;

public class NotifyJumpUtil {

    /**
     * While true and a match is ready, setAfterCensor only sets hasDialog and leaves the jump to
     * the bind-info callbacks.
     */
    public static volatile boolean hasPendingBindReq = true;

    /**
     * Only moves the stored link into pending; nothing is opened yet.
     */
    public static void beforeBindinfoReceive() {
        if (!hasDialog) {
            return;
        }
        onProcessJump();
    }

    /**
     * Opens whatever is pending on the top fragment activity, because no context is passed.
     */
    public static void onBindinfoReceive() {
        if (!hasDialog) {
            return;
        }
        processNotifyJump(null);
    }

    /**
     * Every condition must hold: no game, matching or Unity game in progress, none of the three
     * listed activities on top, the app in the foreground, and the wedding form not open.
     */
    public static boolean isCanJump() {
        String peek = AppManager.getInstance().getTopActivityName();
        return !GameStatus.isGaming()
                && !MatchingFloaterView.isMatching()
                && !UnityBindPublisher.inUnityGame()
                && !TextUtils.equals(MainProcessWrapperActivity.class.getName(), peek)
                && !TextUtils.equals(CocosRuntimeActivity.class.getName(), peek)
                && !TextUtils.equals(CocosWebActivity.class.getName(), peek)
                && !AppManager.getInstance().isAppBackGround()
                && !UnityBindPublisher.sInWeddingForm.get();
    }

    /**
     * A looser check for app start that skips the top-activity and background tests.
     */
    public static boolean isCanJumpWhenStartApp() {
        return !GameStatus.isGaming()
                && !MatchingFloaterView.isMatching()
                && !UnityBindPublisher.inUnityGame()
                && !UnityBindPublisher.sInWeddingForm.get();
    }

    /**
     * 跳转地址
     */
    private static String jumpUrl = null;

    /**
     * 待处理跳转
     */
    private static String pending = null;


    /**
     * Set only by setAfterCensor; until then both bind-info callbacks return at once.
     */
    public static volatile boolean hasDialog = false;

    /**
     * Either defers to the bind-info callbacks, or moves the link to pending and opens it straight
     * away with the given context.
     */
    public static void setAfterCensor(Context context) {
        hasDialog = true;
        if (hasPendingBindReq && GameConnect.isMatchReady()) {
            return;
        }

        onProcessJump();
        processNotifyJump(context);
    }

    public static void onNewIntent(Activity activity) {
        if (!isCanJump()) {
            return;
        }
        // A missing or empty extra keeps the earlier jumpUrl instead of clearing it.
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("link"))){
            jumpUrl = activity.getIntent().getStringExtra("link");
        }
        Log.d("NotifyJumpUtil", "onNewIntent extras : " + jumpUrl);
    }

    public static void onStartApp(Activity activity) {
        if (!isCanJumpWhenStartApp()) {
            return;
        }
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("link"))){
            jumpUrl = activity.getIntent().getStringExtra("link");
        }
        Log.d("NotifyJumpUtil", "onStartApp extras : " + jumpUrl);
    }

    public static void processNotifyJump(Context context) {
        if (!isCanJump()) {
            return;
        }
        BaseActivityWithFragmentWrapper activity = null;
        // If the context is not the wrapper activity type, the top fragment activity is used; if
        // there is none either, nothing happens.
        if (context != null && context instanceof BaseActivityWithFragmentWrapper) {
            activity = (BaseActivityWithFragmentWrapper) context;
        }
        if (activity == null) {
            activity = AppManager.getInstance().getTopFragmentContext();
        }
        if (activity == null) {
            return;
        }
        // pending stays set after the jump; only onProcessJump replaces it.
        if (!TextUtils.isEmpty(pending)) {
            JumpManager.doJumpByUrl(activity, pending, 14);
        }

    }

    public static void onProcessJump() {
        // Calling this twice with no new link in between leaves pending null, since jumpUrl was
        // already cleared.
        pending = jumpUrl;
        jumpUrl = null;
    }



}
