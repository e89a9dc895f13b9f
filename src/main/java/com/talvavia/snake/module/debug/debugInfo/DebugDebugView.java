/*
 * Builds a debug tab whose controls change game debug settings and fire test actions. Two number
 * fields and one switch write straight into public static fields, so those values last only as
 * long as the process. The other switches read and write boolean flags through DebugPreUtil under
 * fixed keys. bindView assigns every view and registers the click handlers, and init, run from the
 * constructor, relies on those fields already being assigned before it fills the controls and
 * attaches listeners. The buttons load and rescale an asset animation, jump to a URL the user
 * types, crash the app on purpose, or report a simulated decode event on the IO scheduler.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.media.MediaUtil;
import com.talvavia.snake.lib.widget.TextSwitch;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.sp.DebugPreUtil;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback;
import com.talvavia.snake.ui.widget.landEditText.SimpleTextWatcher;
import com.talvavia.snake.uiframework.fragment.AutoBindFrameLayout;

/**
 * 调试视图
 */
public class DebugDebugView extends AutoBindFrameLayout {

    /**
     * Static, so the value outlives this view and is shared by every instance in the process; it
     * starts false on each launch.
     */
    public static boolean EndlessInvincible = false;
    /**
     * Java's default makes this 0 until the length field is edited.
     */
    public static int EndlessBornLength;
    public static int EndlessBornKillNum = 0;
    EditText endless_born_length;
    EditText endless_born_kill_num;
    TextSwitch twEndlessProtectionMaskColor;
    TextSwitch twEndlessInvincible;
    TextSwitch twEndlessMap;
    TextSwitch twEndlessMesh;
    TextSwitch twEndlessKill;
    TextSwitch twEndlessAI;
    TextSwitch twEndlessBonus;
    TextSwitch twEndlessInfo;
    TextSwitch twEndlessAutoRevive;
    TextSwitch twTeamEmojiAudioArea;
    TextSwitch twTeamAiDebugInfo;
    AnimationView wapAnimView;
    EditText etUnityGame;
    /**
     * Passed to wapAnimView as is; clickScaleWap cycles it through 3 to 9.
     */
    private int scaleType = 5;//wap动画缩放类型

    public DebugDebugView(@NonNull Context context) {
        this(context, null);
    }

