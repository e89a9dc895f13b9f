/*
 * A transparent overlay that reports a startup loading failure, with a retry button whose action
 * the caller supplies. show reuses an existing instance from the fragment stack when there is one,
 * refreshes its message and shows it. When the paint-egg setting is on, taps on the overlay are
 * routed through PaintEggClickListener to open AppInfoFragment.
 */
package com.talvavia.snake.module.startApp;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.clickaudio.ClickAudioHelper;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.debug.debugInfo.AppInfoFragment;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.module.setting.basic.PaintEggClickListener;
import com.talvavia.snake.uiframework.fragment.FragmentHelper;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class LoadingErrorDialog extends FragmentLayoutWrapper {

    private TextView tvErrorTips;
    private TextView tvConfirm;

    public LoadingErrorDialog(@NonNull Context context) {
        super(context);

        FrameLayout.inflate(context, R.layout.layout_loading_error_dialog, this);

        tvErrorTips = (TextView) findViewById(R.id.tv_error_tips);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        TouchEffectUtil.addTouchEffect(tvConfirm);
    }

    public static LoadingErrorDialog show(Context context, int errorType, int errorCode, int errorLet, int loadErrorType){
        // Reusing an existing instance means repeated failures update one dialog instead of
        // building another.
        LoadingErrorDialog dialog = (LoadingErrorDialog) FragmentHelper.getExistFragment(context, LoadingErrorDialog.class);
        if (dialog == null){
            dialog = new LoadingErrorDialog(context);
        }
        dialog.showLoadConfigFailed(errorType,errorCode,errorLet,loadErrorType);
        FragmentUtil.show(context, dialog);
        return dialog;
    }

    public void showLoadConfigFailed(int errorType, int errorCode, int errorLet, int loadErrorType){
        // errorType 1 means no network and overrides the other codes. Otherwise loadErrorType
        // picks the failed stage: 0 config loading, 1 login, 2 user info, 3 partial config.
        if (errorType == 1){
            tvErrorTips.setText("无网络连接，请检查手机网络之后重试");
        } else {
            switch (loadErrorType){
                case 0:
                    // With stage 0, an errorCode of 0 means the server could not be reached, so no
                    // code is shown.
                    if (errorCode == 0){
                        tvErrorTips.setText("连接服务器失败，请切换网络后，再重试");
                    } else  {
                        // The shown code packs both values as errorCode * 1000 + errorLet;
                        // errorCode 3 with errorLet 42 gives 3042.
                        tvErrorTips.setText("游戏配置解析出错 code = " + (errorCode * 1000 + errorLet) + "，请重试");
                    }
                    break;
                case 1:
                    tvErrorTips.setText("登录账户失败，code = " + (errorCode * 1000 + errorLet) + "，请重试");
                    break;
                case 2:
                    tvErrorTips.setText("获取用户信息失败，code = " + (errorCode * 1000 + errorLet) + "，请重试");
                    break;
                case 3:
                    tvErrorTips.setText("获取部分配置失败，code = " + (errorCode * 1000 + errorLet) + "，请重试");
                    // Any other loadErrorType leaves the tip text as it was.
                    break;
            }
        }
        tvConfirm.setText("重试");
        if (SettingsView.isPaintEggOpen()){
            ClickAudioHelper.getInstance().disabledClickAudio(this);
            setOnClickListener(new PaintEggClickListener(10) {
                @Override
                public void onPaintEggClick(View v) {
                    AppInfoFragment.show(LoadingErrorDialog.this.getContext());
                }
            });
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * The retry action is wired here by the caller; the class itself sets no listener on the
     * confirm button.
     */
    public void setConfirmClickListener(OnClickListener l){
        tvConfirm.setOnClickListener(l);
    }
}
