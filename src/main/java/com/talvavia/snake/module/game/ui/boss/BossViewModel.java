/*
 * View model linking boss-stage game logic to its UI. Game code calls the post methods to push
 * tips, combo counts, directions and magnet progress into RxLiveData streams, and the UI reads
 * those streams through the getters. A SoundPlayer is created and loaded in the constructor, and
 * playSound plays clips keyed by the SOUND_ constants. clear tears down both: the base class
 * receives every stream's disposables at construction, and the player is released afterwards.
 */
package com.talvavia.snake.module.game.ui.boss;

import androidx.annotation.DrawableRes;
import androidx.core.util.Pair;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.rxjava.RxLiveData;
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModel;

import java.util.HashMap;

public final class BossViewModel extends SKViewModel {

    public static final int TIPS_NONE = 0;
    public static final int TIPS_BOSS_PREPARE_ENTER = 1;

    public static final int TIPS_BOSS_ENTER = 2;

    public static final int TIPS_PROP_HIT = 3;
    public static final int TIPS_BOSS_DIE = 4;

    /**
     * These keys are used in loadBossSound to map to raw resources, and callers pass them to
     * playSound.
     */
    public static final int SOUND_PROP_ENTER = 1; // 神器出现
    public static final int SOUND_GEN_TOOL = 2; // 生成道具
    public static final int SOUND_HIT_BOSS = 3; // 打到boss的音效
    public static final int SOUND_EAT_TOOL = 4;  // boss吃到道具的音效
    public static final int SOUND_BOSS_DIE = 5; // boss消失的时候的音效
    public static final int SOUND_BOSS_TIMER_DOWN = 6; // boss倒计时

    /**
     * Last countdown second posted. It starts at 0, so a first postBossTips call with second 0 is
     * ignored.
     */
    private int mLastBossSecond;

    private RxLiveData<Pair<Integer, Integer>> mBossTips = new RxLiveData<>();
    private RxLiveData<Integer> mComboTips = new RxLiveData<>();

    private RxLiveData<Integer> mBossDir = new RxLiveData<>();
    private RxLiveData<Integer> mBossPropDir = new RxLiveData<>();
    private RxLiveData<Pair<Integer, Integer>> mTips = new RxLiveData<>();
    private RxLiveData<Float> mMagnetProgress = new RxLiveData<>();

    private RxLiveData<Pair<Integer, Integer>> mPropDirRes = new RxLiveData<>();
    private RxLiveData<Integer> mBossDirRes = new RxLiveData<>();
    private RxLiveData<Boolean> mBossEatTips = new RxLiveData<>();

    private SoundPlayer mSoundPlayer;

    public BossViewModel() {
        // Every stream's disposables are handed to the base class so that clear disposes its
        // subscriptions along with the view model.
        addDispose(mBossTips.getDisposables());
        addDispose(mComboTips.getDisposables());
        addDispose(mBossDir.getDisposables());
        addDispose(mBossPropDir.getDisposables());
        addDispose(mTips.getDisposables());
        addDispose(mMagnetProgress.getDisposables());
        addDispose(mPropDirRes.getDisposables());
        addDispose(mBossDirRes.getDisposables());
        addDispose(mBossEatTips.getDisposables());

        mSoundPlayer = new SoundPlayer();
        loadBossSound();
    }

    private void loadBossSound() {
        HashMap<Integer, Integer> ioSounds = new HashMap<>();

        // 神器出现
        ioSounds.put(SOUND_PROP_ENTER, R.raw.endless_boss_enter_prop);
        // 出现道具
        ioSounds.put(SOUND_GEN_TOOL, R.raw.endless_boss_gen_tool);
        // 打中波斯
        ioSounds.put(SOUND_HIT_BOSS, R.raw.endless_boss_hit_boss);
        // BOSS 吃到道具
        ioSounds.put(SOUND_EAT_TOOL, R.raw.endless_boss_eat_tool);
        // BOSS 倒计时结束
        ioSounds.put(SOUND_BOSS_DIE, R.raw.endless_boss_die);
        // BOSS 倒计时
        ioSounds.put(SOUND_BOSS_TIMER_DOWN, R.raw.endless_boss_timer_down);
        // The map keys are the SOUND_ constants, and play looks up the same key later.
        mSoundPlayer.loadIO(ioSounds);
    }

    @Override
    public void clear() {
        super.clear();
        // The player is released after the base cleanup; it is only created in the constructor, so
        // it is not recreated after this.
        mSoundPlayer.release();
    }

    public void postBossTips(int second, @DrawableRes int tips) {
        // A repeated second is dropped; for example, calls with 8, 8 and 7 post only 8 and then 7,
        // so the tick sound plays at most once per second.
        if (mLastBossSecond == second) return;
        mLastBossSecond = second;

        mBossTips.postValue(new Pair<>(second, tips));

        // The tick sound plays only for the last five seconds, and only when the second changes.
        if (second <= 5) {
            playSound(SOUND_BOSS_TIMER_DOWN);
        }

        LogUtils.d("BossViewModel", " postBossTips ", second);
    }

    public void postCombo(int times) {
        mComboTips.postValue(times);
        LogUtils.d("BossViewModel", " postCombo ", times);
    }

    public void postTips(int type, @DrawableRes int res) {
        mTips.postValue(new Pair<>(type, res));
        LogUtils.d("BossViewModel", " postTips ", type);
    }

    public RxLiveData<Integer> getBossDir() {
        return mBossDir;
    }

    public RxLiveData<Integer> getBossDirRes() {
        return mBossDirRes;
    }

    public RxLiveData<Boolean> getBossEatTips() {
        return mBossEatTips;
    }

    public RxLiveData<Integer> getBossPropDir() {
        return mBossPropDir;
    }

    public RxLiveData<Pair<Integer, Integer>> getBossTips() {
        return mBossTips;
    }

    public RxLiveData<Integer> getComboTips() {
        return mComboTips;
    }

    public RxLiveData<Float> getMagnetProgress() {
        return mMagnetProgress;
    }

    public RxLiveData<Pair<Integer, Integer>> getPropDirRes() {
        return mPropDirRes;
    }

    public RxLiveData<Pair<Integer, Integer>> getTips() {
        return mTips;
    }

    /**
     * The type should be one of the SOUND_ keys loaded in loadBossSound.
     */
    public void playSound(int soundType) {
        mSoundPlayer.play(soundType);
    }

    public void postBossDir(int dir) {
        mBossDir.postValue(dir);
    }

    /**
     * The value is always true, so observers treat each emission as an event rather than as state.
     */
    public void postBossEatTips() {
        mBossEatTips.postValue(true);
    }

    public void postBossPropDir(int dir) {
        mBossPropDir.postValue(dir);
    }

    public void postMagnetProgress(float percent) {
        mMagnetProgress.postValue(percent);
    }
}
