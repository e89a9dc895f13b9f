/*
 * Shows the RobCoin rule guide as swipeable full-screen images in a ViewPager, with a title and a
 * back icon drawn on top. The pager's pages come from ruleRes, and its last, blank page acts as a
 * swipe-to-close trigger. Selecting that page detaches the view from its parent and dismisses it.
 * Page image views are cached by position and reused whenever the pager builds a page again.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;

public class RobCoinRuleView extends DialogContainerView {
    /**
     * The trailing 0 counts as a real page, so the pager has a page to land on.
     * setImageResource(0) leaves that page empty.
     */
    private int[] ruleRes = {
            R.drawable.robcoin_rule_guide_1,
            R.drawable.robcoin_rule_guide_2,
            R.drawable.robcoin_rule_guide_3,
            0 //占位，滑到此页时关闭
    };

    private ViewPager vpRule;
    /**
     * Image views keyed by page position, kept across destroyItem so that revisiting a page reuses
     * its view instead of inflating a new one.
     */
    private SparseArray<ImageView> ruleImageViewArrya;

    public RobCoinRuleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        ruleImageViewArrya = new SparseArray<>();
        vpRule = new ViewPager(getContext());
        vpRule.setAdapter(new RulePagerAdapter());
        vpRule.addOnPageChangeListener(new RulePagerChangeListener());
        addView(vpRule, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the pager, so the title and back icon draw above the rule images.
        addRuleText();
        addBackIcon();
    }

    private void addRuleText() {
        TextView tvRule = new TextView(getContext());
        tvRule.setText("规则说明");
        tvRule.setTextColor(Color.WHITE);
        tvRule.setTextSize(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtil.dip2px(20);
        params.topMargin = ScreenUtil.dip2px(16);
        addView(tvRule, params);
    }

    private void addBackIcon() {
        ImageView ivBack = new ImageView(getContext());
        ivBack.setImageResource(R.drawable.rob_coin_back_icon);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the back icon to the bottom-right corner, 10 dp in from each edge.
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.rightMargin = ScreenUtil.dip2px(10);
        params.bottomMargin = ScreenUtil.dip2px(10);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes directly, without the cache clearing and field nulling that dismiss()
                // also does.
                close();
            }
        });
        addView(ivBack, params);
    }

    private class RulePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ruleRes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the cached view when there is one; otherwise it creates and caches it.
            // destroyItem only detaches the view from the container, so the cached view can be
            // added again.
            ImageView ruleImageView = ruleImageViewArrya.get(position);
            if (ruleImageView == null) {
                ruleImageView = new ImageView(getContext());
                ruleImageView.setImageResource(ruleRes[position]);
                ruleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ruleImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ruleImageViewArrya.put(position, ruleImageView);
            }
            container.addView(ruleImageView);
            return ruleImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class RulePagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Fires when the blank last page is selected; with four entries that is position 3.
            // The view is taken out of its parent first, and then dismiss() closes it and releases
            // its resources.
            if (position == ruleRes.length - 1) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(RobCoinRuleView.this);
                }
                dismiss();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Closes the dialog, then drops the cached image views, the page list and the pager reference,
     * so the view holds no images after closing.
     */
    void dismiss() {
        close();
        ruleImageViewArrya.clear();
        ruleRes = null;
        vpRule = null;
    }
}
