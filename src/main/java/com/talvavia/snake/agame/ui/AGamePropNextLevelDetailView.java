/*
 * Shows what upgrading a prop would change. update compares the player's current level (from
 * LoginHelper) with the prop's maximum. Below the maximum, it writes the current effect into the
 * first text and the next level's effect into the third. At the maximum, it writes a max-level
 * line and hides the trailing views. Wording and unit depend on prop_id: 80006 counts gold beans
 * with 个, 80003 energy and 80007 length have no unit, and 80001, 80002, 80004 and 80005 show a
 * duration in seconds.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.LifeModeConfig;
import com.talvavia.snake.module.login.LoginHelper;

/**
 *  下一个等级的文案
 *
 */

public class AGamePropNextLevelDetailView extends FrameLayout {
    private View effectNextBg;
    private TextView nextDesc;
    private ImageView nextDesc2;
    private TextView nextDesc3;
    private Space nextDesc4;

    public AGamePropNextLevelDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.agame_next_level_bg);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.agame_next_prop_detail_view, this);
        effectNextBg = findViewById(R.id.effect_next_bg);
        // The row is addressed by position: text 1, image 2, text 3 and space 4. Only the two
        // texts receive content, while the image and space are only shown or hidden.
        nextDesc = findViewById(R.id.effect_next_text_1);
        nextDesc2 = findViewById(R.id.effect_next_img_2);
        nextDesc3 = findViewById(R.id.effect_next_text_3);
        nextDesc4 = findViewById(R.id.effect_next_space_4);
    }

    public void update(LifeModeConfig.Prop prop) {
        LifeModeConfig.Prop.LevelInfo currentLevelInfo =
                prop.getLevelInfoByLevel(LoginHelper.getLifePropLevel(prop.prop_id));
        LifeModeConfig.Prop.LevelInfo maxLevelInfo =
                prop.getMaxLevelInfo();
        // Below the maximum there is a next level to preview. It is looked up as current level
        // plus one, so levels must be numbered consecutively, and each lookup result is used
        // without a null check.
        int currentLevel = currentLevelInfo.level;
        if (currentLevel < maxLevelInfo.level) {
            LifeModeConfig.Prop.LevelInfo nextLevelInfo = prop.getLevelInfoByLevel(currentLevel + 1);
            if (prop.prop_id == 80006) {
                // For example, current effect 100 and next effect 150 for 80006 give 下个等级：获得金豆
                // 100个 in the first text and 150个 in the third.
                nextDesc.setText("下个等级：获得金豆 " + currentLevelInfo.effect + "个");
                nextDesc3.setText(nextLevelInfo.effect + "个");
            } else if (prop.prop_id == 80003) {
                nextDesc.setText("下个等级：获得能量 " + currentLevelInfo.effect);
                nextDesc3.setText("" + nextLevelInfo.effect);
            } else if (prop.prop_id == 80002) {
                nextDesc.setText("下个等级：持续时间 " + currentLevelInfo.effect + "s");
                nextDesc3.setText(nextLevelInfo.effect + "s");
            } else if (prop.prop_id == 80005) {
                nextDesc.setText("下个等级：持续时间 " + currentLevelInfo.effect + "s");
                nextDesc3.setText(nextLevelInfo.effect + "s");
            } else if (prop.prop_id == 80007) {
                nextDesc.setText("下个等级：增加长度 " + currentLevelInfo.effect);
                nextDesc3.setText("" + nextLevelInfo.effect);
            } else if (prop.prop_id == 80004) {
                nextDesc.setText("下个等级：持续时间 " + currentLevelInfo.effect + "s");
                nextDesc3.setText(nextLevelInfo.effect + "s");
            } else if (prop.prop_id == 80001) {
                nextDesc.setText("下个等级：持续时间 " + currentLevelInfo.effect + "s");
                nextDesc3.setText(nextLevelInfo.effect + "s");
            }
            // A prop_id outside the listed ones leaves both texts as an earlier call set them. The
            // trailing views are shown whichever prop it is, and visibility is only changed when
            // it differs.
            if (nextDesc2.getVisibility() != VISIBLE) {
                nextDesc2.setVisibility(VISIBLE);
            }
            if (nextDesc3.getVisibility() != VISIBLE) {
                nextDesc3.setVisibility(VISIBLE);
            }
            if (nextDesc4.getVisibility() != VISIBLE) {
                nextDesc4.setVisibility(VISIBLE);
            }
        } else {
            // At the maximum, only the first text is written, marked 已满级 and showing the current
            // effect.
            if (prop.prop_id == 80006) {
                nextDesc.setText("已满级：获得金豆 " + currentLevelInfo.effect + "个");
            } else if (prop.prop_id == 80003) {
                nextDesc.setText("已满级：获得能量 " + currentLevelInfo.effect);
            } else if (prop.prop_id == 80002) {
                nextDesc.setText("已满级：持续时间 " + currentLevelInfo.effect + "s");
            } else if (prop.prop_id == 80005) {
                nextDesc.setText("已满级：持续时间 " + currentLevelInfo.effect + "s");
            } else if (prop.prop_id == 80007) {
                nextDesc.setText("已满级：增加长度 " + currentLevelInfo.effect);
            } else if (prop.prop_id == 80004) {
                nextDesc.setText("已满级：持续时间 " + currentLevelInfo.effect + "s");
            } else if (prop.prop_id == 80001) {
                nextDesc.setText("已满级：持续时间 " + currentLevelInfo.effect + "s");
            }
            // INVISIBLE rather than GONE keeps the image, third text and space taking up their
            // room, so the first text does not shift when the prop reaches its maximum.
            if (nextDesc2.getVisibility() != INVISIBLE) {
                nextDesc2.setVisibility(INVISIBLE);
            }
            if (nextDesc3.getVisibility() != INVISIBLE) {
                nextDesc3.setVisibility(INVISIBLE);
            }
            if (nextDesc4.getVisibility() != INVISIBLE) {
                nextDesc4.setVisibility(INVISIBLE);
            }
        }

    }
}
