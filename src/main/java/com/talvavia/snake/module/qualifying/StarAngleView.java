/*
 * Draws a tier's star count as a centred run of lit and grey stars inside a fixed row of nine
 * slots, in either a large or a mini style. init inflates the layout and caches the nine large and
 * nine mini star ImageViews into two arrays, and refresh redraws them on each call. refresh works
 * out the number of stars and how many are lit from the tier's star range. It then offsets that
 * run so it sits in the middle of the nine slots and hides every slot outside it. For a
 * challenger, the container for the chosen style is shown but no stars are.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.profile.R;

/**
 * 星星角度视图
 */
public class StarAngleView extends LinearLayout {
    private Context mContext;
    private RelativeLayout miniStarLay;
    private RelativeLayout starLay;
    private int minWidth = ScreenUtil.dip2px(10);
    private int maxWidth = ScreenUtil.dip2px(16);
    /**
     * Index 0 to 8 follow star_angle1 to star_angle9 in order, and refresh relies on this order
     * when it places the centred run.
     */
    private ImageView[] maxStars = new ImageView[9];
    private ImageView[] miniStars = new ImageView[9];
    /**
     * These are the first shown slot for runs of 3, 5, 7 and 9 stars. Each equals (9 - count) / 2,
     * which centres the run among the nine slots.
     */
    private int threeStar = 3;
    private int fiveStar = 2;
    private int sevenStar = 1;
    private int nineStar = 0;

    public StarAngleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init();
    }

    public StarAngleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void init() {
        LayoutInflater.from(mContext).inflate(R.layout.star_angle_view, this);
        miniStarLay = (RelativeLayout) findViewById(R.id.star_angle_mini_lay);
        starLay = (RelativeLayout) findViewById(R.id.star_angle_lay);
        maxStars[0] = (ImageView) findViewById(R.id.star_angle1);
        maxStars[1] = (ImageView) findViewById(R.id.star_angle2);
        maxStars[2] = (ImageView) findViewById(R.id.star_angle3);
        maxStars[3] = (ImageView) findViewById(R.id.star_angle4);
        maxStars[4] = (ImageView) findViewById(R.id.star_angle5);
        maxStars[5] = (ImageView) findViewById(R.id.star_angle6);
        maxStars[6] = (ImageView) findViewById(R.id.star_angle7);
        maxStars[7] = (ImageView) findViewById(R.id.star_angle8);
        maxStars[8] = (ImageView) findViewById(R.id.star_angle9);

        miniStars[0] = (ImageView) findViewById(R.id.star_angle_mini1);
        miniStars[1] = (ImageView) findViewById(R.id.star_angle_mini2);
        miniStars[2] = (ImageView) findViewById(R.id.star_angle_mini3);
        miniStars[3] = (ImageView) findViewById(R.id.star_angle_mini4);
        miniStars[4] = (ImageView) findViewById(R.id.star_angle_mini5);
        miniStars[5] = (ImageView) findViewById(R.id.star_angle_mini6);
        miniStars[6] = (ImageView) findViewById(R.id.star_angle_mini7);
        miniStars[7] = (ImageView) findViewById(R.id.star_angle_mini8);
        miniStars[8] = (ImageView) findViewById(R.id.star_angle_mini9);

    }

    /**
     * @param levelInfo
     * @param star      当前星星数
     * @param isChaller 是否为挑战者
     * @param isAnother 是否是另外一种样式
     */
    public void refresh(RankConfig.LevelInfo levelInfo, int star, boolean isChaller, boolean isAnother) {

        // Both sets are cleared first so that switching style never leaves stars from the other
        // set visible.
        for (ImageView starView : maxStars) {
            starView.setVisibility(INVISIBLE);
        }

        for (ImageView starView : miniStars) {
            starView.setVisibility(INVISIBLE);
        }

        ImageView[] starList = maxStars;
        if (isAnother) {
            miniStarLay.setVisibility(VISIBLE);
            starLay.setVisibility(GONE);
            starList = miniStars;
        } else {
            miniStarLay.setVisibility(GONE);
            starLay.setVisibility(VISIBLE);
        }

        //挑战者显示不同的界面
        if (isChaller) {
            // Returns with every star hidden, after the container for the chosen style has been
            // made visible.
            return;
        }

        int startStar = levelInfo.star_start_num;
        int endStar = levelInfo.star_end_num;
        int columnCount = 0;//分为多少列
        int light = 0;
        // A range starting at 0 treats 0 as having no star, so the count is end - start; otherwise
        // both ends are included. Example: a range of 1 to 5 gives 5 columns, and a range of 0 to
        // 3 gives 3.
        if (startStar == 0) {
            columnCount = endStar - startStar;
            light = star - startStar;
        } else {
            columnCount = endStar - startStar + 1;
            light = star - startStar + 1;
        }
        // Column counts other than 3, 5, 7 or 9 keep offset 0 and are drawn from the first slot.
        int start = 0;
        if (columnCount == 3) {//需要三个星星显示
            start = threeStar;
        } else if (columnCount == 5) {
            start = fiveStar;
        } else if (columnCount == 7) {
            start = sevenStar;
        } else if (columnCount == 9) {
            start = nineStar;
        }
        LogUtils.i("111", "120度星星： startStar = " + startStar + "  endStar = " + endStar +
                "  columnCount = " + columnCount + "  light = " + light + "  start = " + start);
        // Example: a range of 1 to 5 with star 3 gives 5 columns, 3 lit and offset 2. Slots 2 to 4
        // are lit, slots 5 and 6 are grey, and slots 0, 1, 7 and 8 are hidden. When light is zero
        // or less, no star is lit.
        for (int i = 0; i < starList.length; i++) {
            ImageView starView = starList[i];
            if (i < start) {//前面的状态不显示
                starView.setVisibility(INVISIBLE);
            } else if (i >= start && i < start + light) {//点亮的星星
                starView.setVisibility(VISIBLE);
                starView.setImageResource(R.drawable.qualilying_detail_star);
            } else if (i >= start + light && i < start + columnCount) {//灰色的星星
                starView.setVisibility(VISIBLE);
                starView.setImageResource(R.drawable.qualilying_detail_star_gray);
            } else {
                starView.setVisibility(INVISIBLE);
            }
        }

    }

}
