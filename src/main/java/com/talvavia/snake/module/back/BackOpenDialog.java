/*
 * Welcome-back dialog for returning players. It plays an intro video from the assets, then fades
 * in text built from the back config, the player's nickname and the number of days away. If the
 * video fails, it shows a static background and fades the text in at once. Closing the dialog, by
 * the button or by back, runs the caller's follow-up runnable before dismissing.
 */
package com.talvavia.snake.module.back;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qgame.animplayer.AnimConfig;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.back.BackConfig;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.ui.widget.anim.AnimPlayCallbacks;
import com.talvavia.snake.ui.widget.anim.AnimType;
import com.talvavia.snake.ui.widget.anim.AnimationView;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase;

import java.util.concurrent.TimeUnit;

/**
 * 回归老用户的弹窗
 */
public class BackOpenDialog extends AutoBindDialogFragmentBase {

    /**
     * Asset path read by playFromAssets.
     */
    private static final String ANIM_PATH = "video/back/bg_back_open_dialog.mp4";

    private ImageView ivBackOpenBg;
    private AnimationView avBackOpenAnim;
    private ConstraintLayout layContent;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTail;
    /**
     * The follow-up step, run on every close(). It may be null.
     */
    private final Runnable nextRunnable;

    /**
     * Views are looked up and the animation starts inside the constructor, right after
     * super(context). The dialog is therefore fully set up before FragmentUtil shows it.
     */
    public BackOpenDialog(@NonNull Context context, Runnable nextRunnable) {
        super(context);
        this.nextRunnable = nextRunnable;
        initView();
    }

    /**
     * refreshUI runs before playOpenAnim, so the text is already filled in while playOpenAnim
     * hides its container.
     */
    private void initView() {
        ivBackOpenBg = find(R.id.iv_back_open_dialog_bg);
        avBackOpenAnim = find(R.id.av_back_open_anim);
        layContent = find(R.id.lay_back_open_content);
        tvTitle = find(R.id.tv_back_open_title);
        tvContent = find(R.id.tv_back_open_content);
        tvTail = find(R.id.tv_back_open_tail);
        refreshUI();
        playOpenAnim();
    }

    /**
     * The container is made visible first, because a GONE view would not show the fade. The alpha
     * then goes from 0 to 1 over 1000 ms.
     */
    private void playAlphaAnim() {
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(1000);
        layContent.setVisibility(View.VISIBLE);
        layContent.startAnimation(alphaAnim);
    }

    private void playOpenAnim() {
        Bundle bundle = new Bundle();
        // This bundle flag keeps the video's last frame on screen after playback ends, so the
        // background does not go blank behind the text.
        bundle.putBoolean("KEY_WAP_KEEP_LAST_FRAME", true);
        avBackOpenAnim.setVisibility(View.VISIBLE);
        // The text is hidden until playAlphaAnim brings it back.
        layContent.setVisibility(View.GONE);
        avBackOpenAnim.updateAnimViewType(AnimType.ANIM_TYPE_WAP, -1, bundle);
        avBackOpenAnim.playFromAssets(ANIM_PATH, new IAnimPlayCallback() {
            @Override
            public void onStart() {
                // The fade is delayed by 3800 ms from the video's start, and it runs on the UI
                // thread.
                RxSchedulers.runUI(()->{
                    playAlphaAnim();
                }, 3800, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onRepeat() {
                // The remaining callbacks only forward each event to AnimPlayCallbacks; this
                // dialog does nothing else with them.
                AnimPlayCallbacks.notifyRepeat(this);
            }

            @Override
            public void onStep(int frame, double percent) {
                AnimPlayCallbacks.notifyProgress(this, frame, percent);
            }

            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                // Fallback: the video view is swapped for the static background image, and the
                // text fades in with no delay.
                avBackOpenAnim.setVisibility(View.GONE);
                ivBackOpenBg.setVisibility(View.VISIBLE);
                playAlphaAnim();
            }

            @Override
            public void onVapVideoRender(int frameIndex, AnimConfig config) {
                AnimPlayCallbacks.notifyConfigFrame(this, frameIndex, config);
            }

            @Override
            public void onVapConfigReady(AnimConfig config) {
                AnimPlayCallbacks.notifyConfigParsed(this, config);
            }

            @Override
            public void onFinished() {
                AnimPlayCallbacks.notifyFinished(this);
            }

            @Override
            public void onResume() {
                AnimPlayCallbacks.notifyResume(this);
            }

            @Override
            public void onPause() {
                AnimPlayCallbacks.notifyPause(this);
            }

            @Override
            public void onCancel() {
                AnimPlayCallbacks.notifyCancel(this);
            }
        });
    }

    private void refreshUI() {
        BackConfig backConfig = ConfigManager.getInstance().getmConfig().backConfig;
        // If the back config or its backOpen part is missing, the text views keep their layout
        // defaults, but the close button is still wired below.
        if (backConfig != null && backConfig.backOpen != null) {
            String nickname = ResHelper.getString(R.string.sk_back_open_nickname, LoginHelper.getNickname());
            // intervalDays replaces "{day}"; with intervalDays 30, "{day}" becomes "30".
            final int day = LoginHelper.getBackInfo().intervalDays;
            // The nickname is first formatted through a string resource and put in place of
            // "{nickName}". Only then is the title parsed as HTML, so markup in the config title
            // is rendered.
            tvTitle.setText(Html.fromHtml(backConfig.backOpen.title.replace("{nickName}", nickname)));
            tvContent.setText(backConfig.backOpen.content.replace("{day}", String.valueOf(day)));
            tvTail.setText(backConfig.backOpen.tail);
        }
        // The close button goes through close(), so nextRunnable runs here as well.
        click(R.id.iv_back_open_dialog_close, v -> {
            close();
        });
    }


    @Override
    public void close() {
        // nextRunnable runs before super.close(), so the next step starts while this dialog is
        // still being dismissed. Each call to close() runs it again.
        if (nextRunnable != null) {
            nextRunnable.run();
        }
        super.close();
    }

    @Override
    public int inflateId() {
        return R.layout.dialog_back_open;
    }

    /**
     * Builds the dialog, which already starts its animation in the constructor, and hands it to
     * FragmentUtil for display.
     */
    public static void show(Context context, Runnable nextRunnable) {
        BackOpenDialog dialog = new BackOpenDialog(context, nextRunnable);
        FragmentUtil.show(context, dialog);
    }

    @Override
    public boolean onBackPress() {
        // Back is routed through close(), so the follow-up runs the same as with the close button,
        // and true is returned.
        close();
        return true;
    }

}
