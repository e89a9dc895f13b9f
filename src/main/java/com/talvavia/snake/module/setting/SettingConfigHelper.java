/*
 * Tracks in preferences whether remote setting documents have newer versions and how often the
 * basic settings view was entered, and passes remote switch values through. Each document has a
 * stored version key and a clicked flag. docNeedUpdate compares the configured version with the
 * stored one. The needShow...Dot methods then store the newer version and clear the flag.
 * getEnterBaseSettingViewTimes resets the entry counter to 0 whenever any document is newer, and
 * addEnterBaseSettingViewTimes counts up from there.
 */
package com.talvavia.snake.module.setting;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.storage.PrefUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingConfigHelper {

    /**
     * Entry counter. When it is absent, reads default to MAX_TIPS_SHOW_TIMES, and increments only
     * happen while the key exists.
     */
    private static final String KEY_ENTER_BASE_SETTING_TIMES = "KEY_ENTER_BASE_SETTING_TIMES";
    /**
     * Per-document clicked flags. An absent flag reads as true, so no dot shows until a newer
     * version sets it false.
     */
    private static final String KEY_CLICK_DOC_AGREEMENT = "KEY_CLICK_DOC_AGREEMENT";
    private static final String KEY_CLICK_DOC_ANNOUNCE = "KEY_CLICK_DOC_ANNOUNCE";
    private static final String KEY_CLICK_DOC_INFO_PERSON_LIST = "KEY_CLICK_DOC_INFO_PERSON_LIST";
    private static final String KEY_CLICK_DOC_INFO_SHARING_LIST = "KEY_CLICK_DOC_INFO_SHARING_LIST";
    private static final String KEY_CLICK_DOC_PRIVACY = "KEY_CLICK_DOC_PRIVACY";

    /**
     * Per-document last recorded version strings, compared as integers by docNeedUpdate.
     */
    private static final String DOC_VERSION_AGREEMENT = "DOC_VERSION_AGREEMENT";
    private static final String DOC_VERSION_ANNOUNCE = "DOC_VERSION_ANNOUNCE";
    private static final String DOC_VERSION_INFO_PERSON_LIST = "DOC_VERSION_INFO_PERSON_LIST";
    private static final String DOC_VERSION_INFO_SHARING_LIST = "DOC_VERSION_INFO_SHARING_LIST";
    private static final String DOC_VERSION_PRIVACY = "DOC_VERSION_PRIVACY";

    private static final int MAX_TIPS_SHOW_TIMES = 2;  // 更新时 tips show最大次数

    /**
     * Counts up only after getEnterBaseSettingViewTimes has written 0. Trace: 0→1→2→3, then the
     * next call sees 3 > 2 and removes the key. After that the counter reads as 2 and calls do
     * nothing until a newer document resets it.
     */
    public static void addEnterBaseSettingViewTimes() {
        if (PrefUtil.getInstance().contains(KEY_ENTER_BASE_SETTING_TIMES)) {
            int times = PrefUtil.getInstance().getInt(KEY_ENTER_BASE_SETTING_TIMES,MAX_TIPS_SHOW_TIMES);
            if (times > MAX_TIPS_SHOW_TIMES) {
                PrefUtil.getInstance().remove(KEY_ENTER_BASE_SETTING_TIMES);
                return;
            }
            PrefUtil.getInstance().setInt(KEY_ENTER_BASE_SETTING_TIMES,times+1);
        }
    }

    /**
     * Returns true only when doc_version is a non-empty digit string greater than the stored one.
     * The first valid version seen is just recorded and gives false. It never stores a newer
     * version itself, so with stored "3" and configured "5" it returns true on every call until a
     * needShow...Dot method stores "5".
     */
    private static boolean docNeedUpdate(String doc_version,@NonNull String key) {
        if (!TextUtils.isEmpty(doc_version) && isNumberStr(doc_version)) {
            if (!PrefUtil.getInstance().contains(key)) { // 第一次被设置为非0 记录版本
                PrefUtil.getInstance().setString(key, doc_version);
                return false;
            } else {
                String pref_version = PrefUtil.getInstance().getString(key, doc_version);
                try {
                    // A digit string too long for int, such as "9999999999", throws here, and the
                    // document is then treated as updated.
                    return Integer.parseInt(doc_version) > Integer.parseInt(pref_version);
                } catch (NumberFormatException e) {
                    CrashHelper.logException(e);
                    return true;
                }
            }
        } else {
            return false;
        }

    }


    public static int getEnterBaseSettingViewTimes() {
        // The || chain stops at the first newer document, so later documents are not checked on
        // this call and, if never seen before, not yet recorded.
        if (docNeedUpdate(UserConfig.getSettingConfig().docVersion.agreement,DOC_VERSION_AGREEMENT)
                || docNeedUpdate(UserConfig.getSettingConfig().docVersion.privacy,DOC_VERSION_PRIVACY)
                || docNeedUpdate(UserConfig.getSettingConfig().docVersion.announce,DOC_VERSION_ANNOUNCE)
                || docNeedUpdate(UserConfig.getSettingConfig().docVersion.info_sharing_list,DOC_VERSION_INFO_SHARING_LIST)
                || docNeedUpdate(UserConfig.getSettingConfig().docVersion.personal_info,DOC_VERSION_INFO_PERSON_LIST)) {
            PrefUtil.getInstance().setInt(KEY_ENTER_BASE_SETTING_TIMES,0);
            return 0;
        }
        // With no newer document, returns the stored count, or 2 when the key is absent.
        return PrefUtil.getInstance().getInt(KEY_ENTER_BASE_SETTING_TIMES,MAX_TIPS_SHOW_TIMES);
    }

    private static boolean isNumberStr(String doc_version) {
        // [0-9]* also matches the empty string; docNeedUpdate rejects that beforehand with
        // TextUtils.isEmpty.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(doc_version);
        return isNum.matches();
    }


    /**
     * Storing the new version first makes the next docNeedUpdate return false. Later calls then
     * fall through to the clicked flag, which keeps the dot showing until it is set true.
     */
    public static boolean needShowAgreementUpdateDot() {
        if (docNeedUpdate(UserConfig.getSettingConfig().docVersion.agreement,DOC_VERSION_AGREEMENT)) {
            PrefUtil.getInstance().setString(DOC_VERSION_AGREEMENT,UserConfig.getSettingConfig().docVersion.agreement);
            PrefUtil.getInstance().setBoolean(KEY_CLICK_DOC_AGREEMENT, false);
            return true;
        } else {
            return !PrefUtil.getInstance().getBoolean(KEY_CLICK_DOC_AGREEMENT,true);
        }
    }

    /**
     * Same flow as needShowAgreementUpdateDot, for the announce document.
     */
    public static boolean needShowAnnounceUpdateDot() {
        if (docNeedUpdate(UserConfig.getSettingConfig().docVersion.announce,DOC_VERSION_ANNOUNCE)) {
            PrefUtil.getInstance().setString(DOC_VERSION_ANNOUNCE,UserConfig.getSettingConfig().docVersion.announce);
            PrefUtil.getInstance().setBoolean(KEY_CLICK_DOC_ANNOUNCE, false);
            return true;
        } else {
            return !PrefUtil.getInstance().getBoolean(KEY_CLICK_DOC_ANNOUNCE,true);
        }
    }

    /**
     * Same flow as needShowAgreementUpdateDot, for the personal info document.
     */
    public static boolean needShowInfoPersonListUpdateDot() {
        if (docNeedUpdate(UserConfig.getSettingConfig().docVersion.personal_info,DOC_VERSION_INFO_PERSON_LIST)) {
            PrefUtil.getInstance().setString(DOC_VERSION_INFO_PERSON_LIST,UserConfig.getSettingConfig().docVersion.personal_info);
            PrefUtil.getInstance().setBoolean(KEY_CLICK_DOC_INFO_PERSON_LIST, false);
            return true;
        } else {
            return !PrefUtil.getInstance().getBoolean(KEY_CLICK_DOC_INFO_PERSON_LIST,true);
        }
    }

    /**
     * Same flow as needShowAgreementUpdateDot, for the info sharing document.
     */
    public static boolean needShowInfoSharingListUpdateDot() {

        if (docNeedUpdate(UserConfig.getSettingConfig().docVersion.info_sharing_list,DOC_VERSION_INFO_SHARING_LIST)) {
            PrefUtil.getInstance().setString(DOC_VERSION_INFO_SHARING_LIST,UserConfig.getSettingConfig().docVersion.info_sharing_list);
            PrefUtil.getInstance().setBoolean(KEY_CLICK_DOC_INFO_SHARING_LIST, false);
            return true;
        } else {
            return !PrefUtil.getInstance().getBoolean(KEY_CLICK_DOC_INFO_SHARING_LIST,true);
        }
    }

    /**
     * Same flow as needShowAgreementUpdateDot, for the privacy document.
     */
    public static boolean needShowPrivacyUpdateDot() {

        if (docNeedUpdate(UserConfig.getSettingConfig().docVersion.privacy,DOC_VERSION_PRIVACY)) {
            PrefUtil.getInstance().setString(DOC_VERSION_PRIVACY,UserConfig.getSettingConfig().docVersion.privacy);
            PrefUtil.getInstance().setBoolean(KEY_CLICK_DOC_PRIVACY, false);
            return true;
        } else {
            return !PrefUtil.getInstance().getBoolean(KEY_CLICK_DOC_PRIVACY,true);
        }
    }

    /**
     * These accessors read UserConfig.getSettingConfig() on each call, so they return whatever
     * config is current at call time.
     */
    public static boolean enableSVGAOpt() {
        return UserConfig.getSettingConfig().memoryOptSwitch.svga_opt_enabled;
    }

    public static boolean animMemReportEnabled() {
        return UserConfig.getSettingConfig().memoryOptSwitch.anim_report_enabled;
    }

    public static float animMemSampleRate() {
        return UserConfig.getSettingConfig().memoryOptSwitch.anim_sample_rate;
    }

    public static boolean decorAnimRetryEnabled() {
        return UserConfig.getSettingConfig().profile_anim_failure_retry;
    }

    public static boolean enableImgBgOpt() {
        return UserConfig.getSettingConfig().memoryOptSwitch.image_bg_opt;
    }

    public static boolean rgb565Transform() {
        return UserConfig.getSettingConfig().memoryOptSwitch.rgb565_transform;
    }

    public static boolean fixStartPageMemLeak() {
        return UserConfig.getSettingConfig().memoryOptSwitch.fix_start_page_mem_leak;
    }

    public static boolean fixOppoWap() {
        return UserConfig.getSettingConfig().fixOppoGiftWap;
    }

    public static boolean enableWetestCS() {
        return UserConfig.getSettingConfig().enableWetestCS;
    }

    public static boolean enableNativeCrashReport() {
        return UserConfig.getSettingConfig().enableNativeCrashReport;
    }

    public static boolean isPrometheusReportEnabled() {
        return UserConfig.getSettingConfig().prometheusReport.enabled;
    }

    public static boolean enableSampleMem() {
        return UserConfig.getSettingConfig().prometheusReport.enable_sample_mem;
    }

    public static float sampleMemThreshold() {
        return UserConfig.getSettingConfig().prometheusReport.mem_threshold;
    }

    public static int getPrometheusBpMemThreshold() {
        return UserConfig.getSettingConfig().prometheusReport.bitmap_mem_threshold;
    }

    public static boolean enableReportNoData() {
        return UserConfig.getSettingConfig().enableTeamNoData;
    }
}
