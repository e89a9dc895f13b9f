/*
 * Shows a login-ban dialog: the server's message, followed by a coloured prompt to contact
 * customer service. Pressing back does not dismiss it. The static show method builds the dialog,
 * attaches the caller's finish listener and displays it through FragmentUtil. Tapping the
 * change-login button closes the dialog, and tapping anywhere on the message text opens customer
 * service; callers pass a finish listener that brings back the login button.
 */
package com.talvavia.snake.module.startApp.login;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.customerservice.QYCustomerServiceHelper;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.jetbrains.annotations.NotNull;

public class LoginBanDialog extends AutoBindDialogFragmentBase {

    TextView tvLoginBanDesc;

    /**
     * The finish listener is attached before the dialog is shown, so it is already in place
     * whenever the dialog closes.
     */
    public static void show(Context context, String msg, DialogFragmentBase.OnFinishListener listener) {
        DialogFragmentBase loginBan = new LoginBanDialog(context, msg);
        loginBan.setOnFinishListener(listener);
        FragmentUtil.show(context, loginBan);
    }

    public LoginBanDialog(@NonNull @NotNull Context context, String msg) {
        super(context);
        setBackToDismiss(false);

        // The text is built as message, comma, link description, then click prompt, and from
        // records where the click prompt starts. For example, msg "Banned" and a 10-character
        // description give from = 17, so only the prompt, from index 17 to the end, is coloured.
        String desc = msg + ",";
        desc = desc + ResHelper.getString(R.string.sk_login_ban_link_custom_desc);
        int from = desc.length();
        desc = desc + ResHelper.getString(R.string.sk_login_ban_click_link_custom);

        SpannableString spanBack;
        spanBack = new SpannableString(desc);
        spanBack.setSpan(new ForegroundColorSpan(Color.parseColor("#43B5FD")), from, desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // tvLoginBanDesc must already be assigned by bindView here, or setText has no view to act
        // on.
        tvLoginBanDesc.setText(spanBack);
    }

    @Override
    protected void bindView() {
        super.bindView();

        tvLoginBanDesc = (TextView) find(R.id.tv_login_ban_desc);

        click(R.id.tv_login_ban_change_login, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });

        // The whole text view is the click target, not just the coloured prompt.
        click(R.id.tv_login_ban_desc, new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                onClickCustomer();
            }
        });
    }

    @Override
    public int getPriority() {
        return 30;
    }

    @Override
    public int inflateId() {
        return R.layout.dialog_login_ban_state;
    }

    /**
     * Opens customer service with a fixed entry key and a Chinese label that marks the ban case.
     */
    void onClickCustomer() {
        QYCustomerServiceHelper.openCustomerService(getContext(), "LoginBan", "登录被封禁");
    }
}
