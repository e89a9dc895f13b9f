/*
 * Base RecyclerView adapter for banner pages. It keeps its own item list and inflates banner_item
 * for every page, wrapping the root in a holder that treats it as an ImageView; binding is left to
 * subclasses. Data enters through setData, which replaces the list and notifies observers, and a
 * click listener is stored for subclasses to invoke.
 */
package com.talvavia.snake.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.bizcomm.R;

import java.util.ArrayList;
import java.util.List;

abstract public class AbsBannerAdapter<T> extends RecyclerView.Adapter<AbsBannerAdapter.BannerViewHolder> {
    protected final List<T> mBannerList;
    protected final Context mContext;
    protected OnItemClickListener<T> itemClickListener;

    public AbsBannerAdapter(Context mContext) {
        this.mContext = mContext;
        mBannerList = new ArrayList<>();
    }

    /**
     * @return 根据position获取数据
     */
    public T getBanner(int position) {
        // Returns null instead of throwing when position is at or past the end; with 2 items,
        // position 2 gives null.
        return mBannerList.size() > position ? mBannerList.get(position) : null;
    }

    /**
     *  设置数据
     */
    public void setData(List<T> bannerList) {
        mBannerList.clear();
        mBannerList.addAll(bannerList);
        // A full-change notification; BannerView's observer answers it by rebuilding the looped
        // pager at the current page.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_item, parent, false);

        return new BannerViewHolder(view);
    }

    public List<T> getBannerList() {
        // The live backing list; changing it directly skips the notification that setData sends.
        return mBannerList;
    }

    @Override
    public int getItemCount() {
        return mBannerList.size();
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClicked(T data, int position);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root view of banner_item to be an ImageView.
            this.imageView = (ImageView) itemView;
        }
    }
}
