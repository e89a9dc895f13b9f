/*
 * Modal warning dialog that picks its message from the addiction configs by play-time level and
 * closes when the OK text is tapped.
 */
package com.talvavia.snake.module.health;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.subConfig.AddictionConfig;
import com.talvavia.snake.model.manager.configManager.SubConfigManager;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class AddictionWarnDialog extends DialogContainerView {

    private TextView addictionWarnContentTv;
    private TextView addictionWarnOkTv;

    long level;

    public AddictionWarnDialog(Context context, long level) {
        super(context);
        this.level = level;
        // init must run after level is stored, because it reads level to choose the text.
        init();
    }

    /**
     * Returns the msg of the first config whose game_time equals level exactly; if nothing
     * matches, or the list is empty, the fixed default warning is used. For level 120 with configs
     * at game_time 60 and 120, the second config's msg is returned.
     */
    private String getText(long level) {
        for (AddictionConfig config : SubConfigManager.getAddictionConfigs()) {
            if (config.game_time == level) {
                return config.msg;
            }
        }
        return "【健康系统】您今日的累计游戏时间太长，为了您的健康，请您下线休息，做适当身体活动，注意劳逸结合。";
    }

    private void init() {
        FrameLayout.inflate(getContext(), R.layout.addiction_warn_layout, this);
        addictionWarnOkTv = findViewById(R.id.addiction_warn_ok_tv);
        addictionWarnContentTv = findViewById(R.id.addiction_warn_content_tv);

        addictionWarnContentTv.setText(getText(level));
        addictionWarnOkTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    /**
     * Wraps a new dialog in the builder with animation type 1; the back key may close it.
     */
    public static void show(Context context, long level) {
        DialogBuilder.newBuilder()
                .setContentView(new AddictionWarnDialog(context, level))
                .setAnimType(1)
                .setCanBackClose(true)
                .show();
    }

}
