/*
 * Shows a pageable, full-screen sequence of rule images whose URLs come from game config, hosted
 * as a FragmentLayoutWrapper through FragmentUtil. Each static show method reads one intro URL
 * array, returns without showing anything when it is null or empty, and otherwise builds the view.
 * The constructor inflates the layout and builds every page before the adapter is attached. A
 * blank page is appended after the images, and selecting it calls finish(), so moving past the
 * last image closes the view. On removal, MakeTeamGuideView.checkShowGuideView is called.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.app.config.game.RaceNormalConfig;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.IFragmentLayoutManager;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.guide.MakeTeamGuideView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则页面
 */
public class NewRuleView extends FragmentLayoutWrapper implements View.OnClickListener {

    /**
     * Pages shared by the adapter and the page listener: one per URL plus one trailing blank page.
     * The adapter hands out these same instances and never recreates them.
     */
    private List<View> imageViews = new ArrayList<>();

    private Context mContext;
    private ViewPager viewPager;
    private ImageView backIv;
    private ViewGroup.LayoutParams params;
    private RulePagerAdapter rulePagerAdapter;
    private TextView clickToNextTv;
    private String[] teamGameRuleImgUrls;

    public NewRuleView(Context context,String[] teamGameRuleImgUrls) {
        super(context);
        this.mContext = context;
        this.teamGameRuleImgUrls = teamGameRuleImgUrls;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.rule_new_view, this);
        viewPager = findViewById(R.id.rule_view_viewpager);
        backIv = findViewById(R.id.rule_view_back);
        clickToNextTv = findViewById(R.id.click_to_next_tv);
        // Shared full-size layout params for every page; they must exist before initTeamRuleImg
        // runs.
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pages must be built before the adapter is attached, because getCount reads
        // imageViews.size().
        initTeamRuleImg();
        rulePagerAdapter = new RulePagerAdapter();
        viewPager.setAdapter(rulePagerAdapter);
        backIv.setOnClickListener(this);
        clickToNextTv.setOnClickListener(this);
        viewPager.setClickable(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last index is always the blank page. For example, 3 URLs give 4 pages, so
                // selecting index 3 closes the view.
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
        // The loop dereferences the array, so a null array throws here; the static entry points
        // reject null and empty arrays first.
        for(String resId : teamGameRuleImgUrls){
            ImageView firstView = new ImageView(mContext);
            firstView.setLayoutParams(params);
            // Tapping an image moves one page forward. On the last image this lands on the blank
            // page, which closes the view.
            firstView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    viewPager.arrowScroll(View.FOCUS_FORWARD);
                }
            });
            firstView.setBackground(null);
            firstView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoaderUtil.loadNormalImage(resId, firstView);
            imageViews.add(firstView);
        }

        // Trailing blank page with no image loaded; it exists only so that reaching it triggers
        // finish().
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundResource(R.color.color_transparent);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViews.add(imageView);
    }

    public static void showQualifyingRule(Context context) {
        // Same as the two-argument form, with a null finish callback.
        showQualifyingRule(context, null);
    }

    public static void showQualifyingRule(Context context, OnFinishCallListener l) {
        // Qualifying rules; the callback is passed to setOnFinishCallListener before showing.
        String[] rule_intro_urls = ConfigManager.getInstance().getmConfig().olGameConfig.qualifying.intro_urls;
        if(rule_intro_urls == null || rule_intro_urls.length == 0){
            return;
        }
        FragmentLayoutWrapper ruleView = new NewRuleView(context, rule_intro_urls);
        ruleView.setOnFinishCallListener(l);
        FragmentUtil.show(context, ruleView);
    }

    /**
     * Race-normal rules; unlike the other entry points, this one checks the config object for null
     * before reading its URLs.
     */
    public static void showRaceNormalRule(Context context) {
        RaceNormalConfig config = OlGameConfig.getOlGameConfig().raceNormalConfig;
        if(config == null){
            return;
        }
        String[] intro_urls = config.intro_urls;
        if(intro_urls == null  || intro_urls.length == 0){
            return;
        }
        FragmentLayoutWrapper wrapper = new NewRuleView(context, intro_urls);
        ((NewRuleView)wrapper).setData(true, false);
        FragmentUtil.show(context, wrapper);
    }

    public static void showTeamKillRule(Context context){
        String[] rule_intro_urls = ConfigManager.getInstance().getmConfig().olGameConfig.teamKillConfig.intro_urls;
        if(rule_intro_urls == null || rule_intro_urls.length == 0){
            return;
        }
        // No callback and no setData call, so both controls keep their visibility from the layout.
        FragmentUtil.show(context, new NewRuleView(context, rule_intro_urls));
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only backIv and clickToNextTv are registered with this listener in init. Back closes the
        // view; next advances one page the same way a tap on an image does.
        switch (v.getId()) {
            case R.id.rule_view_viewpager:
                viewPager.arrowScroll(View.FOCUS_FORWARD);
                break;
            case R.id.rule_view_back:
                finish();
                break;
            case R.id.click_to_next_tv:
                viewPager.arrowScroll(View.FOCUS_FORWARD);
                break;
        }
    }

    @Override
    public void onRemoved(IFragmentLayoutManager manager) {
        // The guide check runs after the base removal logic has finished.
        super.onRemoved(manager);
        MakeTeamGuideView.checkShowGuideView(getContext());
    }

    /**
     * Serves the prebuilt views. instantiateItem returns the view itself as the page key, so
     * isViewFromObject is a plain identity check. destroyItem only detaches the view, which keeps
     * it in imageViews so it can be re-added later.
     */
    private class RulePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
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

    @Override
    public boolean onBackPress() {
        // Returns true for every back press without calling finish().
        return true;
    }

    /**
     * 页面是否显示返回按钮和下一步按钮
     */
    public void setData(boolean isShowBack, boolean isShowNext) {
        // Must be called after construction, since both views are looked up in init. GONE also
        // frees the space the view would take up.
        clickToNextTv.setVisibility(isShowNext ? View.VISIBLE : View.GONE);
        backIv.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
    }
}
