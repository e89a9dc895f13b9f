/*
 * Draws the floating feedback of the floater mode. Two tip views slide in from the right and out
 * to the left, and a label rises and fades in when a floater is eaten. startTipsAnim picks a
 * cached or new animator set for each view and drives visibility through its listeners.
 * startEatFloaterAnim replaces any running eat animation before starting a new one. The animators
 * are kept in fields so onDetachedFromWindow can cancel whatever is still running.
 */
package com.talvavia.snake.module.game.ui.foodfloater;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.model.entity.game.foodfloater.FoodFloater;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.widget.NumberFontView;
import com.talvavia.snake.uiframework.widget.StrokeTextView;

public class FoodFloaterPanel extends ConstraintLayout {
    /**
     * Digit drawables in order, so index i is the image for digit i. initData hands this table to
     * the score view.
     */
    private static final int[] FONT = new int[]{R.drawable.ic_food_floater_num_0,
            R.drawable.ic_food_floater_num_1,
            R.drawable.ic_food_floater_num_2,
            R.drawable.ic_food_floater_num_3,
            R.drawable.ic_food_floater_num_4,
            R.drawable.ic_food_floater_num_5,
            R.drawable.ic_food_floater_num_6,
            R.drawable.ic_food_floater_num_7,
            R.drawable.ic_food_floater_num_8,
            R.drawable.ic_food_floater_num_9};

    ImageView mIvFloaterTips;
    LinearLayout mLayoutFloaterScoreTips;
    NumberFontView mViewFloaterScore;
    LinearLayout mLayoutEatFloater;
    StrokeTextView mTvEatFloaterName;
    StrokeTextView mTvEatFloaterScore;

    private int mTranslateW;
    /**
     * Cached sets for the two known tip views, created on first use and reused afterwards.
     */
    private AnimatorSet mImageTipsAnim;
    private AnimatorSet mNumTipsAnim;
    private ObjectAnimator mAddFloaterAnim;


    public FoodFloaterPanel(Context context) {
        this(context, null);
    }

