/*
 * Builds a debug panel of toggle switches, each mirroring one stored debug flag or runtime
 * setting. bindView looks up the switches in the inflated layout and wires the plain buttons. init
 * then sets every switch from its current value, and only afterwards attaches listeners. Most
 * switches share changeListener, which finds the switch that changed and updates that setting; a
 * few get their own lambdas. Flags are stored through DebugPreUtil under string keys, so other
 * code reading the same keys, such as DebugUtil, sees the change.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.game.source.config.show.ShowTestView;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.TextSwitch;
import com.talvavia.snake.model.manager.configManager.AppSettingConfig;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.olgame.makeTeam.clan.leftPanel.ClanGroupView;
import com.talvavia.snake.online.main.controller.entity.GameLogWriter;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.preview.gl.GlPreviewDowngraderHelper;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.storage.sp.SharePrefUtil;
import com.talvavia.snake.ui.dialog.v1.DialogSmallSizeFragmentWithSingleInput;
import com.talvavia.snake.uiframework.fragment.AutoBindFrameLayout;
import com.talvavia.snake.utils.ViewUtils;

public class DebugSwitchView extends AutoBindFrameLayout {

    /**
     * Each switch is assigned in bindView, except closeActivityBanner, which init looks up itself.
     */
    TextSwitch clanLimitSwitch;
    TextSwitch closeActivityBanner;
    TextSwitch forceOpenU3DModeSwitch;
    TextSwitch ignoreServerTeamVoice;
    TextSwitch ignoreServerVoiceSwitch;
    TextSwitch lowPerformanceSwitch;
    TextSwitch openAbnormal;
    TextSwitch openFileLog;
    TextSwitch openGameLog;
    TextSwitch openHuaweiVoice;
    TextSwitch openMulti;
    TextSwitch openNewMatch;
    TextSwitch openProfile;
    TextSwitch openRoomIntimate;
    TextSwitch openVoiceDebugLogSwitch;
    TextSwitch openWatermark;
    TextSwitch overtimeSwitch;
    TextSwitch resetGuide;
    TextSwitch skinPreviewSwitch;
    TextSwitch timeBtn;
    TextSwitch u3d_process_mode;

    /**
     * Shared handler for most switches. It first toasts the new on or off state, then tests the
     * changed button against each field in turn and stops at the first match, so a switch takes
     * only the first branch it matches.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ToastUtil.show(isChecked ? "已开启" : "已关闭");
            // Both switches share one branch, and the key is picked by which one changed: toggling
            // openFileLog on stores OpenFileLog = true.
            if (openAbnormal.equalsSwitch(buttonView) || openFileLog.equalsSwitch(buttonView)) {
                DebugPreUtil.setBoolean(openAbnormal.equalsSwitch(buttonView) ? "OpenAbnormal" : "OpenFileLog", isChecked);
                return;
            }

            // isChecked is not passed on here; the state shown at start comes from
            // replaceTeamRankVersion in init.
            if (overtimeSwitch.equalsSwitch(buttonView)) {
                OnlineBetaManager.switchOvertime();
                return;
            }

            if (clanLimitSwitch.equalsSwitch(buttonView)) {
                // Sets the static field directly rather than a DebugPreUtil key; init reads the
                // same field back to show the switch.
                ClanGroupView.CLAN_START_LIMIT = isChecked;
                if (isChecked) {
                    ToastUtil.show("已经开启战队赛开始人数限制");
                } else {
                    ToastUtil.show("已经关闭战队赛开始人数限制");
                }
                return;
            }

            if (lowPerformanceSwitch.equalsSwitch(buttonView)) {
                AppSettingConfig.setLowPerformance(isChecked);
                // The toast reads the value back from AppSettingConfig, so it shows what the
                // setter left in place rather than isChecked.
                ToastUtil.show("设置低性能模式：" + AppSettingConfig.isLowPerformance());
                return;
            }

            if (skinPreviewSwitch.equalsSwitch(buttonView)) {
                GlPreviewDowngraderHelper.getInstance().setCanUsePreview(isChecked);
                ToastUtil.show("设置皮肤预览兼容性：" + GlPreviewDowngraderHelper.getInstance().canUseGlPreview());
                return;
            }

            if (timeBtn.equalsSwitch(buttonView)) {
                // The toast reads the stored key back, and an unset key counts as server time, as
                // isUsingServerTime shows.
                setUseServerTime(isChecked);
                ToastUtil.show(isUsingServerTime() ? "使用服务器时间" : "使用系统时间");
                return;
            }

            if (openWatermark.equalsSwitch(buttonView)) {
                // The watermark is attached to an Activity found from this view's Context. With no
                // Activity the branch ends before the key is written, so the stored state stays as
                // it was.
                Activity activity = ContextUtil.scanActivity(getContext());
                if (activity == null) {
                    return;
                }
                if (isChecked) {
                    WatermarkUtil.addTextWatermark(activity);
                    DebugPreUtil.setBoolean("KEY_WATER_MASK_OPEN", true);
                    ToastUtil.show("水印开启");
                } else {
                    WatermarkUtil.removeWatermark(activity);
                    DebugPreUtil.setBoolean("KEY_WATER_MASK_OPEN", false);
                    ToastUtil.show("水印关闭");
                }
                return;
            }

            if (resetGuide.equalsSwitch(buttonView)) {
                // Writes false for both on and off, so toggling this switch either way clears
                // debugShowGuide.
                DebugPreUtil.setBoolean("debugShowGuide", false);
                return;
            }

            if (openGameLog.equalsSwitch(buttonView)) {
                // isChecked is not passed on; the state shown at start comes from isLogOpened.
                GameLogWriter.updateState();
                return;
            }

            if (openNewMatch.equalsSwitch(buttonView)) {
                // These keys are only stored here; init reads the same keys back to show the
                // switches at start.
                DebugPreUtil.setBoolean("open_new_match_page", isChecked);
                return;
            }

            if (openRoomIntimate.equalsSwitch(buttonView)) {
                DebugPreUtil.setBoolean("open_room_intimate", isChecked);
                return;
            }

            if (openMulti.equalsSwitch(buttonView)) {
                DebugPreUtil.setBoolean("open_multi", isChecked);
                return;
            }

            if (ignoreServerTeamVoice.equalsSwitch(buttonView)) {
                DebugPreUtil.setBoolean("team_game_ignore_server_voice", isChecked);
                return;
            }

            if (openHuaweiVoice.equalsSwitch(buttonView)) {
                DebugPreUtil.setBoolean("team_game_open_huawei_voice", isChecked);
                // The key is written before the delayed task, so it is already set when the task
                // starts the pending intent and then calls System.exit(0) 3000 ms later.
                ToastUtil.show("应用将在3秒后退出并自动重启");
                // restart the app after 3 seconds
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUrlView.startPendingIntent(getContext());
                        System.exit(0);
                    }
                }, 3000L);
                return;
            }

            if (closeActivityBanner.equalsSwitch(buttonView)) {
                DebugPreUtil.setBoolean("close_activity_banner", isChecked);
            }
        }
    };

    public DebugSwitchView(@NonNull Context context) {
        this(context, null);
    }

    public DebugSwitchView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Uses the fields set in bindView, so bindView must have run first. Each switch is set to its
     * current value before any listener is attached, so this restoring does not run
     * changeListener's writes and toasts. Among the DebugPreUtil reads here, only open_multi
     * defaults to true when unset; the rest default to false.
     */
    private void init() {
        clanLimitSwitch.setChecked(ClanGroupView.CLAN_START_LIMIT);
        lowPerformanceSwitch.setChecked(AppSettingConfig.isLowPerformance());
        skinPreviewSwitch.setChecked(GlPreviewDowngraderHelper.getInstance().canUseGlPreview());

        overtimeSwitch.setChecked(OnlineBetaManager.getInstance().replaceTeamRankVersion());
        timeBtn.setChecked(isUsingServerTime());
        resetGuide.setChecked(DebugPreUtil.getBoolean("debugShowGuide", false));

        openGameLog.setChecked(GameLogWriter.isLogOpened());

        openAbnormal.setChecked(DebugPreUtil.getBoolean("OpenAbnormal", false));
        openFileLog.setChecked(DebugPreUtil.getBoolean("OpenFileLog", false));
        openWatermark.setChecked(WatermarkUtil.isOpenWatermark());
        openProfile.setChecked(DebugPreUtil.getBoolean("open_profile", false));
        openNewMatch.setChecked(DebugPreUtil.getBoolean("open_new_match_page", false));
        openRoomIntimate.setChecked(DebugPreUtil.getBoolean("open_room_intimate", false));
        openMulti.setChecked(DebugPreUtil.getBoolean("open_multi", true));
        ignoreServerTeamVoice.setChecked(DebugPreUtil.getBoolean("team_game_ignore_server_voice", false));
        openHuaweiVoice.setChecked(DebugPreUtil.getBoolean("team_game_open_huawei_voice", false));
        // Looked up here rather than in bindView, and this has to come before the setChecked call
        // below.
        closeActivityBanner = ViewUtils.find(this, R.id.btn_close_activity_banner);
        closeActivityBanner.setChecked(DebugPreUtil.getBoolean("close_activity_banner", false));

        // These helpers restore their own switches and attach separate lambdas that write their
        // keys directly, bypassing changeListener.
        initVoiceSwitch();
        initU3DSwitch();

        clanLimitSwitch.setOnCheckedChangeListener(changeListener);
        lowPerformanceSwitch.setOnCheckedChangeListener(changeListener);
        skinPreviewSwitch.setOnCheckedChangeListener(changeListener);
        overtimeSwitch.setOnCheckedChangeListener(changeListener);
        timeBtn.setOnCheckedChangeListener(changeListener);
        openWatermark.setOnCheckedChangeListener(changeListener);
        resetGuide.setOnCheckedChangeListener(changeListener);
        openGameLog.setOnCheckedChangeListener(changeListener);
        openAbnormal.setOnCheckedChangeListener(changeListener);
        openFileLog.setOnCheckedChangeListener(changeListener);
        // openProfile writes its key directly and shows no toast, unlike the switches on
        // changeListener.
        openProfile.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DebugPreUtil.setBoolean("open_profile", isChecked);
        });
        openNewMatch.setOnCheckedChangeListener(changeListener);
        openRoomIntimate.setOnCheckedChangeListener(changeListener);
        openMulti.setOnCheckedChangeListener(changeListener);
        ignoreServerTeamVoice.setOnCheckedChangeListener(changeListener);
        openHuaweiVoice.setOnCheckedChangeListener(changeListener);
        closeActivityBanner.setOnCheckedChangeListener(changeListener);
    }

    /**
     * The force-mode key is the same one DebugUtil.isForceOpenU3DMode reads, and it defaults to
     * off when unset.
     */
    private void initU3DSwitch() {
        boolean checked = DebugPreUtil.getBoolean("KEY_DEBUG_FORCE_OPEN_U3D_MODE", false);
        forceOpenU3DModeSwitch.setChecked(checked);
        forceOpenU3DModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DebugPreUtil.setBoolean("KEY_DEBUG_FORCE_OPEN_U3D_MODE", isChecked);
            ToastUtil.show("配置修改成功，请重启应用");
        });

        // processFlag is an int on the object from getU3dState, not a DebugPreUtil key: 1 shows as
        // on, any other value as off, and toggling writes back 1 or 0.
        boolean process = OnlineBetaManager.getInstance().getU3dState().processFlag == 1;
        u3d_process_mode.setChecked(process);
        u3d_process_mode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            OnlineBetaManager.getInstance().getU3dState().processFlag = isChecked ? 1 : 0;
            ToastUtil.show("配置修改成功");
        });
    }

    /**
     * Both voice switches default to off when their keys are unset, and each writes its own key
     * straight to DebugPreUtil on change.
     */
    private void initVoiceSwitch() {
        boolean checked = DebugPreUtil.getBoolean("KEY_DEBUG_IGNORE_SERVER_VOICE_CONFIG", false);
        ignoreServerVoiceSwitch.setChecked(checked);

        boolean open = DebugPreUtil.getBoolean("KEY_DEBUG_OPEN_VOICE_LOG", false);
        openVoiceDebugLogSwitch.setChecked(open);

        ignoreServerVoiceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DebugPreUtil.setBoolean("KEY_DEBUG_IGNORE_SERVER_VOICE_CONFIG", isChecked);
        });
        openVoiceDebugLogSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DebugPreUtil.setBoolean("KEY_DEBUG_OPEN_VOICE_LOG", isChecked);
        });
    }

    @Override
    public int inflateId() {
        return R.layout.view_debug_tab_switch;
    }

    @Override
    protected void bindView() {
        super.bindView();
        clanLimitSwitch = find(R.id.other_clan_start_limit_bt);
        lowPerformanceSwitch = find(R.id.setting_low_performance_btn);
        skinPreviewSwitch = find(R.id.setting_preview_compatibility_btn);

        overtimeSwitch = find(R.id.overtime_switch);
        timeBtn = find(R.id.time_btn);

        ignoreServerVoiceSwitch = find(R.id.ignore_server_voice_config_switch);
        openVoiceDebugLogSwitch = find(R.id.open_voice_log_switch);
        forceOpenU3DModeSwitch = find(R.id.force_open_u3d_mode);
        u3d_process_mode = find(R.id.u3d_process_mode);

        openAbnormal = find(R.id.btn_open_abnormal);
        openFileLog = find(R.id.btn_open_file_log);
        openWatermark = find(R.id.btn_open_watermark);
        resetGuide = find(R.id.btn_reset_guide);
        openGameLog = find(R.id.btn_open_game_log);
        openProfile = find(R.id.btn_open_profile);
        openNewMatch = find(R.id.btn_open_new_match);
        openRoomIntimate = find(R.id.btn_open_room_intimate);
        openMulti = find(R.id.btn_open_multi);
        ignoreServerTeamVoice = find(R.id.btn_ignore_huawei_voice);
        openHuaweiVoice = find(R.id.btn_open_huawei_voice);

        // The three watch buttons share clickRaceWatch, which receives the clicked view so it can
        // tell them apart.
        ViewUtils.bind(this::clickRaceWatch, this, new int[]{R.id.btn_race_watch, R.id.btn_watch, R.id.btn_race_normal_watch});
        click(R.id.show_bt, v -> {
            clickShowTest();
        });
        click(R.id.btn_clear_launch_permission, v -> {
            clickClearLaunchTime();
        });
    }

    void clickClearLaunchTime() {
        // Sets the first-guide time to 48 hours before now, that is 48 * 60 * 60 * 1000 =
        // 172,800,000 ms back, and sets the normal-guide time to 0.
        SharePrefUtil.getKVStore().put("start_permission_first_guide", System.currentTimeMillis() - 48 * 60 * 60 * 1000L, Long.class);
        SharePrefUtil.getKVStore().put("start_permission_normal_guide", 0L, Long.class);
    }

    void clickShowTest() {
        ShowTestView.show(getContext());
    }

    /**
     * Opens a single-input dialog asking for an rid. The clicked view is captured by the callback
     * so it can check which button opened the dialog.
     */
    void clickRaceWatch(View view) {
        DialogSmallSizeFragmentWithSingleInput.Builder builder = new DialogSmallSizeFragmentWithSingleInput.Builder(getContext()).
                setTitle("输入rid").setHintText("点击输入rid").
                setTips("输入rid").setClickCallback((dialogFragmentBase, msg) -> {
                    long rid = 0;
                    // Any parse failure, such as empty or non-numeric text, leaves rid at 0. A
                    // value of 0 or below shows a toast and returns before close, so the dialog
                    // stays open for another try.
                    try {
                        rid = Long.parseLong(msg);
                    } catch (Throwable e) {
                        // invalid input leaves rid at 0
                    }
                    if (rid <= 0) {
                        ToastUtil.show("rid无效");
                        return;
                    }
                    // Only btn_watch opens WGameActivity with the rid.
                    if (view.getId() == R.id.btn_watch) {
                        WGameActivity.show(ContextUtil.scanActivity(getContext()), rid);
                    }
                    dialogFragmentBase.close();
                });
        // The numeric input type is applied to the dialog's field after show() returns it,
        // limiting what can be typed to digits.
        builder.create().show().getInputEt().setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Public and static, so callers can check this setting without an instance of the view; an
     * unset key means server time.
     */
    public static boolean isUsingServerTime() {
        return DebugPreUtil.getBoolean("user_server_time", true);
    }

    private void setUseServerTime(boolean b) {
        DebugPreUtil.setBoolean("user_server_time", b);
    }
}
