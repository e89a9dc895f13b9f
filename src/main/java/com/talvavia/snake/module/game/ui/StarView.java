/*
 * Draws a horizontal row of star icons for progress within a qualifying rank and animates stars
 * being gained or lost. showStar works out the total and lit counts from the rank config and
 * builds the row through showNormalStar, which fills mImageViews. The animation methods index into
 * that list, so the row for the current level must exist before showStarAnim is called. Each step
 * moves a separate overlay ImageView, supplied by the caller with FrameLayout params, to a star's
 * left edge. Steps are staggered with postDelayed, and an AnimEndListener fires after the last
 * one. The top rank instead uses showUltimateStar, which shows an icon, an "x" and a count, and
 * startUltimateAnim, which blinks and updates that count.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.other.sound.VoiceUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.module.qualifying.QualifyingManage;

import java.util.ArrayList;

/**
 * 游戏中→排行级别显示
 */
public class StarView extends LinearLayout {

    //星星缺星效果
    private int[] stars = {R.drawable.light_star, R.drawable.gray_star};
    /**
     * The star views in left-to-right order, rebuilt by showNormalStar. The add and remove
     * animations use them to find each star's position.
     */
    private ArrayList<ImageView> mImageViews = new ArrayList<>();

    //星星的尺寸
    private final int mViewSize = ScreenUtil.dip2px(20);

    //动画时间
    private final int mAnimTime = 500;

    //超凡特有显示
    private TextView mUltimateTv = null;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarView(Context context) {
        super(context);
    }

    //获取等级对应的星星总数和已点亮的星星数
    private int[] getCurrentQualifyStars(int qualifyRank) {
        // Returns {total, lit}. When star_start_num is 0 the range counts end minus start,
        // otherwise end minus start plus 1. For example, start 10, end 14 and rank 12 give {5, 3},
        // while start 0, end 4 and rank 2 give {4, 2}.
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().findRankConfig(qualifyRank);
        return new int[]{
                levelInfo.star_end_num - levelInfo.star_start_num + (levelInfo.star_start_num == 0 ? 0 : 1),
                qualifyRank - levelInfo.star_start_num + (levelInfo.star_start_num == 0 ? 0 : 1)
        };
    }


    /**
     * 显示添加星星动画
     */
    public void showAddStarAnim(final ImageView animStar, int clientLevel, int serverLevel, final AnimEndListener listener) {
        // Lit stars plus stars to add must fit in the row. With 5 stars, 3 lit and 3 to add, 6 >
        // 5, so the method returns and the listener is not called.
        if (clientLevel + serverLevel > mImageViews.size()) {
            return;
        }
        // One params object is shared by every scheduled step; each step sets leftMargin just
        // before applying it to the overlay.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mViewSize, mViewSize);
        animStar.setImageResource(stars[0]);
        int delay = 0;
        for (int i = 0; i < serverLevel; i++) {
            // Targets the next unlit star. With 2 lit, step 0 uses index 2 and step 1 uses index
            // 3, clamped to the row bounds.
            int index = clientLevel + i;
            if (index >= mImageViews.size()) {
                index = mImageViews.size() - 1;
            }
            if (index < 0) {
                index = 0;
            }
            final int starIndex = index;
            this.postDelayed(() -> {
                //动画星星移到要点亮的星星处
                ImageView ivStar = mImageViews.get(starIndex);
                params.leftMargin = ivStar.getLeft();
                animStar.setLayoutParams(params);
                startAddAnim(animStar);
                // The real star switches to lit after 200 ms, matching the 200 ms drop-in of the
                // overlay.
                this.postDelayed(() -> ivStar.setImageResource(stars[0]), 200);
            }, delay);
            // Steps run 1000 ms apart, and the listener fires after the last interval. Adding 2
            // stars runs steps at 0 and 1000 ms and calls the listener at 2000 ms.
            delay += 1000;
        }
        this.postDelayed(() -> {
            if (listener != null) {
                listener.onEnd();
            }
        }, delay);
    }


