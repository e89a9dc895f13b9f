/*
 * The rob-coin store screen: a three-group expandable category list (skins, gift packs, items)
 * above a goods display view. It records which parent and child tabs the user selected and writes
 * them to a `Bundle` so they can be restored. While attached to a window it listens for EventBus
 * goods-refresh events and is registered with the rob-coin indicator manager, which pushes red-dot
 * state through `notifyNewTip`. Changing tabs resets the related red dots and asks the manager to
 * notify its observers again.
 */
package com.talvavia.snake.module.consume.article.robcoinstore;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ChildInfo;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ExpandListDataModel;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ParentInfo;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.eventbus.RefreshStoreGoodsEvent;
import com.talvavia.snake.model.manager.article.store.indicator.RobCoinStoreIndicatorManager;
import com.talvavia.snake.module.consume.article.base.ArticleBaseView;
import com.talvavia.snake.module.consume.article.displayview.ArticleBaseDisplayView;
import com.talvavia.snake.module.consume.article.robcoinstore.contentview.RobStoreDisplayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RobCoinStoreView extends ArticleBaseView implements RobCoinStoreIndicatorManager.IStoreObserver {

    /**
     * Bundle keys for the four selection fields saved in `saveInstanceState` and read in
     * `restoreInstanceState`.
     */
    private static final String Key_RobCoinStoreView_openTab = "Key_RobCoinStoreView_openTab";
    private static final String Key_RobCoinStoreView_lastParentExpanded = "Key_RobCoinStoreView_lastParentExpanded";
    private static final String Key_RobCoinStoreView_lastParentTabName = "Key_RobCoinStoreView_lastParentTabName";
    private static final String Key_RobCoinStoreView_lastChildIndex = "Key_RobCoinStoreView_lastChildIndex";

    /**
     * Selection state is updated by `tabSelectedListener` and `setOpenTab` and round-trips through
     * the bundle. The initial parent name matches the first group built in
     * `getRobcoinStoreExpandListUIData`.
     */
    private int openTab = 2;
    private boolean lastParentExpanded = true;
    private String lastParentTabName = "皮肤";
    private int lastChildIndex = 2;

    public RobCoinStoreView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        //初始化币数字样式
        getMyCurrencyView().setRobCoinStyle();
        // Field initializers run before the constructor body, so `tabSelectedListener` is already
        // non-null when `initView` runs from the constructor.
        setTabSelectedListener(tabSelectedListener);
    }

    /**
     * Records the latest parent and child tab choices so that `saveInstanceState` persists what
     * the user last picked.
     */
    private ITabSelectedListener tabSelectedListener = new ITabSelectedListener() {
        @Override
        public void onParentTabSelected(String parentTabName, boolean isExpanded) {
            lastParentExpanded = isExpanded;
            lastParentTabName = parentTabName;
        }

        @Override
        public void onChildTabSelected(int index) {
            lastChildIndex = index;
        }
    };


    @Override
    public boolean canRecord() {
        return true;
    }

    /**
     * Selects the requested tab before handing the view to `FragmentUtil.show`, and returns
     * whatever `show` returns.
     */
    public static RobCoinStoreView start(Context context, int openTab) {
        RobCoinStoreView robCoinStoreView = new RobCoinStoreView(context);
        robCoinStoreView.setOpenTab(openTab);
        return FragmentUtil.show(context, robCoinStoreView);
    }

    @Override
    @NonNull
    protected ArticleBaseDisplayView createArticleView() {
        return new RobStoreDisplayView(getContext());
    }

    @Override
    protected int getTitleText() {
        // Returns a drawable resource used as the title graphic.
        return R.drawable.title_back_rob_store;
    }

    @Override
    protected String getScreenUrl() {
        return ScreenStaticsUtil.Screen_WTstore;
    }

    @Override
    public ExpandListDataModel getExpandListModel() {
        return getRobcoinStoreExpandListUIData();
    }

    /**
     * @Description 获得抢币商城的展开列表数据
     **/
    public ExpandListDataModel getRobcoinStoreExpandListUIData() {
        // The gift group is built with the number 1 where the other two groups pass `true`, and it
        // gets an empty child list below.
        ArrayList<ParentInfo> groupList = new ArrayList<>();
        groupList.add(new ParentInfo("皮肤", true));
        groupList.add(new ParentInfo("礼包", 1));
        groupList.add(new ParentInfo("道具", true));

        ArrayList<ChildInfo> skinChildList = new ArrayList<>();
        ArrayList<ChildInfo> giftChildList = new ArrayList<>();
        ArrayList<ChildInfo> itemChildList = new ArrayList<>();

        skinChildList.add(new ChildInfo("皮肤", 2));
        skinChildList.add(new ChildInfo("击杀效果", 3));
        itemChildList.add(new ChildInfo("功能道具", 4));

        // Child lists must be added in the same order as the groups, because the list at index i
        // holds the children of group i. The empty gift list keeps that alignment. The children
        // carry category numbers 2, 3 and 4.
        ArrayList<ArrayList<ChildInfo>> childList = new ArrayList<>();
        childList.add(skinChildList);
        childList.add(giftChildList);
        childList.add(itemChildList);

        return new ExpandListDataModel(groupList, childList);
    }

    /**
     * @Description 设置刷新新红点tip
     **/
    @Override
    public void notifyNewTip(HashMap<Integer, Boolean> presetList) {
        // Converts each flat category key from the manager into an expand-list position before
        // passing the red-dot flags to the list.
        HashMap<int[], Boolean> list = new HashMap<>();
        for (Map.Entry<Integer, Boolean> entry : presetList.entrySet()) {
            int[] index = convert2ExpandListUIIndex(entry.getKey());
            list.put(index, entry.getValue());
        }
        customExpandListView.refreshRedDots(list);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber is registered twice, so the check keeps
        // re-attachment from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //由manager统一管理抢币商店的红点获取
        RobCoinStoreIndicatorManager.getInstance().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        removeCallbacks(null);

        // Mirrors the registration in `onAttachedToWindow` so the manager stops pushing tips to a
        // detached view.
        RobCoinStoreIndicatorManager.getInstance().unregisterObserver(this);
    }

    /**
     * @Description 切换tab时重置相关红点状态并通知刷新
     **/
    @Override
    public void onTabChange(int position) {
        // The reset clears the red dots for this category. The notify then pushes fresh state to
        // the registered observers, which include this view while it is attached.
        super.onTabChange(position);
        RobCoinStoreIndicatorManager.getInstance().resetRelatedRedDotStates(position);
        RobCoinStoreIndicatorManager.getInstance().notifyRobinStoreTipObserver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodsEvent(RefreshStoreGoodsEvent event) {
        // Runs on the main thread and reloads only the category currently shown.
        articleDisplayView.refreshView(getCurrentCategoryIndex());
    }

    @Override
    public void saveInstanceState(Object outState) {
        super.saveInstanceState(outState);
        // Only `Bundle` states carry the display view state and the selection fields; any other
        // type gets just the superclass handling.
        if (outState instanceof Bundle) {
            Bundle bundle = (Bundle) outState;

            if (articleDisplayView != null)
                articleDisplayView.saveState(bundle);

            bundle.putInt(Key_RobCoinStoreView_openTab, openTab);
            bundle.putBoolean(Key_RobCoinStoreView_lastParentExpanded, lastParentExpanded);
            bundle.putString(Key_RobCoinStoreView_lastParentTabName, lastParentTabName);
            bundle.putInt(Key_RobCoinStoreView_lastChildIndex, lastChildIndex);
        }
    }

    @Override
    public void restoreInstanceState(Object inState) {
        super.restoreInstanceState(inState);
        if (inState instanceof Bundle) {
            Bundle bundle = (Bundle) inState;
            // Missing keys fall back to the literal defaults given here.
            openTab = bundle.getInt(Key_RobCoinStoreView_openTab, 2);
            lastParentExpanded = bundle.getBoolean(Key_RobCoinStoreView_lastParentExpanded, true);
            lastParentTabName = bundle.getString(Key_RobCoinStoreView_lastParentTabName, "皮肤");
            lastChildIndex = bundle.getInt(Key_RobCoinStoreView_lastChildIndex, 0);
            // The list selection is restored first, then the display view restores its own state
            // from the same bundle.
            if (customExpandListView != null) {
                customExpandListView.restoreLastSelectedStatus(lastParentTabName, lastParentExpanded, lastChildIndex);
            }
            if (articleDisplayView != null)
                articleDisplayView.restoreState(bundle);
        }
    }

    public void setOpenTab(int openTab) {
        this.openTab = openTab;
        // Updates the expand list immediately, so `customExpandListView` must already exist when
        // `start` calls this right after construction.
        customExpandListView.setSelectedTab(convert2ExpandListUIIndex(openTab));
    }

    @Override
    protected boolean needDelayChangeTab(int index) {
        // Only categories 2 and 3, the two children under the skin group, ask for a delayed tab
        // change; for example category 4 (functional items) switches at once.
        return index == 2 || index == 3;
    }

}
