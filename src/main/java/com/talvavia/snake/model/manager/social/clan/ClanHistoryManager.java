/*
 * Caches the clan match history in memory and in clan_match_history.a. The singleton parses the
 * file when created. getData returns the held model and may start a server request; a successful
 * response rewrites the file, memory and request time before the callback runs. Without a clan id,
 * memory is cleared and the file blanked instead.
 */
package com.talvavia.snake.model.manager.social.clan;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ClanMatchApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;

public class ClanHistoryManager {
    private static final String filePath = "clan_match_history.a";
    private static ClanHistoryManager instance = null;
    /**
     * Null until loaded from file or server, and after clear.
     */
    ClanHistoryModel mData;
    long mLastRequestTime = 0;


    private ClanHistoryManager() {
        initLocal();
    }

    public static void clearCache() {
        ClanHistoryManager.getInstance().clear();

        RxSchedulers.runIO(() -> FileIOUtil.writeFile(filePath, ""));
    }


    public static ClanHistoryManager getInstance() {
        if (instance == null)
            instance = new ClanHistoryManager();
        return instance;
    }

    private void initLocal() {
        try {
            String dataJson = FileIOUtil.readFile(filePath);

            if (TextUtils.isEmpty(dataJson))
                return;
            mData = new Gson().fromJson(dataJson, ClanHistoryModel.class);
        } catch (Exception e) {
        }
    }

    /**
     * Example: with data held, a forced call at t=12000 after a success at t=10000 returns the
     * model without a request, while at t=13001 it also requests. Calls that are not forced
     * request only when no data is held.
     */
    public ClanHistoryModel getData(boolean isForce, BaseHandler.Callback<ClanHistoryModel> callback) {
        // Unlike getServerData, this path returns null without calling callback.
        if (TextUtils.isEmpty(LoginHelper.getClanId())) {
            mData = null;
            ClanHistoryManager.clearCache();
            return null;
        }

        if (mData == null || isForce) {
            if (mData == null || mLastRequestTime < System.currentTimeMillis() - 3000) {
                // Callback is used only when a request is made here; otherwise it is never called.
                this.getServerData(callback);
            }
        }
        return mData;
    }

    public void getServerData(final BaseHandler.Callback<ClanHistoryModel> callback) {
        if (TextUtils.isEmpty(LoginHelper.getClanId())) {
            mData = null;
            ClanHistoryManager.clearCache();
            if (callback != null)
                callback.onSuccess(null, null);
            return;
        }

        ClanMatchApi.getClanHistory(new BaseHandler.Callback<ClanHistoryModel>() {

            @Override
            public void onSuccess(ClanHistoryModel data, String behaviorJson) {
                FileIOUtil.writeFile(filePath, behaviorJson);
                mData = data;
                mLastRequestTime = System.currentTimeMillis();
                if (callback != null)
                    callback.onSuccess(ClanHistoryManager.this.mData, behaviorJson);
            }

            @Override
            public void onFail(String errMsg) {
                if (callback != null)
                    callback.onFail(errMsg);
            }
        });
    }



    /**
     * Clears memory only; the file is left as it is.
     */
    public void clear(){
        mData = null;
    }
}
