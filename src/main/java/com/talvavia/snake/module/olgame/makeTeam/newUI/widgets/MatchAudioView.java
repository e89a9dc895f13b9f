/*
 * Shows a pair of team-voice toggles, speaker and mic, and keeps their selected state matched to
 * the voice engine, where selected means off. Taps switch the engine state and then redraw.
 * Redraws triggered by taps, visibility changes, bus events or setCanShowPop run refreshUI, which
 * syncs the icons, posts a volume-report event and arms a delayed check. That check can float a
 * one-shot tip over the mic icon when the mic is off in a voice-ready group. The tip is a single
 * lazily built popup, reused and dismissed from many paths.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.eventbus.gameAudio.HideAudioPopEvent;
import com.talvavia.snake.module.olgame.over.ShowNextEvent;
import com.talvavia.snake.module.voice.game.SkGameMakeTeamVolumeReporter;
import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.online.eventbus.event.GamePlayerExitEvent;
import com.talvavia.snake.online.eventbus.event.VoiceTeammateNumEvent;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.voiceChat.MakeTeamSwitch;
import com.talvavia.snake.online.main.voiceChat.TeamVoiceManager;
import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.exception.ToastException;
import com.talvavia.snake.ui.dialog.BasePopupWindow;
import com.talvavia.snake.uiframework.motion.CustomMotionGroupWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class MatchAudioView extends LinearLayout {
    /**
     * Chosen from the styled attribute at index 2; normal mode shrinks the icons and shows the tip
     * above the mic, game mode shows it below and hides the icons while group voice is
     * unavailable.
     */
    public static final int UIModeNormal = 0;
    public static final int UIModeGame = 1;
    private int uiMode = UIModeNormal;
    private ImageView matchTrumpImg;
    private ImageView matchMicImg;
    @DrawableRes
    private int trumpIconResId;
    @DrawableRes
    private int micIconResId;
    private CustomMotionGroupWrapper groupWrapper;

    /**
     * Group id the tip logic last recorded; -1 means none yet, so any real id of 0 or more counts
     * as a change on the first check.
     */
    private int currentGroupId = -1;
    /**
     * Group voice availability as seen on the last check, compared with the live value to detect a
     * change.
     */
    private boolean isVoiceAvailable = false;
    /**
     * Gate for the whole tip flow; while false, neither the delayed check nor the tip runs.
     */
    private boolean canShowPop = false;
    private boolean isUIOpposite = false;

    private BasePopupWindow popupWindow;
    private ImageView popupWindowImg;

    public MatchAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Assigned here rather than at the field declaration; later close and switch calls add
        // their subscriptions to this composite.
        skVoiceDisposable = RxLifeDisposeExt.bind(this);
        // Attributes are read by index: 2 is the UI mode, 1 the speaker icon, 0 the mic icon, each
        // with a default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MatchAudioView);
        uiMode = typedArray.getInteger(2, UIModeNormal);
        trumpIconResId = typedArray.getResourceId(1, R.drawable.sel_race_trump_icon);
        micIconResId = typedArray.getResourceId(0, R.drawable.sel_race_mic_icon);
        typedArray.recycle();
        inflate(context, R.layout.online_match_voice_controller_view, this);
        initView();
        // The first refresh passes true, so a volume report may go out as soon as the view is
        // built.
        refreshUI(true);
    }

    View.OnClickListener onClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case R.id.match_mic_img:
                    // A mic tap dismisses any tip at once, even before the engine answers.
                    clearGuidePop();
                    // Results are ignored; the UI is redrawn from the new switch state in
                    // doFinally on both success and error. The empty error consumer keeps a failed
                    // switch from reaching the global Rx error handler.
                    Disposable disposable = SkGameVoiceManager.getInstance().switchMakeTeamMic().observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> refreshUI())
                            .doOnError(throwable -> {
                                // Only ToastException messages reach the user; other errors are
                                // dropped silently.
                                if (throwable instanceof ToastException) {
                                    ToastUtil.show(throwable.getMessage());
                                }
                            })
                            .subscribe(result -> { }, throwable -> { });
                    RxLifeDisposeExt.bind(MatchAudioView.this).add(disposable);
                    break;
                case R.id.match_trump_img:
                    Disposable disposableT = SkGameVoiceManager.getInstance().switchMakeTeamSpeaker().observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> refreshUI())
                            .doOnError(throwable -> {
                                if (throwable instanceof ToastException) {
                                    ToastUtil.show(throwable.getMessage());
                                }
                            })
                            .subscribe(result -> { }, throwable -> { });
                    RxLifeDisposeExt.bind(MatchAudioView.this).add(disposableT);
                    break;
            }
        }
    };

    private CompositeDisposable skVoiceDisposable;

    /**
     * Shows the tip, then redraws; the popup is already showing at that point, so the redraw does
     * not re-arm the check.
     */
    Runnable showGuidePopTask = () -> {
        showOpenMicTipPop();
        refreshUI();
    };

    /**
     * Runs 1.5 s after checkToShowGuidePop and is skipped while the tip is up. Example: group 5,
     * voice on, mic off, last id -1: the id is recorded and the tip is shown 200 ms later. On the
     * next run with the same id and availability, the else branch cancels any pending show and
     * leaves the tip alone, so the tip appears once per group or availability change.
     */
    Runnable checkGuidePopTask = () -> {
        if (canShowPop) {
            if (popupWindow == null || !popupWindow.isShowing()) {
                // In game mode the icons are hidden without group voice, so there is nothing to
                // anchor a tip to.
                if (uiMode == UIModeGame && !GameStatus.groupInfo.isVoiceAvailable()) {
                    clearGuidePop();
                    return;
                }
                if (MakeTeamSwitch.isSpeakOffForDisplay() && GameStatus.groupInfo.isVoiceAvailable() &&
                        (currentGroupId != GameStatus.groupInfo.getGroup_id()
                                || isVoiceAvailable != GameStatus.groupInfo.isVoiceAvailable())
                        && GameStatus.groupInfo.getGroup_id() >= 0) {
                    currentGroupId = GameStatus.groupInfo.getGroup_id();
                    removeCallbacks(showGuidePopTask);
                    postDelayed(showGuidePopTask, 200);
                } else {
                    removeCallbacks(showGuidePopTask);
                    // A group id of 0 also dismisses the tip here, though the first branch accepts
                    // ids of 0 or more.
                    if (!MakeTeamSwitch.isSpeakOffForDisplay() || !GameStatus.groupInfo.isVoiceAvailable() || GameStatus.groupInfo.getGroup_id() <= 0) {
                        // 取消开麦引导
                        clearGuidePop();
                    }
                    // Records the group while the mic is on, so turning the mic off later in the
                    // same group brings no tip.
                    if (GameStatus.groupInfo.getGroup_id() >= 0 && GameStatus.groupInfo.isVoiceAvailable() && !MakeTeamSwitch.isSpeakOffForDisplay()) {
                        currentGroupId = GameStatus.groupInfo.getGroup_id();
                    }
                }
                isVoiceAvailable = GameStatus.groupInfo.isVoiceAvailable();
                // refreshUI calls checkToShowGuidePop again, so while no tip shows and canShowPop
                // holds, this check repeats about every 1.5 s.
                refreshUI();
            }
        }
    };

    private void checkToShowGuidePop() {
        if (canShowPop) {
            if (popupWindow == null || !popupWindow.isShowing()) {
                removeCallbacks(checkGuidePopTask);
                // Removing first keeps at most one pending check, however often the view
                // refreshes.
                postDelayed(checkGuidePopTask, 1500);//延时1.5s的时候，记录当前的队伍数据groupId等
            }
        }
    }

    /**
     * Dismiss failures are caught and logged so cleanup paths like detach never throw.
     */
    private void clearGuidePop() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        matchTrumpImg = findViewById(R.id.match_trump_img);
        matchMicImg = findViewById(R.id.match_mic_img);
        matchTrumpImg.setImageDrawable(getResources().getDrawable(trumpIconResId));
        matchMicImg.setImageDrawable(getResources().getDrawable(micIconResId));

        matchTrumpImg.setOnClickListener(onClickListener);
        matchMicImg.setOnClickListener(onClickListener);

        if (uiMode == UIModeNormal) {
            // Normal mode gives each icon a fixed 26 dp width with 4 dp horizontal and 2 dp
            // vertical padding.
            matchTrumpImg.getLayoutParams().width = ScreenUtil.dip2px(26);
            matchTrumpImg.setPadding(ScreenUtil.dip2px(4), ScreenUtil.dip2px(2), ScreenUtil.dip2px(4), ScreenUtil.dip2px(2));
            matchMicImg.getLayoutParams().width = ScreenUtil.dip2px(26);
            matchMicImg.setPadding(ScreenUtil.dip2px(4), ScreenUtil.dip2px(2), ScreenUtil.dip2px(4), ScreenUtil.dip2px(2));
        }

        // Both icons are grouped for shared touch motion; the wrapper is released and dropped on
        // detach.
        groupWrapper = new CustomMotionGroupWrapper();
        groupWrapper.addView(matchTrumpImg);
        groupWrapper.addView(matchMicImg);
    }

    private void showOpenMicTipPop() {
        switch (uiMode) {
            case UIModeNormal:
                showVoicePop(matchMicImg, R.drawable.game_voice_open_tips_above, ScreenUtil.dip2px(94), ScreenUtil.dip2px(25));
                break;
            case UIModeGame:
                // isUIOpposite picks the mirrored artwork, which pairs with the leftward offset in
                // showVoicePop.
                showVoicePop(matchMicImg, isUIOpposite ?
                        R.drawable.game_voice_open_tips_below_right : R.drawable.game_voice_open_tips_below,
                        ScreenUtil.dip2px(94), ScreenUtil.dip2px(25));
            default:

                break;
        }

    }

    /**
     * Always dismisses first, and builds the popup and its image only once; later calls just swap
     * the image and reposition. The popup takes no focus or touches, so taps pass through to the
     * icons beneath.
     */
    private void showVoicePop(View target, int drawId, int width, int height) {
        clearGuidePop();
        if (popupWindow == null) {
            popupWindowImg = new ImageView(getContext());
            popupWindow = new BasePopupWindow(getContext());
            popupWindow.setContentView(popupWindowImg);
        }
        try {
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            if (uiMode == UIModeNormal) {
                // Lines the point 16 dp in from the tip's right edge up with the icon's centre:
                // with a 94 dp tip and a 26 dp icon, x = icon left - (78 - 13) = icon left - 65
                // dp, and y places the tip's bottom at the icon's top.
                int xOffset = width - ScreenUtil.dip2px(16);
                popupWindowImg.setImageResource(drawId);
                int[] location = new int[2];
                target.getLocationInWindow(location);
                popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, location[0] - (xOffset - target.getWidth() / 2), location[1] - height);
            } else {
                popupWindowImg.setImageResource(drawId);
                int xOffset = ScreenUtil.dip2px(3);
                if (isUIOpposite) {
                    // Opposite layout shifts the drop-down left: 3 - 94 + 24 gives -67 dp, so the
                    // tip extends leftward from the icon.
                    xOffset = xOffset - width + 2 * ScreenUtil.dip2px(12);
                }
                popupWindow.showAsDropDown(target, xOffset, ScreenUtil.dip2px(3));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void syncUiToVoiceEngine() {
        // The tip invites turning the mic on, so it is dismissed once the mic shows as on.
        Runnable runnable = () -> {
            if (!matchMicImg.isSelected()) {
                clearGuidePop();
            }
        };

        // 当前还没开黑小队则都设置为关闭语音状态，并且关闭声音播放
        if (!GameStatus.groupInfo.isVoiceAvailable()) {
            // Each close is sent only when the icon was not already off, so repeated refreshes
            // without voice do not resend the same command.
            if (!matchMicImg.isSelected()) {
                matchMicImg.setSelected(true);
                skVoiceDisposable.add(SkGameVoiceManager.getInstance().closeMakeTeamMic(true).subscribe());
            }
            if (!matchTrumpImg.isSelected()) {
                matchTrumpImg.setSelected(true);
                skVoiceDisposable.add(SkGameVoiceManager.getInstance().closeMakeTeamSpeaker(true).subscribe());
            }
            runnable.run();
            return;
        }

        boolean speaker = MakeTeamSwitch.isSpeakOffForDisplay();
        boolean listener = MakeTeamSwitch.isListenOffForDisplay();
        // Example: speaking allowed but listening off gives mic off and speaker off; speaking off
        // alone gives mic off and speaker on.
        matchMicImg.setSelected(speaker || listener); // 禁言或者关闭耳机设置为关闭语音

        matchTrumpImg.setSelected(listener); // 关闭耳机则关闭语音喇叭
        // Both states are pushed on every sync with voice available, even when unchanged.
        skVoiceDisposable.add(SkGameVoiceManager.getInstance().closeMakeTeamSpeaker(matchTrumpImg.isSelected()).subscribe());
        skVoiceDisposable.add(SkGameVoiceManager.getInstance().closeMakeTeamMic(matchMicImg.isSelected()).subscribe());
        runnable.run();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bus registration follows attachment, so no events arrive while detached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        clearGuidePop();
        if (groupWrapper != null) {
            groupWrapper.release();
        }
        groupWrapper = null;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isShown()) {
            clearGuidePop();
        }
        // The null check skips calls that arrive before initView has found the icons.
        if (isShown() && matchTrumpImg != null) {
            refreshUI(true);
            checkToShowGuidePop();
        }
    }

    public void refreshUI() {
        refreshUI(false);
    }

    /**
     * 退出语音通道的时候需要
     */
    public void releaseListenerAndSpeaker() {
        // Marks both icons off first, so the close calls below read true and the state is set
        // before the channels are left.
        matchMicImg.setSelected(true);
        matchTrumpImg.setSelected(true);
        clearGuidePop();
        skVoiceDisposable.add(SkGameVoiceManager.getInstance().closeMakeTeamMic(matchMicImg.isSelected()).subscribe());
        skVoiceDisposable.add(SkGameVoiceManager.getInstance().closeMakeTeamSpeaker(matchTrumpImg.isSelected()).subscribe());
        SkGameVoiceManager.getInstance().exitChannels();
    }

    /**
     * The refresh re-arms the tip check when enabling; disabling only blocks later checks and does
     * not dismiss a tip already shown.
     */
    public void setCanShowPop(boolean canShowPop) {
        this.canShowPop = canShowPop;
        refreshUI(true);
    }

    /**
     * canReport is passed unchanged in the volume report event. When team voice must be hidden,
     * the speaker switch is forced on, the tip is cleared and the view is removed, skipping sync
     * and reporting.
     */
    public void refreshUI(boolean canReport) {
        if (TeamVoiceManager.needHideGameTeamVoice()) {
            SkGameVoiceManager.getInstance().switchMakeTeamSpeaker(true).subscribe(new SimpleSingleObserver<Boolean>(skVoiceDisposable) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (e instanceof ToastException) {
                        ToastUtil.show(e.getMessage());
                    }
                }
            });
            clearGuidePop();
            setVisibility(GONE);
            return;
        }
        // While hidden, no sync, report or check runs; the next visibility change triggers a
        // refresh.
        if (!isShown()) {
            clearGuidePop();
            return;
        }

        syncUiToVoiceEngine();

        EventBus.getDefault().post(new SkGameMakeTeamVolumeReporter.ReportEvent(canReport));
        checkToShowGuidePop();
        // Hiding only the icons leaves this view shown, so later refreshes still run the sync and
        // checks.
        if (uiMode == UIModeGame && !GameStatus.groupInfo.isVoiceAvailable()) {
            matchTrumpImg.setVisibility(GONE);
            matchMicImg.setVisibility(GONE);
        } else {
            matchTrumpImg.setVisibility(VISIBLE);
            matchMicImg.setVisibility(VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearPop(HideAudioPopEvent event) {
        clearGuidePop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamingGroupMembersChange(VoiceTeammateNumEvent event) {
        if (isShown()) {
            refreshUI(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerExit(GamePlayerExitEvent event) {
        if (isShown()) {
            refreshUI(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNext(ShowNextEvent event) {
        clearGuidePop();
    }

    /**
     * Used only when the next tip is placed in game mode; a tip already showing does not move.
     */
    public void setUIOpposite(boolean UIOpposite) {
        isUIOpposite = UIOpposite;
    }
}
