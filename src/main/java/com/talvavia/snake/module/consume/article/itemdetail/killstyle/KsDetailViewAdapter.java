/*
 * Supplies one ViewPager page per KillStyleModel in the given list, showing an animated SVGA
 * thumbnail when one is set and a static image otherwise. Each page is built on demand in
 * instantiateItem and used as its own key, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.talvavia.snake.module.consume.article.itemdetail.killstyle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

import java.util.List;

public class KsDetailViewAdapter extends PagerAdapter {

    /**
     * Stored as given, not copied; getCount and every page read it by index.
     */
    private List<KillStyleModel> data;

    public KsDetailViewAdapter(List<KillStyleModel> data) {
        this.data = data;
    }

    private View createItemView(Context context, int position) {
        View itemView = View.inflate(context, R.layout.skin_preview_viewpager_item_ks, null);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.viewpager_item_img);
        SVGABaseView svgaImageView = (SVGABaseView) itemView.findViewById(R.id.viewpager_item_svga);

        // A non-empty dynamic thumbnail URL shows the SVGA view and hides the image; otherwise the
        // thumbnail-or-image URL loads into the image view.
        if (!TextUtils.isEmpty(data.get(position).getInfo().getDynamic_thumbnail())) {
            imageView.setVisibility(View.GONE);
            svgaImageView.setVisibility(View.VISIBLE);
            svgaImageView.loadFromUrl(data.get(position).getInfo().getDynamic_thumbnail());
        } else {
            imageView.setVisibility(View.VISIBLE);
            svgaImageView.setVisibility(View.GONE);
            ImageLoaderUtil.loadNormalImage(data.get(position).getGoodInfoModel().getThumnailOrImgUrl(), (ImageView) itemView.findViewById(R.id.viewpager_item_img));
        }

        return itemView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItemView(container.getContext(), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

}
