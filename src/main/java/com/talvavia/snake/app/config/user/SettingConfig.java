/*
 * Maps app-wide settings into nested groups for document versions, network checks, Prometheus
 * reporting and memory optimisation, plus top-level booleans. Every nested group is created up
 * front, and Gson keeps these initial values when a key is absent, so callers get defaults instead
 * of null. An explicit JSON null still replaces a group. PrefKey is only a constant string here.
 */
package com.talvavia.snake.app.config.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SettingConfig {

    public static final String PrefKey = "setting_config";

    @SerializedName("doc_version")
    public DocVersion docVersion = new DocVersion();

    @SerializedName("network_check")
    public NetworkCheck network_check = new NetworkCheck();

    @SerializedName("prometheus")
    public PrometheusReport prometheusReport = new PrometheusReport();

    /**
     * 内存优化开关
     */
    @SerializedName("mem_switch")
    public MemoryOptSwitch memoryOptSwitch = new MemoryOptSwitch();

    /**
     * 装扮动画失败是否重试
     */
    @SerializedName("decor_anim_retry")
    public boolean profile_anim_failure_retry = true;

    /**
     * 是否上报native crash
     */
    @SerializedName("native_crash_report")
    public boolean enableNativeCrashReport = true;

    /**
     * 是否开启wetest客服
     */
    @SerializedName("enable_wetest_cs")
    public boolean enableWetestCS = false;

    @SerializedName("enable_team_no_data")
    public boolean enableTeamNoData = true;

    /**
     * 是否修复OPPO游戏礼包wap
     */
    @SerializedName("fix_oppo_gift_wap")
    public boolean fixOppoGiftWap = true;

    /**
     * No initializer, so it is 0 when the server omits the key.
     */
    @SerializedName("game_multi_trans")
    public int game_multi_trans;

    public static class DocVersion {
        /**
         * Empty-string defaults mean that absent document versions read as "" rather than null.
         */
        public String agreement = "";
        public String privacy = "";
        public String announce = "";
        public String info_sharing_list = "";
        public String personal_info = "";
    }

    public static class NetworkCheck {
        @SerializedName("open")
        public int open;
        @SerializedName("target")
        public String target;
        @SerializedName("resource")
        public String resource;

        /**
         * All three conditions must hold. For example, open 1 with an empty target still gives
         * false.
         */
        public boolean isVisible() {
            return open == 1 && !TextUtils.isEmpty(target) && !TextUtils.isEmpty(resource);
        }
    }

    public static class PrometheusReport {
        /**
         * The Prometheus fields have no SerializedName, so the JSON keys match the field names
         * exactly.
         */
        public boolean enabled = true;

        /**
         * 位图内存上报阈值
         */
        public int bitmap_mem_threshold = -1;

        /**
         * 内存阈值
         */
        public float mem_threshold = 0.7f;

        /**
         * 是否上报内存数据信息
         */
        public boolean enable_sample_mem = true;
    }

    public static class MemoryOptSwitch {
        /**
         * 是否启用RGB565位图优化
         */
        public boolean rgb565_enabled = true;

        /**
         * 是否支持资源转换成RGB565
         */
        public boolean rgb565_transform = true;

        /**
         * The only switch in this group that defaults to false besides anim_report_enabled.
         */
        public boolean image_bg_opt = false;

        /**
         * 动画内存优化功能
         */
        public boolean svga_opt_enabled = true;
        /**
         * 启动页内存泄漏修复
         */
        public boolean fix_start_page_mem_leak = true;

        /**
         * 动画采样率
         */
        public float anim_sample_rate = 0.5f;

        /**
         * 动画上报开关
         */
        public boolean anim_report_enabled = false;
    }


}
