/*
 * Translucent tips overlay with a single submit button that finishes the fragment when clicked.
 * The static show builds the view, sets the tips text and displays it through FragmentUtil. Unlike
 * the double-confirm dialog, show returns nothing and takes no listener, so callers are not told
 * when the overlay closes.
 */
package com.talvavia.snake.ui.dialog.tips;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class SingleSubmitTipsDialogFragment extends DialogFragmentBase {

    private final TextView exitTipsTv;

    public SingleSubmitTipsDialogFragment(@NonNull Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.color_transparent80));
        inflate(context, R.layout.dialog_fragment_single_submit_tips, this);
        exitTipsTv = findViewById(R.id.tips_tv);
        // The button is kept only as a local, because nothing after construction touches it.
        TextView submitBtn = findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                finish();
            }
        });
    }


    /**
     * 提示有一个确定按钮
     */
    public static void show(@NonNull Context context, String tips) {
        SingleSubmitTipsDialogFragment tipsDialogFragment = new SingleSubmitTipsDialogFragment(context);
        tipsDialogFragment.setTips(tips);
        FragmentUtil.show(context, tipsDialogFragment);
    }

    private void setTips(String tips) {
        exitTipsTv.setText(tips);
    }
}
