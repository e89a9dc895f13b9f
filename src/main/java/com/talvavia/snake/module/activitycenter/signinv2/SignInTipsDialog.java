package com.talvavia.snake.module.activitycenter.signinv2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.utils.ViewUtils;

public class SignInTipsDialog extends DialogFragmentBase {

    public SignInTipsDialog(@NonNull Context context, String content, boolean isCenter, Runnable runnable) {
        super(context);
        initView(content, isCenter, runnable);
    }

    private void initView(String content, boolean isCenter, Runnable runnable) {
        // The layout is inflated straight into this dialog view, so the ViewUtils.find lookups
        // below search inside it.
        FrameLayout.inflate(getContext(), R.layout.layout_signin_tips_dialog, this);
        TextView tvContent = ViewUtils.find(this, R.id.tv_content_tips);
        tvContent.setGravity(isCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        tvContent.setText(content);
        TextView tvConfirmBtn = ViewUtils.find(this, R.id.tv_confirm_btn);
        TextView tvCancelBtn = ViewUtils.find(this, R.id.tv_cancel_btn);
        TouchEffectUtil.addTouchEffect(tvConfirmBtn);
        TouchEffectUtil.addTouchEffect(tvCancelBtn);
        // The cancel button is hidden in the non-centered form, which leaves only the confirm
        // button.
        tvCancelBtn.setVisibility(isCenter ? View.VISIBLE : View.GONE);
        tvConfirmBtn.setText(isCenter ? R.string.sk_affirm : R.string.sk_i_known);
        ViewUtils.click(tvCancelBtn, v -> {
            close();
        });
        ViewUtils.click(tvConfirmBtn, v -> {
            // A null runnable is allowed; confirm then only closes the dialog.
            if (runnable != null) {
                runnable.run();
            }
            close();
        });
    }


    /**
     * Builds the dialog and hands it to FragmentUtil to display in the given context.
     */
    public static void show(Context context, String content, boolean isCenter, Runnable runnable) {
        FragmentUtil.show(context, new SignInTipsDialog(context, content, isCenter, runnable));
    }
}
