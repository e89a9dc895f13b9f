/*
 * Builds ViewPager pages for a single team suit, one page per entry counted by the suit info's
 * `getGameInfoSize`. Each page is either a blank view, when GL preview is usable, or a layout with
 * the suit image. Page clicks go to an optional listener.
 */
package com.talvavia.snake.module.consume.article.itemdetail.teamsuit.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.preview.gl.GlPreviewDowngraderHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class TeamSuitPreviewViewPagerAdapter extends PagerAdapter {

    public static final int PAGE_NUMBER = 1;
    private final TeamSuitModel mTeamSuitModel;// 取得团队皮肤相关信息
    private OnItemClickListener listener;

    public TeamSuitPreviewViewPagerAdapter(TeamSuitModel mTeamSuitModel) {
        this.mTeamSuitModel = mTeamSuitModel;
    }

    @Override

    public boolean isViewFromObject(View view, Object o) {
        // The view returned from `instantiateItem` serves as its own page key.
        return view == o;
    }

    @Override

    public Object instantiateItem(ViewGroup container, int position) {
        // Bounds come from `getCount`, so a null model or null info yields zero pages and this
        // branch is never entered.
        if (position >= 0 && position < getCount()) {
            final View view = createItemView(container.getContext(), position);
            // The click handler reads the listener when the click happens, so calling
            // `setListener` later still takes effect.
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
     * When GL preview is enabled, the page is a plain placeholder view and no image is loaded.
     */
    private View createItemView(Context context, int position) {
        //判断是否开启了gl预览并且设备可用
        if(GlPreviewDowngraderHelper.getInstance().canUseGlPreview()) {
            //是的，那么返回空白占位视图
            return new View(context);
        } else {
            //否的，那么用普通的预览
            return getNormalView(context, position);
        }
    }

    private View getNormalView(Context context, int position) {
        View view = View.inflate(context, R.layout.team_suit_preview_viewpager_item, null);
        // Every page loads the same suit image whatever its position; only the tag tells pages
        // apart.
        ImageLoaderUtil.loadNormalImage(mTeamSuitModel.getGoodInfoModel().getImgurl(), (ImageView) view.findViewById(R.id.viewpager_item_img));
        view.setTag(position);
        return view;
    }

    @Override

    public void destroyItem(ViewGroup container, int position, Object item) {
        container.removeView((View) item);
    }

    @Override
    public int getCount() {
        // Guards against a missing suit or info so the pager shows nothing instead of
        // dereferencing null.
        if ( mTeamSuitModel == null || mTeamSuitModel.getInfo() == null){
            return 0;
        }
        // The page count is the number of game-info entries. For example, a size of 3 gives three
        // pages that all use the one image.
        return mTeamSuitModel.getInfo().getGameInfoSize();
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    public interface OnItemClickListener {
        void onItemClicked(View itemView);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
