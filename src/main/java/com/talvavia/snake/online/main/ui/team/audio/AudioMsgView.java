/*
 * Draws the push-to-talk button. init registers its state action with AudioMsgManager, sets the
 * first state from the saved receive switch and sends clicks to onAudioBtClick. The manager then
 * sets the icon and enabled flag through setAudioStatus. AudioMsgManager keeps a single state
 * listener, and a static field records which view registered it.
 */
package com.talvavia.snake.online.main.ui.team.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.uiframework.motion.CustomMotionWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.uiframework.motion.internal.IMotionWrapper;

/**
 * 对讲功能
 */
public class AudioMsgView extends AppCompatImageView{

    private IMotionWrapper wrapper;
    /**
     * The state action most recently registered with AudioMsgManager by any AudioMsgView.
     */
    private static Action<Integer> registeredAction;
    private Action<Integer> stateAction = new Action<Integer>() {
        @Override
        public void onAction(Integer integer) {
            setAudioStatus(integer);
        }
    };

    public AudioMsgView(Context context) {
        super(context);
    }

    public AudioMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view registers before the first setAudioStatus call, so the posted notification of that
     * state reaches this view.
     */
    public void init(){
        AudioMsgManager.getInstance().registerAudioStateAction(stateAction);
        registeredAction = stateAction;
        ClickAudioHelper.getInstance().disabledClickAudio(this);
        boolean open = AudioMsgManager.isAudioFutureOpen();
        TouchEffectUtil.addTouchEffect(this);
        AudioMsgManager.getInstance().setAudioStatus(open ? AudioMsgManager.AudioEnable : AudioMsgManager.AudioClose);
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                AudioMsgManager.getInstance().onAudioBtClick(v);
            }
        });
        wrapper = new CustomMotionWrapper(this);
    }

    /**
     * AudioReset, AudioPrepare and unknown values disable the button. AudioDisable keeps it
     * clickable with the disabled icon, so a click still reaches onAudioBtClick and shows its
     * toast. The 1 and 2 cases mean AudioPrepare and AudioSpeak, so command values must not be
     * passed here.
     */
    public void setAudioStatus(int status) {
        switch (status) {
            case AudioMsgManager.AudioReset: //重置
                setEnabled(false);
                setImageResource(R.drawable.audio_msg_disable);
                break;
            case AudioMsgManager.AudioClose: //关闭接受
                setEnabled(true);
                setImageResource(R.drawable.audio_msg_close);
                break;
            case AudioMsgManager.AudioEnable: //可以说话
                setEnabled(true);
                // Theme 2 uses the ocean icon, and every other theme uses the white one.
                setImageResource(OTheme.theme == 2 ? R.drawable.audio_msg_enable_ocean : R.drawable.audio_msg_enable_white);
                break;
            case AudioMsgManager.AudioDisable: //其他人在说话
                setEnabled(true);
                setImageResource(R.drawable.audio_msg_disable);
                break;
            case AudioMsgManager.AudioPrepare: //准备说话
                setEnabled(false);
                setImageResource(R.drawable.audio_msg_disable);
                break;
            case AudioMsgManager.AudioSpeak: //正在说话
                setEnabled(true);
                setImageResource(R.drawable.audio_msg_speak);
                break;
            default:
                setEnabled(false);
                setImageResource(R.drawable.audio_msg_disable);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the manager's listener only when this view registered it last.
        if (registeredAction == stateAction) {
            AudioMsgManager.getInstance().unregisterAudioStateAction();
            registeredAction = null;
        }
        // wrapper is set to null here and created only in init, so a view that is reattached needs
        // init again.
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = null;
    }
}
