/*
 * Debug panel that appears when the "endless_debug_map" preference is true. A tester taps one of
 * three labels (map scale, camera max factor or camera min factor) to select it and highlight it
 * green. The add and sub buttons then nudge the matching static GameConfig value, and the AI count
 * label is display only.
 */
package com.talvavia.snake.module.game.ui.test;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideAiManager;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.storage.sp.DebugPreUtil;

public class DebugMapView extends FrameLayout {

    private TextView mapRateTv;
    private TextView snakeCountTv;
    private Button addBt;
    private Button subBt;
    private TextView cameraMaxTv;
    private TextView cameraMinTv;


    public DebugMapView(@NonNull Context context) {
        super(context);
        initDebugView();
    }

    public DebugMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDebugView();
    }

    /**
     * Static, so it is shared by every instance; only initDebugView reads it, to set visibility.
     */
    private static boolean ShowSwitch;

    /**
     * Set to mapRateTv during init and never null afterwards; OnViewClick and RefreshView rely on
     * that.
     */
    private View currentSelect;

    /**
     * Map scale moves width and height together in steps of 0.1 and then refreshes the borders, so
     * 1.0 becomes 1.1. Camera factors move in steps of 0.01. No bounds are applied.
     */
    private void OnClick(boolean add) {
        if (currentSelect == mapRateTv) {
            GameConfig.MAP_WIDTH += (add ? 1 : -1) * 0.1f;
            GameConfig.MAP_HEIGHT += (add ? 1 : -1) * 0.1f;
            MapBorderContacts.updateBorder();
        } else if (currentSelect == cameraMaxTv) {
            GameConfig.camera_max_factor += (add ? 1 : -1) * 0.01f;
        } else if (currentSelect == cameraMinTv) {
            GameConfig.camera_min_factor += (add ? 1 : -1) * 0.01f;
        }
        RefreshView();
    }

    private void OnViewClick(View view) {
        currentSelect.setBackground(null);
        currentSelect = view;
        currentSelect.setBackgroundColor(Color.GREEN);
    }

    /**
     * Rereads all the values; the map label shows only MAP_WIDTH because width and height move
     * together, and the AI count updates only when this runs after a button press.
     */
    private void RefreshView() {
        currentSelect.setBackgroundColor(Color.GREEN);
        mapRateTv.setText("地图缩放：" + GameConfig.MAP_WIDTH);
        snakeCountTv.setText("aiCount = :" + GuideAiManager.aiCount);
        cameraMaxTv.setText("相机最大高度缩放：" + GameConfig.camera_max_factor);
        cameraMinTv.setText("相机最小高度缩放：" + GameConfig.camera_min_factor);
    }

    private void initDebugView() {
        inflate(getContext(), R.layout.ai_debug_view, this);
        ShowSwitch = DebugPreUtil.getBoolean("endless_debug_map", false);
        mapRateTv = findViewById(R.id.map_rate);
        snakeCountTv = findViewById(R.id.snake_count);
        cameraMaxTv = findViewById(R.id.camera_max_factor);
        cameraMinTv = findViewById(R.id.camera_min_factor);
        addBt = findViewById(R.id.add_bt);
        subBt = findViewById(R.id.sub_bt);
        addBt.setOnClickListener(v -> {
            OnClick(true);
        });
        subBt.setOnClickListener(v -> {
            OnClick(false);
        });
        mapRateTv.setOnClickListener(v -> {
            OnViewClick(v);
        });
        cameraMaxTv.setOnClickListener(v -> {
            OnViewClick(v);
        });
        cameraMinTv.setOnClickListener(v -> {
            OnViewClick(v);
        });
        setVisibility(ShowSwitch ? View.VISIBLE : View.GONE);
        // The default selection must exist before RefreshView, which uses currentSelect right
        // away.
        currentSelect = mapRateTv;
        RefreshView();

    }
}
