/*
 * Feeds a ViewPager with one page per skin in the list. Each page is either a blank placeholder,
 * when GL preview is usable, or an inflated layout showing the skin's image. Clicks on a page are
 * forwarded to an optional listener.
 */
package com.talvavia.snake.module.consume.article.itemdetail.skin.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.preview.gl.GlPreviewDowngraderHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import java.util.List;

public class SkinPreviewViewPagerAdapter extends PagerAdapter {

    public static final int PAGE_NUMBER = 1;
    private List<SkinModel> data;
    private OnItemClickListener listener;

    public SkinPreviewViewPagerAdapter(List<SkinModel> data) {
        this.data = data;
    }

    @Override

    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its own view, which is what `instantiateItem` returns.
        return view == o;
    }

    @Override

    public Object instantiateItem(ViewGroup container, int position) {
        // Positions outside the list add nothing and return null.
        if (position >= 0 && position < data.size()) {
            final View view = createItemView(container.getContext(), position);
            // The listener field is read when the click happens, so a listener set after pages
            // exist still receives clicks.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClicked(view);
                }
            });
            container.addView(view);
            return view;
        }
        return null;
    }

    /**
     * When GL preview is available, no image is loaded and the page is an empty `View` used as a
     * placeholder.
     */
    private View createItemView(Context context, int position) {
        //判断是否开启了gl预览并且设备可用
        if(GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            //是的，那么返回空白占位视图
            return new View(context);
        } else {
            //否的，那么用普通的预览
            return getNormalView(context,position);
        }
    }

    private View getNormalView(Context context, int position) {
        View view = View.inflate(context, R.layout.skin_preview_viewpager_item, null);
        ImageLoaderUtil.loadNormalImage(data.get(position).getGoodInfoModel().getImgurl(), (ImageView) view.findViewById(R.id.viewpager_item_img));
        // The position is stored as the view's tag so click handlers can tell which page was
        // tapped.
        view.setTag(position);
        return view;
    }

    @Override

    public void destroyItem(ViewGroup container, int position, Object item) {
        // Removes exactly the view that `instantiateItem` added for this page.
        container.removeView((View) item);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each page fills the full pager width.
        return 1f;
    }

    public interface OnItemClickListener {
        void onItemClicked(View itemView);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
