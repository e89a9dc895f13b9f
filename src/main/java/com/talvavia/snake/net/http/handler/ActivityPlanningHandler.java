/*
 * Reads an activity notice from a response, reducing the raw activity type and claim flag to one
 * display type, and hands it to a NoticeInfoCallback together with the raw response text. The
 * response handling in onOk uses the static parseNoticeInfo, which can also be called directly on
 * a cached response.
 */
package com.talvavia.snake.net.http.handler;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

public class ActivityPlanningHandler extends BaseHandler {
    private NoticeInfoCallback noticeInfoCallback;

    public ActivityPlanningHandler(NoticeInfoCallback noticeInfoCallback) {
        this.noticeInfoCallback = noticeInfoCallback;
    }

    @Override
    public void onOk(JsonObject rspObj) {
        parseNoticeInfo(rspObj, this.noticeInfoCallback);
    }

    /**
     * A null response returns at once, and the callback is never called. Each of "data",
     * "activity" and the seven activity keys read below must be present. The callback may be null,
     * in which case the parse runs but nothing is reported.
     */
    public static void parseNoticeInfo(@Nullable JsonObject rspObj, NoticeInfoCallback callback) {
        if (rspObj == null) {
            return;
        }
        JsonObject data  = rspObj.getAsJsonObject("data");
        JsonObject dataObj = data.getAsJsonObject("activity");
        NoticeInfo noticeInfo= new NoticeInfo();
        noticeInfo.activityId = dataObj.get("id").getAsInt();
        noticeInfo.title = dataObj.get("title").getAsString();
        noticeInfo.btnText = dataObj.get("btn_text").getAsString();
        noticeInfo.imageUrl = dataObj.get("imgurl").getAsString();
        noticeInfo.coin = dataObj.get("coin").getAsInt();
        int type = dataObj.get("type").getAsInt();
        int isGet = dataObj.get("is_receive").getAsInt();
        // Starts from TYPE_DEFAULT, so any type other than 1 stays default. For example, type 2
        // stays default whatever is_receive holds. With type 1, is_receive 0 gives TYPE_COIN and
        // is_receive 1 gives TYPE_COIN_GAINED.
        noticeInfo.type = NoticeInfo.TYPE_DEFAULT;

        if (type == 1 && isGet == 0) {
            noticeInfo.type = NoticeInfo.TYPE_COIN;
        } else if (type == 1 && isGet == 1) {
            noticeInfo.type = NoticeInfo.TYPE_COIN_GAINED;
        }
        if(callback != null){
            // Passes the whole response as text, not just the activity object.
            callback.onSuccess(rspObj.toString(),noticeInfo);
        }
    }

    @Override
    public void onFail(String errorMsg, JsonObject rspObj) {
        if(noticeInfoCallback!= null){
            noticeInfoCallback.onFailure(errorMsg);
        }
    }

    /**
     * Plain holder for the parsed activity. The field type holds one of the three TYPE_ constants.
     */
    public static class NoticeInfo{
        public static final int TYPE_DEFAULT=1;
        public static final int TYPE_COIN=2;
        public static final int TYPE_COIN_GAINED=3;
        public int activityId;
        public String title;
        public String btnText;
        public String imageUrl;
        public int coin;
        public int type;
    }

    /**
     * Success receives both the raw response JSON string and the parsed NoticeInfo.
     */
    public interface NoticeInfoCallback{
        void onSuccess(String jsonStr, NoticeInfo noticeInfo);

        void onFailure(String msg);
    }
}
