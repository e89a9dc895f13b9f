/*
 * Shows a one-line warning tip for five first-time game events. An ATipsDrawView slides in, holds
 * and slides out over three seconds. showTips enforces a priority rule through isAniming and
 * last_tips_type: while a tip is showing, only a higher type may replace it. When an animation
 * ends, it hides the view only if no newer tip has taken over.
 */
package com.talvavia.snake.agame.game.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;

public class AGameTipsView extends FrameLayout {

    /**
     * While a tip is on screen, higher values take precedence over lower ones.
     */
    public static final int TIP_FIRST_ATTACK = 1; //第一次势力攻击
    public static final int TIP_FIRST_STONE = 2; //第一次石头
    public static final int TIP_FIRST_ELECTRICITY = 3; //第一个电弧
    public static final int TIP_FIRST_MISSILE = 4; //第一个导弹
    public static final int TIP_FIRST_BOSS  = 5; //第一个boss

    private ImageView tipsImage;
    private ATipsDrawView drawView;

    private Context mContext;

    private boolean isAniming = false;
    private int last_tips_type = TIP_FIRST_ATTACK;
    private Handler handler = new Handler(Looper.getMainLooper());


    public AGameTipsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AGameTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.agame_team_tips_view, this);
        tipsImage = (ImageView) findViewById(R.id.agame_tips_image);
        drawView = (ATipsDrawView) findViewById(R.id.agame_tips_draw_view);
    }

    public void showTips(int tipType) {
        // While type 2 is showing, a request for 1 or 2 is dropped and a request for 4 replaces
        // it. After a tip ends, last_tips_type is 0, so any type is accepted.
        if (isAniming && tipType <= last_tips_type) {//当前动画正在执行并且小于当前正在执行的类型
            return;
        }
        // Stops any running slide, so the new tip plays from the beginning.
        tipsImage.clearAnimation();
        drawView.clearAnimation();

        isAniming = true;
        last_tips_type = tipType;

        // The animation starts 20 ms later, on the main thread.
        handler.postDelayed(() -> {
            startRealAnim(tipType);
        }, 20);

    }

    private void startRealAnim(int tipType) {
        setVisibility(VISIBLE);
        // Every tip uses the same amber text colour. A type outside 1..5 draws no new text and
        // animates whatever text was drawn last.
        int color = Color.parseColor("#FBB403");
        if (tipType == TIP_FIRST_ATTACK) {  //被强敌盯上了
            drawView.drawText("小心！一群穷凶极恶的敌人开始追杀你", color);
        } else if (tipType == TIP_FIRST_STONE) {  //地图出现石头
            drawView.drawText("地图上出现了石头，注意躲避或者加速撞碎它们", color);
        } else if (tipType == TIP_FIRST_ELECTRICITY) {  //电弧
            drawView.drawText("警报！具有电击能力的敌人出现了", color);
        } else if (tipType == TIP_FIRST_MISSILE) {  //导弹
            drawView.drawText("警报！具有跟踪导弹能力的敌人出现了", color);
        } else if (tipType == TIP_FIRST_BOSS) {  //bos
            drawView.drawText("危机警报！具有强大能力的敌人出现了", color);
        }

        drawView.setVisibility(VISIBLE);

        // Slide positions come from drawView's animStartX and animEndX; the total time is 3000 ms.
        startAnim(drawView, 3000, drawView.animStartX, drawView.animEndX, tipType);

    }

    private void startAnim(View view, long time, int startY, int endY, final int tipType) {
        // Phase one is a 400 ms accelerating horizontal slide from the start offset to the
        // laid-out position.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(startY, 0, 0, 0);
        translateAnimation1.setInterpolator(new AccelerateInterpolator());
        translateAnimation1.setDuration(400);

        // Phase two holds the view in place from 400 ms until time - 400, which is 2600 ms when
        // time is 3000.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, 0, 0);
        translateAnimation2.setDuration(time - 400);
        translateAnimation2.setStartOffset(400);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, endY, 0, 0);
        translateAnimation3.setInterpolator(new AccelerateInterpolator());
        translateAnimation3.setDuration(400);
        // Phase three starts at time - 400 and slides out to the end offset, finishing exactly at
        // time.
        translateAnimation3.setStartOffset(time - 400);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(translateAnimation3);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An older animation that ends after being replaced finds a different
                // last_tips_type and leaves the newer tip visible.
                if (last_tips_type == tipType) {
                    setVisibility(GONE);
                    isAniming = false;
                    last_tips_type = 0;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSet);
    }


}
