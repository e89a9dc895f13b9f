/*
 * Dialog content for picking the home animation video resolution, stored as an int preference: 0
 * means default, 1 means 1080 and 2 means 720. initView reads the stored value to mark the current
 * choice. Each click writes the new value first, then calls updateState, which always leaves
 * exactly one of the three options selected.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;

public class DebugAnimResolutionView extends DialogContainerView implements View.OnClickListener {
    private View defaultCheckBox;
    private View video1080CheckBox;
    private View video720CheckBox;
    /**
     * Must match the literals 1 and 2 that onClick writes to the preference, or the stored value
     * and the shown selection will differ.
     */
    private final int Support1080=1;
    private final int Support720=2;

    public DebugAnimResolutionView(Context context) {
        this(context,null);
    }

    public DebugAnimResolutionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugAnimResolutionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.debug_home_animvideo_resolution_view, this);
        defaultCheckBox = findViewById(R.id.video_default_tv);
        video1080CheckBox = findViewById(R.id.video_1080_tv);
        video720CheckBox = findViewById(R.id.video_720_tv);

        findViewById(R.id.video_default_container).setOnClickListener(this);
        findViewById(R.id.video_1080_container).setOnClickListener(this);
        findViewById(R.id.video_720_container).setOnClickListener(this);
        int resolution = PrefUtil.getInstance().getInt("KEY_SUPPORT_VIDEO_RESOLUTION", 0);
        updateState(resolution);
    }

    /**
     * Builds a new view each time, so the shown state always comes from the current preference
     * value.
     */
    public static void show(Context context)  {
        DialogBuilder.newBuilder()
                .setContentView(new DebugAnimResolutionView(context))
                .show();
    }
    /**
     * Any value other than 1 or 2, including unknown or stale stored values, marks the default
     * option.
     */
    private void updateState(int resolution) {
        switch (resolution){
            case Support1080:
                defaultCheckBox.setSelected(false);
                video1080CheckBox.setSelected(true);
                video720CheckBox.setSelected(false);
                break;
            case Support720:
                defaultCheckBox.setSelected(false);
                video1080CheckBox.setSelected(false);
                video720CheckBox.setSelected(true);
                break;
            default:
                defaultCheckBox.setSelected(true);
                video1080CheckBox.setSelected(false);
                video720CheckBox.setSelected(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled on the container views; the inner views are only toggled through
        // setSelected for their look.
        if (v.getId() == R.id.video_default_container) {
            PrefUtil.getInstance().setInt("KEY_SUPPORT_VIDEO_RESOLUTION", 0);
            updateState(0);
        } else if (v.getId() == R.id.video_1080_container) {
            PrefUtil.getInstance().setInt("KEY_SUPPORT_VIDEO_RESOLUTION", 1);
            updateState(Support1080);
        }else if (v.getId() == R.id.video_720_container) {
            PrefUtil.getInstance().setInt("KEY_SUPPORT_VIDEO_RESOLUTION", 2);
            updateState(Support720);
        }
    }
}
