/*
 * Shows the card-bag list as an endlessly repeating pager by reporting Integer.MAX_VALUE pages and
 * mapping each position onto the list with a modulo. Pages removed in destroyItem are kept in a
 * map keyed by their model. instantiateItem can then reattach a detached page and only reload its
 * animation instead of building a new view. preload fills the same map ahead of time, and no code
 * here ever removes an entry from it.
 */
package com.talvavia.snake.module.cardbag.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfiniteAdapter extends PagerAdapter {
    private List<CardBagModel> dataSource;
    //缓存相同的动画
    private Map<CardBagModel, ViewPagerItem> cache = new HashMap<>();

    public InfiniteAdapter(List<CardBagModel> dataSource){

        this.dataSource = dataSource;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // The page count is effectively unbounded, and instantiateItem wraps each position back
        // into the list; with 3 models, position 7 uses index 7 % 3 = 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View)object;

        container.removeView(view);
        // Only views tagged with a CardBagModel are cached; instantiateItem and preload set that
        // tag. A later page with an equal model overwrites the earlier entry.
        if (view instanceof ViewPagerItem){
            Object tag = view.getTag();
            if (tag instanceof CardBagModel){
                cache.put((CardBagModel) tag, (ViewPagerItem) view);
            }
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewPagerItem item = null;
        CardBagModel bagModel;
        if (CollectionUtil.isEmpty(dataSource)){
            // With a null or empty list no view is added, and null is returned as the page object.
            return null;
        }else{
            bagModel = dataSource.get(position % dataSource.size());
            // A cached view is reused only when it has no parent. While another position still
            // shows the same model, that view stays attached, so a new one is created.
            if (cache.containsKey(bagModel) && cache.get(bagModel).getParent() == null){
                item = cache.get(bagModel);
                item.initLottie(bagModel);
            } else {
                item = new ViewPagerItem(container.getContext(), bagModel);
            }
        }
        container.addView(item);
        item.setTag(bagModel);
        return item;
    }


    /**
     * Builds and caches one tagged page per model not yet cached, so early pages can be served
     * from the cache.
     */
    public void preload(Context context){
        if (CollectionUtil.isEmpty(dataSource)){
            return;
        }

        for (CardBagModel model:dataSource){
            if (!cache.containsKey(model)){
                ViewPagerItem item = new ViewPagerItem(context, model);
                item.setTag(model);
                cache.put(model, item);
            }
        }

    }

}
