/*
 * Backs the horizontal strip in SkinIndicator. Each row loads a related skin's avatar through
 * loadHeadImageWithDefault and shows a selection marker from the bean's selected flag. Selection
 * is read from the bean at bind time, so changing the selected skin means updating the beans and
 * rebinding.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.indicator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public class ReSkinAdapter extends BaseAdapter<RelativeSkinBean> {

    @NonNull
    @Override
    public BaseViewHolder<RelativeSkinBean> onCreateViewHolder(@NonNull ViewGroup parent,
                                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.relative_skin_holder_layout, parent, false);

        return new AvatarHolder(view);
    }

    private static class AvatarHolder extends BaseViewHolder<RelativeSkinBean> {

        private ImageView imageView;
        private View selectedView;

        public AvatarHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            selectedView = itemView.findViewById(R.id.selected_view);

        }

        @Override
        public void bindData(RelativeSkinBean relativeSkinBean) {
            super.bindData(relativeSkinBean);
            ImageLoaderUtil.loadHeadImageWithDefault(relativeSkinBean.skinAvatar, imageView);
            // The marker is set in both directions on every bind, so a recycled row never keeps
            // the marker of an item selected earlier.
            selectedView.setVisibility(relativeSkinBean.selected ? View.VISIBLE : View.GONE);
        }
    }
}
