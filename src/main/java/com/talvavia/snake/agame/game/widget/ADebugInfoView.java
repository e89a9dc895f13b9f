/*
 * Debug overlay that inflates agame_debug_info_view into itself, looks up its text rows and a
 * button, and starts with every row hidden. Each update method writes one labelled value into its
 * row without touching visibility, so a row stays hidden until its visibility is changed.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;

public class ADebugInfoView extends FrameLayout {
    /**
     * Public flag that this class only sets, to false, in init, and never reads.
     */
    public boolean needUpdate;
    private TextView fpsTx;
    private TextView angerTx;
    private TextView timeTx;
    private TextView snakeNormalTx;
    private TextView snakeElectricityTx;
    private TextView snakeMissileTx;
    private TextView snakeBossElectricityTx;
    private TextView speedupCostTx;
    private View enableBt;


    /**
     * The only constructor takes attributes, so the view is built from layout XML or with an
     * explicit AttributeSet.
     */
    public ADebugInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_debug_info_view, this);
        fpsTx = findViewById(R.id.fps_tx);
        timeTx = findViewById(R.id.time_tx);
        angerTx = findViewById(R.id.anger_tx);
        snakeNormalTx = findViewById(R.id.snake_normal_tx);
        snakeElectricityTx = findViewById(R.id.snake_electricity_tx);
        snakeMissileTx = findViewById(R.id.snake_missile_tx);
        snakeBossElectricityTx = findViewById(R.id.snake_boss_electricity_tx);
        speedupCostTx = findViewById(R.id.speedup_cost);

        enableBt = findViewById(R.id.debug_enable);
        enableBt.setOnClickListener(v -> {
        });

        needUpdate = false;
        fpsTx.setVisibility(View.GONE);
        timeTx.setVisibility(View.GONE);
        angerTx.setVisibility(View.GONE);
        snakeNormalTx.setVisibility(View.GONE);
        snakeElectricityTx.setVisibility(View.GONE);
        snakeMissileTx.setVisibility(View.GONE);
        snakeBossElectricityTx.setVisibility(View.GONE);
        speedupCostTx.setVisibility(View.GONE);

        // Turns off the shared click sound for the debug button.
        ClickAudioHelper.getInstance().disabledClickAudio(enableBt);
    }

    public void updateFps(int fps) {
        fpsTx.setText("FPS： " + fps);
    }


    /**
     * Treats time as seconds: 3725 gives hours 3725 / 3600 = 1 and minutes (3725 / 60) % 60 = 2.
     */
    public void updateTime(int time) {
        int hour = time / 3600;
        int minute = (time / 60) % 60;
        timeTx.setText("时间： " + hour + "分" + minute + "秒");
    }

    public void updateAnger(int anger) {
        angerTx.setText("愤怒值： " + anger);
    }


    public void updateNormalSnakeCount(int count) {
        snakeNormalTx.setText("普通AI蛇： " + count);
    }

    public void updateElectricitySnakeCount(int count) {
        snakeElectricityTx.setText("电圈蛇： " + count);
    }

    public void updateMissileSnakeCount(int count) {
        snakeMissileTx.setText("导弹蛇： " + count);
    }

    public void updateBossElectricitySnakeCount(int count) {
        snakeBossElectricityTx.setText("Boss电圈蛇： " + count);
    }

    /**
     * String.format without a Locale uses the default one, so the decimal separator follows the
     * device; 1.256 shows as 1.26.
     */
    public void updateSpeedupCost(double cost) {
        speedupCostTx.setText("加速消耗： " + String.format("%.2f", cost));
    }
}
