/*
 * Social requests for caring about a player, paging visit and care records, listing top cares and
 * a user's gifts, the gift log, and updating a worn title. Each method posts a parameter map to a
 * UserUrl endpoint, with a dedicated handler that parses the reply for the caller. doCare adds
 * side effects on success: it updates the cached score info for the target in FriendRankManage,
 * then posts a DoCareEvent on the default EventBus. Both happen before the caller's callback and
 * still happen when that callback is null.
 */
package com.talvavia.snake.net.http.api;

import com.talvavia.snake.model.entity.social.CareRecordInfo;
import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.model.entity.social.VisitRecordServerData;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.user.detail.event.DoCareEvent;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.net.http.handler.social.CareHandler;
import com.talvavia.snake.net.http.handler.social.CareListHandler;
import com.talvavia.snake.net.http.handler.social.CareRecordListHandler;
import com.talvavia.snake.net.http.handler.social.GiftListHandler;
import com.talvavia.snake.net.http.handler.social.SocialGiftLogHandler;
import com.talvavia.snake.net.http.handler.social.UpdateUserTitleHandler;
import com.talvavia.snake.net.http.handler.social.VisitRecordListHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SocialApi {

    public static void doCare(final String target_uid, final BaseHandler.Callback<Integer> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", target_uid);

        // The wrapper lets success update shared state first, while failure only forwards the
        // message.
        CareHandler handler = new CareHandler(new BaseHandler.Callback<Integer>() {
            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onSuccess(Integer data, String msg) {
                // Only a target already cached by FriendRankManage is updated; it is marked cared,
                // and the Integer the handler parsed is passed to updateCareNum.
                UserScoreInfo userScoreInfo = FriendRankManage.getInstance().getCacheUserScoreInfo(target_uid);
                if (userScoreInfo != null) {
                    userScoreInfo.socialInfo.setCared();
                    userScoreInfo.socialInfo.updateCareNum(data);
                }

                // The event is posted whether or not the cache held the user, so listeners for
                // target_uid hear of it either way.
                EventBus.getDefault().post(new DoCareEvent(target_uid));

                if (callback != null) {
                    callback.onSuccess(data, msg);
                }
            }
        });
        SkHttpClient.post(UserUrl.SOCIAL_CARE, params, handler);
    }

    public static void getVisitList(long last_idx, final BaseHandler.Callback<VisitRecordServerData> callback) {
        HashMap<String, String> params = new HashMap<>();
        // last_idx is sent as a decimal string under the key "offset".
        params.put("offset", String.valueOf(last_idx));
        VisitRecordListHandler handler = new VisitRecordListHandler(callback);
        SkHttpClient.post(UserUrl.SOCIAL_VISIT_PAGE_LIST, params, handler);
    }

    public static void getTopCareList(String target_uid, final BaseHandler.Callback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", target_uid);
        CareListHandler handler = new CareListHandler(callback);
        SkHttpClient.post(UserUrl.SOCIAL_TOP_CARE_LIST, params, handler);
    }

    public static void getCareList(long last_idx, final BaseHandler.Callback<ArrayList<CareRecordInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(last_idx));
        CareRecordListHandler handler = new CareRecordListHandler(callback);
        // Same paging parameter as the visit list: last_idx goes out as "offset".
        SkHttpClient.post(UserUrl.SOCIAL_CARE_PAGE_LIST, params, handler);
    }

    public static void getUserGiftList(String target_uid, final BaseHandler.Callback<ArrayList<GiftRecord.RecordInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", target_uid);
        GiftListHandler handler = new GiftListHandler(callback);
        SkHttpClient.post(UserUrl.SOCIAL_GET_USER_GIFT_LIST, params, handler);
    }

    public static void getGiftRecords(final BaseHandler.Callback<GiftRecord> callback) {
        HashMap<String, String> params = new HashMap<>();
        SocialGiftLogHandler handler = new SocialGiftLogHandler(callback);
        SkHttpClient.post(UserUrl.SOCIAL_GIFT_LOG, params, handler);
    }

    public static void updateUserTitle(int title_id, int position, int pos,
                                       final BaseHandler.Callback<ArrayList<UserScoreInfo.UserWearTitle>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The parameter named position is sent as "type" and pos as "home_ui"; for example,
        // arguments (3, 1, 0) send title_id=3, type=1, home_ui=0.
        params.put("title_id", String.valueOf(title_id));
        params.put("type", String.valueOf(position));
        params.put("home_ui", String.valueOf(pos));
        UpdateUserTitleHandler handler = new UpdateUserTitleHandler(callback);
        SkHttpClient.post(UserUrl.SCORE_API_UPDATE_USER_TITLE_STATE, params, handler);
    }
}
