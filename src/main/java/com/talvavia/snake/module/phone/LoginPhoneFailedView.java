/*
 * Dialog offering QQ or WX login after phone login fails. show wraps a new view in DialogBuilder
 * with animation type 1. init inflates the layout, wires the close button, and routes both option
 * rows to one click listener that starts the chosen auth and closes the dialog.
 */
package com.talvavia.snake.module.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

public class LoginPhoneFailedView extends DialogContainerView {
    public LoginPhoneFailedView(Context context) {
        super(context);

        init();
    }

    private LinearLayout dialogLoginQqLayout;
    private LinearLayout dialogLoginWxLayout;

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_login_with_phone_failed_view,this);

        dialogLoginQqLayout = (LinearLayout) this.findViewById(R.id.dialog_login_qq_layout);
        dialogLoginWxLayout = (LinearLayout) this.findViewById(R.id.dialog_login_wx_layout);

        setCloseButtonEnable(R.id.dialog_bind_close_bt);

        dialogLoginQqLayout.setOnClickListener(onClickListener);
        dialogLoginWxLayout.setOnClickListener(onClickListener);
    }

    public static void show(Context context){
        LoginPhoneFailedView loginPhoneFailedView = new LoginPhoneFailedView(context);
        DialogBuilder.newBuilder().setContentView(loginPhoneFailedView).setAnimType(1).show();
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when
     * init() attaches it.
     */
    View.OnClickListener onClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Clicks on any other view id fall through with no action.
            switch (v.getId()){
                case R.id.dialog_login_qq_layout:
                    // Auth starts with the activity found from this view's context and a null
                    // second argument, so its result is not handled here; the dialog closes right
                    // after the call returns.
                    LoginUtilDefault.doQQAuth(ContextUtil.scanActivity(getContext()),null);
                    close();
                    break;
                case R.id.dialog_login_wx_layout:
                    LoginUtilDefault.doWXAuth(ContextUtil.scanActivity(getContext()),null);
                    close();
                    break;
            }
        }
    };
}
