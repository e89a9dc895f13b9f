/*
 * Holds ad settings as plain public fields: show counts and delays, grade lists for video,
 * interstitial and excessive ads, per-type switches, ad key configs and free-ad goods entries. Int
 * flags become booleans through small helpers. The diamond, relive and ad-before flags and each
 * AdSwitch count as on only at exactly 1, while the main switch works the other way and is open
 * only when review_state is 0.
 */
package com.talvavia.snake.model.entity.ad;

import android.util.SparseArray;

import com.talvavia.snake.model.entity.article.AppleInfo;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {
    public int times = 7;
    public int delay_load = 700;
    public List<VideoGrade> videoGrades = new ArrayList<VideoGrade>();
    public List<IntertitialGrade> intertitialGrades = new ArrayList<IntertitialGrade>();
    public List<ExcessiveAdGrade> excessiveGrades = new ArrayList<ExcessiveAdGrade>();
    public ArrayList<AppleInfo> freeAdAppleInfos = new ArrayList<>();

    /**
     * SparseArray maps an int key to its AdSwitch, and get on an absent key returns null, so
     * callers must check the result before calling isSwitchOpen.
     */
    public SparseArray<AdSwitch> switchSetting = new SparseArray<>();
    public List<AdAppidConfig> adKeyConfigs = new ArrayList<AdAppidConfig>();
    public int minInterval;
    public int timesLimit;
//  新用户激活后先间隔first_time_interval秒再推广告
//  用户激活后每隔n秒触发一次全屏插屏广告（n = time_interval）
    public int first_time_interval;
    public int time_interval;

    public int excessive_ad_count = 5;
    /**
     * Both default to 2, so watching ads for diamonds or relive stays off until the config sets
     * them to 1.
     */
    public int ad_diamond_state = 2;
    public int ad_relive_state = 2;

    public int review_state = 0;
    public int is_ad_before = 2;
    public int firstTimes;
    // 宝箱广告CD
    public int chest_sub_cd_time = 3600;

    public static class VideoGrade{
        public String id;
        public int grade;
    }

    public static class IntertitialGrade{
        public String id;
        public int grade;
    }

    public static class ExcessiveAdGrade{
        public String id;
        public int grade;
    }

    public static class AdAppidConfig{
        // ad_key 与 广告类型对应关系
        public static final int AD_TYPE_VIDEO = 1;          // 激励视频
        public static final int AD_TYPE_INTERTITIAL = 2;    // 插屏
        public static final int AD_TYPE_NATIVE = 3;         // 信息流
        public static final int AD_TYPE_SPLASH = 4;         // 开屏

        public int type;
        public String ad_key;
        public String app_id;
        public String ad_id;

        @Override
        public String toString() {
            return String.format("type: %s, ad_key: %s, app_id: %s, ad_id: %s",
                    type, ad_key, app_id, ad_id);
        }
    }


    public boolean canWatchAdForDiamond(){
        return ad_diamond_state == 1;
    }

    public boolean canWatchAdForRelive(){
        return ad_relive_state == 1;
    }

    public boolean isAdBefore(){
        return is_ad_before == 1;
    }

    public static class  AdSwitch{
        public int type;
        public int value;
        public boolean isSwitchOpen(){
            return value == 1;
        }
    }

    /**
     * This flag has the opposite sense to the others: 0 opens everything, and any nonzero
     * review_state closes it.
     */
    public boolean isMainSwtichOpen(){
        return  review_state == 0;
    }
}
