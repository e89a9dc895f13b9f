/*
 * Keeps the list of clan join applications in memory and in the file clan_apply.a. The singleton
 * parses that file when first created. getData returns the held list and starts a server request
 * when the list is empty or older than two seconds. A successful response rewrites the file,
 * memory and request time before the callback runs. When there is no clan id, or
 * ClanMembersManager.amICaptainSame() is false, memory is cleared and the file blanked instead.
 * hasUnreadCount counts applications newer than a stored CLAN_APPLY_TIME value.
 */
package com.talvavia.snake.model.manager.social.clan;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.model.entity.social.clan.ClanApply;
import com.talvavia.snake.model.entity.social.clan.ClanApplyListModel;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ClanMatchApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.UserPrefUtil;

public class ClanApplyManager {
    private static final String filePath = "clan_apply.a";
    private static ClanApplyManager instance = null;
    /**
     * Last result from the file or server; null until one exists and after any clear.
     */
    ClanApplyListModel mData;
    /**
     * Updated only on a successful response, so after a failure the next getData asks again.
     */
    long mLastRequestTime = 0;


    private ClanApplyManager() {
        initLocal();
    }

    /**
     * Clears memory now and blanks the file later on the IO scheduler.
     */
    public static void clearCache() {
        ClanApplyManager.getInstance().clear();

        RxSchedulers.runIO(() -> FileIOUtil.writeFile(filePath, ""));
    }


    public static ClanApplyManager getInstance() {
        if (instance == null)
            instance = new ClanApplyManager();
        return instance;
    }

    private void initLocal() {
        try {
            // Any read or parse failure is swallowed, leaving mData null so that getData fetches
            // from the server.
            String dataJson = FileIOUtil.readFile(filePath);

            if (TextUtils.isEmpty(dataJson))
                return;
            mData = new Gson().fromJson(dataJson, ClanApplyListModel.class);
        } catch (Exception e) {
        }
    }

    public ClanApplyListModel getData(BaseHandler.Callback<ClanApplyListModel> callback) {
        String clanid = getClanId();
        if (TextUtils.isEmpty(clanid)) {
            mData = null;
            ClanApplyManager.clearCache();
            return null;
        }

        // Example: after a success at t=10000 the held list is reused until t=12000; after that
        // each call fires a new request but still returns the held list at once. An empty list
        // always refetches.
        if (mData == null || mData.mDataList == null || mData.mDataList.size() == 0 || mLastRequestTime < System.currentTimeMillis() - 2000) {
            this.getServerData(callback);
        }
        return mData;
    }

    public void getServerData(final BaseHandler.Callback<ClanApplyListModel> callback) {

        // The list is fetched only when amICaptainSame() is true; otherwise the callback gets
        // onSuccess with null data and null JSON.
        if (TextUtils.isEmpty(getClanId()) || !ClanMembersManager.getInstance().amICaptainSame()) {
            mData = null;
            ClanApplyManager.clearCache();
            if (callback != null)
                callback.onSuccess(null, null);
            return;
        }
        ClanMatchApi.getClanApplyList(getClanId(), new BaseHandler.Callback<ClanApplyListModel>() {
            @Override
            public void onSuccess(ClanApplyListModel data, String behaviorJson) {
                // The response text replaces the cached file, and initLocal parses that same file
                // the next time the singleton is built.
                FileIOUtil.writeFile(filePath, behaviorJson);
                mData = data;
                mLastRequestTime = System.currentTimeMillis();

                if (callback != null)
                    callback.onSuccess(data, behaviorJson);
            }

            @Override
            public void onFail(String errMsg) {
                if (callback != null)
                    callback.onFail(errMsg);
            }
        });
    }

    public boolean hasUnreadCount(BaseHandler.Callback<ClanApplyListModel> callback) {
        // The request runs asynchronously, so the returned boolean reflects the data held before
        // this call; the fresh result arrives only through callback.
        this.getServerData(callback);
        return hasUnreadCount() > 0;
    }

    public int hasUnreadCount() {
        if (TextUtils.isEmpty(LoginHelper.getClanId()))
            return 0;
        if (mData == null || mData.mDataList == null || mData.mDataList.size() == 0)
            return 0;

        int count = 0;
        // Applications newer than this stored time count as unread, and the default of 0 makes
        // every one unread. Example: lastClick 1000 with times 900, 1200 and 1500 gives 2.
        long lastClick = UserPrefUtil.getInstance().getLong("CLAN_APPLY_TIME", 0);
        for (ClanApply apply : mData.mDataList) {
            if (apply == null) {
                continue;
            }
            if (apply.time > lastClick) {
                count++;
            }
        }
        return count;
    }

    private String getClanId() {
        return LoginHelper.getClanId();
    }

    public void clear() {
        mData = null;
    }

    /**
     * Writes the current mData as JSON on the calling thread; any error is ignored.
     */
    public void save() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(mData);
            FileIOUtil.writeFile(filePath, json);
        } catch (Exception e) {
        }
    }
}
