/*
 * Hosts an article page made of a left expandable side list and a content container that holds one
 * swappable display view. Construction binds the side list to the model from getExpandListModel
 * and makes this view its selection callback, builds the display view through createArticleView,
 * places it in the container, then pads the layout on cutout screens. A group or child selection
 * goes first to the optional tab listener and then into onTabChange. That switch may be posted 150
 * ms later, lets a subclass swap the display view, refreshes it, scrolls it to the top and resets
 * the container margins. lastCategoryIndex keeps the index of the latest switch, which the delay
 * check reads.
 */
package com.talvavia.snake.module.consume.article.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SKBaseAdapter;
import com.talvavia.snake.lib.widget.customexpandlistview.CustomExpandListView;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ChildInfo;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ExpandListDataModel;
import com.talvavia.snake.lib.widget.customexpandlistview.expandmodel.ParentInfo;
import com.talvavia.snake.module.consume.ConsumeContentBaseView;
import com.talvavia.snake.module.consume.article.displayview.ArticleBaseDisplayView;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.system.screen.IScreenProvider;
import com.talvavia.snake.system.screen.ScreenHelper;

import java.util.ArrayList;

public abstract class ArticleBaseView extends ConsumeContentBaseView implements CustomExpandListView.ISelectCallback {
    public ArticleBaseDisplayView articleDisplayView;       // 主题展览的显示区域
    public SKBaseAdapter adapter;
    public CustomExpandListView customExpandListView;
    private FrameLayout contentLay;
    private FrameLayout contentContainerLayout;     //主题皮肤区域内容显示容器

    private ITabSelectedListener tabSelectedListener;

    //记录上次切换到的tab
    private int lastCategoryIndex = -1;

    private ExpandListDataModel expandListDataModel;

    /**
     * Walks the groups in list order. A group whose own index equals newIndex ends the search with
     * false. The first group whose children contain newIndex gives true only if lastIndex is not
     * among those same children. Example: group 0 has children with indexes 2 and 3, lastIndex 5
     * and newIndex 3 give true, while lastIndex 2 gives false. Groups that are null or have no
     * children are skipped before their own index is checked. Assumes getAllList has an entry for
     * every group.
     */
    private boolean inSameTabGroup(int lastIndex, int newIndex) {
        ArrayList<ParentInfo> groupList = customExpandListView.getGroupList();
        ArrayList<ArrayList<ChildInfo>> allList = customExpandListView.getAllList();

        for (int i = 0; i < groupList.size(); i++) {
            ParentInfo parentInfo = groupList.get(i);
            ArrayList<ChildInfo> childInfos = allList.get(i);
            // An empty group is skipped here, so a group with no children never triggers the false
            // return below, even when its own index equals newIndex.
            if (parentInfo == null || childInfos == null || childInfos.isEmpty()) {
                continue;
            }

            if (parentInfo.targetCategoryIndex == newIndex) {
                return false;
            }

            boolean isTargetLast = false;
            boolean isTargetCurrent = false;
            for (ChildInfo childInfo : childInfos) {
                int categoryIndex = childInfo.targetCategoryIndex;
                if (categoryIndex == lastIndex) {
                    isTargetLast = true;
                }
                if (categoryIndex == newIndex) {
                    isTargetCurrent = true;
                }
            }

            if (isTargetCurrent) {
                return !isTargetLast;
            }
        }

        return false;

    }

    /**
     * 计算要选中的索引
     *
     * @param categoryIndex 配置的分类索引
     */
    public int[] convert2ExpandListUIIndex(int categoryIndex) {
        ArrayList<ParentInfo> parentInfos = expandListDataModel.parentInfos;
        ArrayList<ArrayList<ChildInfo>> childInfos = expandListDataModel.allInfos;

        for (int i = 0; i < parentInfos.size(); i++) {
            if (parentInfos.get(i).targetCategoryIndex == categoryIndex) {
                return new int[]{i, 0};
            } else if (parentInfos.get(i).hasSubInfo) {
                ArrayList<ChildInfo> infos = childInfos.get(i);
                for (int j = 0; j < infos.size(); j++) {
                    if (infos.get(j).targetCategoryIndex == categoryIndex)
                        return new int[]{i, j};
                }
            }
        }
        return new int[]{0, 0};
    }

