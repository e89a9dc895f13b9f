/*
 * Shows the team voice-chat state: either a speaking indicator with a mic-level image and
 * countdown, or a card for a player's audio message with avatar, name, follow button and a
 * per-speaker mute toggle, plus a short-lived toast. AudioMsgManager drives it through the
 * IAudioAction callbacks, and a panel is registered with it whenever it is made VISIBLE. Detaching
 * unregisters only if this instance was the last one registered, and restores media volume to full
 * unless a voice room is active. Theme images depend on OTheme.theme, and initTheme must be called
 * from outside because nothing here calls it.
 */
package com.talvavia.snake.online.main.ui.team.audio;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.room.IRoomAssembly;
import com.talvavia.snake.helper.other.BackgroundVoice;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.social.friend.FriendManager;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.module.media.MediaObserver;
import com.talvavia.snake.net.http.handler.friend.AddFocusHandler;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.uiframework.motion.CustomMotionGroupWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class TeamAudioMsgPanel extends FrameLayout implements IAudioAction {

    /**
     * Mic-level images indexed by the rumpet level; setRumpetState clamps the level into 0..3
     * before indexing.
     */
    private static final int[] RumpetRes = {
            R.drawable.team_audio_0,
            R.drawable.team_audio_1,
            R.drawable.team_audio_2,
            R.drawable.team_audio_3,};

    private LinearLayout audioSpeakLay;
    private ImageView audioMicIv;
    private TextView audioDescTv;
    private LinearLayout audioMsgLay;
    private HeadIconView audioHeadIv;
    private TextView audioNameTv;
    private ImageView audioFocusIv;
    private ImageView audioCloseIv;
    private FrameLayout audioToastLay;
    private TextView toastTv;
    private View audioMsgBgLay;
    /**
     * Set from the hosting activity only when it is an OGameActivity or UGameActivity; for any
     * other context it stays null.
     */
    private BackgroundVoice backgroundVoice;

    /**
     * Holds the close and focus buttons; it is released and nulled on detach and is not rebuilt on
     * a later attach.
     */
    private CustomMotionGroupWrapper groupWrapper;

    /**
     * Built on the first toast and reused for every later one, so the animators are created once
     * per panel.
     */
    private AnimatorSet toastAnimator;

    /**
     * The panel most recently registered with AudioMsgManager.
     */
    private static TeamAudioMsgPanel registeredPanel;

    public TeamAudioMsgPanel(@NonNull Context context) {
        super(context);
        initView();
    }

    public TeamAudioMsgPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout must be inflated into this view before the findViewById calls below can find
        // its children.
        inflate(getContext(), R.layout.team_audio_msg_panel, this);

        audioSpeakLay = findViewById(R.id.audio_speak_lay);
        audioMicIv = findViewById(R.id.audio_mic_iv);
        audioDescTv = findViewById(R.id.audio_desc_tv);
        audioMsgLay = findViewById(R.id.audio_msg_lay);
        audioHeadIv = findViewById(R.id.audio_head_iv);
        audioNameTv = findViewById(R.id.audio_name_tv);
        audioFocusIv = findViewById(R.id.audio_focus_iv);
        audioCloseIv = findViewById(R.id.audio_close_iv);
        audioToastLay = findViewById(R.id.audio_toast_lay);
        toastTv = findViewById(R.id.toast_tv);
        audioMsgBgLay = findViewById(R.id.audio_msg_bg_lay);

        // The activity type decides where backgroundVoice comes from; both activity classes expose
        // a field of the same name.
        if (getContext() instanceof OGameActivity) {
            OGameActivity OGameActivity = (OGameActivity) getContext();
            backgroundVoice = OGameActivity.backgroundVoice;
        } else if (getContext() instanceof UGameActivity) {
            UGameActivity OGameActivity = (UGameActivity) getContext();
            backgroundVoice = OGameActivity.backgroundVoice;

        }


        groupWrapper = new CustomMotionGroupWrapper();
        groupWrapper.addView(audioCloseIv);
        groupWrapper.addView(audioFocusIv);

        audioHeadIv.requestDefaultFrame();


    }

    /**
     * The selected state mirrors whether this uid's speaker is muted in AudioMsgManager. Each
     * click flips that state and calls this method again, which re-reads the flag and installs a
     * new listener, so the captured isCollection never goes stale.
     */
    private void refreshAudioSpeaker(final String uid) {
        boolean isCollection = AudioMsgManager.getInstance().isCloseSpeaker(uid);

        audioCloseIv.setSelected(isCollection);
        audioCloseIv.setOnClickListener(view -> {
            if (isCollection) {
                AudioMsgManager.getInstance().removeCloseSpeaker(uid);
            } else {
                AudioMsgManager.getInstance().addCloseSpeaker(uid);
            }
            refreshAudioSpeaker(uid);
        });
    }

    /**
     * Hides the follow button when the uid is already followed. Otherwise the button is shown and
     * enabled; a successful follow disables it but leaves it visible until the next refresh, and a
     * failure shows the error text as a toast.
     */
    private void refreshFocus(final String uid) {
        boolean isFocus = FriendManager.getInstance().isFocus(uid);

        if (isFocus) {
            audioFocusIv.setVisibility(View.GONE);
        } else {
            audioFocusIv.setVisibility(View.VISIBLE);
            audioFocusIv.setEnabled(true);
            audioFocusIv.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View view) {
                    FriendManager.getInstance().focus(uid, 2, "53",
                            new AddFocusHandler.AddFocusCallback() {
                                @Override
                                public void onFailure(String errorMsg) {
                                    ToastUtil.show(errorMsg);
                                }

                                @Override
                                public void onSucess(Person friend) {
                                    audioFocusIv.setEnabled(false);
                                }
                            });
                }
            });
        }
    }

    /**
     * The result arrives asynchronously. On failure the avatar and name are cleared.
     */
    private void refreshUser(final String uid) {
        // Callbacks touch views directly, so they rely on UserManager delivering them on the UI
        // thread.
        UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
            @Override
            public void onSuccess(Person person) {
                audioHeadIv.updateOnlyAvatar(person.avatar);
                audioNameTv.setText(person.nickname);

            }

            @Override
            public void onFail(String msg) {
                audioHeadIv.updateOnlyAvatar("");
                audioNameTv.setText("");
            }
        });
    }

    /**
     * Out-of-range levels are clamped, not rejected: a level of 7 shows RumpetRes[3] and a level
     * of -2 shows RumpetRes[0].
     */
    private void setRumpetState(Integer level) {
        if (level < 0) {
            level = 0;
        }
        if (level >= RumpetRes.length) {
            level = RumpetRes.length - 1;
        }
        audioMicIv.setImageResource(RumpetRes[level]);
    }


    /**
     * Switches from the speaking indicator to the message card, then loads the user, follow state
     * and mute state for that uid.
     */
    private void showMsg(String uid) {
        audioMsgLay.setVisibility(VISIBLE);
        audioSpeakLay.setVisibility(GONE);
        refreshUser(uid);
        refreshFocus(uid);
        refreshAudioSpeaker(uid);
    }

    /**
     * Status -1 hides both layouts. Status 1 shows the prepare image, and status 2 shows the
     * remaining seconds (timeRemain 5 gives "…（5s）") with the mic level. Any other status shows
     * the speaking layout with whatever it last displayed.
     */
    private void showSpeaker(int roomSpeakStatus, int timeRemain, int rumpetLevel) {

        if (roomSpeakStatus == -1) {
            audioMsgLay.setVisibility(View.GONE);
            audioSpeakLay.setVisibility(View.GONE);
            return;
        }
        audioMsgLay.setVisibility(GONE);
        audioSpeakLay.setVisibility(VISIBLE);
        if (1 == roomSpeakStatus) {
            //准备说话
            audioMicIv.setImageResource(R.drawable.team_audio_prepare);
            audioDescTv.setText("准备中");
        } else if (2 == roomSpeakStatus) {
            //正在说话
            audioDescTv.setText("请说话（" + timeRemain + "s）");
            setRumpetState(rumpetLevel);
        }

    }


    /**
     * The text is always replaced, but a toast that is already showing keeps its running
     * animation, so a new message does not restart the 4-second timer.
     */
    private void showToast(String toastMsg) {

        toastTv.setText(toastMsg);
        if (audioToastLay.getVisibility() == VISIBLE) {
            return;
        }
        audioToastLay.setVisibility(VISIBLE);
        if (toastAnimator == null) {
            toastAnimator = new AnimatorSet();
            // The panel slides down from 30dp above into place in 100 ms; the fade from alpha 1 to
            // 0 starts after a 4000 ms delay and lasts 100 ms, so a toast lasts about 4.1 s.
            ObjectAnimator translateAnimato = ObjectAnimator.ofFloat(audioToastLay, "translationY", -ScreenUtil.dip2px(30), 0);
            translateAnimato.setDuration(100);
            ObjectAnimator animator = ObjectAnimator.ofFloat(audioToastLay, "alpha", 1, 0);
            animator.setDuration(100);
            animator.setStartDelay(4000);
            toastAnimator.playTogether(translateAnimato, animator);
        }

        toastAnimator.start();
        // A listener is added on every shown toast, and removeAllListeners in onComplete keeps
        // them from piling up on the shared AnimatorSet.
        toastAnimator.addListener(new AnimatoCompleteCallback() {
            @Override
            public void onComplete(Animator animation) {
                toastAnimator.removeAllListeners();
                audioToastLay.setVisibility(GONE);
                // Alpha is reset to 1 because the fade leaves it at 0, and the next toast would
                // otherwise be invisible.
                audioToastLay.setAlpha(1);
            }
        });


    }


    public void initTheme() {

        // Theme value 2 selects the ocean images and the selected background state; every other
        // value uses the white images.
        boolean isOcean = OTheme.theme == 2;
        audioFocusIv.setImageResource(isOcean ? R.drawable.audio_focus_bt_ocean : R.drawable.audio_focus_bt_white);
        audioSpeakLay.setSelected(isOcean);
        audioMsgBgLay.setSelected(isOcean);
        audioCloseIv.setImageResource(isOcean ? R.drawable.team_audio_close_ocean : R.drawable.team_audio_close_white);
    }

    @Override
    public void onAudioStatus(int roomSpeakStatus, int timeRemain, int rumpetLevel) {
        showSpeaker(roomSpeakStatus, timeRemain, rumpetLevel);
    }

    @Override
    public void onAudioMsg(String uid) {
        showMsg(uid);
    }

    @Override
    public void onBgMusicChange(boolean isBgMusicSwitchOn) {
        // While in a voice room the background music switch does not touch the volume.
        if (AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) {
            return;
        }
        // Switching music on posts full volume 1.0; switching it off lowers it to 0.2 instead of
        // muting.
        MediaObserver.getVolumeChange().postValue(isBgMusicSwitchOn ? 1.0f : 0.2f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Volume goes back to 1.0 on detach so a lowered volume does not carry over, except during
        // a voice room.
        if (!AssemblyServer.get(IRoomAssembly.class).isInVoiceRoom()) {
            MediaObserver.getVolumeChange().postValue(1.0f);
        }
        // Clears the manager's listener only when this panel registered it last.
        if (registeredPanel == this) {
            AudioMsgManager.getInstance().unregisterAudioAction();
            registeredPanel = null;
        }
        // The field is nulled below, so a second detach skips release instead of calling it on
        // null.
        if (groupWrapper != null) {
            groupWrapper.release();
        }
        groupWrapper = null;
    }

    @Override
    public void onToast(String toastMsg) {
        // Null or empty messages are dropped and never show the toast panel.
        if (TextUtils.isEmpty(toastMsg)) {
            return;
        }
        showToast(toastMsg);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE registers; hiding the panel leaves it registered, and only
        // onDetachedFromWindow unregisters.
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            AudioMsgManager.getInstance().registerAudioAction(this);
            registeredPanel = this;
        }
    }
}