    public FoodFloaterPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoodFloaterPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup.inflate(context, R.layout.layout_game_food_floater_panel, this);
        initView();
        initData();
    }

    private void initData() {
        int numberWidth = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_20);
        int numberHeight = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_16);
        int numberSpace = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_2);
        mViewFloaterScore.setFont(numberWidth, numberHeight, numberSpace, FONT);

        mTranslateW = ResHelper.getDimensionPixelSize(R.dimen.qb_px_200);
    }

    private void initView() {
        mIvFloaterTips = findViewById(R.id.iv_floater_tips);
        mLayoutFloaterScoreTips = findViewById(R.id.layout_floater_score_tips);
        mViewFloaterScore = findViewById(R.id.view_floater_score);
        mLayoutEatFloater = findViewById(R.id.layout_eat_floater);
        mTvEatFloaterName = findViewById(R.id.tv_eat_floater_name);
        mTvEatFloaterScore = findViewById(R.id.tv_eat_floater_score);

        int strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_2);
        mTvEatFloaterName.setStrokeWidth(strokeWidth);
        mTvEatFloaterName.setColors(Color.parseColor("#EB7944"));
        mTvEatFloaterScore.setStrokeWidth(strokeWidth);
        mTvEatFloaterScore.setColors(Color.parseColor("#56C1FF"));

    }

    /**
     * Builds a 3.3 second run from two parallel animators. The appear part moves the view from
     * mTranslateW to 0 while fading in over 300 ms. The disappear part waits 3000 ms, then moves
     * the view from 0 to -mTranslateW while fading out over 300 ms, so the view rests in place for
     * about 2.7 seconds.
     */
    private AnimatorSet createTipsAnim(View view){
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator oa_appear = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", mTranslateW ,0f),
                PropertyValuesHolder.ofFloat("alpha", 0, 1f));
        oa_appear.setDuration(300);
        ObjectAnimator oa_disappear = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX",0f, -mTranslateW),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        oa_disappear.setDuration(300);
        oa_disappear.setStartDelay(3000);
        animatorSet.playTogether(oa_appear, oa_disappear);
        return animatorSet;
    }

    public void startTipsAnim(View view){
        AnimatorSet animatorSet;
        if(view == mIvFloaterTips){
            if(mImageTipsAnim == null)mImageTipsAnim = createTipsAnim(mIvFloaterTips);
            animatorSet = mImageTipsAnim;
        }else if(view == mLayoutFloaterScoreTips){
            if(mNumTipsAnim == null)mNumTipsAnim = createTipsAnim(mLayoutFloaterScoreTips);
            animatorSet = mNumTipsAnim;
        }else {
            // Any other view gets a new, uncached set on every call.
            animatorSet = createTipsAnim(view);
        }

        // A restart strips the old listeners before cancelling. This keeps the earlier listener's
        // onAnimationEnd from hiding the view while the new run begins.
        if(animatorSet.isRunning()){
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }

        AnimatorSet anim = animatorSet;

        // A one-shot listener is added on every start. It shows the view when the set begins,
        // hides it with GONE when it ends, then detaches itself so listeners do not pile up on the
        // cached sets.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);

                anim.removeListener(this);
                anim.removeAllListeners();
            }

        });

        animatorSet.start();
    }


    /**
     * Listeners are removed before cancelling, so no end callback touches the views after
     * detachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(mImageTipsAnim != null && mImageTipsAnim.isRunning()){
            mImageTipsAnim.removeAllListeners();
            mImageTipsAnim.cancel();
        }

        if(mNumTipsAnim != null && mNumTipsAnim.isRunning()){
            mNumTipsAnim.removeAllListeners();
            mNumTipsAnim.cancel();
        }

        cancelEatFloaterAnim();
    }

    /**
     * The field is cleared only when the animation was still running; a finished one stays
     * referenced until the next start replaces it.
     */
    private void cancelEatFloaterAnim(){
        if(mAddFloaterAnim != null && mAddFloaterAnim.isRunning()){
            mAddFloaterAnim.removeAllListeners();
            mAddFloaterAnim.cancel();
            mAddFloaterAnim = null;
        }
    }

    public void startEatFloaterAnim(boolean isFirstEat, FoodFloater foodFloater, float scale, boolean mHasDoubleScore) {
        // Only one eat animation exists at a time. Calling again mid-animation drops the old one
        // without running its completion callback.
        cancelEatFloaterAnim();

        // The rise is offset by a gap scaled with scale. If qb_px_18 resolved to 18 px and scale
        // were 2, diff would be 36, and the label would move from -(36 + qb_px_1) to -(36 +
        // qb_px_30) over one second while fading in.
        int diff = (int) (getResources().getDimensionPixelSize(R.dimen.qb_px_18) * scale);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -(diff + getResources().getDimensionPixelSize(R.dimen.qb_px_1)), -(diff + getResources().getDimensionPixelSize(R.dimen.qb_px_30)));
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        mAddFloaterAnim = ObjectAnimator.ofPropertyValuesHolder(mLayoutEatFloater, translationY, alpha);
        mAddFloaterAnim.setDuration(1000);

        mAddFloaterAnim.addListener(new AnimatoCompleteCallback(){
            @Override
            public void onAnimationStart(Animator animation) {
                // The texts are filled when the animation starts, using the first-eat or the
                // regular score. The score is doubled under the double-score buff, so a regular
                // score of 5 shows 10.
                mTvEatFloaterName.setText(getContext().getString(R.string.sk_game_food_floater_name, foodFloater.getName()));
                int score = isFirstEat? foodFloater.getFirstAddScore() : foodFloater.getAddScore();
                mTvEatFloaterScore.setText(getContext().getString(R.string.sk_game_food_floater_eat_score, mHasDoubleScore? score * 2 : score));
                mLayoutEatFloater.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(Animator animator) {
                // Hides the label and drops its listeners, so the finished animator keeps no
                // callbacks.
                mLayoutEatFloater.setVisibility(View.GONE);
                mAddFloaterAnim.removeAllListeners();
                mAddFloaterAnim.removeAllUpdateListeners();
            }
        });
        mAddFloaterAnim.start();
    }
}
