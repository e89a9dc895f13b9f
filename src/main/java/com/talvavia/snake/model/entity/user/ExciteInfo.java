/*
 * Gson-mapped excite state, a gold coin count and the prop_grade list, which starts empty so an
 * absent key never leaves it null.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.mine.MyPropInfo;

import java.util.ArrayList;

public class ExciteInfo {

    @SerializedName("excite_stat")
    public int excite_stat; //0：不在主线 1：正常模式 2：超级模式

    @SerializedName("goldcoin")
    public int goldcoin;

    @SerializedName("prop_grade")
    public ArrayList<MyPropInfo> lifePropInfos = new ArrayList<>();
}