    public DebugDebugView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each control gets its current value before its listener is attached, so applying the initial
     * text or checked state cannot call the new listener.
     */
    private void init() {
        endless_born_length.setText("" + EndlessBornLength);
        endless_born_length.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable edt) {
                // Empty text keeps the last parsed value: typing "12" sets 1 and then 12, and
                // deleting both digits leaves 1, because the final empty state is skipped.
                if (!TextUtils.isEmpty(edt)) {
                    try {
                        // Non-numeric or out-of-int-range text such as "99999999999" throws, the
                        // exception is swallowed, and the previous value stays.
                        EndlessBornLength = Integer.parseInt(edt.toString());
                    } catch (Exception e) {
                    }
                }
            }
        });
        endless_born_kill_num.setText("" + EndlessBornKillNum);
        endless_born_kill_num.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable edt) {
                // Same rule as the length field: empty or unparsable input keeps the last value.
                if (!TextUtils.isEmpty(edt)) {
                    try {
                        EndlessBornKillNum = Integer.parseInt(edt.toString());
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Each switch from here on follows one pattern: read the stored flag with a default of
        // false, then write every toggle back under the same key.
        twEndlessProtectionMaskColor.setChecked(DebugPreUtil.getBoolean("endless_debug_protection_mask_color", false));
        twEndlessProtectionMaskColor.setOnCheckedChangeListener((buttonView, isChecked) ->
                DebugPreUtil.setBoolean("endless_debug_protection_mask_color", isChecked));

        // Unlike the stored flags, this switch only touches the static field, so it resets to
        // false when the process restarts.
        twEndlessInvincible.setChecked(EndlessInvincible);
        twEndlessInvincible.setOnCheckedChangeListener((buttonView, isChecked) -> EndlessInvincible = isChecked);

        twEndlessMap.setChecked(DebugPreUtil.getBoolean("endless_debug_map", false));
        twEndlessMap.setOnCheckedChangeListener((buttonView, isChecked) ->
                DebugPreUtil.setBoolean("endless_debug_map", isChecked));

        twEndlessMesh.setChecked(DebugPreUtil.getBoolean("endless_debug_mesh", false));
        twEndlessMesh.setOnCheckedChangeListener((buttonView, isChecked) ->
                DebugPreUtil.setBoolean("endless_debug_mesh", isChecked));

        twEndlessKill.setChecked(DebugPreUtil.getBoolean("endless_debug_kill", false));
        twEndlessKill.setOnCheckedChangeListener((buttonView, isChecked) ->
                DebugPreUtil.setBoolean("endless_debug_kill", isChecked));

        twEndlessAI.setChecked(DebugPreUtil.getBoolean("endless_debug_ai", false));
        twEndlessAI.setOnCheckedChangeListener((buttonView, isChecked) ->
                DebugPreUtil.setBoolean("endless_debug_ai", isChecked));

        twEndlessBonus.setChecked(DebugPreUtil.getBoolean("endless_debug_bonus", false));
        twEndlessBonus.setOnCheckedChangeListener((buttonView, isChecked) ->
                DebugPreUtil.setBoolean("endless_debug_bonus", isChecked));

        twEndlessInfo.setChecked(DebugPreUtil.getBoolean("endless_debug_info", false));
        twEndlessInfo.setOnCheckedChangeListener((buttonView, isChecked) ->
                DebugPreUtil.setBoolean("endless_debug_info", isChecked));

        twEndlessAutoRevive.setChecked(DebugPreUtil.getBoolean("endless_debug_auto_revive", false));
        twEndlessAutoRevive.setOnCheckedChangeListener((buttonView, isChecked) ->
                DebugPreUtil.setBoolean("endless_debug_auto_revive", isChecked));

        twTeamEmojiAudioArea.setChecked(DebugPreUtil.getBoolean("team_open_emoji_audio_area", false));
        twTeamEmojiAudioArea.setOnCheckedChangeListener((buttonView, isChecked) -> DebugPreUtil.setBoolean("team_open_emoji_audio_area", isChecked));

        twTeamAiDebugInfo.setChecked(DebugPreUtil.getBoolean("team_open_ai_debug_info", false));
        twTeamAiDebugInfo.setOnCheckedChangeListener((buttonView, isChecked) -> DebugPreUtil.setBoolean("team_open_ai_debug_info", isChecked));
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The casts assume the layout returned by inflateId holds views of these types under these
        // ids.
        endless_born_length = (EditText) find(R.id.endless_born_length);
        endless_born_kill_num = (EditText) find(R.id.endless_born_kill_num);

        twEndlessProtectionMaskColor = (TextSwitch) find(R.id.open_endless_protection_mask_color);
        twEndlessInvincible = (TextSwitch) find(R.id.open_endless_invincible);
        twEndlessMap = (TextSwitch) find(R.id.open_endless_map);
        twEndlessMesh = (TextSwitch) find(R.id.open_endless_mesh);
        twEndlessKill = (TextSwitch) find(R.id.open_endless_kill);
        twEndlessAI = (TextSwitch) find(R.id.open_endless_ai);
        twEndlessBonus = (TextSwitch) find(R.id.open_endless_bonus);
        twEndlessInfo = (TextSwitch) find(R.id.open_endless_debug);
        twEndlessAutoRevive = (TextSwitch) find(R.id.open_endless_auto_revive);
        twTeamEmojiAudioArea = (TextSwitch) find(R.id.open_team_audio_emoji_area);
        twTeamAiDebugInfo = (TextSwitch) find(R.id.open_team_ai_debug_info);
        wapAnimView = (AnimationView) find(R.id.wap_anim_view);
        etUnityGame = (EditText) find(R.id.et_unity_jump);
        //设置wap动画资源点
        click(R.id.open_wap_anim, view->clickOpenWap());
        click(R.id.change_wap_scale, view->clickScaleWap());
        //故意制造异常点
        click(R.id.tv_crash, view -> clickCrashEvent());
        click(R.id.oom_crash, view -> clickOOMCrashEvent());
        click(R.id.video_decode_fail, view -> onVideoDecodeFailed());
        //unity测试点
        click(R.id.tv_open_unity_test, view -> clickUnityApi());
        //指定游戏跳转
        click(R.id.tv_open_unity_game, view -> clickJumpUnity());
        click(R.id.support_video_resolution_tv, view -> onChooseHomeAnimVideoResolution());
    }

    //点击跳转unity
    void clickJumpUnity(){
        // The raw text, possibly empty, is passed as the URL with no trimming or checking.
        String gameId = etUnityGame.getText().toString();
        //跳unity游戏
        JumpManager.doJumpByUrl(getContext(), gameId);
    }

    //unity提供接口
    void clickUnityApi(){
    }

    //测试异常点
    void clickCrashEvent () {
        // Thrown straight from the click handler, with nothing here to catch it.
        throw new RuntimeException("test crash");
    }

    void clickOOMCrashEvent () {
        // Starts 30000 threads that each sleep for Long.MAX_VALUE milliseconds, so none of them
        // ends on its own and each keeps its stack for the life of the process.
        for (int i = 0; i < 30000; i++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(Long.MAX_VALUE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * Applies the current scaleType, then starts playback only from the success callback; a failed
     * load does nothing, because onLoadFail is empty.
     */
    void clickOpenWap(){
        wapAnimView.setScaleType(scaleType);
        wapAnimView.setLoopCount(-1);
        wapAnimView.loadFromAssets("assets://video/team_kill_win.mp4", new IAnimLoadCallback() {
            @Override
            public void onLoadSuccess() {
                wapAnimView.startAnimation();
            }

            @Override
            public void onLoadFail() {
            }
        });
    }

    void clickScaleWap(){
        // Starting from the initial 5, clicks give 6, 7, 8 and 9, then 10 wraps to 3, and the
        // cycle repeats over 3 to 9.
        scaleType++;
        if (scaleType > 9){
            scaleType = 3;
        }
        wapAnimView.setScaleType(scaleType);
    }

    @Override
    public int inflateId() {
        return R.layout.view_debug_tab_debug;
    }

    void onChooseHomeAnimVideoResolution() {
        DebugAnimResolutionView.show(getContext());
    }

    /**
     * Sends a fixed event on the IO scheduler with literal field values; only h264_decoder is
     * computed, from MediaUtil.getH264Info() at the time the task runs.
     */
    void onVideoDecodeFailed() {
        //模拟h264解码问题
        RxSchedulers.runIO(() -> {
            new EventBuilder("wear_anim_simulate")
                    .addParam("anim_item_id", "160433")
                    .addParam("anim_type", "5")
                    .addParam("anim_url", "")
                    .addParam("error_type", "10002")
                    .addParam("error_msg", "")
                    .addParam("h264_decoder", MediaUtil.getH264Info().toString())
                    .execute(3);
        });
    }

}
