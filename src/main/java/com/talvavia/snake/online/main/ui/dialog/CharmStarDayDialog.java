/*
 * Shows a popup for the day's charm star, once per star. checkAndShowStarDialog compares the
 * star's time with the last time stored in user prefs. Only when the star's time is newer does it
 * record that time, show the dialog, post CharmPopupEvent and return true. show fills the view and
 * hands it to DialogUtil, then starts three effects: two counter-rotating backgrounds, a scale-in
 * of the content and a Lottie animation. Tapping the head icon opens the star's profile and closes
 * the popup; tapping the root layout just closes it.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.view.ViewHelper;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.model.eventbus.home.CharmPopupEvent;
import com.talvavia.snake.model.manager.social.CharmRankManager;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.OutSideClickListener;
import com.talvavia.snake.ui.widget.HeadIconView;
import com.talvavia.snake.ui.widget.lottie.LottieBaseView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import org.greenrobot.eventbus.EventBus;

//人气之星的弹窗
public class CharmStarDayDialog extends DialogContainerView {

    private static final String LOTTIE_ANIM = "lottie/clan_level_up.json";

    HeadIconView headIconView;
    ImageView genderImg;
    TextView nameTv;
    TextView charmTipTv;
    TextView charmValueTv;
    TextView rankStarTitle;
    LottieBaseView lottieAnimationView;
    // 动画背景图
    ImageView animBg1;
    ImageView animBg2;
    View containerLay;

    /**
     * Holds the star being shown. setData sets it, and the head-icon click does nothing while it
     * is null.
     */
    CharmRankItem todayStar;

    public CharmStarDayDialog(Context context) {
        super(context);
        init();
    }

    /**
     * The method is synchronized on the class, so two callers cannot both pass the time check
     * before the new time is stored. Example: with 100 stored and a star time of 200, the dialog
     * shows and 200 is stored. A second call then finds 200 < 200 false and returns false. With no
     * star, or no newer one, nothing is shown or stored.
     */
    public static synchronized boolean checkAndShowStarDialog(Context context){
        long lastShowTime = UserPrefUtil.getInstance().getLong("last_time_when_charm_star_dialog_show" , 0);
        CharmRankItem todayStar = CharmRankManager.getInstance().getTodayStar();
        if(todayStar != null && lastShowTime < todayStar.time) {
            // The time is stored before the dialog is built, so this star counts as shown from
            // this point on.
            UserPrefUtil.getInstance().setLong("last_time_when_charm_star_dialog_show",todayStar.time);
            CharmStarDayDialog.show(context, todayStar) ;
            EventBus.getDefault().post(new CharmPopupEvent());
            return true;
        }

        return false;
    }

    private void init() {
        FrameLayout.inflate(this.getContext(), R.layout.charm_rank_dialog,this);
        setCloseButtonEnable(R.id.dialog_close_bt);

        headIconView = (HeadIconView)findViewById(R.id.head_icon);
        genderImg = (ImageView)findViewById(R.id.charm_star_gender_img);
        nameTv = (TextView)findViewById(R.id.charm_star_name_tv);
        charmTipTv = (TextView)findViewById(R.id.charm_tip_tv);
        charmValueTv = (TextView)findViewById(R.id.rank_charm_value_tv);
        rankStarTitle = (TextView)findViewById(R.id.rank_star_title);
        lottieAnimationView = findViewById(R.id.lottie_animation_view);
        animBg1 = findViewById(R.id.charm_anim_bg_1);
        animBg2 = findViewById(R.id.charm_anim_bg_2);
        containerLay = findViewById(R.id.anim_content_lay);

        // The tip text is read once, when the view is built; setData does not refresh it.
        charmTipTv.setText(CharmRankManager.getInstance().getIncreaseDesc());

        findViewById(R.id.head_icon).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                if(todayStar != null){
                    UserInfoView.start(getContext(),7,todayStar.uid,"7");
                    close();
                }
            }
        });
        findViewById(R.id.dialog_root_layout).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
            }
        });
    }


    private static void show(Context context, CharmRankItem todayStar){
        if (todayStar == null) return;
        CharmStarDayDialog view = new CharmStarDayDialog(context);
        view.setData(todayStar);
        // Tapping outside the dialog closes it. The animations start only after the view has been
        // handed to DialogUtil.
        DialogUtil.showCommonView(context, view, 1, (OutSideClickListener) view::close, null);
        view.startDialogAnimation();
    }


    /**
     * Both backgrounds turn a full circle around their own centres in 12 seconds at constant
     * speed, in opposite directions. No repeat count is set, so each turn runs once.
     */
    private void startDialogAnimation() {
// 背景图旋转动画
        RotateAnimation rotateAnimation1 = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation1.setInterpolator(new LinearInterpolator()); // 线性插值
        rotateAnimation1.setDuration(12000);
        animBg1.startAnimation(rotateAnimation1);

        RotateAnimation rotateAnimation2 = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        rotateAnimation2.setDuration(12000);
        animBg2.startAnimation(rotateAnimation2);

        // 中心放大效果
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The content grows from zero to full size about its centre in 400 ms, overshooting
        // slightly before it settles.
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setDuration(400);
        containerLay.startAnimation(scaleAnimation);

        startLottieAnim();
    }

    private void startLottieAnim() {
        lottieAnimationView.setAnimation(LOTTIE_ANIM);
        lottieAnimationView.setSpeed(1.0f);
        lottieAnimationView.playAnimation();
        lottieAnimationView.setVisibility(VISIBLE);
    }


    /**
     * A null user is stored and the method returns early, leaving the views as init left them.
     * Otherwise the head, gender icon, name and formatted charm value are filled in.
     */
    public void setData(CharmRankItem user){
        todayStar = user;
        if(todayStar== null){
            return;
        }
        headIconView.update(user);
        ViewHelper.refreshGenderUI(user.gender, genderImg);
        nameTv.setText(user.nickname);
        String value = "魅力值 " + StringUtil.convertIntForCharmValue(user.charm);
        charmValueTv.setText(value);

        // user.time is multiplied by 1000 before formatting, so it is held in seconds while the
        // formatter receives milliseconds. The L suffix makes the product a long.
        String title = TimeUtil.formatTimeMD(user.time * 1000L) + "人气之星诞生！";
        rankStarTitle.setText(title);
    }
}
