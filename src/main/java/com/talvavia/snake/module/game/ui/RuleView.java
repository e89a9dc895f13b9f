/*
 * Shows a fixed team-mode rule guide built from four bundled drawables. The fourth page overlays a
 * text bubble stating the win condition, using the win length from config and a rank-version
 * check. A blank fifth page is appended, and selecting it calls finish(), as does the back icon.
 * start shows the view through FragmentUtil, and setCurrentItem lets the caller open it on a given
 * page.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则页面
 */
public class RuleView extends FragmentLayoutWrapper {

    /**
     * Indexed directly as 0 to 3 in initTeamRuleImg, so fewer than four entries would throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] teamGameRuleImg = {R.drawable.team_game_guide1, R.drawable.team_game_guide2, R.drawable.team_game_guide3,
            R.drawable.team_game_guide4};

    /**
     * Holds five pages in order: three images, the image-plus-text page, and a blank closing page.
     */
    private List<View> imageViews = new ArrayList<>();

    private Context mContext;
    private ViewPager viewPager;
    private ImageView backIv;
    /**
     * Shared full-size layout params; they must be set before initTeamRuleImg uses them.
     */
    private ViewGroup.LayoutParams params;
    private RulePagerAdapter rulePagerAdapter;

    public RuleView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.rule_view, this);
        viewPager = (ViewPager) findViewById(R.id.rule_view_viewpager);
        backIv = (ImageView) findViewById(R.id.rule_view_back);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initTeamRuleImg();
        rulePagerAdapter = new RulePagerAdapter();
        viewPager.setAdapter(rulePagerAdapter);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five pages, selecting index 4 (the blank page) closes the view.
                if (position == imageViews.size() - 1) {
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initTeamRuleImg() {
        imageViews.clear();
        // Pages 0 to 2 are plain images using the first three drawables.
        ImageView firstView = new ImageView(mContext);
        firstView.setLayoutParams(params);
        ImageLoaderUtil.loadNormalImage(teamGameRuleImg[0], firstView);
        firstView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews.add(firstView);
        ImageView secondView = new ImageView(mContext);
        secondView.setLayoutParams(params);
        ImageLoaderUtil.loadNormalImage(teamGameRuleImg[1], secondView);
        secondView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews.add(secondView);
        ImageView thirdView = new ImageView(mContext);
        thirdView.setLayoutParams(params);
        ImageLoaderUtil.loadNormalImage(teamGameRuleImg[2], thirdView);
        thirdView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews.add(thirdView);

        // The fourth page is a RelativeLayout so that the text bubble can be positioned over the
        // image with margins.
        RelativeLayout.LayoutParams paramsTwo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        ImageView fourthView = new ImageView(mContext);
        fourthView.setLayoutParams(paramsTwo);
        ImageLoaderUtil.loadNormalImage(teamGameRuleImg[3], fourthView);
        fourthView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        relativeLayout.addView(fourthView);

        // Multiplier for the bubble's bottom padding. It is 1 by default and 2 when the extra
        // overtime clause makes the text longer, so with p = dip2px(6) the bottom padding is p or
        // 2p (for example 18 or 36 if p is 18).
        float k = 1.0f;
        // Fixed width from ScreenUtil.dip2px(209) with wrapped height, offset by dip2px(150) from
        // the left and dip2px(78) from the top.
        RelativeLayout.LayoutParams paramsThree = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(209), RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsThree.setMargins(ScreenUtil.dip2px(150), ScreenUtil.dip2px(78), 0, 0);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(paramsThree);
        textView.setBackgroundResource(R.drawable.team_rule_bg);
        // Builds the rule sentence: the team whose total length first reaches team_mode_win_length
        // wins. When replaceTeamRankVersion() is true, the sentence also says that the team
        // leading when overtime ends wins.
        String text = "总长度率先达到" + ConfigManager.getInstance().getmConfig().olGameConfig.team_mode_win_length + "分";
        if(OnlineBetaManager.getInstance().replaceTeamRankVersion()) {
            text += "或加时赛结束时分数领先";
            k = 2.0f;
        }
        text += "的队伍获胜";
        textView.setText(text);
        textView.setTextSize(16f);
        textView.setTextColor(Color.parseColor("#ffffff"));
        int padding = ScreenUtil.dip2px(6);
        textView.setPadding(padding, padding, padding, (int)(k * padding));
        relativeLayout.addView(textView);
        imageViews.add(relativeLayout);
        // Blank closing page with no image, whose selection triggers finish().
        ImageView fifthView = new ImageView(mContext);
        fifthView.setLayoutParams(params);
        fifthView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews.add(fifthView);
    }

    public static void start(Context context) {
        // Each call builds a new view with fresh pages.
        FragmentUtil.show(context, new RuleView(context));
    }

    @Override
    public boolean isTransparent() {
        // Reports false, unlike NewRuleView, which reports true.
        return false;
    }

    public void setCurrentItem(int item) {
        // Jumps without animation. ViewPager still reports the selection to the listener, so
        // passing 4 selects the blank page and closes the view.
        viewPager.setCurrentItem(item, false);
    }

    private class RulePagerAdapter extends PagerAdapter {

        /**
         * Serves the prebuilt pages. The returned key is the view itself, which matches the
         * identity check in isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in imageViews and is reused when the page is
            // instantiated again.
            container.removeView(imageViews.get(position));
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
