/*
 * Handles server ResponseEvents on the main thread for the game screen, registered from
 * UGameActivity.onCreate and unregistered in its onDestroy. On code 200 only type 8 acts,
 * branching on GameStatus.command_type. Command 1 is a successful revive: it hides the revive UI
 * and restarts music. Failures toast the description except for type 6, and a failed type 8 revive
 * shows the revive UI again.
 */
package com.talvavia.snake.online.main.unity;

import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.online.eventbus.event.ResponseEvent;
import com.talvavia.snake.online.main.GameStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅事件的逻辑处理
 */

public class UGroupEventLogic {

    private UGameFlowLogic uGameFlowLogic;

    public UGroupEventLogic(UGameFlowLogic uGameFlowLogic) {
        this.uGameFlowLogic = uGameFlowLogic;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent e) {
        int code = e.code;
        int type = e.type;
        if (code == 200) {
            // Successful replies of these types are only logged.
            if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 7) {
                // 这些回复不做处理
            } else if (type == 8) {
                // Revive success sets user_state to 1 and clears need_reshow_revive before hiding
                // the revive UI and retrying team music. Commands 2 and 5 and any other value are
                // only logged.
                if (GameStatus.command_type == 1) {
                    LogUtils.i("999", "------>UGameActivity 复活成功");
                    GameStatus.user_state = 1;
                    GameStatus.need_reshow_revive = false;
                    uGameFlowLogic.hideRelive();
                    uGameFlowLogic.playBgVoice();
                } else if (GameStatus.command_type == 2) {
                    LogUtils.i("999", "------>UGameActivity 动态加入成功");
                } else if (GameStatus.command_type == 5) {
                    LogUtils.i("999", "------>UGameActivity 道具使用成功");
                } else {
                    LogUtils.i("999", "------>UGameActivity onResponseEvent command_type=" + GameStatus.command_type);
                }
            }
            LogUtils.i("999", "------->UGameActivity onResponseEvent code=" + code + " type=" + type);
        } else {
            // Type 6 failures are silent; every other failure shows e.desc as a toast.
            if (type != 6) {
                ToastUtil.show(e.desc);
            }
            // A failed revive brings the revive UI back with no killer, no rank text and score -1.
            if (type == 8 && GameStatus.command_type == 1) {
                uGameFlowLogic.showRelive(null, null, -1);
            }
        }
    }

    public void registerEvent() {
        EventBus.getDefault().register(this);
    }

    public void unRegisterEvent() {
        EventBus.getDefault().unregister(this);
    }
}
