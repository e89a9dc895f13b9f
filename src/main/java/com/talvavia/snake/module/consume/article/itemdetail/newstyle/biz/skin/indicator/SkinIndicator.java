/*
 * A horizontal strip of related-skin avatars that reports taps as list positions and can scroll a
 * position into view. Construction inflates the layout and wires the RecyclerView to a
 * ReSkinAdapter. setRelativeSkins supplies the list and setListener supplies the tap callback. A
 * tap is turned back into an index by finding the clicked bean in the list last passed to
 * setRelativeSkins.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;

import java.util.List;

public class SkinIndicator extends FrameLayout {

    private RecyclerView recyclerView;
    private ReSkinAdapter adapter;
    private List<RelativeSkinBean> skinBeanList;

    private ItemClickListener listener;

    public SkinIndicator(@NonNull Context context) {
        this(context, null);

    }

    public SkinIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SkinIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = inflate(context, R.layout.skin_indicator_layout, this);
        recyclerView = root.findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new ReSkinAdapter();
        adapter.setOnItemClickListener((view, item) -> {
            // Taps that arrive before a listener or list is set are dropped. RelativeSkinBean does
            // not override equals, so indexOf matches by identity. A bean that appears twice
            // reports its first index, and a bean missing from the list yields -1.
            if (listener != null && skinBeanList != null) {
                listener.onItemClicked(skinBeanList.indexOf((RelativeSkinBean) item));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void scrollToPos(int pos) {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            // Example: with items 3 to 7 fully visible, pos 5 does nothing and pos 9 calls
            // scrollToPosition. When no item is fully visible, both finders return -1, so any pos
            // of 0 or more scrolls.
            if (pos >= firstCompletelyVisibleItemPosition && pos <= lastCompletelyVisibleItemPosition) {
                //不需要滚动
            } else {
                //滚动
                recyclerView.scrollToPosition(pos);
            }
        }
    }

    public void setRelativeSkins(List<RelativeSkinBean> skinBeanList) {
        // The same list reference is kept for click lookups, so it has to match what the adapter
        // shows.
        this.skinBeanList = skinBeanList;
        adapter.setData(skinBeanList);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClicked(int position);
    }

}
