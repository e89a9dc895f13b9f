/*
 * Shows a chest's probability text over a background image in a small dialog: taps on the image do
 * nothing, and taps elsewhere on the root close it. show builds the dialog with the text and hands
 * it to FragmentUtil.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chest;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase;
import com.talvavia.snake.utils.ViewUtils;

public class ChestProbabilityDialog extends AutoBindDialogFragmentBase {

    private ImageView ivProbabilityBg;
    private TextView tvProbabilityDesc;
    private FrameLayout layRoot;

    @Override
    public int inflateId() {
        return R.layout.dialog_chest_probability;
    }

    @Override
    protected void bindView() {
        super.bindView();
        tvProbabilityDesc = (TextView) ViewUtils.find(this, R.id.tv_chest_probability_desc);
        ivProbabilityBg = (ImageView) ViewUtils.find(this, R.id.iv_chest_probability_bg);
        layRoot = (FrameLayout) ViewUtils.find(this, R.id.lay_chest_probability_root);
        // consume clicks on the content so they don't close the dialog
        ViewUtils.click(ivProbabilityBg, view -> {
        });
        // A tap anywhere on the root outside the image closes the dialog.
        ViewUtils.click(layRoot, view -> close());
    }

    public ChestProbabilityDialog(@NonNull Context context, String desc) {
        super(context);
        // Setting the text right after super(context) relies on bindView having already bound
        // tvProbabilityDesc inside the base constructor; otherwise this line would hit a null
        // field.
        tvProbabilityDesc.setText(desc);
    }

    /**
     * Builds the dialog with the text as given and shows it in one step.
     */
    public static void show(Context context, String desc) {
        FragmentUtil.show(context, new ChestProbabilityDialog(context, desc));
    }
}
