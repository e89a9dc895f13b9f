/*
 * Handles non-200 server codes for all BaseHandler instances, once it is set as
 * BaseHandler.mInterrupter. Each code starts an app-level reaction: 401 goes to session-error
 * handling, 403 shows identity verification, 407 shows the minor-login limit dialog and posts an
 * event, and 310 shows a toast and may follow a link. Other codes are ignored. BaseHandler calls
 * this before onFail, and for 401 it calls onFail not at all.
 */
package com.talvavia.snake.net.http.handler.base;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.other.SidErrorHelper;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.eventbus.user.LoginInfantLimitEvent;
import com.talvavia.snake.model.manager.system.AppManager;
import com.talvavia.snake.model.manager.system.CensorManager;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;

import org.greenrobot.eventbus.EventBus;

/**
 * 基础handler拦截器
 */
public class BaseHandlerInterrupter implements IBaseHandlerInterrupter {
    /**
     * Nothing happens if no activity with fragments is on top. Both the toast and the jump need
     * that activity to exist first.
     */
    private void processJump(JsonObject jsonObject) {
        BaseActivityWithFragmentWrapper activity = AppManager.getInstance().getTopFragmentContext();
        if (activity == null) {
            return;
        }
        // A field of an unexpected type, such as a "data" that is not an object, throws here. The
        // exception is caught and only logged, so the jump is skipped.
        try {
            if (jsonObject.has("data")) {
                JsonObject jsonData = jsonObject.get("data").getAsJsonObject();
                if (jsonData.has("toast")) {
                    ToastUtil.show(jsonData.get("toast").getAsString());
                }
                //执行跳转
                if (jsonData.has("link") && !TextUtils.isEmpty(jsonData.get("link").getAsString())) {
                    JumpManager.doJumpByUrl(activity, jsonData.get("link").getAsString(), 13);
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onResult(int code, JsonObject jsonObject) {
        if (code == 401) {
            //登录过期错误
            SidErrorHelper.handleSidError();
            return;
        }
        // The verification dialog is shown only when a top activity exists. Otherwise the 403 has
        // no visible effect here.
        if (code == 403) {
            //身份验证
            BaseActivityWithFragmentWrapper topFragment = AppManager.getInstance().getTopFragmentContext();
            if (topFragment != null) {
                VerifyManager.showVerifyDialog(topFragment);
            }

            return;
        }
        if (code == 407) {
            //未成年限制登录弹窗
            CensorManager.getInstance().justShowInfantLimitDialog(true);

            //通知未成年登录限制
            EventBus.getDefault().post(new LoginInfantLimitEvent());

            return;
        }
        if (code == 310) {
            //提示并跳转链接
            processJump(jsonObject);
        }

    }
}
