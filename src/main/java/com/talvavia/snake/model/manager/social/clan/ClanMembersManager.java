/*
 * Caches the member list of the logged-in user's clan and keeps each member's online state
 * current. The singleton loads the last list from clan_members.a on creation and registers
 * updateOnline with UserOnlineManager, so pushed status changes are written into the cached
 * members. getData returns the cache and refetches when it is missing or older than a configured
 * expiry. A successful fetch is saved to the file, gets the cached online states copied in, and
 * replaces mData. When the user has no clan id, the memory and file caches are both emptied.
 */
package com.talvavia.snake.model.manager.social.clan;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.model.entity.user.OnlineState;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.online.UserOnlineManager;
import com.talvavia.snake.net.http.api.ClanMatchApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.Iterator;
import java.util.List;

public class ClanMembersManager {
    private static ClanMembersManager instance;
    /**
     * 上一次网络请求的时间
     */
    public long mLastRequestTime = 0;
    /**
     * Cached list; null until loaded or fetched, after clear, and whenever no clan id is set.
     */
    ClanMembersListModel mData;

    private ClanMembersManager() {
        initLocal();

        // Registration happens once, in the constructor, so online updates are applied only after
        // getInstance has first been called.
        UserOnlineManager.registerState(this::updateOnline);
    }

    /**
     * 清空本地缓存
     */
    public static void clearCache() {
        getInstance().clear();
        // The file is overwritten with an empty string on the IO scheduler, so a later initLocal
        // finds it empty and loads nothing.
        RxSchedulers.runIO(() -> FileIOUtil.writeFile("clan_members.a", ""));
    }

    public static ClanMembersManager getInstance() {
        if (instance == null) {
            instance = new ClanMembersManager();
        }
        return instance;
    }

    public static int getMembersCount() {
        if (getInstance().mData != null && getInstance().mData.mDataList != null) {
            return getInstance().mData.mDataList.size();
        }
        return 0;
    }

    private void initLocal() {
        try {

            String json = FileIOUtil.readFile("clan_members.a");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            mData = new Gson().fromJson(json, ClanMembersListModel.class);
        } catch (Exception e) {

        }
    }

