/*
 * Maps the health-system prompt settings: certification reminders, payment notices, play-time
 * messages for minors and uncertified players, the minor age threshold, minor play limits and
 * social channel texts. Fields are private and read through getters, and a few beans also have
 * setters. Two methods read the global config from ConfigManager: getSocialTip guards every step
 * of that chain, while getActive_time in MinorNotifyBean does not.
 */
package com.talvavia.snake.app.config;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.List;

/**
 * 关于健康系统一些提示语的配置信息
 */

public class CensorConfig {

    /**
     * Any nested block missing from the JSON stays null and its getter returns null, so callers
     * need their own checks.
     */
    private CertifyNotifyBean certify_notify;

    private PayNotifyBean pay_notify;

    private NotifyBean notify;

    private MinorNotifyBean minor_notify;

    private IdentityAgeBean identity_age;

    private SocialDescBean social_desc;

    private String safe_game_notify;
    private String certify_url;

    public String getCertifyUrl() {
        return certify_url;
    }

    public String getSafe_game_notify() {
        return safe_game_notify;
    }

    public CertifyNotifyBean getCertify_notify() {
        return certify_notify;
    }

    public NotifyBean getNotify() {
        return notify;
    }

    public PayNotifyBean getPay_notify() {
        return pay_notify;
    }

    public MinorNotifyBean getMinor_notify() {
        return minor_notify;
    }

    public IdentityAgeBean getIdentity_age() {
        return identity_age;
    }

    public SocialDescBean getSocial_desc() {
        return social_desc;
    }

    public static String getSocialTip() {
        Config config = ConfigManager.getInstance().getmConfig();
        // Each link of the ConfigManager, userConfig and censorConfig chain is checked and an
        // empty string is returned if any is missing; safe_game_notify itself can still be null
        // when the JSON lacked it.
        if (config != null && config.userConfig != null && config.userConfig.censorConfig != null) {
            return config.userConfig.censorConfig.getSafe_game_notify();
        }

        return "";
    }


    /**
     * Plain public ints; keys absent from the JSON leave 0.
     */
    public static class CertifyNotifyBean {

        public int interval;
        public int limit;
        public int active_limit;
        public int flag;

    }

    /**
     * Either list is null when its key is absent from the JSON.
     */
    public static class NotifyBean {

        /**
         * 未成年的配置信息
         */
        private List<CensorGameConfig> minor;

        /**
         * 未实名的配置信息
         */
        private List<CensorGameConfig> uncertified;

        public List<CensorGameConfig> getMinor() {
            return minor;
        }

        public List<CensorGameConfig> getUncertified() {
            return uncertified;
        }

        /**
         * One play-time message entry; only game_time and msg can be changed after parsing,
         * interval_time has no setter.
         */
        public static class CensorGameConfig {

            private int interval_time;
            private int game_time;
            private String msg;

            public int getInterval_time() {
                return interval_time;
            }

            public int getGame_time() {
                return game_time;
            }

            public String getMsg() {
                return msg;
            }

            public void setGame_time(int game_time) {
                this.game_time = game_time;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }


    public static class PayNotifyBean {

        /**
         * 充值账号的类型
         */
        @SerializedName("certify_flag")
        private int certify_flag;

        private String minor;

        public int getCertify_flag() {
            return certify_flag;
        }

        public String getMinor() {
            return minor;
        }
    }

    public static class MinorNotifyBean {

        private int notice_interval;

        @SerializedName("addicted_flag")
        public int addicted_flag;
        private String begin;
        private String end;
        @SerializedName("holiday_active")
        private int holiday_active;
        @SerializedName("workday_active")
        private int workday_active;

        private String active_notice;
        private String active_text;
        private String login_text;

        public int getActive_time() {
            // Picks holiday_active when userConfig.isHoliday() is true and workday_active
            // otherwise, e.g. 120 and 90 give 120 on a holiday; unlike getSocialTip it does no
            // null checks, so the config and userConfig must already be loaded.
            return ConfigManager.getInstance().getmConfig().userConfig.isHoliday() ? holiday_active : workday_active;
        }

        public String getActive_notice() {
            return active_notice;
        }

        public String getActive_text() {
            return active_text;
        }

        public String getBegin() {
            return begin;
        }

        public String getEnd() {
            return end;
        }

        public String getLogin_text() {
            return login_text;
        }

        public int getNotice_interval() {
            return notice_interval;
        }

        public String getTitle() {
            // Fixed title, not read from the JSON.
            return "未成年提醒";
        }

        public boolean isAddictedOpen() {
            // Only a value of exactly 1 counts as open; 0, any other value, or a missing key (left
            // at 0) does not.
            return addicted_flag == 1;
        }
    }


    public static class IdentityAgeBean {

        /**
         * 判断未成人的年龄
         */
        private int minor;

        /**
         * Returns 0 when identity_age carries no minor key.
         */
        public int getMinor() {
            return minor;
        }
    }

    public static class SocialDescBean {

        private String broadcast;
        private String clan;
        private String friend;
        private String world;

        public String getBroadcast() {
            return broadcast;
        }

        public String getClan() {
            return clan;
        }

        public String getFriend() {
            return friend;
        }

        public String getWorld() {
            return world;
        }

        /**
         * These setters let callers replace each parsed text after the config is loaded.
         */
        public void setBroadcast(String broadcast) {
            this.broadcast = broadcast;
        }

        public void setClan(String clan) {
            this.clan = clan;
        }

        public void setFriend(String friend) {
            this.friend = friend;
        }

        public void setWorld(String world) {
            this.world = world;
        }
    }
}
