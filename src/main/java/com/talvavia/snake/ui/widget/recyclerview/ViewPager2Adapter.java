/*
 * Serves a fixed list of prebuilt views as ViewPager2 pages. Each position is its own view type,
 * so onCreateViewHolder looks up the page by that type and wraps it once. Binding has nothing to
 * do, since each page already holds its content.
 */
package com.talvavia.snake.ui.widget.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2Adapter extends RecyclerView.Adapter<ViewPager2Adapter.ViewHolder> {

    private final List<View> pages = new ArrayList<>();

    public void addPage(View view) {
        // -1 is MATCH_PARENT for both sizes; ViewPager2 requires pages that fill it.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        view.setLayoutParams(layoutParams);

        // No change notification is sent when a page is added.
        this.pages.add(view);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = pages.get(viewType);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }


    static public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
