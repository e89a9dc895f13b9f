/*
 * Gson-mapped points record holding an image URL and a before and after count, used to drive the
 * points change shown in the reward view.
 */
package com.talvavia.snake.module.pay.order;

import com.google.gson.annotations.SerializedName;

public class Points {
    /**
     * The JSON keys imgurl, new_num and old_num map onto the camelCase fields.
     */
    @SerializedName("imgurl")
    String imgUrl;
    @SerializedName("new_num")
    int newNum;
    @SerializedName("old_num")
    int oldNum;

    public String getImgUrl() {
        // Returns "" in place of null, so image loading callers always receive a string.
        return imgUrl == null ? "" : imgUrl;
    }

    public int getNewNum() {
        return newNum;
    }

    public int getOldNum() {
        return oldNum;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNewNum(int newNum) {
        this.newNum = newNum;
    }

    public void setOldNum(int oldNum) {
        this.oldNum = oldNum;
    }
}
