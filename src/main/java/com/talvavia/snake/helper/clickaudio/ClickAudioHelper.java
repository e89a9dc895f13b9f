/*
 * Plays one shared click sound when a view is clicked, unless the view carries a non-true marker
 * under the click_audio_mark tag. The singleton is built lazily through a holder class. Its
 * constructor registers onViewClicked as SingleClickListener's sound callback, so both that
 * listener and AspectOnClick route clicks here. setClickAudio swaps the sound and resetDefault
 * restores it.
 */
package com.talvavia.snake.helper.clickaudio;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.module.media.internal.IClickAudio;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 按钮点击音效的统一处理
 */

public class ClickAudioHelper {

    /**
     * Default sound: passes 48 to the shared VoiceUtil player.
     */
    private static final IClickAudio sDefaultClick = () -> VoiceUtil.getConstanceVoice().play(48);
    /**
     * Volatile so a sound swapped on one thread is seen by click handling on another; null means
     * clicks are silent.
     */
    private volatile IClickAudio mClickAudio = sDefaultClick;

    public ClickAudioHelper() {
        SingleClickListener.setPlaySoundListener(ClickAudioHelper.this::onViewClicked);
    }

    public boolean isClickEnabled(View v) {
        Object obj = v.getTag(R.id.click_audio_mark);
        // No tag, which is the state after enabledClickAudio, or Boolean true means sound plays;
        // false or any other tag object turns it off.
        return (obj == null  || (obj instanceof Boolean && (boolean) obj));
    }

    public void onViewClicked(View v) {
        if (!isClickEnabled(v)) {
            return;
        }
        if (mClickAudio != null) {
            mClickAudio.playSound();
        }
    }

    private static class SingleHolder{
        static final  ClickAudioHelper INSTANCE = new ClickAudioHelper();
    }

    public static ClickAudioHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void disabledClickAudio(View v) {
        v.setTag(R.id.click_audio_mark, false);
    }

    public void enabledClickAudio(View v) {
        // Clears the tag to null instead of storing true, returning the view to the untagged
        // default.
        v.setTag(R.id.click_audio_mark, null);
    }

    public void resetDefault() {
        mClickAudio = sDefaultClick;
    }

    public void setClickAudio(IClickAudio m) {
        mClickAudio = m;
    }

}
