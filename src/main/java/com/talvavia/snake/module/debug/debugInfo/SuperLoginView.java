/*
 * Debug form that signs in with a typed uid and password. init inflates the layout, finds the two
 * fields and the button, and wires the button through initSuperLogin. A tap trims both inputs and
 * stops with a toast if either is empty. Otherwise it passes them to LoginUtilDefault.superLogin,
 * together with the activity found from this view's context.
 */
package com.talvavia.snake.module.debug.debugInfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.login.LoginUtilDefault;

public class SuperLoginView extends LinearLayout {

    private Context mContext;

    private EditText superUidEdit;
    private EditText superPasswordEdit;
    private Button superLoginBt;

    public SuperLoginView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SuperLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.debug_super_login_view, this);

        superUidEdit = (EditText) findViewById(R.id.super_user_id);
        superPasswordEdit = (EditText) findViewById(R.id.super_password);
        superLoginBt = (Button) findViewById(R.id.super_login_bt);

        initSuperLogin();
        // A clickable view consumes touches, so taps on empty parts of the form do not fall
        // through to views behind it.
        setClickable(true);
    }


    private void initSuperLogin() {
        superLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = superUidEdit.getText().toString().trim();
                String password = superPasswordEdit.getText().toString().trim();
                // uid is checked first, so when both are empty only the uid message shows. Because
                // of trim(), whitespace-only input counts as empty.
                if (TextUtils.isEmpty(uid)) {
                    ToastUtil.show("uid 不能为空");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show("password 不能为空");
                    return;
                }

                // subscribe() is called without callbacks, so this view does not handle success or
                // failure.
                LoginUtilDefault.superLogin(ContextUtil.scanActivity(getContext()), uid, password).subscribe();
            }
        });
    }
}
