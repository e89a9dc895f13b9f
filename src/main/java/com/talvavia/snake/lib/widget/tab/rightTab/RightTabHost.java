/*
 * Builds a bar of GeneralTabView tabs in a container from a list of GeneralTabData, tracks the
 * selected index and reports changes to an optional listener. Item styling comes from XML
 * attributes read in the constructor and from setters, but is applied to a tab only when buildTab
 * creates it, so item height and alignment must be set before building. Clicks go through one
 * shared listener that reads the tab's index from its tag and calls selectTab, which ignores
 * reselection and otherwise refreshes the highlight and notifies. With left alignment, each
 * measure pass moves every tab to one shared guideline.
 */
package com.talvavia.snake.lib.widget.tab.rightTab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.bizcomm.R;
import com.talvavia.snake.lib.widget.tab.GeneralTabData;
import com.talvavia.snake.lib.widget.tab.GeneralTabView;
import com.talvavia.snake.lib.widget.tabhost.TabHostBase;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;

import java.util.ArrayList;
import java.util.List;

public class RightTabHost extends FrameLayout {

    private FrameLayout                rootLayout;
    private LargeMemoryImageView       tabBg;
    private LinearLayout               tabContainer;
    /**
     * tabViews and tabData are index-aligned: position i in both is the same tab.
     */
    private List<GeneralTabView>       tabViews         = new ArrayList<>();
    /** 使用数据填充TabView，同时也支持传入部分数据，更新Tab的名字 **/
    private List<GeneralTabData>       tabData          = new ArrayList<>();
    private boolean                    isTabLeftAlign   = false;
    /**
     * Reset to MAX_VALUE on every pass; with no tabs it stays there and is never applied.
     */
    private int                        minLeftGuidelineBegin = Integer.MAX_VALUE;
    /** 默认-1，取xml文件中的起始高度 **/
    private int                        tabItemHeight    = -1;
    private int                        tabRedDotWithNumMarginRight;
    private int                        tabCustomIvWidth;
    private int                        tabCustomIvHeight;
    private int                        tabCustomIvMarginTop;
    private View                  tabGroup;
    /**
     * -1 until buildTab or a selection sets it.
     */
    private int                        selectedIndex    = -1;
    private TabHostBase.OnTabChangeListener tabChangeListener;

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof GeneralTabView) {
                // The tag holds the tab's position as set in buildTab and is unboxed here.
                int clickTabIndex = (int) v.getTag(R.id.item_action_view);
                selectTab(clickTabIndex);
            }
        }
    };

    public RightTabHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RightTabHost);
        // Without the attribute the right margin is negative, minus the qb_px_8 size, and custom
        // image width and height default to the WRAP_CONTENT layout value.
        tabRedDotWithNumMarginRight = typedArray.getDimensionPixelSize(R.styleable.RightTabHost_tab_red_dot_with_num_margin_end,
                -(getResources().getDimensionPixelSize(R.dimen.qb_px_8)));
        tabCustomIvWidth = typedArray.getDimensionPixelSize(R.styleable.RightTabHost_tab_custom_iv_width,
                LayoutParams.WRAP_CONTENT);
        tabCustomIvHeight = typedArray.getDimensionPixelSize(R.styleable.RightTabHost_tab_custom_iv_height,
                LayoutParams.WRAP_CONTENT);
        tabCustomIvMarginTop = typedArray.getDimensionPixelSize(R.styleable.RightTabHost_tab_custom_iv_margin_top,
                0);
        // The TypedArray must not be used after recycle, so all values are read first.
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.right_tab_host_view, this);
        initView();
    }

    private void initView() {
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        tabBg = (LargeMemoryImageView) findViewById(R.id.tab_bg);
        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
        tabGroup = findViewById(R.id.tab_group);
    }

    /**
     * The highlight is refreshed before the listener runs, so the listener sees the new state.
     */
    private void onTabChange(int index) {
        refreshTab(index);
        if (tabChangeListener != null) {
            tabChangeListener.onTabChange(index);
        }
    }

    private void updateTabLeftGuideline() {
        if (!isTabLeftAlign) {
            return;
        }

        minLeftGuidelineBegin = Integer.MAX_VALUE;
        for (GeneralTabView view : tabViews) {
            int leftMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_14);
            // Example with qb_px_14 as 14 px and width 300: a title of 120 gives max(166, 14) =
            // 166 and a title of 250 gives 36; the minimum, 36, leaves room for the widest title.
            int guidelineBegin = Math.max(getMeasuredWidth() - view.getTitleWidth() - leftMargin, leftMargin);
            minLeftGuidelineBegin = Math.min(minLeftGuidelineBegin, guidelineBegin);
        }

        for (GeneralTabView view : tabViews) {
            view.setLeftAlignGuideLineBegin(minLeftGuidelineBegin);
        }
    }

    public void buildTab(List<GeneralTabData> tabViewList, int defaultIndex) {
        // Rebuilding starts from scratch: old tab views are dropped and both lists are refilled.
        tabContainer.removeAllViews();
        tabViews.clear();
        tabData.clear();
        // Only the list is copied and the elements are shared, so edits to a GeneralTabData object
        // show after refreshTabData, while adding to or removing from the caller's list has no
        // effect.
        tabData.addAll(tabViewList);
        //对外部传入的List<GeneralTabData> 构造 Tab栏
        for (int i = 0; i < tabViewList.size(); i++) {
            GeneralTabData data = tabViewList.get(i);
            GeneralTabView tabView = new GeneralTabView(getContext(), data);
            tabView.setRedDotWithNumMarginRight(tabRedDotWithNumMarginRight);
            tabView.setCustomIvLayoutParams(tabCustomIvWidth, tabCustomIvHeight, tabCustomIvMarginTop);
            tabView.setOnClickListener(tabClickListener);
            tabView.setTag(R.id.item_action_view, i);

            if (isTabLeftAlign) {
                tabView.setTabLeftAlign();
            } else {
                tabView.setTabRightAlign();
            }

            // -1 keeps the height given in the tab's XML.
            if (tabItemHeight != -1) {
                tabView.setTabHeight(tabItemHeight);
            }
            tabContainer.addView(tabView);
            tabViews.add(tabView);
        }

        // Unlike selectTab this always notifies, even for the same index; an index outside the
        // list highlights no tab in refreshTab.
        selectedIndex = defaultIndex;
        onTabChange(defaultIndex);
    }

    /**
     * fill active display cutout screen
     * 用于填充刘海屏的一侧
     */
    public void fillCutoutScreen() {
        IScreenProvider provider = ScreenHelper.checkIsDisplayCutout();
        // null means no cutout, and the width stays unchanged.
        if (provider == null) {
            return;
        }
        int offset = provider.getDisplayCutoutHeightPx();
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // Each call adds the offset again, e.g. width 200 with a cutout of 80 becomes 280, then
        // 360 on a second call.
        layoutParams.width += offset;
        rootLayout.setLayoutParams(layoutParams);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<GeneralTabView> getTabViews() {
        // Returns the live list, so callers see later rebuilds.
        return tabViews;
    }

    public void refreshRedDot(int index, boolean flag) {
        // index must lie within the built tabs, or get throws IndexOutOfBoundsException.
        tabViews.get(index).refreshRedDotStatus(flag);
    }

    public void refreshRedDotWithNum(int index, int count, boolean flag) {
        tabViews.get(index).refreshRedDotWithNumStatus(count, flag);
    }

    /**
     * The parameter shadows the field; only the highlight changes, not the stored selection.
     */
    public void refreshTab(int selectedIndex) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).refreshSelectedStatus(i == selectedIndex);
        }
    }

    public void refreshTabData() {
        for (int i = 0; i < tabViews.size(); i++) {
            GeneralTabView view = tabViews.get(i);
            view.refreshSelectedStatus(selectedIndex == i);
            // tabData must hold at least as many entries as tabViews, which buildTab keeps equal.
            GeneralTabData generalTabData = tabData.get(i);
            view.setData(generalTabData);
        }
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // No setLayoutParams follows, so the width applies at the next layout pass.
        layoutParams.width = width;
    }

    public void setItemHeight(int height) {
        tabItemHeight = height;
    }

    /**
     * An overload taking a tab index; the single-argument View.setVisibility(int) still applies to
     * the whole host.
     */
    public void setVisibility(int index, boolean visible) {
        tabViews.get(index).setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // Only current tabs are updated; tabs built later do not inherit the enabled state.
        for (GeneralTabView view : tabViews) {
            view.setEnabled(enable);
        }
    }

    public void setTopMargin(int top) {
        // The cast requires tab_group's params to be FrameLayout.LayoutParams; the margin applies
        // at the next layout pass.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) tabGroup.getLayoutParams();
        layoutParams.topMargin = top;
    }

    public void buildTab(List<GeneralTabData> tabViewList, int defaultIndex, boolean isTabLeftAlign) {
        // The flag persists and also applies to later buildTab(list, index) calls.
        this.isTabLeftAlign = isTabLeftAlign;
        this.buildTab(tabViewList, defaultIndex);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure, so the tabs and this view already have the measured widths
        // the guideline needs.
        updateTabLeftGuideline();
    }



    public boolean selectTab(int index) {
        // Returns false without notifying on reselection and true after a real change.
        if (index == selectedIndex) {
            return false;
        }
        selectedIndex = index;
        onTabChange(index);
        return true;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Only stores the value, with no refresh or notification; later selectTab and
        // refreshTabData use it.
        this.selectedIndex = selectedIndex;
    }

    public void setTabChangeListener(TabHostBase.OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    public void setTabTitle(int index, String title) {
        // Keeps the stored icon but does not update tabData's name, so refreshTabData puts the old
        // title back.
        tabViews.get(index).setData(title, tabData.get(index).id);
    }


}
