/*
 * Reads the url extra from the activity's intent and posts it as a sticky DeepLinkJumpEvent, so a
 * subscriber that registers later still receives it; a missing or empty url returns an error text
 * instead of success.
 */
package com.talvavia.snake.module.debug.adb.receiver;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavia.snake.helper.jump.deeplink.DeepLinkJumpEvent;
import com.talvavia.snake.module.debug.adb.IAdbCmdReceiver;

import org.greenrobot.eventbus.EventBus;

public class AdbCmdDeepLinkJump implements IAdbCmdReceiver {

    @Override
    public String onCommandReceive(int commandType, Activity activity) {
        Intent intent = activity.getIntent();
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)){
            DeepLinkJumpEvent deepLinkJumpEvent = new DeepLinkJumpEvent(url);
            EventBus.getDefault().postSticky(deepLinkJumpEvent);
            return null;
        }
        return "url不能为空";
    }
}
