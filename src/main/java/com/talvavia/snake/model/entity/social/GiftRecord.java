package com.talvavia.snake.model.entity.social;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's gift log (social_api/get_gift_log): gifts sent and received. get_user_gift_list
 * returns a receive_list of the same entries.
 */
public class GiftRecord {
    public List<RecordInfo> sendList = new ArrayList<>();
    public List<RecordInfo> receiveList = new ArrayList<>();

    public static class RecordInfo {
        public int gift_id;
        public int num;
        public String uid;
        public String nickname;
        public String avatar;
        @SerializedName("time")
        public long time;
    }
}
