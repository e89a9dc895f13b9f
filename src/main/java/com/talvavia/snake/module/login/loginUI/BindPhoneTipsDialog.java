/*
 * Shows a small prompt asking the user to bind a phone number, with its background image and close
 * icon driven by the bind config from UserConfig. The static show method decides whether the
 * dialog appears at all. When it is skipped, the caller's onDismissRunnable runs at once. When it
 * is shown, the runnable is handed to the close callback, so the caller's next step waits until
 * the dialog is closed. Tapping the bind button opens BindPhoneView on top and leaves this dialog
 * open.
 */
package com.talvavia.snake.module.login.loginUI;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.BindConfig;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.phone.bindphone.BindPhoneView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.ui.dialog.v1.DialogSmallSizeFragment;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * Description: 【绑定手机号推广】弹窗显示
 * <p>
 */
public class BindPhoneTipsDialog extends DialogSmallSizeFragment {

    private View bindBt;
    private LargeMemoryImageView bgImage;

    public BindPhoneTipsDialog(@NonNull Context context) {
        super(context);
        // The back key does not dismiss this dialog, so closing it goes through the close icon.
        setBackToDismiss(false);
        getTitle().setText("绑定手机号提醒");

        initView();
    }

    private void initView() {
        bgImage = findViewById(R.id.bind_phone_tips_bg_iv);
        bindBt = findViewById(R.id.bind_phone_tv);
        bindBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Opens the phone binding screen but does not close this prompt.
                BindPhoneView.show(getContext());
            }
        });

        // 设置背景图和是否可关闭
        BindConfig bindConfig = UserConfig.getBindConfig();
        ImageLoaderUtil.loadNormalImage(bindConfig.bg_url, bgImage);
        // When the config forbids closing, the close icon is hidden; with back-dismiss also off,
        // the shown code gives the dialog no way to close itself.
        if (!bindConfig.canClose()) {
            hideCloseIcon();
        }
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_bind_phone_tips_view;
    }

    /**
     * 显示弹窗的条件
     * 1. 【LoginHelper.onlyBindPhoneIng()】 为 true
     * 2. 【LoginHelper.notBindAccount()】 为 false
     * 3. 没有绑定手机号 【LoginHelper.hasBindPhone()】
     * 4. 绑定手机号开关开启 【UserConfig.getBindConfig().isAvailable()】
     * 不显示时直接执行 onDismissRunnable
     */
    public static void show(Context context, Runnable onDismissRunnable) {
        // Outside the onlyBindPhoneIng state the prompt is skipped and the caller continues
        // immediately.
        if (!LoginHelper.onlyBindPhoneIng()) {
            if (onDismissRunnable != null) {
                onDismissRunnable.run();
            }
            return;
        }

        // 没有绑定手机号，且手机绑定开关开启
        if (!LoginHelper.notBindAccount() && !LoginHelper.hasBindPhone() && UserConfig.getBindConfig().isAvailable()) {
            // Reached only when notBindAccount() is false, hasBindPhone() is false and the bind
            // config reports available.
            DialogCustomSizeFragment dialog = new BindPhoneTipsDialog(context);
            // The runnable is deferred to the close callback, so a chained dialog or action starts
            // only after the user closes this one.
            dialog.setOnClickCloseCallBack(base -> {
                if (onDismissRunnable != null) {
                    onDismissRunnable.run();
                }
            });
            FragmentUtil.show(context, dialog);
        } else {
            // Every other combination skips the prompt and runs the runnable right away; a null
            // runnable is simply ignored.
            if (onDismissRunnable != null) {
                onDismissRunnable.run();
            }
        }
    }
}
