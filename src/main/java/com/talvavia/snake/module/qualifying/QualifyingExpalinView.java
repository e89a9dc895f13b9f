/*
 * Shows a dialog that pages between two views with a ViewPager: a rank detail page at position 0
 * and an upgrade page at position 1. show() builds the dialog with the given grade and user id, or
 * without them when gradeInfo is null, and lets a tap outside dismiss it. init() runs from each
 * constructor after the fields are set. It creates both page views once and wires the arrow
 * buttons and the page listener. refreshLeftRightBt() keeps arrow visibility and the title in step
 * with the current page.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;
import com.talvavia.snake.ui.dialog.v1.DialogMiddleSizeFragment;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 段位说明弹窗
 */
public class QualifyingExpalinView extends DialogMiddleSizeFragment {

    private String TAG = "QualifyingExpalinView";

    private Context mContext;
    private QualilyingDetailView detailView;
    private QualilyingUpgradeView upgradeView;
    private ViewPager viewpager;
    private ImageView leftBt, rightBt;

    private GradeInfo gradeInfo;
    private String uid;

    /**
     * A null gradeInfo selects the context-only constructor, so uId is dropped in that case.
     */
    public static void show(Context mContext, GradeInfo gradeInfo, String uId) {
        DialogCustomSizeFragment dialogFragment;
        if (gradeInfo != null) {
            dialogFragment = new QualifyingExpalinView(mContext, gradeInfo, uId);
        } else {
            dialogFragment = new QualifyingExpalinView(mContext);
        }
        dialogFragment.setOutsideDismiss(true);
        FragmentUtil.show(mContext, dialogFragment);
    }

    public QualifyingExpalinView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public QualifyingExpalinView(Context context, GradeInfo gradeInfo, String uId) {
        super(context);
        mContext = context;
        this.gradeInfo = gradeInfo;
        this.uid = uId;
        init();
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.qualilying_explain_view;
    }

    /**
     * Must run after gradeInfo and uid are assigned, since it picks the page constructors by
     * whether gradeInfo is null.
     */
    public void init() {
        // The starting title matches page 0, which the pager shows first.
        getTitle().setText("升星规则");

        leftBt = (ImageView) findViewById(R.id.qualilying_left_bt);
        rightBt = (ImageView) findViewById(R.id.qualilying_right_bt);

        viewpager = (ViewPager) findViewById(R.id.qualilying_viewpager);
        if (gradeInfo == null) {
            detailView = new QualilyingDetailView(mContext);
            upgradeView = new QualilyingUpgradeView(mContext);
        } else {
            detailView = new QualilyingDetailView(mContext, gradeInfo, uid);
            upgradeView = new QualilyingUpgradeView(mContext, gradeInfo);
        }

        viewpager.setAdapter(new QualilyingPager());

        // Each arrow jumps straight to one of the two pages with a smooth scroll; with exactly two
        // pages, left means 0 and right means 1.
        leftBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                viewpager.setCurrentItem(0, true);
            }
        });
        rightBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                viewpager.setCurrentItem(1, true);
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            // Runs on every scroll-state change, including the end of a swipe or of a button jump,
            // so the arrows and title follow whichever page is current.
            @Override
            public void onPageScrollStateChanged(int i) {
                refreshLeftRightBt();
            }
        });
    }

    /**
     * 响应左右按钮是否显示
     */
    public void refreshLeftRightBt() {
        // On page 0 only the right arrow is visible and on page 1 only the left, so each page
        // offers just the arrow toward the other page.
        if (viewpager.getCurrentItem() == 0) {
            leftBt.setVisibility(View.INVISIBLE);
            rightBt.setVisibility(View.VISIBLE);
            getTitle().setText("升星规则");
        } else {
            leftBt.setVisibility(View.VISIBLE);
            rightBt.setVisibility(View.INVISIBLE);
            getTitle().setText("下一段位");
        }
    }

    /**
     * Serves the two page views created in init instead of building new ones; instantiateItem
     * returns the view itself as the page key, which is why isViewFromObject compares by identity.
     */
    private class QualilyingPager extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same cached instance that instantiateItem added, so a page can be
            // re-added later without being rebuilt.
            if (position == 0) {
                container.removeView(detailView);
            } else {
                container.removeView(upgradeView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(detailView);
                return detailView;
            } else {
                container.addView(upgradeView);
                return upgradeView;
            }
        }
    }

}
