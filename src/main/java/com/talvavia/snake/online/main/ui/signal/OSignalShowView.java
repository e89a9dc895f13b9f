/*
 * Shows team signals one at a time in an embedded OAttackShowView and plays a sound for each.
 * showSignal decides whether a signal plays now, replaces the current one or waits in a queue.
 * play fills the bubble, plays the sound and schedules removeRunnable four seconds later, which
 * then plays the next queued signal or ends the sequence. isPlaying, lastSignalStartTime and the
 * queue are the state these three share. onShow fires when a sequence starts and onHide when the
 * queue runs dry, reaching whatever listener is registered on IShowHideView.
 */
package com.talvavia.snake.online.main.ui.signal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleInfo.OGameBubbleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBubbleModel;
import com.talvavia.snake.model.repo.OGameBubbleModelRepo;
import com.talvavia.snake.module.media.SoundPlayer;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

/**
 * 实现逻辑:
 * <p>
 * 显示控制:
 * 使用一个布尔值来控制当前是否正在显示信号
 * 当前没有显示中的信号时, 直接显示当前信号
 * 显示中, 如果队列中没有等待的信号且上条信号已显示2s以上, 覆盖显示当前信号
 * 其他情况, 把当前信号加入到队列中, 每条信号显示4s后显示队列中的下一条
 */
public class OSignalShowView extends IShowHideView {
    /**
     * Sound keys, which link signal ids to sound resources in loadSound; they are not signal ids
     * themselves.
     */
    public static final int GATHER = 18;
    public static final int SIGNAL_ATTACK_GREEN = 33;
    public static final int SIGNAL_ATTACK_RED = 34;
    public static final int SIGNAL_ATTACK_YELLOW = 35;
    public static final int SIGNAL_ATTACK_BOSS = 28;
    public static final int SIGNAL_PROTECT = 31;
    public static final int SIGNAL_DISPERSE = 27;
    public static final int SIGNAL_STEADY = 32;
    public static final int SIGNAL_GOOD_JOB = 29;
    public static final int SIGNAL_MISTAKE = 30;
    /**
     * Maps a signal id to its sound key. An id with no entry gets SparseIntArray's default of 0,
     * which matches no loaded sound.
     */
    private static SparseIntArray signalSparseArray = new SparseIntArray();

    static {
        //signal_id -> 音效key
        signalSparseArray.put(1, GATHER);
        signalSparseArray.put(22, SIGNAL_ATTACK_GREEN);
        signalSparseArray.put(20, SIGNAL_ATTACK_RED);
        signalSparseArray.put(21, SIGNAL_ATTACK_YELLOW);
        signalSparseArray.put(101, SIGNAL_ATTACK_BOSS);
        signalSparseArray.put(102, SIGNAL_PROTECT);
        signalSparseArray.put(103, SIGNAL_DISPERSE);
        signalSparseArray.put(104, SIGNAL_STEADY);
        signalSparseArray.put(105, SIGNAL_GOOD_JOB);
        signalSparseArray.put(106, SIGNAL_MISTAKE);
    }

    private Context mContext;
    private long lastSignalStartTime;
    private SoundPlayer soundPlayer;
    /**
     * Signals waiting while another one is shown; the queue has no size limit.
     */
    private Queue<SignalInfo> queue = new ArrayDeque<>();
    private boolean isPlaying = false;

    //view 相关
    private OAttackShowView attackShowView;