    public static int getOnLineCount() {
        int count = 0;
        if (getInstance().mData != null && getInstance().mData.mDataList != null) {
            List<ClanMember> members = getInstance().mData.mDataList;
            for (ClanMember member : members) {
                // Counts members whose state is one of the five values below; any other value is
                // not counted.
                int state = member.online_friend_state;
                // 在线相关的状态值
                if (state == 2 ||
                        state == 5 ||
                        state == 3 ||
                        state == 51 ||
                        state == 4) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 查询自己是否公会会长或副会长
     *
     * @return true 是会长/副会长 ; false 普通公会成员
     */
    public boolean amICaptainSame() {
        // Looks up the logged-in user's uid in the cached list, so the result is false when the
        // cache is empty or lacks that user.
        ClanMember member = getMember(LoginHelper.getUid());
        return member != null && (member.isCaptain() || member.isViceCaptain());
    }

    @Nullable
    public ClanMembersListModel getData(BaseHandler.Callback<ClanMembersListModel> callback) {

        // With no clan, both caches are cleared and null is returned without a request.
        if (TextUtils.isEmpty(getClanId())) {
            mData = null;
            clearCache();
            return null;
        }
        // 使用本地缓存，获取通知时会更新发生改变的
        if (mData == null || mLastRequestTime < System.currentTimeMillis()
                - ConfigManager.getInstance().getmConfig().apiExpireConfig.top_list_v2.get_clan_top_list * 1000) {
            // Runs when nothing is cached or the last request is older than the configured
            // get_clan_top_list seconds (300 gives 300000 ms); the cache is returned immediately
            // either way.
            getServerData(callback);
        }
        return mData;
    }

    public ClanMember getMember(String uid) {
        // Linear scan by uid; gives null for an empty uid, no cache or no match.
        if (!TextUtils.isEmpty(uid) && mData != null && mData.mDataList != null) {
            for (int i = 0; i < mData.mDataList.size(); i++) {
                ClanMember item = mData.mDataList.get(i);
                if (item != null && StringUtil.equal(item.uid, uid)) {
                    return item;
                }
            }
        }

        return null;
    }

    public void getServerData(final BaseHandler.Callback<ClanMembersListModel> callback) {
        if (TextUtils.isEmpty(getClanId())) {
            mData = null;
            clearCache();
            if (callback != null) {
                // The callback gets onSuccess with null data, so callers see an empty result
                // rather than a failure.
                callback.onSuccess(null, null);
            }
            return;
        }
        // Stamped before sending, so getData starts no duplicate request while this one is
        // pending; onFail resets it to 0 so the next getData retries.
        mLastRequestTime = System.currentTimeMillis();
        ClanMatchApi.getClanMembersList(getClanId(), new BaseHandler.Callback<ClanMembersListModel>() {
            @Override
            public void onFail(String msg) {
                mLastRequestTime = 0;
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onSuccess(ClanMembersListModel clanMembersListModel, String msg) {
                // The msg string is written to the file on the IO scheduler.
                RxSchedulers.runIO(() -> FileIOUtil.writeFile("clan_members.a", msg));
                // Copies known online states into the new list before it replaces mData, so
                // statuses received between fetches are kept.
                restoreOnlineToData(clanMembersListModel);
                mLastRequestTime = System.currentTimeMillis();
                mData = clanMembersListModel;
                if (callback != null) {
                    callback.onSuccess(clanMembersListModel, msg);
                }
            }
        });
    }

    /**
     * 更新数据，并刷新请求时间
     */
    public void onClanMembersListModelChange(ClanMembersListModel membersListModel) {
        if (membersListModel != null) {
            mData = membersListModel;
            mLastRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * 根据缓存还原在线状态
     */
    void restoreOnlineToData(ClanMembersListModel view) {
        if (view == null || view.mDataList == null || view.mDataList.size() == 0) {
            return;
        }

        Iterator<ClanMember> iterator = view.mDataList.iterator();
        while (iterator.hasNext()) {
            Person person = iterator.next();
            UserOnlineManager.OnlineCache onlineCache = UserOnlineManager.getOnlineCache(person.uid);
            // Only members the online cache knows get their state overwritten; others keep what
            // the server sent.
            if (!onlineCache.isNull) {
                person.online_friend_state = onlineCache.state;
                person.onlineState = onlineCache.onlineState;
            }
        }
    }

    public void updateOnline(UserOnlineModel onlineModel) {

        if (!onlineModel.isValid()) {
            return;
        }

        // isValid is checked first; uidList and statesInfo are read at the same index as states.
        for (int i = 0; i < onlineModel.states.size(); i++) {
            updateOnline(onlineModel.uidList.get(i),
                    onlineModel.states.get(i),
                    onlineModel.statesInfo.get(i));
        }
    }

    private void updateOnline(String uid, int state, OnlineState onlineState) {
        Person member = getMember(uid);
        if (member == null) {
            // Uids that are not in the cached clan list are ignored.
            return;
        }
        member.online_friend_state = state;
        member.onlineState = onlineState;
    }

    /**
     * 获取当前用户所在公会的id
     */
    private String getClanId() {
        return LoginHelper.getClanId();
    }

    public static void getMemberList(String clanId, BaseHandler.Callback<ClanMembersListModel> callback) {
        // Fetches any clan's list and passes the result straight through; neither mData nor the
        // file is touched.
        ClanMatchApi.getClanMembersList(clanId, new BaseHandler.Callback<ClanMembersListModel>() {
            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }

            }

            @Override
            public void onSuccess(ClanMembersListModel content, String msg) {

                if (callback != null) {
                    callback.onSuccess(content, msg);
                }
            }
        });
    }

    public void clear() {
        // Clears memory only; clearCache also empties the file.
        mData = null;
    }

    /**
     * 获取缓存的数据
     */
    public ClanMembersListModel getCacheData() {
        return mData;
    }

    public boolean isClanMember(String uid) {
        return getMember(uid) != null;
    }
}
