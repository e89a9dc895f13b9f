/*
 * Debug panel that appears only when the "endless_debug_kill" preference is true. While attached
 * with that switch on, it subscribes to EventBus and writes the player's body count and the
 * details of the latest kill into text views on the main thread. It unsubscribes on detach.
 */
package com.talvavia.snake.module.game.ui.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DebugKillView extends FrameLayout {

    private TextView selfCountTv;

    private TextView killerName;
    private TextView killerGetScore;
    private TextView dierName;
    private TextView dierScore;
    private TextView dierBodycount;
    private TextView wreckScore;
    private TextView wreckCount;
    private TextView wreckScoreRate;

    /**
     * Static, so it is shared by every instance, and the value read by the most recently built
     * panel is the one that attach checks.
     */
    private static boolean ShowSwitch;

    public DebugKillView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DebugKillView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // The layout must be inflated before the findViewById lookups below, which search its
        // children.
        inflate(getContext(), R.layout.debug_offline_kill_view, this);
        ShowSwitch = DebugPreUtil.getBoolean("endless_debug_kill", false);
        if (ShowSwitch) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        selfCountTv = findViewById(R.id.self_node_count);

        killerName = findViewById(R.id.killer_name);
        killerGetScore = findViewById(R.id.killer_get_score);

        dierName = findViewById(R.id.dier_name);
        dierScore = findViewById(R.id.dier_score);
        dierBodycount = findViewById(R.id.dier_bodycount);

        wreckScore = findViewById(R.id.wreck_score);
        wreckCount = findViewById(R.id.wreck_count);
        wreckScoreRate = findViewById(R.id.wreck_score_rate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ShowSwitch) {
            // A hidden panel never subscribes, so it receives no events.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Checked because registration depended on the switch at attach time.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfInfoEvent(SelfInfoEvent event) {
        selfCountTv.setText("Self节点数:" + event.bodyCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKillerEvent(KillInfoEvent event) {

        killerName.setText("击杀者：" + event.killerName);
        killerGetScore.setText("击杀吸收：" + event.killerGetScore);

        dierName.setText("被击杀者：" + event.dieName);
        dierScore.setText("被击杀者分数：" + event.dieScore);
        dierBodycount.setText("被击杀者节点数：" + event.dieBodyCount);

        wreckScore.setText("掉落残骸分数：" + event.wreckScore);
        wreckCount.setText("掉落残骸个数：" + event.wreckCount);
        wreckScoreRate.setText("每个残骸分数：" + event.wreckScoreRate);
    }

}
