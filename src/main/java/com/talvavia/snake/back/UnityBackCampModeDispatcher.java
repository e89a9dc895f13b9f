/*
 * Unity mode-jump handler that reads a target form id from a JSON parameter. It acts only on one
 * form id while the main snake scene is current: returning users enter that Unity form, and others
 * get a toast. The return value tells the caller whether this handler took the jump.
 */
package com.talvavia.snake.back;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.biz.unity.game.R;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.UnityScene;
import com.talvavia.snake.unity.dispatcher.IUnityModeJump;

public class UnityBackCampModeDispatcher implements IUnityModeJump {
    @Override
    public boolean doJump(Context context, String currScene, String param) {
        boolean doJump = false;
        // An empty or null param skips parsing and returns false.
        if (!TextUtils.isEmpty(param)) {
            JsonParsing json = new JsonParsing(param);
            // A missing TargetFormId defaults to 0, which never passes the check below.
            int id = json.get("TargetFormId", 0);

            // contains() is used, so any scene name that includes SNAKE_MAIN matches; other scenes
            // or ids leave doJump false.
            if (currScene.contains(UnityScene.SNAKE_MAIN) && id == 200002) {
                if (LoginHelper.isBacker()) {
                    UnityBindPublisher.enterUnityForm(id);
                } else {
                    ToastUtil.show(R.string.sk_unity_game_over);// 回趣游戏结束不是回归用户哦
                }
                // Both branches count as handled, so true is returned even when only the toast was
                // shown.
                doJump = true;
            }
        }

        return doJump;
    }
}
