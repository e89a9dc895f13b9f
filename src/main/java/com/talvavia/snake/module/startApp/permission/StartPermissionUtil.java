/*
 * Decides at startup whether to show the first permission overlay or to go straight to cancelTask.
 * The decision uses the channel name, whether an overlay is already showing, and the time
 * StartPermissionFirstFragment stored when it was last shown.
 */
package com.talvavia.snake.module.startApp.permission;

import android.view.ViewGroup;

import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.storage.sp.SharePrefUtil;

/**
 * 权限申请工具类
 * 只有第一次走到这里时才显示权限弹窗，之后直接执行 cancelTask
 */
public class StartPermissionUtil {

    /**
     * 处理权限申请流程
     *
     * @param parent 弹窗的父布局
     */
    public static void processPermission(ViewGroup parent, Runnable succTask, Runnable cancelTask) {
        // On the aliyouxi channel the overlay is never shown and cancelTask runs at once.
        if (StringUtil.equal(PacketUtil.getChannel(), "aliyouxi")) {
            // aliyouxi 直接跳过
            if (cancelTask != null) {
                cancelTask.run();
            }
            return;
        }

        // The default 0 means no show time has been stored, so the overlay has not appeared
        // before.
        long lastCancelTime = SharePrefUtil.getKVStore().get("start_permission_first_guide", 0L, Long.class);
        // 正在显示中
        if (ViewHelper.hasClassInstance(parent, StartPermissionFirstFragment.class) != null) {
            return;
        }
        // Only a zero time shows the overlay. Any stored time leads to cancelTask, whether it is
        // from today or not; for example, a time from yesterday makes isSameDay false and still
        // runs cancelTask.
        if (lastCancelTime == 0) {
            // 直接显示第一次
            StartPermissionFirstFragment.show(parent, succTask, cancelTask);
        } else {
            // 同一天的不再显示
            if (TimeUtil.isSameDay(lastCancelTime, System.currentTimeMillis())) {
                if (cancelTask != null) {
                    cancelTask.run();
                }
            } else {
                if (cancelTask != null) {
                    cancelTask.run();
                }
            }
        }

    }
}
