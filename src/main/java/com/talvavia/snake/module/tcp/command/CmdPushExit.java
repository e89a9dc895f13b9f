/*
 * Forces the app to exit: it kills the separate ":cocos" process and then shows a notice dialog
 * whose completion exits the app.
 */
package com.talvavia.snake.module.tcp.command;

import android.graphics.Typeface;
import android.os.Process;
import android.view.Gravity;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;
import com.talvavia.snake.system.policy.ProcessUtils;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;

/**
 * 强制退出游戏
 */
public class CmdPushExit implements ICommandProcessor {
    @Override
    public void process(int cmd, String data) {
        //  强制干掉单独的进程保证退出
        int mPid = ProcessUtils.getProcessPid(SkApplication.getInstance().getPackageName() +
                ":cocos");
        if (mPid > 0) {
            Process.killProcess(mPid);
        }
        JsonParsing jsonParsing = new JsonParsing(data);
        // The dialog text is the msg field, falling back to the whole payload when msg is absent.
        String content = jsonParsing.get("msg", data);
        DialogTextContentFragment dialog = new DialogTextContentFragment.Builder()
                .setTitle("通知")
                .setButton("好的")
                .setContent(content)
                .create(AppManager.getInstance().getTopActivity());
        dialog.setConfirmBtmBackground(R.drawable.button_blue_selector);
        dialog.setTextSize(ScreenUtil.dip2px(14f));
        dialog.setTextTypeface(Typeface.DEFAULT_BOLD);
        dialog.getDialogBaseContentTextView().setGravity(Gravity.CENTER);
        dialog.setContextCenter();
        // Back cannot dismiss the dialog, and when it finishes SystemUtil.exitApp runs.
        dialog.setBackToDismiss(false);
        dialog.setOnFinishListener(SystemUtil::exitApp);
        dialog.show(true);
    }
}
