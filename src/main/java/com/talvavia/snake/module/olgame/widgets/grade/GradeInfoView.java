/*
 * A FrameLayout that draws the logged-in user's rank: a badge image from the level config, the
 * level name, and a row of up to five stars. refreshUI reads the login person, asks
 * QualifyingManage for the level to show, and hands the star count to refreshStarUI, which gets
 * the lit and total star counts and lays out a five-star row, a three-star row, or none. It
 * refreshes on init and whenever the view becomes shown, and a tap opens QualifyingExpalinView for
 * the same user's grade info.
 */
package com.talvavia.snake.module.olgame.widgets.grade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.qualifying.QualifyingExpalinView;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示等级的view
 */

public class GradeInfoView extends FrameLayout {


    private ImageView gradeImg;
    private ImageView gradeStarFirst;
    private ImageView gradeStarSecond;
    private ImageView gradeStarThird;
    private ImageView gradeStarForth;
    private ImageView gradeStarFifth;
    private TextView gradeInfoTv;
    private View gradeStarLayout;

    public GradeInfoView(Context context) {
        super(context);
        init();
    }

    public GradeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_match_grade_new_layout, this);
        gradeImg = (ImageView) findViewById(R.id.grade_img);
        gradeStarFirst = (ImageView) findViewById(R.id.grade_star_first);
        gradeStarSecond = (ImageView) findViewById(R.id.grade_star_second);
        gradeStarThird = (ImageView) findViewById(R.id.grade_star_third);
        gradeStarForth = (ImageView) findViewById(R.id.grade_star_forth);
        gradeStarFifth = (ImageView) findViewById(R.id.grade_star_fifth);
        gradeStarLayout = findViewById(R.id.grade_star_layout);
        gradeInfoTv = (TextView) findViewById(R.id.grade_info_tv);
        refreshUI();
    }

    private void refreshStarUI(RankConfig.LevelInfo levelInfo, int starNum, boolean isChallenger) {
        // info[0] is the lit star count and info[1] the number of star slots, matching
        // showStarUI's starNum and starTotal parameters.
        int[] info = QualifyingManage.getInstance().getShowStarCount(levelInfo, starNum);
        showStarUI(info[0], info[1], isChallenger);
        gradeInfoTv.setText(levelInfo.name);
        // The count suffix appears when there are slots and the user is a challenger or has more
        // than five slots, the cases where showStarUI hides the star row; for example info {7, 10}
        // gives "name x 7".
        if(info[1] > 0 && (isChallenger || info[1] > 5)){ //显示的段数大于0
            gradeInfoTv.append(" x " + info[0]);
        }
    }

    /**
     * The first pass shows the first starTotal views in grey and the second lights the first
     * starNum; indices past the list are skipped, so total 3 with num 2 gives light, light, grey.
     */
    private void setStarContent(List<ImageView> imageViews, int starTotal, int starNum) {
        for (int i = 0; i < starTotal; i++) {
            if (i < imageViews.size()) {
                imageViews.get(i).setVisibility(VISIBLE);
                imageViews.get(i).setImageResource(R.drawable.qualilying_star_grey);
            }
        }
        for (int i = 0; i < starNum; i++) {
            if (i < imageViews.size()) {
                imageViews.get(i).setImageResource(R.drawable.qualilying_star_light);
            }
        }
    }

    /**
     * 刷新显示当前等级的星星个数。
     *
     * @param starNum   当前星星数目
     * @param starTotal 能够获得星星的最大数目
     */
    private void showStarUI(int starNum, int starTotal, boolean isChallenger) {
        if(isChallenger){
            gradeStarLayout.setVisibility(GONE);
        }else if (starTotal == 5) {
            // All five star views are used in order.
            gradeStarLayout.setVisibility(VISIBLE);
            List<ImageView> imageViews = new ArrayList<>();
            imageViews.add(gradeStarFirst);
            imageViews.add(gradeStarSecond);
            imageViews.add(gradeStarThird);
            imageViews.add(gradeStarForth);
            imageViews.add(gradeStarFifth);
            setStarContent(imageViews, starTotal, starNum);
        } else if (starTotal == 3) {
            gradeStarLayout.setVisibility(VISIBLE);
            // Three slots use the middle three views and hide the outer two.
            List<ImageView> imageViews = new ArrayList<>();
            imageViews.add(gradeStarSecond);
            imageViews.add(gradeStarThird);
            imageViews.add(gradeStarForth);
            setStarContent(imageViews, starTotal, starNum);
            gradeStarFirst.setVisibility(GONE);
            gradeStarFifth.setVisibility(GONE);
        } else {
            // Any other total, such as 0, 4 or more than 5, hides the whole row.
            gradeStarLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown checks this view and every ancestor, so a parent becoming visible also triggers
        // a refresh.
        if (isShown()) {
            refreshUI();
        }
    }

    public void refreshUI() {
        final Person userInfo = LoginHelper.getLoginPerson();
        // With no logged-in user the view keeps what it last drew, and this call sets no click
        // listener.
        if (userInfo == null) {
            return;
        }
        // The badge image and the stars both come from this resolved level.
        RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().checkReturnMaxChallenger(userInfo.uid,
                userInfo.grade_info.star,  //个数
                userInfo.grade_info.isChallenger());  //是否为挑战者
        ImageLoaderUtil.loadNormalImage(levelInfo.url, gradeImg);
        refreshStarUI(levelInfo, userInfo.grade_info.star, userInfo.grade_info.isChallenger());
        // A new listener is set on each refresh and captures this call's userInfo, so the popup
        // uses the grade info read now.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                QualifyingExpalinView.show(GradeInfoView.this.getContext(), userInfo.grade_info,userInfo.uid);
            }
        });
    }
}
