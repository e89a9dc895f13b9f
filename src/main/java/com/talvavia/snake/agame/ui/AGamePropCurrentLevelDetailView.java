/*
 * Fills a vertical card with a prop's current level. update reads the player's level for the prop
 * from LoginHelper, finds that level's entry in the prop config, and shows its icon, level label,
 * name and effect text.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.module.login.LoginHelper;

/**
 *  显示当前等级的属性，
 *
 */

public class AGamePropCurrentLevelDetailView extends LinearLayout {
    private ImageView descIcon;
    public TextView descLevel;
    private TextView descName;
    private TextView effectCurrent;
    public AGameLevelUpView descIconLevelupView;

    public AGamePropCurrentLevelDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.agame_current_level_bg);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_current_prop_detail_view, this);
        descIcon = findViewById(R.id.desc_icon);
        descLevel = findViewById(R.id.desc_level);
        descName = findViewById(R.id.desc_name);
        effectCurrent = findViewById(R.id.effect_current);
        descIconLevelupView = findViewById(R.id.desc_icon_levelup_view);
    }

    public void update(LifeModeConfig.Prop prop) {
        // Hiding the level-up overlay first also stops its frame animation through
        // AGameLevelUpView.setVisibility.
        descIconLevelupView.setVisibility(GONE);
        // The level entry is used without a null check, so the stored level must exist in the
        // prop's level list.
        LifeModeConfig.Prop.LevelInfo currentLevelInfo = prop.getLevelInfoByLevel(LoginHelper.getLifePropLevel(prop.prop_id));
        descIcon.setImageResource(ALifePropUpgradeView.getPropResId(prop.prop_id));
        descLevel.setText("Lv." + currentLevelInfo.level);
        descName.setText(prop.name);
        // The prop description is a template: its {effect} placeholder is replaced by the level's
        // effect value, so effect 5 turns a text ending in {effect}s into one ending in 5s.
        effectCurrent.setText("当前效果：" + prop.desc.replace("{effect}",
                String.valueOf(currentLevelInfo.effect)));
    }
}
