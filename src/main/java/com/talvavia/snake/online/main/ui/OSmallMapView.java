/*
 * Draws a fixed 100×100 dp minimap that shows markers for the player, the largest snake, a big AI,
 * three stars and three rob-coin spots. Callers pass in positions normalized to [0,1]; a negative
 * x hides a marker. One of the three refresh methods chooses which marker set is filled, clears
 * the others to -1, and requests a redraw. onDraw turns each fraction into a pixel centre on every
 * frame. gather starts a fading ripple around a flag, and showBigAiComingAnim adds child views: an
 * icon that pulses and a countdown text driven by a Timer. The Timer's updates are posted back to
 * the view and stopped on detach.
 */
package com.talvavia.snake.online.main.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.OTheme;
import com.talvavia.snake.online.main.controller.TeamUtil;
import com.talvavia.snake.online.main.game.SmallMapInfo;
import com.talvavia.snake.online.robcoin.ORobcoinUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class OSmallMapView extends RelativeLayout{

    /**
     * Pixel size of the map, and the scale for every normalized coordinate; onMeasure forces the
     * view to exactly this size whatever the parent asks for.
     */
    protected final static int WIDTH = ScreenUtil.dip2px(100);
    protected final static int HEIGHT = ScreenUtil.dip2px(100);

    protected int self_dot_r = ScreenUtil.dip2px(2.5f);//自己的位置点r
    /**
     * Every marker coordinate starts at -1 so nothing is drawn until a refresh call supplies real
     * positions.
     */
    protected float self_dot_x = -1;//自己的位置点x [0,1]
    protected float self_dot_y = -1;//自己的位置点y [0,1]
    protected float max_snake_x = -1;//最大蛇的位置点x [0,1]
    protected float max_snake_y = -1;//最大蛇的位置点y [0,1]

    /**
     * A ring stops being drawn once its radius passes this value, and its alpha falls linearly
     * from gather_circle_alpha to 0 as it grows to this radius.
     */
    protected float gather_circle_r = ScreenUtil.dip2px(25);//波纹动画的radius
    protected int gather_circle_alpha = 120;//波纹动画的alpha

    protected Paint self_dot_paint;
    protected Bitmap self_location;
    protected Paint gather_paint;//波纹动画的画笔
    protected Bitmap max_snake_bitmap;//最大蛇的图标
    protected Bitmap gather_bitmap;//波纹动画的图标
    protected Bitmap big_ai_bitmap;//大AI的图标
    protected Bitmap grass;
    protected ValueAnimator gather_value_anim;//波纹动画
    /**
     * -1 means no ripple is active; the animator's update listener writes values in [0, 4 *
     * gather_circle_r] here, and onDraw reads it.
     */
    protected float gather_anim_value = -1;//波纹动画的当前值
    protected int gather_anim_duration = 1000;//波纹动画的duration
    protected float gather_x;//波纹动画位置的x [0,1]
    protected float gather_y;//波纹动画位置的y [0,1]

    protected float star_x_01 = -1, star_x_02 = -1, star_x_03 = -1;
    protected float star_y_01 = -1, star_y_02 = -1, star_y_03 = -1;

    protected float big_ai_x = -1;
    protected float big_ai_y = -1;

    protected float robcoin_first_x = -1, robcoin_second_x = -1, robcoin_third_x = -1;
    protected float robcoin_first_y = -1, robcoin_second_y = -1, robcoin_third_y = -1;


    private TextView timerTx;
    private Paint grassPaint;
    /**
     * The countdown Timer for the big AI warning; a new one replaces any old one, and it is nulled
     * whenever it is cancelled.
     */
    Timer timer = null;
    int remainTime = 0;
    private Context mContext;

    public OSmallMapView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public OSmallMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    /**
     * Cancels the countdown Timer if one exists and nulls the field, so it can be called again
     * with no timer present.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    private void init(){
        self_dot_paint = new Paint();
        self_dot_paint.setColor(Color.parseColor("#FF0000"));
        gather_paint = new Paint();
        gather_paint.setAntiAlias(true);
        // Sets a starting colour only; drawGatherCircle resets this paint's ARGB for every ring it
        // draws.
        gather_paint.setARGB(gather_circle_alpha,60,191,223);

        // Theme 2 gets the ocean background and every other theme gets the rounded shape;
        // initTheme repeats this choice when the theme changes later.
        setBackgroundResource(OTheme.theme == 2 ? R.drawable.team_small_map_ocean : R.drawable.shape_5099a3ab_corners4);
        max_snake_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_map_win);
        gather_bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.team_map_flag_blue);
        big_ai_bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ol_big_snake_small_icon);
        self_location = BitmapFactory.decodeResource(getResources(), OTheme.getSelfTagId(OTheme.theme));

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first, and this call then overrides its result.
        setMeasuredDimension(WIDTH, HEIGHT);
    }




    @Override
    protected void onDraw(Canvas canvas) {
        // Later calls paint over earlier ones: the ripple lies at the bottom, stars and the player
        // marker sit above the snake icons, and rob-coin markers are on top.
        super.onDraw(canvas);
        drawGather(canvas, gather_anim_value);
        drawBitmap(canvas, max_snake_bitmap, max_snake_x, max_snake_y);
        drawBitmap(canvas, big_ai_bitmap, big_ai_x, big_ai_y);

        drawBitmap(canvas, TeamUtil.smallMapStar[0], star_x_01, star_y_01);
        drawBitmap(canvas, TeamUtil.smallMapStar[1], star_x_02, star_y_02);
        drawBitmap(canvas, TeamUtil.smallMapStar[2], star_x_03, star_y_03);
        drawSelfDot(canvas,self_dot_x,self_dot_y);

        drawBitmap(canvas, ORobcoinUtil.smallMapStar[0], robcoin_first_x, robcoin_first_y);
        drawBitmap(canvas, ORobcoinUtil.smallMapStar[1], robcoin_second_x, robcoin_second_y);
        drawBitmap(canvas, ORobcoinUtil.smallMapStar[2], robcoin_third_x, robcoin_third_y);

    }


    protected void drawSelfDot(Canvas canvas,float x, float y){
        // Only x is checked for hiding, so callers mark the player as absent by setting x
        // negative.
        if(x < 0) return;
        drawBitmap(canvas, self_location, x, y);
    }




    protected void drawBitmap(Canvas canvas,Bitmap bitmap, float x, float y){
        if(bitmap == null) return;
        if( x < 0) return;
        // Centres the bitmap on the point. For example, with WIDTH at 300 px and a 30 px wide
        // bitmap, x = 0.5 gives a left edge of 150 - 15 = 135 px.
        canvas.drawBitmap(bitmap, x * WIDTH - bitmap.getWidth() / 2, y * HEIGHT - bitmap.getHeight() / 2, null);
    }

    protected void drawGather(Canvas canvas, float currentValue){
        if(currentValue < 0 ) return;
        // Six rings trail the animated value by offsets of 0, r/2, r, 2r, 2.5r and 3r, and each is
        // visible only while its own radius is in [0, r]. Because the animator runs to 4r, the
        // last ring reaches r exactly when the animation ends.
        float factor = gather_circle_r;
        drawGatherCircle(canvas,currentValue,gather_paint);
        drawGatherCircle(canvas,currentValue - factor / 2, gather_paint);
        drawGatherCircle(canvas,currentValue - factor,gather_paint);
        drawGatherCircle(canvas,currentValue - factor * 2,gather_paint);
        drawGatherCircle(canvas,currentValue - factor * 2.5f,gather_paint);
        drawGatherCircle(canvas,currentValue - factor * 3,gather_paint);

        // Shifts the flag so that its image sits just left of and above the ripple centre, rather
        // than centred on it.
        float x = gather_x * WIDTH - ScreenUtil.dip2px(2);
        float y = gather_y * HEIGHT  - ScreenUtil.dip2px(10);

        if(gather_bitmap != null) canvas.drawBitmap(gather_bitmap, x, y,null);
    }

    protected void drawGatherCircle(Canvas canvas, float currentValue, Paint paint){
        if(currentValue < 0 || currentValue > gather_circle_r) return;
        // Alpha falls as the ring grows. With alpha 120 and radius r/2, tempr = 60, so the ring
        // draws at alpha 60; at radius r it reaches 0.
        int tempr = (int)(gather_circle_alpha * currentValue / gather_circle_r);
        int alpha = gather_circle_alpha -tempr;
        paint.setARGB(alpha,60,191,223);
        canvas.drawCircle(gather_x * WIDTH, gather_y * HEIGHT, currentValue, paint);
    }

    /**
     * Creates the ripple animator on the first call and reuses it afterwards, so only one ripple
     * plays at a time, and a new call restarts it at the new position.
     */
    public void gather(float x, float y){
        gather_x = x;
        gather_y = y;
        if(gather_value_anim == null){
            // Runs from 0 to 4r over 4 × 1000 ms, so each ring takes about one second to grow from
            // 0 to r.
            gather_value_anim = ValueAnimator.ofFloat(0,gather_circle_r * 4);
            gather_value_anim.setDuration(gather_anim_duration * 4);
            gather_value_anim.setInterpolator(new LinearInterpolator());
            gather_value_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    gather_anim_value = (float)animation.getAnimatedValue();
                    // postInvalidate lets the redraw be requested without depending on which
                    // thread delivers the update.
                    postInvalidate();
                }
            });

            gather_value_anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Returning to -1 hides the ripple in drawGather once the run ends.
                    gather_anim_value = -1;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // Cancel and start are posted to the same view queue in that order, so a running ripple is
        // stopped before it starts again from 0.
        if(gather_value_anim != null && gather_value_anim.isRunning())
            post(new Runnable() {
                @Override
                public void run() {
                    gather_value_anim.cancel();
                }
            });
        post(() -> gather_value_anim.start());
    }

    /**
     * 刷新地图修改
     */
    public void refresh(SmallMapInfo info){
        // Plain mode shows only the player and the largest snake; big AI, star and rob-coin
        // markers are cleared so that leftovers from another mode disappear.
        self_dot_x = info.self_x;
        self_dot_y = info.self_y;
        max_snake_x = info.max_snake_x;
        max_snake_y = info.max_snake_y;

        big_ai_x = -1;
        big_ai_y = -1;

        star_x_01 = -1;
        star_x_02 = -1;
        star_x_03 = -1;
        star_y_01 = -1;
        star_y_02 = -1;
        star_y_03 = -1;


        robcoin_first_x = -1;
        robcoin_first_y = -1;
        robcoin_second_x = -1;
        robcoin_second_y = -1;
        robcoin_third_x = -1;
        robcoin_third_y = -1;


        postInvalidate();
    }

    /**
     * Rob-coin mode shows the player and the three rob-coin markers. info.robcoin_x_array and
     * info.robcoin_y_array must each hold at least three entries.
     */
    public void refreshRobcoin(SmallMapInfo info){

        self_dot_x = info.self_x;
        self_dot_y = info.self_y;
        max_snake_x = -1;
        max_snake_y = -1;

        big_ai_x = -1;
        big_ai_y = -1;

        star_x_01 = -1;
        star_x_02 = -1;
        star_x_03 = -1;
        star_y_01 = -1;
        star_y_02 = -1;
        star_y_03 = -1;


        robcoin_first_x = info.robcoin_x_array[0];
        robcoin_first_y = info.robcoin_y_array[0];
        robcoin_second_x = info.robcoin_x_array[1];
        robcoin_second_y = info.robcoin_y_array[1];
        robcoin_third_x = info.robcoin_x_array[2];
        robcoin_third_y = info.robcoin_y_array[2];


        postInvalidate();

    }

    /**
     * Team mode shows the player, the big AI and three stars. The star arrays must each hold at
     * least three entries, and a negative value in them hides that star.
     */
    public void refreshTeam(SmallMapInfo info){

        self_dot_x = info.self_x;
        self_dot_y = info.self_y;
        max_snake_x = -1;
        max_snake_y = -1;

        big_ai_x = info.big_ai_x;
        big_ai_y = info.big_ai_y;

        star_x_01 = info.star_x_array[0];
        star_y_01 = info.star_y_array[0];
        star_x_02 = info.star_x_array[1];
        star_y_02 = info.star_y_array[1];
        star_x_03 = info.star_x_array[2];
        star_y_03 = info.star_y_array[2];


        robcoin_first_x = -1;
        robcoin_first_y = -1;
        robcoin_second_x = -1;
        robcoin_second_y = -1;
        robcoin_third_x = -1;
        robcoin_third_y = -1;


        postInvalidate();

    }

    /**
     * Reapplies the theme-dependent background and player marker bitmap when OTheme.theme has
     * changed since construction.
     */
    public void initTheme(){
        setBackgroundResource(OTheme.theme == 2 ? R.drawable.team_small_map_ocean : R.drawable.shape_5099a3ab_corners4);
        self_location = BitmapFactory.decodeResource(getResources(), OTheme.getSelfTagId(OTheme.theme));

    }

    public void showBigAiComingAnim(float x, float y){
        //在位置 x,y 展示大AI来临动画
        final ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundResource(OTheme.smallMapBigAIComingResId);
        int iconSize = ScreenUtil.dip2px(26);
        // Centres the icon on the point. With WIDTH at 300 px, x = 0.5 and a 78 px icon, the left
        // margin is 150 - 39 = 111 px.
        int marginLeft = (int)(x * WIDTH) - iconSize / 2;
        int marginTop = (int)(y * HEIGHT)  - iconSize / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        addView(imageView, params);

        // Only one countdown text exists at a time; an older one is removed before the new one is
        // placed over the icon. Earlier icons are not removed here and stay until their own pulse
        // sequence ends.
        if (timerTx != null) {
            removeView(timerTx);
        }
        timerTx = new TextView(mContext);
        timerTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        timerTx.setTextColor(OTheme.smallMapBigAIComingColor);
        timerTx.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(iconSize, iconSize);
        params1.leftMargin = marginLeft;
        params1.topMargin = marginTop;
        addView(timerTx, params1);

        // timerTx must be assigned before this call, because startTimerTxAnim writes its first
        // value straight into it.
        startTimerTxAnim();

        //先放大一倍，再缩小
        ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startBigSnakeAlphaAnim(imageView, 1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(scaleAnimation);
    }

    /**
     * Each pass dims the icon from full to half alpha over 500 ms, then restores it over the next
     * 500 ms, so one pass lasts about one second.
     */
    private void startBigSnakeAlphaAnim(final ImageView imageView, int count){
        //alpha 动画
        AnimationSet animationSet = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, .5f);
        alphaAnimation.setDuration(500);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(.5f, 1f);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.setStartOffset(500);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(alphaAnimation2);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // count starts at 1, so the icon pulses turn/1000 + 1 times before removal. For
                // example, a turn of 5000 ms gives 6 passes, about 6 seconds.
                if(count > (int)(OGameConfig.ol_big_ai_small_map_anim_turn / 1000 )) {//动画结束
                    // The removal is posted instead of being done inside the animation callback.
                    MainHandlerUtil.post(() -> removeView(imageView));
                }else{
                    startBigSnakeAlphaAnim(imageView, count + 1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(animationSet);
    }

    /**
     * Shows turn/1000 at once, then decrements it every second after a one-second delay. The Timer
     * runs on its own thread, so each tick is posted to the view to touch the TextView.
     */
    private void startTimerTxAnim(){
        closeTimer();
        // 加入 弱引用
        final WeakReference<OSmallMapView> weakRef = new WeakReference<>(this);
        timer = new Timer();
        remainTime = OGameConfig.ol_big_ai_small_map_anim_turn / 1000;
        timerTx.setText(remainTime + "");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                OSmallMapView.this.post(() -> {
                    // A cleared reference makes the tick do nothing.
                    if (weakRef.get() == null) {
                        return;
                    }
                    remainTime--;
                    // With a turn of 5000 ms the text reads 5, 4, 3, 2, 1; on the fifth tick
                    // remainTime reaches 0, the text view is removed and the timer is cancelled.
                    if (remainTime > 0 && timerTx != null) {
                        timerTx.setText(remainTime + "");
                    } else {
                        if (timerTx != null) {
                            timerTx.setText("");
                            OSmallMapView.this.removeView(timerTx);
                            timerTx = null;
                        }
                        closeTimer();
                    }

                });
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so that no more ticks are posted after the view leaves the window.
        closeTimer();
    }
}
