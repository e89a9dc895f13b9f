/*
 * A RecyclerView holder that tags its item view with itself and has empty pause and resume
 * animation hooks.
 */
package com.talvavia.snake.lib.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AnimViewHolder extends RecyclerView.ViewHolder {
    public AnimViewHolder(View itemView) {
        super(itemView);
        itemView.setTag(this);
    }

    public void pauseAnim() {
    }

    public void resumeAnim() {
    }
}