    public ArticleBaseView(Context context) {
        super(context);
        // Both constructors run initView, so createArticleView and getExpandListModel are called
        // while the superclass constructor chain is still running, before subclass field
        // initializers have run.
        initView();
    }

    public ArticleBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The views must be looked up first, because initLeftExpandListView uses
        // customExpandListView and replaceArticleView uses contentContainerLayout.
        customExpandListView = findViewById(R.id.consume_left_expand_lv);
        contentLay = findViewById(R.id.consume_store_content_lay);
        contentContainerLayout = findViewById(R.id.content_view_container);

        initLeftExpandListView();
        articleDisplayView = createArticleView();
        replaceArticleView(articleDisplayView);

        setClickable(true);
        //更新主题皮肤服务器配置
        updateServerConfigAndUserBelongs();

        fillDisplayCutoutScreen();
    }

    /**
     * 填充异形屏幕
     */
    protected void fillDisplayCutoutScreen() {

        // A null provider means the screen has no cutout and nothing is changed. Otherwise the
        // cutout height is added to the side list width, the tab background width and the content
        // area's left margin. The additions stack, so this must run once per view. The casts
        // assume each of these views sits in a FrameLayout.
        IScreenProvider provider = ScreenHelper.checkIsDisplayCutout();
        if (provider != null) {
            int displayCutoutHeight = provider.getDisplayCutoutHeightPx();

            FrameLayout.LayoutParams expandListParams = (FrameLayout.LayoutParams) customExpandListView.getLayoutParams();
            expandListParams.width += displayCutoutHeight;
            customExpandListView.setLayoutParams(expandListParams);

            FrameLayout consumeStoreContentLay = (FrameLayout) findViewById(R.id.consume_store_content_lay);
            FrameLayout.LayoutParams outFieldInfoLayParams = (FrameLayout.LayoutParams) consumeStoreContentLay.getLayoutParams();
            outFieldInfoLayParams.leftMargin += displayCutoutHeight;
            consumeStoreContentLay.setLayoutParams(outFieldInfoLayParams);

            ImageView tabBgLay = (ImageView) findViewById(R.id.tab_bg);
            FrameLayout.LayoutParams tabBgParams = (FrameLayout.LayoutParams) tabBgLay.getLayoutParams();
            tabBgParams.width += displayCutoutHeight;
            tabBgLay.setLayoutParams(tabBgParams);
        }
    }

    @Override
    protected View getContentView() {
        return FrameLayout.inflate(getContext(), R.layout.article_base_view, null);
    }

    /**
     * 创建主题的显示区域
     */
    @NonNull
    protected abstract ArticleBaseDisplayView createArticleView();

    // 获取配置左侧侧边栏点击需要跳转至的分类索引和名称
    public abstract ExpandListDataModel getExpandListModel();

    // 初始化左侧侧边栏
    public void initLeftExpandListView() {
        expandListDataModel = getExpandListModel();
        // Keeps the same model the side list shows, so convert2ExpandListUIIndex maps indexes
        // against the data the list actually holds.
        customExpandListView.setCustomData(expandListDataModel);
        customExpandListView.setCallback(this);
    }

    public void updateServerConfigAndUserBelongs() {
        // If the display view has saved state, the Rx binding is skipped.
        if (articleDisplayView.hasSaveState()) {
            return;
        }

        RxLifeDisposeExt.bind(this);
    }

    //侧边栏选中子tab
    @Override
    public void onChildSelected(ChildInfo info) {
        // The listener hears about every non-null child, including one with index -1, and the
        // switch below happens only for a real index.
        if (info != null && tabSelectedListener != null) {
            tabSelectedListener.onChildTabSelected(info.targetCategoryIndex);
        }

        if (info != null && info.targetCategoryIndex != -1) {
            onTabChange(info.targetCategoryIndex);
            customExpandListView.setSelectedCategoryIndex(info.targetCategoryIndex);
        }
    }

    // 侧边栏选中父tab
    @Override
    public void onGroupSelected(ParentInfo info) {
        if (info != null && tabSelectedListener != null) {
            // The listener gets the group name and its expanded state as the group reports them at
            // the moment of the click.
            tabSelectedListener.onParentTabSelected(info.name, info.isGroupExpanded());
        }

        if (info != null && info.targetCategoryIndex != -1) {
            onTabChange(info.targetCategoryIndex);
            customExpandListView.setSelectedCategoryIndex(info.targetCategoryIndex);
        }
    }

    public void onTabChange(int tabIndex) {
        // Delays only when the target index is in the needDelayChangeTab set and inSameTabGroup
        // returns true. lastCategoryIndex changes only when the posted call runs, so a second
        // click within the 150 ms is still compared against the older index. Both branches scroll
        // to the top.
        if (needDelayChangeTab(tabIndex) && inSameTabGroup(lastCategoryIndex, tabIndex)) {
            postDelayed(() -> onTabChange(tabIndex, true), 150);
        } else {
            onTabChange(tabIndex, true);
        }
    }

    /**
     * The default is the same dimension for every tab, and subclasses can override it to set
     * margins per tab.
     */
    protected int getContainerLayoutLeftMargin(int tabIndex) {
        return ResHelper.getDimensionPixelSize(R.dimen.qb_px_8);
    }

    protected int getContainerLayoutRightMargin(int tabIndex) {
        return ResHelper.getDimensionPixelSize(R.dimen.qb_px_8);
    }

    public void onTabChange(int tabIndex, boolean needScrollTop) {
        // Recorded before the switch so the next delay check compares against this index.
        lastCategoryIndex = tabIndex;

        ArticleBaseDisplayView articleTabView = onArticleTabChange(tabIndex);
        // Uses a reference comparison: the container is rebuilt only when the subclass returns a
        // different instance, and the same instance is just refreshed.
        if (articleDisplayView != articleTabView) {
            articleDisplayView = articleTabView;
            replaceArticleView(articleDisplayView);
        }

        articleDisplayView.refreshView(tabIndex);

        if (needScrollTop) {
            // 切换tab时，需要滚动到显示区域的最顶部
            articleDisplayView.scrollTop();
        }

        // The margins are written straight into the existing params object, and nothing is done
        // while the container has no params yet.
        if (contentContainerLayout.getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentContainerLayout.getLayoutParams();
            marginLayoutParams.leftMargin = getContainerLayoutLeftMargin(tabIndex);
            marginLayoutParams.rightMargin = getContainerLayoutLeftMargin(tabIndex);
        }
    }

    /**
     * 判断是否需要延时切换tab
     */
    protected boolean needDelayChangeTab(int tabIndex) {
        // A fixed set of category indexes, and subclasses may override it.
        return tabIndex == 2 || tabIndex == 14 || tabIndex == 3 || tabIndex == 12 || tabIndex == 13;
    }

    /**
     * 切换主题tab时的回调
     * 用于子类处理是否需要更换展览view
     *
     * @param tabIndex 切换的主题tab索引
     */
    @NonNull
    protected ArticleBaseDisplayView onArticleTabChange(int tabIndex) {
        // The default keeps the current view, so no swap happens in onTabChange.
        return articleDisplayView;
    }

    public int getCurrentCategoryIndex() {
        // Reads the selection that the two selection handlers set on the side list.
        return customExpandListView.getSelectedCategoryIndex();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 替换展示区域的view
     */
    protected void replaceArticleView(View view) {
        if (view == null) {
            return;
        }
        // Clearing first keeps exactly one display view in the container, stretched to fill it.
        contentContainerLayout.removeAllViews();
        contentContainerLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface ITabSelectedListener {
        void onParentTabSelected(String tabName, boolean isExpand);

        void onChildTabSelected(int tabIndex);
    }

    public void setTabSelectedListener(ITabSelectedListener tabSelectedListener) {
        // Null is allowed, and both selection handlers check for it before calling.
        this.tabSelectedListener = tabSelectedListener;
    }
}
