/*
 * RecyclerView adapter for a list of image paths; each row shows the loaded image and a close icon
 * that removes that row. Adds and removes change the list given to the constructor directly. An
 * optional refresh listener is called after either change, so the owner can react to the new
 * count. Subclasses supply only the row layout, which must contain the item_img_iv and
 * item_close_iv views.
 */
package com.talvavia.snake.module.report.internal;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.cmpreport.R;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.List;

/**
 * 图片举报适配器
 */
public abstract class BaseReportImageAdapter extends RecyclerView.Adapter<BaseReportImageAdapter.ViewHolder> {
    /**
     * The caller's list is kept rather than copied, so changes made to it outside this adapter
     * alter what is shown.
     */
    @NonNull
    private final List<String> imgPathList;

    public BaseReportImageAdapter(@NonNull List<String> dataList){
        this.imgPathList = dataList;
    }

    private OnItemRefreshListener onItemRefreshListener;

    public void addData(@NonNull String r){
        this.imgPathList.add(r);
        // The new item is last, e.g. a size of 3 after adding gives position 2.
        int position = imgPathList.size() - 1;
        notifyItemInserted(position);
        if (onItemRefreshListener!=null){
            onItemRefreshListener.onRefresh();
        }
    }
    public void removeData(int position){
        // This is the index overload of remove; a position outside the list throws.
        this.imgPathList.remove(position);
        // A full refresh rebinds every row, so the positions captured by the close listeners are
        // current again after the rows shift.
        notifyDataSetChanged();
        if(onItemRefreshListener!=null){
            onItemRefreshListener.onRefresh();
        }
    }

    @LayoutRes
    protected abstract int getLayResId();

    public interface OnItemRefreshListener{
        void onRefresh();
    }
    public void setOnItemRefreshListener(OnItemRefreshListener onItemRefreshListener){
        this.onItemRefreshListener=onItemRefreshListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ImageLoaderUtil.loadNormalImage(imgPathList.get(position),holder.imageView);
        holder.closeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Uses the position captured when this row was last bound.
                removeData(position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayResId(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return imgPathList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        ImageView closeIv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.item_img_iv);
            this.closeIv = itemView.findViewById(R.id.item_close_iv);
        }
    }
}
