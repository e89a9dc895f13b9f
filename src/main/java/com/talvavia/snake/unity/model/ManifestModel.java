/*
 * Gathers push registration and user settings from several preference stores at construction, each
 * with its own default when unset. CreateJson serializes a fresh instance with Gson, so the values
 * are the ones read at that moment.
 */
package com.talvavia.snake.unity.model;

import com.talvavia.snake.helper.push.PushServiceUtil;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.media.ScreenRecordProvider;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.storage.sp.DebugPreUtil;

public class ManifestModel {
    public String pushChannel;
    public String pushId;
    public boolean bgm;
    public boolean operateLeft;
    public boolean gameSound;
    public int gameTheme;
    /**
     * The constructor overwrites this initializer with a preference read that has the same
     * default, 0.
     */
    public int commonPerformanceLevel = 0;//通用流畅度
    public int sgGameTheme; // 当前SG主题
    public boolean isAudioFutureOpen; // 安卓随心聊天状态
    public boolean isTeamPosOpen;

    public boolean isLowPerformance;//是否低性能
    public boolean recordEnabled;
    public boolean openAbnormal;
    public boolean openFileLog;
    public boolean onlyWifiDownload;

    /**
     * The constructor overwrites this initializer with a preference read that has the same
     * default, true.
     */
    public boolean gamingGifSound = true;//游戏内表情声音开关

    public ManifestModel() {
        // Concatenation turns whatever getPushChannel returns into its string form.
        pushChannel = "" + PushServiceUtil.getPushChannel();
        pushId = PushServiceUtil.getPushId();
        bgm = GamePrefUtil.getInstance().getBoolean("game_bg_voc", true);
        operateLeft = GamePrefUtil.getInstance().getBoolean("is_operate_left", true);
        gameSound = GamePrefUtil.getInstance().getBoolean("game_voc", true);
        gameTheme = PrefUtil.getInstance().getInt("game_setting_team_theme", 2);
        sgGameTheme = MyEndlessBgManager.getInstance().getInUseEndlessBgId();
        isAudioFutureOpen = UserPrefUtil.getInstance().getBoolean("AudioMsgOpen", true);
        isTeamPosOpen = GamePrefUtil.getInstance().getBoolean("TeamPosOpen", true);
        isLowPerformance = AppSettingConfig.isLowPerformance();
        // Recording is on only when the setting (default true) is on and the device supports
        // screen recording; if either is false the result is false.
        recordEnabled = PrefUtil.getInstance().getBoolean("OffRecordScreenOpen", true) && ScreenRecordProvider.isRecordSupport();
        openAbnormal = DebugPreUtil.getBoolean("OpenAbnormal", false);
        openFileLog = DebugPreUtil.getBoolean("OpenFileLog", false);
        // onlyWifiDownload reads the KEY_BACKGROUND_DOWNLOAD preference, with default false.
        onlyWifiDownload = PrefUtil.getInstance().getBoolean("KEY_BACKGROUND_DOWNLOAD", false);
        gamingGifSound = GamePrefUtil.getInstance().getBoolean("game_gif_sound", true);
        commonPerformanceLevel = PrefUtil.getInstance().getInt("KEY_COMMON_PERFORMANCE_LEVEL", 0);
    }
    
    public static String CreateJson() {
        ManifestModel manifestModel = new ManifestModel();
        return GsonExt.get().toJson(manifestModel);
    }
}
