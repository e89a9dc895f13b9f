/*
 * Shows in-game banner tips that slide across the screen. A tip is either an image, for type 1 and
 * type 3, or text drawn by OTipsDrawView for team and coin events. Both showTips overloads share
 * one priority rule based on last_tips_type and isAniming, then post the real animation 20 ms
 * later on the main looper. startAnim runs one slide-in, hold and slide-out sequence. Its end
 * callback hides the view and resets the state only if no other tip has taken over.
 */
package com.talvavia.snake.online.main.ui.team;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.other.sound.OGameVoiceUtil;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.TeamUtil;
import com.talvavia.snake.online.main.ui.signal.IShowHideView;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class OGameTipsView extends IShowHideView {

    private Context mContext;

    public static final int type_tx_01 = 1;//  boss来袭
    public static final int type_tx_02 = 2;//  道具出现
    public static final int type_tx_03 = 3;
    public static final int type_tx_04 = 4;//  击杀boss
    public static final int type_tx_05 = 5;//  某队达到多少, 即将获胜
    public static final int type_tx_06 = 6;
    public static final int TYPE_ROBCOIN_STEAL_APPROACH = 7; //  盗宝蛇刷新
    public static final int TYPE_ROBCOIN_MAY_WINNER = 8; //  欢乐币达到多少, 或成最大赢家
    public static final int TYPE_ROBCOIN_PROP_APPROACH = 9; //  道具出现

    private ImageView tipsImage;
    private TextView tipsTx;

    private OTipsDrawView drawView;

    public OGameTipsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public OGameTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.ol_game_team_tips_view,this);
        tipsTx = (TextView) findViewById(R.id.ol_game_tips_tx);
        tipsImage = (ImageView) findViewById(R.id.ol_game_tips_image);
        drawView = (OTipsDrawView) findViewById(R.id.ol_game_tips_draw_view);
    }

    /**
     *      动画进行中时，只有类型更大的提示才能打断当前提示；
     *      动画结束时，只有类型仍为当前提示才隐藏
     */
    private int last_tips_type = type_tx_01;
    /**
     * Set true when a tip is accepted, and cleared only by the end callback of the animation whose
     * type still matches last_tips_type.
     */
    private boolean isAniming = false;

    /**
     * The total length equals duration: the view slides in over the first 400 ms, holds, and
     * slides out over the last 400 ms. With duration 3000 the in part runs from 0 to 400 and the
     * out part from 2600 to 3000. Duration must be at least 400, or the hold part gets a negative
     * duration.
     */
    private void startAnim(final View view, long duration, int start_x, int end_x, final int tips_type){
        TranslateAnimation inAni = new TranslateAnimation(start_x,0,0,0);
        inAni.setInterpolator(new AccelerateInterpolator());
        inAni.setDuration(400);
        TranslateAnimation midAni = new TranslateAnimation(0,0,0,0);
        midAni.setDuration(duration-400);
        midAni.setStartOffset(400);
        TranslateAnimation outAni = new TranslateAnimation(0,end_x,0,0);
        outAni.setInterpolator(new AccelerateInterpolator());
        outAni.setDuration(400);
        outAni.setStartOffset(duration-400);
        // Passing false keeps each part's own interpolator; the hold part is an identity
        // translation that only fills the time between.
        AnimationSet animationSet  = new AnimationSet(false);
        animationSet.addAnimation(inAni);
        animationSet.addAnimation(midAni);
        animationSet.addAnimation(outAni);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A tip that replaced this one has changed last_tips_type, so this older
                // animation's end does not hide the newer banner.
                if (last_tips_type==tips_type){
                    setVisibility(GONE);
                    onHide();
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

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The parameter shadows the field; this.last_tips_type is the stored type of the running tip.
     */
    public void showTips(String userId,int coin,final int last_tips_type) {
        // While a tip is running, a request is dropped unless its type number is strictly higher.
        // For example, a type 8 tip cannot interrupt another type 8 tip, but a type 9 tip can.
        if (isAniming && last_tips_type<= this.last_tips_type){
            return;
        }
        tipsImage.clearAnimation();
        drawView.clearAnimation();

        isAniming = true;
        this.last_tips_type = last_tips_type;
        // Runs on the main thread 20 ms later, after the previous animations were cleared above.
        handler.postDelayed(() -> {
            startRobcoinAnim(userId,coin,last_tips_type);
        },20);

    }

    public void showTips(final int teamIndex,final int last_tips_type) {
        if (isAniming && last_tips_type<= this.last_tips_type){
            return;
        }
        tipsImage.clearAnimation();
        drawView.clearAnimation();

        isAniming = true;
        this.last_tips_type = last_tips_type;
        handler.postDelayed(() -> {
            startRealAnim(teamIndex,last_tips_type);
        },20);
    }

    private void startRealAnim(int teamIndex,final int tips_type){
        setVisibility(VISIBLE);
        onShow();

        // Both children are hidden first, so only the image or the text banner shows for this tip.
        tipsImage.setVisibility(GONE);
        drawView.setVisibility(GONE);

        if (tips_type==type_tx_01){
            // boss来袭图片
            tipsImage.setVisibility(VISIBLE);
            ImageLoaderUtil.loadBackground(R.drawable.ol_big_ai_coming_tips_icon, tipsImage);

            int px = ScreenUtil.dip2px(477);
            // Offsetting by half the screen plus half the image width starts a horizontally
            // centered image just past the right edge and ends it just past the left. With a 1080
            // px screen and a 954 px image, that gives +1017 and -1017.
            int start_x = ScreenUtil.getScreenWidth()/2+px/2;
            int end_x = -(ScreenUtil.getScreenWidth()/2+px/2);
            startAnim(tipsImage,7000,start_x,end_x,tips_type);
        } else if (tips_type==type_tx_03){
            tipsImage.setVisibility(VISIBLE);
            ImageLoaderUtil.loadBackground(R.drawable.ol_big_ai_kill_buff_icon, tipsImage);

            int px = ScreenUtil.dip2px(567);
            int start_x = ScreenUtil.getScreenWidth()/2+px/2;
            int end_x = -(ScreenUtil.getScreenWidth()/2+px/2);
            startAnim(tipsImage,3000,start_x,end_x,tips_type);
        } else {
            // Text tips use the team's name and color. Type 2 replaces the color with a
            // translucent grey, and any type not matched below draws an empty string.
            String name = OGameConfig.getTeamName(teamIndex);
            int color = TeamUtil.getTeamColor(teamIndex);
            String content = "";
            if (tips_type==type_tx_04){
                content = name + "击杀BOSS, 全队加速速度增加";
            } else if (tips_type==type_tx_05){
                content = name + "达到" + OGameConfig.getTeamWinWarnLength() + ", 即将获胜";
            } else if (tips_type==type_tx_02){
                content = "一批神奇的道具出现在地图中";
                color = Color.parseColor("#7d98a5b2");
            }
            drawView.setVisibility(VISIBLE);
            drawView.drawText(content,color);
            startAnim(drawView,3000,drawView.animStartX,drawView.animEndX,tips_type);
        }
        // Only the near-win tip adds a voice cue through OGameVoiceUtil.
        if (tips_type == type_tx_05){
            OGameVoiceUtil.getInstance().play(40);
        }
    }

    private void startRobcoinAnim(String userId,int coin,final int tips_type) {

        setVisibility(VISIBLE);
        onShow();

        // A null id becomes empty so the concatenation still works, and the first span then has
        // zero length.
        if (userId == null) userId = "";
        if (tips_type == TYPE_ROBCOIN_MAY_WINNER){
            String content = userId+ " 拥有的欢乐币达到"+coin+"，或成最大赢家";
            int highlight_color = Color.parseColor("#FBB403");
            SpannableString spanText = new SpannableString(content);
            // The spans enlarge the id and the coin amount by 1.3x. Example: id "abc" and coin 500
            // give start_1 = 3, so the first span covers 0 to 3. The marker is 9 characters long,
            // so the second span starts at 12 and ends at end_1 = 15, covering "500".
            int start_1 = content.indexOf(" 拥有的欢乐币达到");
            int end_1 = content.indexOf("，或成最大赢家");
            spanText.setSpan(new RelativeSizeSpan(1.3f), 0, start_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new RelativeSizeSpan(1.3f), start_1+" 拥有的欢乐币达到".length(), end_1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            drawView.drawSpannable(spanText,highlight_color);
        } else if (tips_type==TYPE_ROBCOIN_PROP_APPROACH){
            String content = "一批神奇的道具出现在地图中";
            int color = Color.parseColor("#7d98a5b2");
            drawView.drawText(content,color);
        } else if (tips_type==TYPE_ROBCOIN_STEAL_APPROACH){
            String content = "盗宝蛇刷新在地图随机位置";
            int color = Color.parseColor("#7d98a5b2");
            drawView.drawText(content,color);
        }

        // If the type matched none of the branches above, drawView still shows whatever it last
        // drew.
        drawView.setVisibility(VISIBLE);
        startAnim(drawView,3000,drawView.animStartX,drawView.animEndX,tips_type);
    }

}