    public OSignalShowView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OSignalShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        soundPlayer = new SoundPlayer();
        LayoutInflater.from(mContext).inflate(R.layout.ol_signal_show_view, this);
        attackShowView = (OAttackShowView) findViewById(R.id.ol_attack_show_view);
        loadSound();
    }

    /**
     * Looks up the sender's bubble style by team_bubble_id. A null at any step means default
     * styling in OAttackShowView.
     */
    private OGameBubbleInfoModel getBubbleInfo(OSnakeInfo snakeInfo) {
        if (snakeInfo == null) {
            return null;
        }
        OGameBubbleModel bubbleModel = (OGameBubbleModel) OGameBubbleModelRepo.getInstance().getDataById(snakeInfo.team_bubble_id);
        if (bubbleModel == null) {
            return null;
        }
        return (OGameBubbleInfoModel) bubbleModel.getInfo();
    }

    private void loadSound() {
        HashMap<Integer, Integer> soundMap = new HashMap<>();
        soundMap.put(GATHER, R.raw.gather);
        soundMap.put(SIGNAL_DISPERSE, R.raw.ol_signal_disperse);
        soundMap.put(SIGNAL_ATTACK_BOSS, R.raw.ol_signal_attack_boss);
        soundMap.put(SIGNAL_GOOD_JOB, R.raw.ol_signal_good_job);
        soundMap.put(SIGNAL_MISTAKE, R.raw.ol_signal_mistake);
        soundMap.put(SIGNAL_PROTECT, R.raw.ol_signal_protect);
        soundMap.put(SIGNAL_STEADY, R.raw.ol_signal_steady);
        soundMap.put(SIGNAL_ATTACK_GREEN, R.raw.ol_signal_attack_green);
        soundMap.put(SIGNAL_ATTACK_RED, R.raw.ol_signal_attack_red);
        soundMap.put(SIGNAL_ATTACK_YELLOW, R.raw.ol_signal_attack_yellow);
        soundPlayer.loadIO(soundMap);
    }

    //播放动画, 播放音频
    private void play(OSnakeInfo snakeInfo, int signalId) {
        // isPlaying and the start time are set before the kind check. Each displayed signal
        // schedules removeRunnable, so it lasts 4 s unless showSignal cancels that run and
        // replaces the signal.
        isPlaying = true;
        lastSignalStartTime = System.currentTimeMillis();

        OGameBubbleInfoModel bubbleInfoModel = getBubbleInfo(snakeInfo);
        // Id 1 is gather and ids 20 to 22 are attacks; every other id is handled as a quick
        // message.
        if (signalId == 1) {
            attackShowView.showGather(snakeInfo.name, bubbleInfoModel);
        } else if (isAttackSignal(signalId)) {
            attackShowView.showAttach(snakeInfo.name, signalId, bubbleInfoModel);
        } else if (isShotMsgSignal(signalId)) {
            attackShowView.showShotMsg(snakeInfo, signalId, bubbleInfoModel);
        } else {
            return;//不显示
        }
        // The sound key comes from the id map, so an id without an entry passes 0.
        soundPlayer.play(signalSparseArray.get(signalId));
        postDelayed(removeRunnable, 4 * 1000);
    }

    private Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            //当前信号显示结束
            if (queue.size() > 0) {
                //显示下一个信号
                SignalInfo signalInfo = queue.poll();
                Log.e("999", "------->showSignal 显示完毕, 执行下一个信号, signal_id=" + signalInfo.signal_id);
                play(signalInfo.snakeInfo, signalInfo.signal_id);
            } else {
                Log.e("999", "------->showSignal 显示完毕, 删除view");
                // Clearing isPlaying lets the next showSignal start a fresh sequence with onShow.
                isPlaying = false;
                onHide();
            }
        }
    };

    //接受当前信号, 判断显示还是加入队列
    public void showSignal(OSnakeInfo snakeInfo, int signalId) {
        //当前没有在显示的信号
        if (!isPlaying) {
            onShow();
            play(snakeInfo, signalId);
            Log.e("999", "------->showSignal 当前没有显示中的信号, 显示此信号");
            return;
        }

        //显示中，且队列中没有，距离上次信号超过2s，强制显示当前信号
        if (queue.size() == 0 && System.currentTimeMillis() - lastSignalStartTime > 2000) {
            //强制显示
            removeCallbacks(removeRunnable);
            play(snakeInfo, signalId);
            Log.e("999", "------->showSignal 显示中, 覆盖前一条");
            return;
        }

        //否则, 添加到队列
        SignalInfo signalInfo = new SignalInfo(snakeInfo, signalId);
        // Once anything is queued, later signals also queue, however late they come, until the
        // queue drains.
        queue.add(signalInfo);
        Log.e("999", "------->showSignal 显示中,加入队列");
    }

    private boolean isAttackSignal(int signalId) {
        // These are the team attack ids, the same ones mapped to the red, yellow and green sounds.
        return signalId == 20 ||
                signalId == 22 ||
                signalId == 21;
    }

    private boolean isShotMsgSignal(int signalId) {
        return true;
    }

    public void releaseSound() {
        // Frees the sounds loaded by loadSound; the player is only created in init.
        soundPlayer.release();
    }

    /**
     * Pairs a sender with a signal id while it waits in the queue for removeRunnable to play it.
     */
    public static class SignalInfo {
        public OSnakeInfo snakeInfo;
        public int signal_id;

        public SignalInfo(OSnakeInfo snakeInfo, int signal_id) {
            this.snakeInfo = snakeInfo;
            this.signal_id = signal_id;
        }
    }

}
