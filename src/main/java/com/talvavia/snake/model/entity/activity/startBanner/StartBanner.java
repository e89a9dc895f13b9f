/*
 * Gson-mapped banner or icon entry, with display limits, cartoon popup items and a red-dot state
 * kept in user preferences under StartBannerClicked_ plus banner_id. The stored boolean means
 * clicked, the inverse of shown. needRedDot, reloadRedDot, clickBanner and setRedDotShow all read
 * or write that one key, so banners that share an id share the state.
 */
package com.talvavia.snake.model.entity.activity.startBanner;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class StartBanner {
    public static final int INVALID_ID = -1;

    @SerializedName("imgurl2")
    public String imgurl;
    @SerializedName("title")
    public String banner_title;

    public int type;

    public int banner_id;

    public int show_limitation;      // 0无限制 1只显示一次 2每日显示一次 3每周显示一次

    // 调用classone使用
    @SerializedName("btn_link")
    public String btnLink;

    public int show_limit;           // show_limitation的冗余字段


    public static final int SHOW_ONLY_ONE_TIME = 1;
    public static final int SHOW_ONLY_ONE_TIME_A_DAY = 2;
    public static final int SHOW_ONLY_ONE_TIME_A_WEEK = 3;

    @SerializedName("carton_bg_url")
    public String carton_bg_url;// 卡通弹窗背景图

    @SerializedName("carton_list")
    public List<CartonConfig> cartonConfigList = new ArrayList<>();

    @SerializedName("total_limit")
    public int total_limit = 4;     //总显示上限

    /**
     * 为0时，闪屏显示；为1时，直接进入点击跳转链接
     */
    @SerializedName("direct_jump")
    public int direct_jump;

    // 自动配置红点开关 0不显示 1显示
    public int notify = 0;

    // 是否以“notify”字段为红点显示开关的依据 0以资源检测为准，不显示红点 1以notify字段为准，显示红点 （可通过notify字段控制红点显示）
    @SerializedName("init_notify")
    public int init_notify = 0;

    @SerializedName("stay_second")
    public int staySecond;

    @SerializedName(value="pure_flag")
    public int pure_flag;

    public boolean needRedDot() {
        if (!containsRedDotFlag()) {
            return false;
        }
        return !isRedDotClicked();
    }

    public void reloadRedDot() {
        // A pending dot (key present, not clicked) is left alone. With no key, the dot shows if
        // init_notify or notify is 1; after a click it shows again only if notify is 1. For
        // example, a first load with both values 0 stores clicked=true, so needRedDot then returns
        // false.
        if (containsRedDotFlag() && !isRedDotClicked()) {
            return;
        }
        if (!containsRedDotFlag()) {
            setRedDotShow(init_notify == 1 || notify == 1);
        } else {
            setRedDotShow(notify == 1);
        }
    }

    public void clickBanner() {
        setRedDotShow(false);
    }

    // 是否已存有红点的配置
    public boolean containsRedDotFlag() {
        return UserPrefUtil.getInstance().contains("StartBannerClicked_" + banner_id);
    }

    // 红点是否被点击过了
    public boolean isRedDotClicked() {
        return UserPrefUtil.getInstance().getBoolean("StartBannerClicked_" + banner_id, false);
    }

    public void setRedDotShow(boolean show) {
        // Stores the inverse of show, so setRedDotShow(false) records the banner as clicked.
        UserPrefUtil.getInstance().setBoolean("StartBannerClicked_" + banner_id, !show);
    }

    public static class CartonConfig {

        @SerializedName(value = "imgurl")
        public String imgurl;           // 图片链接

        @SerializedName(value = "btn_link")
        public String btn_link;         //  超链跳转
    }
}
