/*
 * Lists skin feature entries in a recycler. Each row shows an icon loaded from the model's icon
 * field and a description rendered from HTML. Every view type inflates the same row layout, and
 * the holder finds its two views once, so binding only loads the image and sets the text.
 */
package com.talvavia.snake.module.consume.article.itemdetail.newstyle.biz.skin.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.server.SkinFeatureModel;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public class DescAdapter extends BaseAdapter<SkinFeatureModel> {

    @NonNull
    @Override
    public BaseViewHolder<SkinFeatureModel> onCreateViewHolder(@NonNull ViewGroup parent,
                                                               int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself; the
        // parent is still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.desc_holder_layout, parent, false);

        return new DescHolder(view);
    }

    private static class DescHolder extends BaseViewHolder<SkinFeatureModel> {


        private ImageView icon;
        private TextView desc;

        public DescHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.imageView);
            this.desc = itemView.findViewById(R.id.desc_tv);
        }

        @Override
        public void bindData(SkinFeatureModel model) {
            super.bindData(model);
            ImageLoaderUtil.loadNormalImage(model.icon, icon);
            // The description is parsed as HTML, so markup in it becomes styled text rather than
            // showing literally.
            desc.setText(Html.fromHtml(model.desc));
        }
    }
}
