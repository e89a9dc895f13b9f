/*
 * Updates the close_activity_banner preference from the close_banner extra: a value of 1 stores
 * true and any other integer stores false. Without that extra nothing is written and an error text
 * is returned.
 */
package com.talvavia.snake.module.debug.adb.receiver;

import android.app.Activity;

import com.talvavia.snake.module.debug.adb.IAdbCmdReceiver;
import com.talvavia.snake.storage.sp.DebugPreUtil;

public class AdbCmdUpdateDebugSetting implements IAdbCmdReceiver {
    @Override
    public String onCommandReceive(int commandType, Activity activity) {
        if(activity.getIntent().hasExtra("close_banner")){
            boolean closeBanner = activity.getIntent().getIntExtra("close_banner", 1) == 1;
            DebugPreUtil.setBoolean("close_activity_banner", closeBanner);
            return "";
        }
        return "未找到对应的debug设置";
    }
}
