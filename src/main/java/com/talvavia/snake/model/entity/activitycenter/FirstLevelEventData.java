/*
 * Gson-mapped top-level navigation entry of the activity center, with its id, normal and clicked
 * images, and its second-level activities; the constructor starts that list empty.
 */
package com.talvavia.snake.model.entity.activitycenter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FirstLevelEventData {
    @SerializedName("nav_id")
    public int nav_id;

    @SerializedName("click_imgurl")
    public String click_imgurl;

    @SerializedName("imgurl")
    public String imgurl;

    @SerializedName("list")
    public List<SecondLevelEventData> list;

    public FirstLevelEventData() {
        list = new ArrayList<>();
    }
}
