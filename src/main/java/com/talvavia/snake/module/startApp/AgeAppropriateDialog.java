/*
 * A fixed-size dialog with a title and a text body for age-suitability notes. When no text is
 * supplied, it falls back to a bundled string.
 */
package com.talvavia.snake.module.startApp;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.ui.dialog.v1dialog.DialogCustomSize;

public class AgeAppropriateDialog extends DialogCustomSize {
    private TextView contentTv;
    public AgeAppropriateDialog(@NonNull Context context) {
        super(context);
        getTitle().setText("适龄提示说明");
        // The dialog's root layout is resized to 460 by 280 dp, converted to pixels for the
        // current screen.
        ViewGroup.LayoutParams layoutParams = defaultDialogLayout.getLayoutParams();
        layoutParams.height = ScreenUtil.dip2px(280);
        layoutParams.width = ScreenUtil.dip2px(460);
        defaultDialogLayout.setLayoutParams(layoutParams);
        setCloseButtonEnable(R.id.confirm_tv);
        contentTv = (TextView) findViewById(R.id.age_appropriate_tips_tv);
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.age_appropriate_dialog;
    }

    /**
     * Null or empty text shows the default tips resource instead of a blank body.
     */
    public void setContent(String contentTipsText){
        if (TextUtils.isEmpty(contentTipsText)) {
            contentTv.setText(R.string.age_appropriate_tips);
        } else {
            contentTv.setText(contentTipsText);
        }
    }
}
