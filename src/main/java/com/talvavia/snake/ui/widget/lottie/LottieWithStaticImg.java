package com.talvavia.snake.ui.widget.lottie;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.apm.IAPMAssembly;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;

/**
 * lottie加静图资源
 */
public class LottieWithStaticImg extends FrameLayout {
    private LottieBaseView lottieBaseView;
    private LargeMemoryImageView staticBg;
    private boolean started = false;    //是否播放了动画
    public LottieWithStaticImg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieWithStaticImg(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.lottie_with_static_bg, this);
        lottieBaseView = findViewById(R.id.lottie);
        staticBg = findViewById(R.id.static_bg);

        // LottieBaseView removes all animator listeners on detach, so after a reattach the static
        // image is no longer hidden automatically.
        lottieBaseView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The static image stays visible for 50 ms after start, covering the view until
                // the animation has had time to draw.
                MainHandlerUtil.postDelay(()->{
                    staticBg.setVisibility(GONE);
                    started = true;
                }, 50);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 设置展示的数据
     * @param lottieUrl lottie url
     * @param staticUrl 静图url
     */
    public void setData(String lottieUrl, String staticUrl) {
        // The static image always loads, so on low-performance devices or with an empty url it
        // remains the only content.
        ImageLoaderUtil.loadNormalImage(staticUrl, staticBg);

        staticBg.setVisibility(VISIBLE);
        lottieBaseView.setVisibility(VISIBLE);
        // Low-performance devices and empty urls never start the animation; the Lottie view stays
        // visible but has nothing to draw.
        if (!AssemblyServer.get(IAPMAssembly.class).isLowPerformance()
                && !TextUtils.isEmpty(lottieUrl)) {
            lottieBaseView.setAnimationFromUrl(lottieUrl);
            lottieBaseView.playAnimation();
        }
    }

    /**
     * 播放或者暂停动画
     */
    public void playAnimation(boolean play) {
        // The low-performance check wins over play, so such devices always show only the static
        // image.
        if (AssemblyServer.get(IAPMAssembly.class).isLowPerformance()){
            staticBg.setVisibility(VISIBLE);
            lottieBaseView.setVisibility(GONE);
        } else if (play) {
            staticBg.setVisibility(GONE);
            lottieBaseView.setVisibility(VISIBLE);
            // Loads nothing itself; setData must have set an animation before this can show
            // anything.
            lottieBaseView.resumeAnimation();
        } else {
            staticBg.setVisibility(VISIBLE);
            lottieBaseView.setVisibility(GONE);
            lottieBaseView.pauseAnimation();
        }
    }

    public LottieBaseView getLottieBaseView() {
        return lottieBaseView;
    }

    public LargeMemoryImageView getStaticBg() {
        return staticBg;
    }
}
