/*
 * Each public entry point funnels into updateItemState, with type 1 to install a face or type 2 to
 * uninstall one. On a successful reply, the used-face list kept by LoginHelper is copied, edited
 * and saved back before the callback is told. A failure only forwards the message.
 */
package com.talvavia.snake.net.http.api;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.model.manager.article.WearResourceReportUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class GameFaceApi {

    @SuppressWarnings("Duplicates")
    private static void updateItemState(final int itemId, final int type, final CommonHandler.CommonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("item_id", String.valueOf(itemId));
        params.put("type", String.valueOf(type));
        SkHttpClient.post(UrlConfig.SKIN_API_UPDATE_ITEM_STATE, params, new BaseHandler() {
            @Override
            public void onOk(JsonObject data) throws Exception {
                if (callback != null) {
                    // The saved faces are copied into a new list, so the edit happens on the copy
                    // and takes effect only when it is saved below.
                    ArrayList<Integer> usedList = new ArrayList<>(LoginHelper.getUsedFaces());
                    if (type == 1) {// 安装表情
                        // add does not check for an existing entry, so installing the same id
                        // twice stores it twice.
                        usedList.add(itemId);
                        WearResourceReportUtil.report(35, itemId);
                    } else if (type == 2) {// 卸载表情
                        // The cast makes this call remove(Object), so the value is removed rather
                        // than a position. For example, itemId 7 removes the entry 7, not the
                        // element at index 7. An id that is absent leaves the list unchanged.
                        usedList.remove((Integer) itemId);
                    }
                    LoginHelper.saveUsedFace(usedList);
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(String message, JsonObject data) {
                if (callback != null) {
                    callback.onFail(message);
                }
            }
        });
    }

    /**
     * 安装表情
     */
    public static void installGameFace(final int itemId, @NonNull final CommonHandler.CommonCallback callback) {
        updateItemState(itemId, 1, callback);
    }

    public static void silentUnInstallGameFace(final int itemId) {
        // With a null callback, both success and failure are ignored, as is the local list update.
        updateItemState(itemId, 2, null);
    }

    /**
     * 卸载表情
     */
    public static void uninstallGameFace(final int itemId, @NonNull final CommonHandler.CommonCallback callback) {
        updateItemState(itemId, 2, callback);
    }
}