    /**
     * 添加星星动画
     */
    private void startAddAnim(final ImageView ivStar) {
        ivStar.setVisibility(VISIBLE);
        AnimationSet animate = new AnimationSet(true);
        // First phase: the overlay shrinks from 3x to normal size around its centre while dropping
        // 20dp into place, over 200 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(3.0f, 1f, 3.0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animate.addAnimation(scaleAnimation);
        TranslateAnimation shakeAnimation = new TranslateAnimation(0, 0, -ScreenUtil.dip2px(20), 0);
        animate.addAnimation(shakeAnimation);
        animate.setDuration(200);
        animate.setInterpolator(new AccelerateDecelerateInterpolator());
        ivStar.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivStar.clearAnimation();
                //播放音效
                VoiceUtil.getConstanceVoice().play(24);
                //接着显示渐变消失效果
                AnimationSet animate = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 3.0f, 1f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animate.addAnimation(scaleAnimation);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 0f);
                animate.addAnimation(alphaAnimation);
                animate.setDuration(200);
                animate.setInterpolator(new AccelerateDecelerateInterpolator());
                ivStar.startAnimation(animate);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //隐藏动画星星
                        ivStar.clearAnimation();
                        // Hiding the overlay keeps it from lingering over the row between
                        // staggered steps.
                        ivStar.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * 显示降级星星效果
     */
    public void showDelStarAnim(final ImageView animStar, int clientLevel, int serverLevel, final AnimEndListener listener) {
        // Here serverLevel is the number of stars to remove, not a level. The lit count must be at
        // least that number, or nothing runs and the listener is not called.
        if (clientLevel < serverLevel) {
            return;
        }
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mViewSize, mViewSize);
        animStar.setImageResource(stars[0]);
        int delay = 0;
        for (int i = 0; i < serverLevel; i++) {
            // Walks down from the last lit star. With 3 lit and 2 to remove, index 2 goes first,
            // then index 1.
            int index = clientLevel - i - 1;
            if (index >= mImageViews.size()) {
                index = mImageViews.size() - 1;
            }
            if (index < 0) {
                index = 0;
            }
            final int starIndex = index;
            this.postDelayed(() -> {
                //动画星星移到要熄灭的星星处
                ImageView ivStar = mImageViews.get(starIndex);
                params.leftMargin = ivStar.getLeft();
                animStar.setLayoutParams(params);
                startDelAnim(animStar);
                // The real star turns gray at once while the overlay fades out above it. The
                // overlay is then hidden after mAnimTime (500 ms).
                ivStar.setImageResource(stars[1]);
                this.postDelayed(() -> animStar.setVisibility(GONE), mAnimTime);
            }, delay);
            // Removal steps are 1100 ms apart, so the listener fires at count × 1100 ms, e.g. 2200
            // ms for two stars.
            delay += 1100;
        }
        this.postDelayed(() -> {
            if (listener != null) {
                listener.onEnd();
            }
        }, delay);
    }

    /**
     * 删减星星动画
     */
    private void startDelAnim(final ImageView ivStar) {
        ivStar.setVisibility(VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(mAnimTime);
        ivStar.startAnimation(animation);
    }

    /**
     * 显示正常的星星个数
     */
    public void showNormalStar(int lightStar, int totalStar) {
        removeAllViews();
        mImageViews.clear();
        this.setGravity(Gravity.CENTER);
        this.setOrientation(HORIZONTAL);
        // If more stars are lit than exist, the row and mImageViews stay empty. A later
        // showStarAnim then returns early because the star count no longer matches.
        if (lightStar > totalStar) {
            //如果超过当前等级配置则不显示任何内容
            return;
        }
        // One LayoutParams is shared by all stars: each is 20dp square with a 5dp left margin.
        LayoutParams params = new LayoutParams(mViewSize, mViewSize);
        for (int i = 0; i < totalStar; i++) {
            ImageView ivStar = new ImageView(getContext());
            ivStar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            params.leftMargin = ScreenUtil.dip2px(5);
            ivStar.setLayoutParams(params);
            // The first lightStar stars are lit and the rest gray. lightStar 2 with totalStar 4
            // gives lit, lit, gray, gray.
            if (i >= lightStar) {
                ivStar.setImageResource(stars[1]);
            } else {
                ivStar.setImageResource(stars[0]);
            }
            mImageViews.add(ivStar);
            this.addView(ivStar);
        }
    }

    //显示所有星星
    public void showStar(int qualifyLevel) {
        int[] counts = getCurrentQualifyStars(qualifyLevel);
        showNormalStar(counts[1], counts[0]);
    }

    /**
     * 显示动态改变星星个数
     * 包括  升降级&&同级升星
     *
     * @param clientLevel 当前显示等级
     * @param serverLevel 需要更新到等级
     */
    public void showStarAnim(ImageView animStar, int clientLevel, int serverLevel, final AnimEndListener listener) {
        RankConfig.LevelInfo clientConfig = QualifyingManage.getInstance().findRankConfig(clientLevel);
        RankConfig.LevelInfo serverConfig = QualifyingManage.getInstance().findRankConfig(serverLevel);
        int[] counts = getCurrentQualifyStars(clientLevel);
        //所属级别显示星星数
        int levelStarNum = counts[0];
        //当前级别已点亮星星数
        int lightStarNum = counts[1];
        //判断当前是否有增加或减少星星
        if (clientConfig != serverConfig || levelStarNum != mImageViews.size() || lightStarNum < 0) {
            return;
        }
        if (clientLevel > serverLevel) {
            //降级或扣星
            showDelStarAnim(animStar, lightStarNum, clientLevel - serverLevel, listener);
        } else if (serverLevel > clientLevel) {
            //升级或加星
            showAddStarAnim(animStar, lightStarNum, serverLevel - clientLevel, listener);
        } else {
            //不升级也不扣星，显示当前状态
            if (listener != null) {
                listener.onEnd();
            }
        }
    }


    /**
     * 显示超凡星星个数
     */
    public void showUltimateStar(int qualifyRank) {
        removeAllViews();
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().getChallenger();
        int starNum;
        // Counts stars from the challenger config's start. Start 50 and rank 53 give 4; any rank
        // below the start gives 0.
        if (qualifyRank >= levelInfo.star_start_num) {
            starNum = qualifyRank - levelInfo.star_start_num + 1;
        } else {
            starNum = 0;
        }
        //设置显示在中间
        this.setGravity(Gravity.CENTER);

        //显示星星图标，但不闪烁
        ImageView ivStar = new ImageView(getContext());
        ivStar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams params = new LayoutParams(mViewSize, mViewSize);
        ivStar.setLayoutParams(params);
        ivStar.setImageResource(stars[0]);
        addView(ivStar);

        //显示x
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView tvX = new TextView(getContext());
        tvX.setTextColor(Color.parseColor("#FFC102"));
        tvX.setTextSize(16);
        tvX.setText("x");
        params.leftMargin = ScreenUtil.dip2px(10);
        tvX.setLayoutParams(params);
        addView(tvX);

        //显示星星数
        mUltimateTv = new TextView(getContext());
        mUltimateTv.setTextColor(Color.parseColor("#FFC102"));
        mUltimateTv.setTextSize(16);
        mUltimateTv.setText(String.valueOf(starNum));
        addView(mUltimateTv);
    }


    /**
     * 超凡星星数量闪烁效果
     */
    public void startUltimateAnim(int qualifyRank) {
        // Works only after showUltimateStar has created the count text.
        if (mUltimateTv == null) {
            return;
        }
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().getChallenger();
        int starNum;
        if (qualifyRank >= levelInfo.star_start_num) {
            starNum = qualifyRank - levelInfo.star_start_num + 1;
        } else {
            starNum = 0;
        }

        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(1000);
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        // One reverse repeat: the text fades to 0.3 over 1000 ms and returns over another 1000 ms.
        animation.setRepeatCount(1);
        mUltimateTv.startAnimation(animation);
        //动画进行到3/4时改变
        final int RefreshTime = 1000 / 4 * 3;
        int finalStarNum = starNum;
        this.postDelayed(() -> {
            //切换显示星星数
            mUltimateTv.setText(String.valueOf(finalStarNum));
        }, RefreshTime);
    }

    /**
     * 动画结束后的回调
     */
    public interface AnimEndListener {
        /**
         * 当动画做完时自动回调这个方法
         */
        void onEnd();
    }

}
