/*
 * Converts a 0–100 percentage into the Android volume levels of one audio stream and back, and
 * then sets or steps that stream's volume. The setters return the helper, so calls can be chained.
 * They fix which stream (music by default) and which flags every later call uses. addVoice and
 * subVoice read the current percentage, shift it by voice_step and map it back to a level.
 * setVoice maps a given percentage the same way. The two system variants instead let AudioManager
 * move the volume one native level.
 */
package com.talvavia.snake.module.media;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioManagerHelper {
    private AudioManager audioManager;
    /**
     * Used by every AudioManager call here. Changing it through setAudioType redirects all later
     * reads and writes to the new stream.
     */
    private int audioType = TYPE_MUSIC;
    /**
     * 设置显示音量UI参数
     */
    private int audioFlag = FLAG_NOTHING;
    /**
     * Step size measured in percent of the stream's full range, not in system levels. The default
     * of 2 moves the volume by about 2%.
     */
    private int voice_step = 2;

    public static final int TYPE_CALL = AudioManager.STREAM_VOICE_CALL;
    public static final int TYPE_RING = AudioManager.STREAM_RING;
    public static final int TYPE_MUSIC = AudioManager.STREAM_MUSIC;
    public static final int TYPE_ALARM = AudioManager.STREAM_ALARM;

    /**
     * Source-retention only, so lint checks callers but setAudioType still accepts any int at
     * runtime.
     */
    @IntDef(value = {TYPE_CALL, TYPE_RING, TYPE_MUSIC, TYPE_ALARM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AUDIO_TYPE {

    }

    public static final int FLAG_NOTHING = 0;
    /**
     * 显示UI
     */
    public static final int FLAG_SHOW_UI = AudioManager.FLAG_SHOW_UI;
    /**
     * 音量增加或降低时会有声音反馈
     */
    public static final int FLAG_PLAY_SOUND = AudioManager.FLAG_PLAY_SOUND;

    /**
     * Lint-only as well. The flags are passed straight to AudioManager, so a combined bitmask also
     * reaches it unchecked.
     */
    @IntDef(value = {FLAG_NOTHING, FLAG_PLAY_SOUND, FLAG_SHOW_UI})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AUDIO_FLAG {

    }

    public AudioManagerHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 步进的音量，防止每次都跳级太大了。
     *
     * @return 当前的音量
     */
    public int addVoice() {
        int max = getSystemMaxVolume();
        // With max 15 and level 7, the current percentage is 46. Adding 2 gives 48, and 48*15*0.01
        // = 7.2 rounds up to 8. Rounding up keeps small steps from landing back on the same level.
        int newV = (int) Math.ceil((getCurrentVolume() + voice_step) * max * 0.01);
        // The clamps keep a large voice_step, or a negative one, inside 0..max before it reaches
        // setStreamVolume.
        newV = Math.max(newV, 0);
        newV = Math.min(newV, max);
        audioManager.setStreamVolume(audioType, newV, audioFlag);
        // Returns a percentage, re-read from the system, rather than the level just requested.
        return getCurrentVolume();
    }

    /**
     * 直接设置音量
     *
     * @param progress 0-100的值
     */
    public int setVoice(int progress) {
        int max = getSystemMaxVolume();
        // Example: progress 50 with max 15 gives 7.5, which rounds up to level 8. Progress above
        // 100 or below 0 is clamped to max or 0.
        int newV = (int) Math.ceil(progress * max * 0.01);
        newV = Math.max(newV, 0);
        newV = Math.min(newV, max);
        audioManager.setStreamVolume(audioType, newV, audioFlag);
        return getCurrentVolume();
    }

    /**
     * 步进的音量，防止每次都跳级太大了。
     *
     * @return 当前的音量
     */
    public int subVoice() {
        int max = getSystemMaxVolume();
        // Rounds down, the mirror of addVoice. With max 15 and level 7: 46-2 = 44, and 44*15*0.01
        // = 6.6 becomes level 6.
        int newV = (int) Math.floor((getCurrentVolume() - voice_step) * max * 0.01);
        newV = Math.max(newV, 0);
        newV = Math.min(newV, max);
        audioManager.setStreamVolume(audioType, newV, audioFlag);
        return getCurrentVolume();
    }

    /**
     * 通过系统方法增加音量
     */
    public AudioManagerHelper addVoiceSystem() {
        // Moves by one native level, whatever voice_step is.
        audioManager.adjustStreamVolume(audioType, AudioManager.ADJUST_RAISE, audioFlag);
        return this;
    }

    /**
     * 通过系统方法降低音量
     */
    public AudioManagerHelper subVoiceSystem() {
        audioManager.adjustStreamVolume(audioType, AudioManager.ADJUST_LOWER, audioFlag);
        return this;
    }

    /**
     * @return 获取当前音量的百分比
     */
    public int getCurrentVolume() {
        // Integer division truncates, so level 7 of 15 reports 46, not 46.7.
        return getSystemCurrentVolume() * 100 / getSystemMaxVolume();
    }

    public int getSystemCurrentVolume() {
        return audioManager.getStreamVolume(audioType);
    }

    public int getSystemMaxVolume() {
        return audioManager.getStreamMaxVolume(audioType);
    }

    public AudioManagerHelper setAudioType(@AUDIO_TYPE int audioType) {
        this.audioType = audioType;
        return this;
    }

    public AudioManagerHelper setFlag(@AUDIO_FLAG int audioFlag) {
        this.audioFlag = audioFlag;
        return this;
    }

    public AudioManagerHelper setVoiceStep(int voice_step) {
        this.voice_step = voice_step;
        return this;
    }
}
