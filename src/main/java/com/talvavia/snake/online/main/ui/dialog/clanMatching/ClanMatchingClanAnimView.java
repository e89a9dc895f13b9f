/*
 * Plays the clan-matching intro: two clan images cross-fade and rotate under a ValueAnimator, and
 * a Lottie animation starts partway through. startAnim drives it all and reports to a single
 * OnLoadClanAvatarListener. It calls onLoadClanDetail before the animator starts and
 * onLoadClanAvatar once per run. It sends 0-to-1 progress through onAnimUpdate on every frame, and
 * onAnimFinish comes from a runnable posted 1400 ms after start. Each startAnim call first tears
 * down the previous run's animator and pending finish callback.
 */
package com.talvavia.snake.online.main.ui.dialog.clanMatching;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;

import java.util.concurrent.atomic.AtomicBoolean;

public class ClanMatchingClanAnimView extends FrameLayout {

    public static final String LOTTIE_ANIM = "lottie/clan_match.json";

    LottieBaseView lottieAnimationView;

    ImageView clanPicZero;
    ImageView clanPicOne;
    ValueAnimator valueAnimator;

    public ClanMatchingClanAnimView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_clan_matching_anim_view, this);
        lottieAnimationView = findViewById(R.id.lottie_animation_view);
        clanPicZero = findViewById(R.id.clan_match_anim_0);
        clanPicOne = findViewById(R.id.clan_match_anim_1);

        // The animation file is loaded once here; startAnim only replays it.
        lottieAnimationView.setAnimation(LOTTIE_ANIM);
    }

    public void startAnim() {
        // Drops a finish callback still pending from an earlier run, so it cannot fire early
        // during this one.
        removeCallbacks(animFinishRunnable);

        if (valueAnimator != null) {
            // Listeners are removed before cancel; otherwise cancel would run the old run's cancel
            // and end handlers, reporting progress 1.0 and loading avatars for the run being
            // replaced.
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
        }

        clanPicZero.setVisibility(VISIBLE);
        clanPicZero.setAlpha(0.0f);
        clanPicZero.setRotation(0.0f);

        clanPicOne.setVisibility(VISIBLE);
        clanPicOne.setAlpha(0.0f);
        clanPicOne.setRotation(0.0f);

        // With a single value the animator runs from 0 to 1.1 over 1100 ms, eased by the default
        // interpolator, so cur spans 0 to 1.1 and the thresholds below are points in that range.
        valueAnimator = ValueAnimator.ofFloat(1.1f);
        valueAnimator.setDuration(1100);

        lottieAnimationView.setVisibility(INVISIBLE);
        // A fresh pair of flags is made for each run. AtomicBoolean is used because the anonymous
        // listeners can only capture effectively final locals. The flags make the Lottie start and
        // the avatar request happen once each.
        AtomicBoolean startedLottie = new AtomicBoolean();
        AtomicBoolean loadAvatar = new AtomicBoolean();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (float) animation.getAnimatedValue();
                // First image: alpha rises as cur*10 to 1 at cur 0.1, then falls as 1-(cur-0.1) to
                // 0 at 1.1 while rotating up to 10 degrees. For example, cur 0.6 gives alpha 0.5
                // and rotation 5.
                if (Float.compare(cur, 0.1f) < 0) {
                    clanPicZero.setAlpha(cur * 10);
                    clanPicZero.setRotation(0);
                } else {
                    clanPicZero.setAlpha(1.0f - (cur - 0.1f));
                    clanPicZero.setRotation(10 * (cur - 0.1f));
                }

                // Second image stays hidden until 0.1, then peaks at alpha 1 at cur 0.6 and
                // returns to 0 at 1.1. For example, cur 0.35 and cur 0.85 both give alpha 0.5.
                if (Float.compare(cur, 0.1f) < 0) {
                    clanPicOne.setAlpha(0.0f);
                    clanPicOne.setRotation(0);
                } else {
                    clanPicOne.setRotation(10 * (cur - 0.1f));
                    if (Float.compare(cur, 0.6f) < 0) {
                        clanPicOne.setAlpha((cur - 0.1f) * 2);
                    } else {
                        clanPicOne.setAlpha((1.1f - cur) * 2);
                    }
                }


                // On the first frame past 0.1, the Lottie view is made visible and rewound to
                // progress zero, and it plays once at normal speed.
                if (Float.compare(cur, 0.1f) > 0 && !startedLottie.get()) {
                    startedLottie.set(true);
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setSpeed(1.0f);
                    lottieAnimationView.loop(false);
                    lottieAnimationView.playAnimation();

                    lottieAnimationView.setVisibility(VISIBLE);
                    lottieAnimationView.setProgress(0.0f);
                }

                // The avatar request fires the first time cur passes 0.55, half of the 1.1 range.
                if (Float.compare(cur, 0.55f) > 0 && !loadAvatar.get()) {
                    loadAvatar.set(true);
                    if (onLoadClanAvatarListener != null) {
                        onLoadClanAvatarListener.onLoadClanAvatar(ClanMatchingClanAnimView.this);
                    }
                }

                if (onLoadClanAvatarListener != null) {
                    // Dividing by 1.1 normalises progress to the 0..1 range for the listener.
                    onLoadClanAvatarListener.onAnimUpdate(cur / 1.1f, ClanMatchingClanAnimView.this);
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both report full progress. They also request the avatar if the
                // 0.55 threshold was never crossed, so a short or interrupted run still asks for
                // it.
                if (onLoadClanAvatarListener != null) {
                    onLoadClanAvatarListener.onAnimUpdate(1.0f, ClanMatchingClanAnimView.this);
                }

                if (!loadAvatar.get()) {
                    loadAvatar.set(true);
                    if (onLoadClanAvatarListener != null) {
                        onLoadClanAvatarListener.onLoadClanAvatar(ClanMatchingClanAnimView.this);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (onLoadClanAvatarListener != null) {
                    onLoadClanAvatarListener.onAnimUpdate(1.0f, ClanMatchingClanAnimView.this);
                }

                if (!loadAvatar.get()) {
                    loadAvatar.set(true);
                    if (onLoadClanAvatarListener != null) {
                        onLoadClanAvatarListener.onLoadClanAvatar(ClanMatchingClanAnimView.this);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (onLoadClanAvatarListener != null) {
            // Called synchronously before the animator starts, so it comes ahead of any
            // onAnimUpdate.
            onLoadClanAvatarListener.onLoadClanDetail(this);
        }

        valueAnimator.start();

        // 1400 ms is 300 ms past the animator's 1100 ms duration.
        postDelayed(animFinishRunnable, 1400);
    }

    Runnable animFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (onLoadClanAvatarListener != null) {
                onLoadClanAvatarListener.onAnimFinish(ClanMatchingClanAnimView.this);
            }
        }
    };

    /**
     * One listener at a time; while it is null, every callback is skipped.
     */
    OnLoadClanAvatarListener onLoadClanAvatarListener;

    public void setOnLoadClanAvatarListener(OnLoadClanAvatarListener onLoadClanAvatarListener) {
        this.onLoadClanAvatarListener = onLoadClanAvatarListener;
    }

    public interface OnLoadClanAvatarListener {
        void onLoadClanAvatar(ClanMatchingClanAnimView view);

        void onAnimFinish(ClanMatchingClanAnimView view);

        void onAnimUpdate(float v, ClanMatchingClanAnimView view);

        void onLoadClanDetail(ClanMatchingClanAnimView view);
    }
}
