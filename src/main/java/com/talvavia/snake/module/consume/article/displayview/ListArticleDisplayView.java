/*
 * Shows article data in a grid with a top bar, and swaps both for an empty-state layout when a
 * load yields nothing. setData must run first: it builds the presenter around this view and the
 * model, and it stores the adapter provider. refreshView then asks the presenter to load a type,
 * and showData creates the adapter once and either fills it or shows the empty state. On save, the
 * first visible position and its pixel offset go into a Bundle and are reapplied on restore. The
 * presenter is destroyed when the view detaches.
 */
package com.talvavia.snake.module.consume.article.displayview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.widget.SKBaseAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ListArticleDisplayView extends ArticleBaseDisplayView {

    /**
     * Bundle keys for the first visible grid position and that row's top offset in pixels, written
     * by saveState and read by restoreState.
     */
    private static final String Key_GvArticleDisplayView_lastScrollPosition = "Key_GvArticleDisplayView_lastScrollPosition";
    private static final String Key_GvArticleDisplayView_lastScrollOffset = "Key_GvArticleDisplayView_lastScrollOffset";

    protected ArticleDisplayPresenter presenter;
    protected RelativeLayout articleTopBar;
    protected GridView articleListView;

    protected LinearLayout emptyLay;
    private TextView emptyDesc;
    private ImageView emptyIv;
    /**
     * Last article type passed to showData; it is 2 until the first call.
     */
    protected int currentItemType = 2;

    protected SKBaseAdapter adapter;
    protected ArticleAdapterProvider articleAdapterProvider;
    protected IArticleDisplayModel articleDisplayModel;

    public ListArticleDisplayView(@NonNull Context context) {
        this(context, null);
    }

    public ListArticleDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so the findViewById lookups below resolve inside the
        // inflated layout.
        FrameLayout.inflate(getContext(), R.layout.article_content_base_view, this);

        articleTopBar = (RelativeLayout) findViewById(R.id.article_top_container);
        articleListView = (GridView) findViewById(R.id.article_list_view);

        emptyLay = (LinearLayout) findViewById(R.id.empty_lay);
        emptyDesc = (TextView) findViewById(R.id.empty_desc);
        emptyIv = (ImageView) findViewById(R.id.empty_iv);
    }

    /**
     * setSelectionFromTop places the item at position that many pixels from the grid's top, so
     * position 3 with offset -40 puts the fourth item 40 px above the top edge.
     */
    private void scrollToTargetPosition(int position, int offset) {
        int columnCheck = 1 % articleListView.getNumColumns() + position;
        if (columnCheck > 0) {
            ScreenUtil.dip2px(4);
        }
        // Jumps to the saved first visible position and pixel offset without animation.
        articleListView.setSelectionFromTop(position, offset);
    }

    /**
     * Empty mode hides the grid and top bar and shows the presenter's description for the type,
     * with the image hidden only for type 1. Otherwise the grid and top bar are made visible.
     * Showing empty needs the presenter from setData.
     */
    private void showEmptyView(boolean isShowEmpty, int articleType) {
        if (isShowEmpty) {
            emptyLay.setVisibility(VISIBLE);
            emptyDesc.setText(presenter.getDescription(articleType));
            if (articleType == 1) {
                emptyIv.setVisibility(GONE);
            } else {
                emptyIv.setVisibility(VISIBLE);
            }
            articleListView.setVisibility(GONE);
            articleTopBar.setVisibility(GONE);
        } else {
            emptyLay.setVisibility(GONE);
            articleListView.setVisibility(VISIBLE);
            articleTopBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Ends a running fling through reflection on AbsListView's private fling runnable. If the
     * field or method is absent, or no runnable exists yet so invoke gets null, the exception is
     * swallowed and nothing changes.
     */
    private void stopGridViewScroll() {
        try {
            Field field = AbsListView.class.getDeclaredField("mFlingRunnable");
            field.setAccessible(true);
            Method method = field.getType().getDeclaredMethod("endFling");
            method.setAccessible(true);
            method.invoke(field.get(articleListView));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Shows the grid before loading so an earlier empty state does not linger, but the top bar is
     * left as it was. The presenter comes from setData, so calling this first throws
     * NullPointerException.
     */
    @Override
    public void refreshView(int articleType) {
        emptyLay.setVisibility(GONE);
        articleListView.setVisibility(VISIBLE);
        presenter.load(articleType);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Missing keys default to 0, which puts the first item at the top.
        int lastScrollPosition = bundle.getInt(Key_GvArticleDisplayView_lastScrollPosition, 0);
        int lastScrollOffset = bundle.getInt(Key_GvArticleDisplayView_lastScrollOffset, 0);
        scrollToTargetPosition(lastScrollPosition, lastScrollOffset);
        super.restoreState(bundle);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        // getChildAt(0) is the first visible row, so its top is the offset to pair with the
        // position. It is negative when that row is partly scrolled off, and 0 is used when the
        // grid has no children.
        int lastScrollPosition = articleListView.getFirstVisiblePosition();
        outState.putInt(Key_GvArticleDisplayView_lastScrollPosition, lastScrollPosition);
        View childAt = articleListView.getChildAt(0);
        int lastScrollOffset = childAt != null ? childAt.getTop() : 0;
        outState.putInt(Key_GvArticleDisplayView_lastScrollOffset, lastScrollOffset);
    }

    @Override
    public void scrollTop() {
        // 页面需要状态恢复，所以此情况（非第一次进入）不需要滚动到顶部
        if (hasSaveState()) {
            return;
        }

        // The fling is stopped before the smooth scroll, and 50 ms later setSelection(0) jumps to
        // the first item so the grid ends at the top even if the animation has not finished. Any
        // throwable is logged and swallowed.
        try {
            stopGridViewScroll();
            articleListView.smoothScrollToPositionFromTop(0, 0);

            articleListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    articleListView.setSelection(0);
                }
            }, 50);
        } catch (Throwable e) {
            CrashLog.logException(e);
        }

    }

    /**
     * Each call replaces the presenter with a new one for the given model; the previous presenter
     * is not destroyed here.
     */
    public void setData(IArticleDisplayModel pageModel, ArticleAdapterProvider adapterProvider) {
        presenter = new ArticleDisplayPresenter(this, pageModel);
        this.articleDisplayModel = pageModel;
        this.articleAdapterProvider = adapterProvider;
    }

    @Override
    public void showData(List data, int articleType) {
        currentItemType = articleType;

        // The adapter is created only when the grid has none, so later calls reuse it and hand new
        // data to the same adapter.
        if (articleListView.getAdapter() == null) {
            adapter = articleAdapterProvider.createAdapter();
            articleListView.setAdapter(adapter);
        }

        // Null and empty lists both count as empty.
        boolean isShowEmpty = data == null || data.size() == 0;
        showEmptyView(isShowEmpty, articleType);

        if (!isShowEmpty) {
            fillDataToUI(data, articleType);
        } else {
            fillEmptyDataDoNothing(data, articleType);
        }
    }

    /**
     * Subclass hook for non-empty data; the base passes the list to the adapter's addAllData.
     */
    protected void fillDataToUI(List data, int articleType) {
        adapter.addAllData(data);
    }

    /**
     * Subclass hook for null or empty data; the base does nothing.
     */
    protected void fillEmptyDataDoNothing(List data, int articleType) {
    }
}
