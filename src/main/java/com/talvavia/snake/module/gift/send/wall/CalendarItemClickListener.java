/*
 * Forwards a click on a calendar row to GiftWallFragment.onCalendarItemClick, casting the clicked
 * item to GWCalendarModel, so the adapter must bind only that type or the cast throws.
 */
package com.talvavia.snake.module.gift.send.wall;

import android.view.View;

import com.talvavia.snake.model.entity.giftwall.GWCalendarModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public final class CalendarItemClickListener implements BaseViewHolder.OnItemClickListener {
    public final GiftWallFragment fragment;

    public CalendarItemClickListener(GiftWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, Object o) {
        GiftWallFragment.onCalendarItemClick(fragment, view, (GWCalendarModel) o);
    }
}
