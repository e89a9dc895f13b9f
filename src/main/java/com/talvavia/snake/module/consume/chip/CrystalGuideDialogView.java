/*
 * Shows a dialog explaining how to get crystals, using one of two layouts chosen by type. Its only
 * control is an OK button that closes the dialog, and the static show method builds it with a
 * scale animation.
 */
package com.talvavia.snake.module.consume.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.cmppay.R;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.DialogMainView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 如何获得水晶
 */

public class CrystalGuideDialogView extends DialogContainerView {
    /**
     * init uses the first layout only when type is 1, and the purple layout for any other value.
     */
    public static final int TYPE_CTYSTAL = 1;
    public static final int TYPE_HONOR_CTYSTAL = 2;

    private TextView crystalGuideOkTv; //确定
    private int type = TYPE_CTYSTAL;

    public CrystalGuideDialogView(Context context) {
        super(context);
        init();
    }

    /**
     * type is assigned before init runs, so the layout follows the argument; the other
     * constructors keep the default TYPE_CTYSTAL.
     */
    public CrystalGuideDialogView(Context context, int type) {
        super(context);
        this.type = type;
        init();
    }

    public CrystalGuideDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        FrameLayout.inflate(getContext(), type == 1 ? R.layout.layout_crystal_guide_dialog : R.layout.layout_crystal_purple_guide_dialog, this);

        crystalGuideOkTv = (TextView) findViewById(R.id.crystal_guide_ok_tv);

        crystalGuideOkTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
    }

    /**
     * 显示dialog的静态方法
     */
    public static void show(Context context, int type) {
        DialogBuilder.newBuilder()
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .setContentView(new CrystalGuideDialogView(context, type))
                .show();
    }
}
