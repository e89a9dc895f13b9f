/*
 * Section header holder for the reward grid: it shows a drawable and lets the adapter set the
 * row's top margin.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.R;

class ContinuousLotteryTitleholder extends RecyclerView.ViewHolder {

    private ImageView imageView;

    public ContinuousLotteryTitleholder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
    }


    public void setMarginTop(int marginTop) {
        // Changes the existing RecyclerView layout params, so the item view must already have
        // them, and then sets them back on the view so the new margin takes effect.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        params.topMargin = marginTop;
        itemView.setLayoutParams(params);
    }


    public void bindData(@DrawableRes int imageRes) {
        imageView.setImageResource(imageRes);
    }
}
