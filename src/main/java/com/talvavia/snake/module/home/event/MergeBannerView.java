/*
 * Shows a merged banner as a transparent overlay with a background image and a horizontal list of
 * image items. Each item loads its own picture and, when it has a link, jumps to it on click. The
 * static show() accepts only type-9 banners. Any other input skips the overlay and runs nextAction
 * so the caller's flow continues. The close button finishes the overlay, and the finish callback
 * runs closeActionFunc.
 */
package com.talvavia.snake.module.home.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.widget.CustomRecycleView;
import com.talvavia.snake.lib.widget.adapter.AdapterBase;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.lib.widget.recyclerview.ListItemDecoration;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.HashMap;

public class MergeBannerView extends FragmentLayoutWrapper {
    private CustomRecycleView bannerRv;
    private ImageView closeIv;
    private LargeMemoryImageView bannerBgIv;
    private MergeBannerRvAdapter adapter;

    static class MergeBannerViewHolder extends RecyclerView.ViewHolder {

        ImageView itemBgIv;

        public MergeBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root view must be an ImageView for this cast to succeed.
            itemBgIv = (ImageView) itemView;
        }

        public void bind(@NonNull StartBanner.CartonConfig cartonConfig) {
            if (!TextUtils.isEmpty(cartonConfig.imgurl)) {
                ImageLoaderUtil.loadByGlide(cartonConfig.imgurl, itemBgIv);
            } else {
                itemBgIv.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(cartonConfig.btn_link)) {
                itemBgIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        // Uses the item's own link, not the banner's btnLink.
                        JumpManager.doJumpByUrl(itemView.getContext(), cartonConfig.btn_link, 19);
                    }
                });
            } else {
                itemBgIv.setOnClickListener(null);
            }

        }
    }

    static class MergeBannerRvAdapter extends AdapterBase<StartBanner.CartonConfig, MergeBannerViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull MergeBannerViewHolder holder, int position) {
            StartBanner.CartonConfig data = getItem(position);
            // A null item is not bound, so a recycled holder keeps whatever the previous item
            // showed.
            if (data != null) {
                holder.bind(data);
            }
        }

        @NonNull
        @Override
        public MergeBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MergeBannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_merge_banner_item, parent, false));
        }
    }

    public MergeBannerView(@NonNull Context context, StartBanner banner) {
        super(context);
        FrameLayout.inflate(context, R.layout.view_merge_banner, this);
        bannerBgIv = findViewById(R.id.banner_bg_iv);
        bannerRv = findViewById(R.id.banner_rv);
        closeIv = findViewById(R.id.banner_close_iv);

        closeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                finish();
            }
        });

        bannerRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        bannerRv.addItemDecoration(new ListItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.qb_px_10), 0, 0));
        adapter = new MergeBannerRvAdapter();
        bannerRv.setAdapter(adapter);

        // The list content comes from cartonConfigList alone; the background image is loaded
        // separately and only when its URL is non-empty.
        adapter.setData(banner.cartonConfigList);

        if (!TextUtils.isEmpty(banner.carton_bg_url)) {
            ImageLoaderUtil.loadByGlide(banner.carton_bg_url, bannerBgIv);
        }

    }

    public static void show(Context context, StartBanner banner, Runnable nextAction, Runnable closeActionFunc) {
        // Rejects a null context, a null banner or a banner whose type is not 9; only the
        // null-context case is reported, with a stack trace and whether the home activity is null.
        if (context == null || banner == null || banner.type != 9) {
            if (context == null){
                HashMap<String, Object> error = new HashMap<>();
                error.put("stack_trace", Log.getStackTraceString(new Exception("context is null, " +
                        "homeActivity is null: " + (HomeActivity.homeActivity == null))));

                PerfStaticsUtil.onNormalEvent("mergeBanner_show", error);
            }
            //数据不对 直接调用默认的下去
            if (nextAction != null) {
                // On rejection nextAction runs at once; on the normal path it is never run, and
                // only closeActionFunc is wired to finishing.
                nextAction.run();
            }
            return;
        }

        MergeBannerView mergeBannerView = new MergeBannerView(context, banner);
        // The finish callback runs closeActionFunc whenever the overlay finishes, including via
        // the close button.
        mergeBannerView.setOnFinishCallListener(new FragmentLayoutWrapper.OnFinishCallListener() {
            @Override
            public void onCall() {
                if (closeActionFunc != null) {
                    closeActionFunc.run();
                }
            }
        });

        FragmentUtil.show(context, mergeBannerView);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
