/*
 * Turns the response's data object into an EatClub with Gson, then walks its tabs to mark each
 * task locked or unlocked from its tab's unlock value, and stores the last unlocked tab on the
 * entity before handing it to the callback. Once Gson has returned, the raw data object is also
 * sent to Unity as an IPC message named OnEatClubInfoChange, whether or not the entity reached
 * onSuccess. Parse failures reach onFail with a fixed error text, while server errors pass their
 * own code through.
 */
package com.talvavia.snake.net.http.handler.eatclub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.lang.reflect.Type;

public class EatClubDataHandler extends BaseHandler {

    private BaseHandler.Callback<EatClub> callback;

    public EatClubDataHandler(Callback<EatClub> callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonObject data = response.getAsJsonObject("data");
        try {
            if (data.isJsonObject()) {
                Type entityType = new TypeToken<EatClub>() {
                }.getType();
                EatClub entityObject = new Gson().fromJson(data, entityType);
                if (entityObject == null) {
                    callback.onFail("数据异常");
                } else {
                    EatClub.TabListBean unlockedTabListBean = null;
                    try {
                        if (!CollectionUtil.isEmpty(entityObject.getTab_list())) {
                            for (EatClub.TabListBean tabItem : entityObject.getTab_list()) {
                                // A tab counts as locked for any unlock value other than
                                // STATUS_UNLOCKED, and each of its tasks takes that same flag.
                                boolean isTabLock = tabItem.getUnlock() != EatClub.TabListBean.STATUS_UNLOCKED;
                                for (EatClub.TabListBean.TaskListBean taskItem : tabItem.getTask_list()) {
                                    taskItem.setLocked(isTabLock);
                                }
                                // Later unlocked tabs overwrite earlier ones, so with tabs
                                // [unlocked, unlocked, locked] the second one is kept; if no tab
                                // is unlocked the value stays null.
                                if (!isTabLock) {
                                    unlockedTabListBean = tabItem;
                                }
                            }
                            // 最后一个未锁定的tab
                            entityObject.setLastUnlockedTab(unlockedTabListBean);
                        }
                        callback.onSuccess(entityObject, "");
                    } catch (Exception e) {
                        callback.onFail("数据异常");
                    }
                }

                // This runs after either callback outcome and carries the unmodified data JSON,
                // not the tagged entity.
                UnityIPCMsg ipcMsg = new UnityIPCMsg("OnEatClubInfoChange");
                ipcMsg.sendReqData(data);
            } else {
                callback.onFail("数据异常");
            }
        } catch (JsonSyntaxException e) {
            callback.onFail("数据异常");
        }
    }

    @Override
    public void onFail(String _error_code, JsonObject response) {
        callback.onFail(_error_code);
    }
}
