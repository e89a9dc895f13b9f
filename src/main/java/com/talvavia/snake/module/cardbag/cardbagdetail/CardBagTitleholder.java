/*
 * Holds a section header and sets its title text and its top margin.
 */
package com.talvavia.snake.module.cardbag.cardbagdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.drawcard.R;

class CardBagTitleholder extends RecyclerView.ViewHolder {

    private TextView textView;
    public CardBagTitleholder(View itemView) {
        super(itemView);
        // The title TextView is looked up once, here, and reused on every bind.
        textView = (TextView) itemView.findViewById(R.id.continuous_draw_title_desc);
    }

    public void setMarginTop(int marginTop){
        // Assumes the item view already has RecyclerView layout params, which inflating against
        // the parent provides; setting the params again requests a layout so the new margin takes
        // effect.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = marginTop;
        itemView.setLayoutParams(layoutParams);
    }


    /**
     * Only the text changes here; the margin is set separately by the adapter on each bind.
     */
    public void bindData(final String title){
        textView.setText(title);
    }
}
