/*
 * Handles a pushed command by lowering the locally stored star count by one and then reading the
 * home activity's main fragment; the message body and command id are not read.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

// 推送扣除一颗星
public class CmdSubStar implements ICommandProcessor {
    @Override
    public void process(int cmd, String msg) {
        // A count already at 0 gives leaveNum -1, so the store is left unchanged: 3 becomes 2, but
        // 0 stays 0.
        int leaveNum = LoginHelper.getUserStar() - 1;
        if (leaveNum >= 0)
            LoginHelper.setUserStar(leaveNum);

        HomeActivity activity = HomeActivity.homeActivity;
        if (activity != null) {
            HomeUnityFragment fragment = activity.homeMainFragment;
        }
    }
}
