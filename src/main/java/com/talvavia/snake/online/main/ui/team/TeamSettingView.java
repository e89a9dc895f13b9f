/*
 * Shows a team settings panel that a gear icon opens and closes. The panel toggles background
 * music, sound effects, team voice ("audio future") and join tips. Music and sound switches live
 * in GamePrefUtil, the join-tip switch in UserPrefUtil, and the voice state in AudioMsgManager.
 * Closing goes through a CloseSettingPanelEvent on the default EventBus, so every attached
 * instance collapses its panel and deselects its icon. Instances register on the bus when
 * attached; when detached they unregister from it and from AudioMsgManager, and release the motion
 * wrapper.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.TeamBackgroundVoiceExt;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.ui.team.audio.AudioMsgManager;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.storage.GamePrefUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.uiframework.motion.CustomMotionGroupWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class TeamSettingView extends FrameLayout {

    private ImageView teamSettingIv;
    private RelativeLayout teamSettingContainer;
    private ImageView bgMusicSelectIv;
    private ImageView soundSelectIv;
    private ImageView audioOpenIv;
    private ImageView audioCloseIv;

    private LinearLayout teamExitLay;

    private View bgMusicSelectBt;
    private View soundSelectBt;
    private View audioOpenBt;
    private View audioCloseBt;

    /**
     * Created in initView over the gear icon and the four sound and voice buttons;
     * onDetachedFromWindow releases it and sets it to null.
     */
    private CustomMotionGroupWrapper groupWrapper;

    private TextView voiceSettingRaw;

    private TextView bgMusicDescTv;
    private TextView soundDescTv;

    private TextView audioSettingRaw;
    private TextView audioOpenTv;
    private TextView audioCloseTv;

    private TextView joinTipTv;
    private ImageView joinOpenIv;
    private TextView joinOpenTv;
    private View joinOpenBtn;
    private ImageView joinCloseIv;
    private TextView joinCloseTv;
    private View joinCloseBtn;


    public TeamSettingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TeamSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Inflates the layout into this FrameLayout, so every findViewById call must run after the
     * inflate.
     */
    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.team_setting_view, this);
        teamSettingIv = findViewById(R.id.team_setting_iv);
        teamSettingContainer = findViewById(R.id.team_setting_container);


        bgMusicSelectIv = findViewById(R.id.bg_music_select_iv);
        soundSelectIv = findViewById(R.id.sound_select_iv);
        audioOpenIv = findViewById(R.id.audio_open_iv);
        audioCloseIv = findViewById(R.id.audio_close_iv);

        teamExitLay = findViewById(R.id.team_exit_lay);

        bgMusicSelectBt = findViewById(R.id.bg_music_select_bt);
        soundSelectBt = findViewById(R.id.sound_select_bt);
        audioOpenBt = findViewById(R.id.audio_open_bt);
        audioCloseBt = findViewById(R.id.audio_close_bt);

        voiceSettingRaw = findViewById(R.id.voice_setting_raw);

        bgMusicDescTv = findViewById(R.id.bg_music_desc_tv);
        soundDescTv = findViewById(R.id.sound_desc_tv);

        audioSettingRaw = findViewById(R.id.audio_setting_raw);
        audioOpenTv = findViewById(R.id.audio_open_tv);
        audioCloseTv = findViewById(R.id.audio_close_tv);

        joinTipTv = findViewById(R.id.tv_join_tip);
        joinOpenIv = findViewById(R.id.iv_join_open);
        joinOpenTv = findViewById(R.id.tv_join_open);
        joinOpenBtn = findViewById(R.id.join_open_bt);
        joinCloseIv = findViewById(R.id.iv_join_close);
        joinCloseTv = findViewById(R.id.tv_join_close);
        joinCloseBtn = findViewById(R.id.join_close_bt);


        // The panel starts hidden; making it clickable lets it consume taps, so they do not fall
        // through to views behind it.
        teamSettingContainer.setVisibility(GONE);
        teamSettingContainer.setClickable(true);

        teamSettingIv.setSelected(false);

        teamSettingIv.setOnClickListener(clickListener);
        bgMusicSelectBt.setOnClickListener(clickListener);
        soundSelectBt.setOnClickListener(clickListener);
        audioOpenBt.setOnClickListener(clickListener);
        audioCloseBt.setOnClickListener(clickListener);
        joinOpenBtn.setOnClickListener(clickListener);
        joinCloseBtn.setOnClickListener(clickListener);


        // refreshTheme also registers the voice-switch callback, so the voice icons track changes
        // made outside this view.
        refreshTheme();

        // The exit row starts hidden until a caller uses hideExitBtn(false).
        teamExitLay.setVisibility(GONE);

        groupWrapper = new CustomMotionGroupWrapper();
        groupWrapper.addView(teamSettingIv);
        groupWrapper.addView(bgMusicSelectBt);
        groupWrapper.addView(soundSelectBt);
        groupWrapper.addView(audioOpenBt);
        groupWrapper.addView(audioCloseBt);

    }

    /**
     * showSettingPanel reads this visibility to decide whether to move the exit row below the
     * panel.
     */
    public void hideExitBtn(boolean hide) {
        teamExitLay.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setOnExitListener(OnClickListener listener) {
        teamExitLay.setOnClickListener(listener);
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it to the buttons.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == teamSettingIv) {
                // The gear's selected state is the open flag; closing goes through the event, so
                // other instances close as well.
                teamSettingIv.setSelected(!teamSettingIv.isSelected());
                if (teamSettingIv.isSelected()) {
                    showSettingPanel();
                } else {
                    EventBus.getDefault().post(new CloseSettingPanelEvent());
                }
            } else if (v == bgMusicSelectBt) {
                // Both preferences default to true, so the first tap turns the setting off; the
                // icon shows the new value.
                Boolean curStatus = GamePrefUtil.getInstance().getBoolean("game_bg_voc", true);
                GamePrefUtil.getInstance().setBoolean("game_bg_voc", !curStatus);
                bgMusicSelectIv.setSelected(!curStatus);
                if (!curStatus) {  //原来是OFF
                    resumeBg();
                } else {  //原来是ON
                    pauseBg();
                }
            } else if (v == soundSelectBt) {
                Boolean curStatus = GamePrefUtil.getInstance().getBoolean("game_voc", true);
                GamePrefUtil.getInstance().setBoolean("game_voc", !curStatus);
                soundSelectIv.setSelected(!curStatus);
            } else if (v == audioOpenBt) {
                // Each voice button returns early when voice is already in the state it sets, so
                // repeated taps do not call AudioMsgManager again.
                if (AudioMsgManager.isAudioFutureOpen()) {
                    return;
                }
                AudioMsgManager.getInstance().openAudioFuture();
                showAudioSetting();
            } else if (v == audioCloseBt) {
                if (!AudioMsgManager.isAudioFutureOpen()) {
                    return;
                }
                AudioMsgManager.getInstance().closeAudioFuture();
                showAudioSetting();
            } else if (v == joinOpenBtn) {
                // The join tip also defaults to on, and it is guarded the same way so only real
                // changes are written and refreshed.
                if (UserPrefUtil.getInstance().getBoolean("open_join_tip", true)) {
                    return;
                }
                UserPrefUtil.getInstance().setBoolean("open_join_tip", true);
                refreshJoinSetting();
            } else if (v == joinCloseBtn) {
                if (!UserPrefUtil.getInstance().getBoolean("open_join_tip", true)) {
                    return;
                }
                UserPrefUtil.getInstance().setBoolean("open_join_tip", false);
                refreshJoinSetting();
            }
        }
    };

    /**
     * Closes the panel of every registered instance without needing a reference to any of them.
     */
    public static void closeSettingPanel() {
        EventBus.getDefault().post(new CloseSettingPanelEvent());
    }

    private static class CloseSettingPanelEvent {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when the same subscriber registers twice, so the check covers repeated
        // attaches.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread, so view changes are made there even when the event is posted
     * from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePanel(CloseSettingPanelEvent e) {
        teamSettingContainer.setVisibility(GONE);
        teamSettingIv.setSelected(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registration made in refreshTheme, so the manager's callback no longer
        // reaches this detached view.
        AudioMsgManager.getInstance().unregisterAudioSwitch();
        EventBus.getDefault().unregister(this);

        if (groupWrapper != null) {
            groupWrapper.release();
        }
        groupWrapper = null;
    }


    /**
     * The BackgroundVoice is looked up on whichever of the two game activities hosts the view; any
     * other context, or a null field, counts as not playing.
     */
    private boolean bgPlaying() {
        BackgroundVoice backgroundVoice = null;
        if (getContext() instanceof OGameActivity) {
            backgroundVoice = ((OGameActivity) getContext()).backgroundVoice;
        } else if (getContext() instanceof UGameActivity) {
            backgroundVoice = ((UGameActivity) getContext()).backgroundVoice;
        }
        if (backgroundVoice == null) {
            return false;
        }
        return backgroundVoice.isPlaying();
    }

    private void resumeBg() {
        BackgroundVoice backgroundVoice = null;
        if (getContext() instanceof OGameActivity) {
            backgroundVoice = ((OGameActivity) getContext()).backgroundVoice;
        } else if (getContext() instanceof UGameActivity) {
            backgroundVoice = ((UGameActivity) getContext()).backgroundVoice;
        }
        if (backgroundVoice == null) {
            return;
        }
        // When currentPlaying is 1 or 7, the current track is resumed; any other value starts the
        // team track through TeamBackgroundVoiceExt.
        if (backgroundVoice.currentPlaying == 1 ||
                backgroundVoice.currentPlaying == 7) {
            backgroundVoice.resumeVoice();
        } else {
            TeamBackgroundVoiceExt.playTeamBackgroundVoice(backgroundVoice);
        }
    }

    private void pauseBg() {
        BackgroundVoice backgroundVoice = null;
        if (getContext() instanceof OGameActivity) {
            backgroundVoice = ((OGameActivity) getContext()).backgroundVoice;
        } else if (getContext() instanceof UGameActivity) {
            backgroundVoice = ((UGameActivity) getContext()).backgroundVoice;
        }
        if (backgroundVoice == null) {
            return;
        }
        backgroundVoice.pauseVoice();
    }

    /**
     * The panel state is rebuilt from prefs and managers on every open, not kept between opens.
     */
    private void showSettingPanel() {
        teamSettingContainer.setVisibility(VISIBLE);

        // The music icon is on only when the pref is on and music is actually playing; with no
        // BackgroundVoice it shows off.
        Boolean bgVoiceStatus = GamePrefUtil.getInstance().getBoolean("game_bg_voc", true) && bgPlaying();
        bgMusicSelectIv.setSelected(bgVoiceStatus);

        Boolean soundStatus = GamePrefUtil.getInstance().getBoolean("game_voc", true);
        soundSelectIv.setSelected(soundStatus);

        //开麦状态
        showAudioSetting();
        refreshJoinSetting();

        // The voice rows show only when team voice is enabled and the user is not in a voice room;
        // the same test drives the join-tip margin in refreshJoinSetting.
        boolean audioWaveShown = GameStatus.gameInfo.isTeamVoiceOpen() && !AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom();
        audioSettingRaw.setVisibility(audioWaveShown ? VISIBLE : GONE);
        audioOpenTv.setVisibility(audioWaveShown ? VISIBLE : GONE);
        audioCloseTv.setVisibility(audioWaveShown ? VISIBLE : GONE);
        audioOpenIv.setVisibility(audioWaveShown ? VISIBLE : GONE);
        audioCloseIv.setVisibility(audioWaveShown ? VISIBLE : GONE);
        audioOpenBt.setVisibility(audioWaveShown ? VISIBLE : GONE);
        audioCloseBt.setVisibility(audioWaveShown ? VISIBLE : GONE);

        // The panel's minimum height depends on whether the voice rows are shown, and a visible
        // exit row gets the same value as its top margin so it sits just below the panel.
        teamSettingContainer.setMinimumHeight(getResources().getDimensionPixelSize(audioWaveShown ?
                R.dimen.qb_px_82 : R.dimen.qb_px_49));

        if (teamExitLay.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) teamExitLay.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(audioWaveShown ? R.dimen.qb_px_82 : R.dimen.qb_px_49);
            teamExitLay.setLayoutParams(params);
        }
    }

    /**
     * Selects exactly one of the two voice icons.
     */
    private void showAudioSetting() {
        boolean isClose = !AudioMsgManager.isAudioFutureOpen();
        audioOpenIv.setSelected(!isClose);
        audioCloseIv.setSelected(isClose);
    }

    private void refreshJoinSetting(){
        boolean isOpen = UserPrefUtil.getInstance().getBoolean("open_join_tip", true);
        joinOpenIv.setSelected(isOpen);
        joinCloseIv.setSelected(!isOpen);

        // hide is the inverse of the voice-row test in showSettingPanel, so the join row moves up
        // to the 34 dimension when the voice rows are hidden and down to the 57 dimension when
        // they are shown.
        boolean hide = !(GameStatus.gameInfo.isTeamVoiceOpen() && !AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) joinTipTv.getLayoutParams();
        params.topMargin = ResHelper.getDimensionPixelSize(hide ? R.dimen.qb_px_34: R.dimen.qb_px_57);
        joinTipTv.setLayoutParams(params);
    }


    /**
     * Public so callers can re-apply colors after the theme changes; each call also registers the
     * voice callback again.
     */
    public void refreshTheme() {

        AudioMsgManager.getInstance().registerAudioSwitch(new Runnable() {
            @Override
            public void run() {
                showAudioSetting();
            }
        });

        // A theme value of 2 selects the ocean drawables and the muted text color; any other value
        // selects the white set.
        boolean isNight = OTheme.theme == 2;

        teamSettingIv.setImageResource(isNight ? R.drawable.team_setting_ocean : R.drawable.team_setting_white);
        teamSettingContainer.setBackgroundResource(isNight ? R.drawable.team_setting_bg_ocean : R.drawable.team_setting_bg_white);
        int textColor = Color.parseColor(isNight ? "#CCCFDD" : "#FFFFFF");

        voiceSettingRaw.setTextColor(textColor);
        bgMusicDescTv.setTextColor(textColor);
        soundDescTv.setTextColor(textColor);
        audioSettingRaw.setTextColor(textColor);
        audioOpenTv.setTextColor(textColor);
        audioCloseTv.setTextColor(textColor);
        joinTipTv.setTextColor(textColor);
        joinOpenTv.setTextColor(textColor);
        joinCloseTv.setTextColor(textColor);
    }


    public static final int ExitBtnPlan1 = 1;
    public static final int ExitBtnPlan2 = 2;
    public static final int ExitBtnPlan3 = 3;

}
