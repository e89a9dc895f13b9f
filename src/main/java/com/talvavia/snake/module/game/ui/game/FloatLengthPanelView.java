/*
 * Shows short floating "+N" labels when FloatLengthEvent messages arrive on the default EventBus,
 * registering while attached to a window. For each event it builds the text, takes a
 * StrokeTextView from a pool or creates one, and adds it centered. It then runs a fade and rise
 * animation, and when that ends it removes the view and puts it back in the pool.
 */
package com.talvavia.snake.module.game.ui.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;
import com.talvavia.snake.model.eventbus.gameend.FloatLengthEvent;
import com.talvavia.snake.model.repo.SkinMaterialModelRepo;
import com.talvavia.snake.uiframework.widget.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatLengthPanelView extends FrameLayout {

    /**
     * Pool of idle labels. Labels are added back when their animation ends and taken from the
     * front for reuse, so the pool grows to the largest number of labels shown at once.
     */
    private final List<StrokeTextView> floatTextViewList = new ArrayList<>();

    /**
     * One LayoutParams shared by every label: centered, with a bottom margin set in the
     * constructor.
     */
    private final FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    public FloatLengthPanelView(@NonNull Context context) {
        this(context, null);
    }

    public FloatLengthPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLengthPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        params.gravity = Gravity.CENTER;
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_30);
    }

    private StrokeTextView getFloatTextView() {
        StrokeTextView strokeTextView = null;
        // Pooled views keep the styling from creation, so only the text is replaced when they are
        // reused.
        if (floatTextViewList.size() > 0) {
            strokeTextView = floatTextViewList.remove(0);
        }
        if (strokeTextView == null) {
            strokeTextView = new StrokeTextView(getContext());
            strokeTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            strokeTextView.borderText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            strokeTextView.setTextColor(Color.parseColor("#ffffff"));
            strokeTextView.setColors(Color.parseColor("#979797"));
            strokeTextView.setGravity(Gravity.CENTER);
            strokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.qb_px_16));
        }
        return strokeTextView;
    }

    /**
     * Runs three animators in parallel over 2000 ms: fade in for 0 to 300 ms, fade out for 300 to
     * 2000 ms, and translationY for the whole time.
     */
    private void startScaleAnim(@NonNull final TextView instance, final float scale, final Runnable nextTask) {
        final AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator enterAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(instance, PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        enterAlphaAnimator.setDuration(300);
        final ObjectAnimator exitAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(instance, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        exitAlphaAnimator.setStartDelay(300);
        exitAlphaAnimator.setDuration(1700);
        final int originDeltaY = getResources().getDimensionPixelSize(R.dimen.qb_px_1);
        final int targetDeltaY = getResources().getDimensionPixelSize(R.dimen.qb_px_30);
        // Scale only shifts the start height. For example, scale 2 moves the label from -(px_1 +
        // 2·px_18) to -(px_30 + 2·px_18), so the rise distance is the same for any scale.
        final int scaleDeltaY = (int) (getResources().getDimensionPixelSize(R.dimen.qb_px_18) * scale);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(instance, PropertyValuesHolder.ofFloat("translationY", -(originDeltaY + scaleDeltaY), -(scaleDeltaY + targetDeltaY)));
        animator.setDuration(2000);
        animatorSet.playTogether(enterAlphaAnimator, exitAlphaAnimator, animator);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Listeners are removed before nextTask runs, so the set no longer holds the
                // listener that captures the label.
                animatorSet.removeAllListeners();
                if (nextTask != null) {
                    nextTask.run();
                }
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so detached panels
        // receive no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLengthChangeEvent(final FloatLengthEvent event) {
        if (event == null) {
            return;
        }
        // The subscriber already runs on the main thread. MainHandlerUtil.post defers building the
        // label to a later main-loop pass.
        MainHandlerUtil.post(() -> {
            String describe = "";
            if (event.getType() == 1) {
                // The length is truncated to an int, so 0.7 becomes 0 and shows nothing.
                int length = (int) event.getLength();
                if (length == 0) {
                    return;
                }
                describe = "+" + length;
            } else if (event.getType() == 2) {
                int itemId = event.getItemId();
                // Type 2 shows the item's display name plus the length. If the model is missing,
                // describe stays empty and the event is dropped, and the same holds for any other
                // type.
                SkinMaterialModel skinMaterialModel = (SkinMaterialModel) SkinMaterialModelRepo.getInstance().getDataById(itemId);
                if (skinMaterialModel != null) {
                    describe = skinMaterialModel.getDisplayName() + "+" + (int) event.getLength();
                }
            }
            if (TextUtils.isEmpty(describe)) {
                return;
            }
            final StrokeTextView textView = getFloatTextView();
            textView.setText(describe);
            addView(textView, params);
            // When the animation ends the label is detached and returned to the pool for the next
            // event.
            startScaleAnim(textView, event.getScale(), () -> {
                removeView(textView);
                floatTextViewList.add(textView);
            });
        });
    }
}
