/*
 * Gson-mapped activity entry of the activity center, used at both the second and third level
 * because group_list holds more entries of the same type. The type field selects which fields
 * matter: task_event for 3, exchange_event for 4, and act_id with sub_type for 1 and 2. Through
 * IH5LinkProvider, the entry hands the H5 loading code its link, its child entries, and the zip
 * and preload settings read from act_extra.
 */
package com.talvavia.snake.model.entity.activitycenter;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.activity.activity.TaskDetails;
import com.talvavia.snake.module.web.IH5LinkProvider;

import java.util.ArrayList;
import java.util.List;

public class SecondLevelEventData implements IH5LinkProvider {
    /** 活动基础数据 **/
    @SerializedName("title")
    public String name;                       // 活动名称

    @SerializedName("sub_title")
    public String sub_name;                   // 活动名称（副）

    @SerializedName("imgurl")
    public String url;                        // 活动背景图地址

    @SerializedName("show_start_time")
    public long start_time;                   // 活动开始时间

    @SerializedName("show_end_time")
    public long end_time;                     // 活动结束时间

    @SerializedName("recommend")
    public int corner;                        // 0.无标签 1.EVENT 2.首次充值 3.推荐 4.NEW

    @SerializedName("type")
    public int type;                          // 活动type 0.空遮罩 1.活动目录 2.H5 3.任务 4.大活动

    @SerializedName("link_url")
    public String link_url;                   // 点击活动icon调用classone地址（？/open?activity_id=xxx）

    @SerializedName("group_list")
    public List<SecondLevelEventData> thirdLevelEventData;    // 下层子tab列表

    @SerializedName("silence")
    public int red_dot;                         // 静默检测红点  0.无红点 1.有红点

    @SerializedName("notify")
    public int notify;                          // 展示检测红点  0.无红点 1.有红点

    // ------------- type=3 -----------------
    @SerializedName("task_event")
    public ActivityEvent task_event;          // 任务类活动

    @SerializedName("task_event_id")
    public int task_event_id;                 // 任务类活动id

    // ------------- type=4 -----------------
    @SerializedName("exchange_event")
    public ActivityEvent exchange_event;      // 兑换类活动

    @SerializedName("exchange_event_id")
    public int exchange_event_id;             // 兑换类活动id

    // ------------- type=1/2 -----------------
    @SerializedName("act_id")
    public int act_id;                        // 活动id

    @SerializedName("sub_type")
    public int sub_type;                      // 子活动类型  0.无领取选项 1.需要领取

    /**
     * Starts as an empty ActExtra, so the getters see zeros and nulls when the key is absent. A
     * JSON null replaces it, and the getters then return an empty string or false.
     */
    @SerializedName("act_extra")
    public ActExtra actExtra = new ActExtra();

    public boolean hasThirdLevelTab() {
        // Children count only for type 4 with a non-empty group_list; a type 1 entry with three
        // group entries, for example, has no child tabs.
        return (this.type == 4) && (thirdLevelEventData != null && !thirdLevelEventData.isEmpty());
    }

    @Override
    public List<? extends IH5LinkProvider> getChildren() {
        // Returns group_list as it is, which may be null, or non-empty whatever the type, while
        // hasChildrenTab applies the type 4 check.
        return thirdLevelEventData;
    }

    @Override
    public boolean hasChildrenTab() {
        return hasThirdLevelTab();
    }

    @Override
    public String getZipId() {
        // Falls back to an empty string only when actExtra itself is null; a present ActExtra
        // without zip_id returns null.
        return actExtra == null ? "" : actExtra.zip_id;
    }

    @Override
    public String getZipMd5() {
        return actExtra == null ? "" : actExtra.zip_md5;
    }

    @Override
    public String getLinkUrl() {
        return link_url;
    }

    @Override
    public String getSource() {
        // Fixed source tag that identifies the activity center to whoever reads it.
        return "activity_center";
    }

    @Override
    public boolean isH5Type() {
        return this.type == 2;
    }

    @Override
    public boolean needPreload() {
        // Only a preload value of exactly 1 turns preloading on; 0 or any other number leaves it
        // off.
        return actExtra != null && actExtra.preload == 1;
    }

    @Override
    public boolean isZip() {
        return actExtra != null && actExtra.is_zip == 1;
    }

    /**
     * 下列两个类是返回给前端的任务/兑换类活动数据
     */
    public static class ActivityEvent {
        /**
         * Summary of a task or exchange event: its id, tab id, type, titles, mark image, sort key,
         * and the detail that holds its tasks.
         */
        @SerializedName("event_id")
        public String eventId;

        @SerializedName("tab_id")
        public int tabId;

        @SerializedName("type")
        public int type;

        @SerializedName("title")
        public String title;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("mark_imgurl")
        public String markImgurl;

        @SerializedName("sort")
        public int sort;

        @SerializedName("detail")
        public EventDetail detail;
    }

    /**
     * Event detail with its time window, introduction texts and task list; the list starts empty,
     * so an absent task_list yields no tasks.
     */
    public static class EventDetail {
        @SerializedName("event_id")
        public String eventId;

        @SerializedName("start_time")
        public long startTime;

        @SerializedName("end_time")
        public long endTime;

        @SerializedName("intro")
        public String intro;

        @SerializedName("intro_detail")
        public String introDetail;

        @SerializedName("task_list")
        public List<TaskDetails> tasks = new ArrayList<>();
    }

    /**
     * 临时活动信息
     * {
     *     "is_zip" : 1,
     *     "zip_md5" : "cbac28815f17c731ae52595539f1f487",
     *     "zip_id" : "commonH5",
     *     "preload": 1
     * }
     * 这里基本存放后台对活动开启预加载的参数和对活动是否使用了技术框架作出的设置参数，方便前端处理
     *
     */
    public static class ActExtra {
        /**
         * is_zip and preload count as set only when they equal 1, which is what isZip and
         * needPreload test.
         */
        @SerializedName("is_zip")
        public int is_zip;  // 表示这个zip资源包是否使用了统一框架 1表示使用了

        @SerializedName("zip_md5")
        public String zip_md5;

        @SerializedName("zip_id")
        public String zip_id; // 表示这个资源包使用的统一框架的id

        @SerializedName("preload")
        public int preload;  // 为1时，表示资源包中h5活动的具体静态资源需要进行预加载

        @SerializedName("long_pic")
        public int long_pic; // 是否为长活动图 1表示是

        @SerializedName("btn_text")
        public String btn_text; // 长活动图按钮显示文本

        @SerializedName("announce_title_url")
        public String title_url; // 长活动图标题图地址

        @SerializedName("announce_content_url")
        public String content_url; // 长活动图运营内容图地址

        @SerializedName("announce_frame_url")
        public String frame_url; // 长活动图边框地址

        @SerializedName("loading_imgurl")
        public String loading_imgurl; // 三方共用下载背景图

        @SerializedName("pad_imgurl")
        public String pad_imgurl;
    }

}
