/*
 * Shows a row of calendar date cells, each inflated at a fixed size taken from dimension
 * resources; its holder writes the model's date text and marks the selected date with a
 * background.
 */
package com.talvavia.snake.module.gift.send.wall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.model.entity.giftwall.GWCalendarModel;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public class CalendarAdapter extends BaseAdapter<GWCalendarModel> {

    @NonNull
    @Override
    public BaseViewHolder<GWCalendarModel> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_gift_wall_calendar_holder, parent, false);
        // The fixed pixel size replaces whatever size the inflated layout declares, so every cell
        // gets the same width and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ResHelper.getDimensionPixelSize(R.dimen.qb_px_52), ResHelper.getDimensionPixelSize(R.dimen.qb_px_16));
        view.setLayoutParams(layoutParams);
        return new CalendarHolder(view);
    }

    private static class CalendarHolder extends BaseViewHolder<GWCalendarModel> {

        private final View layDate = find(R.id.lay_calendar);
        private final TextView tvDate = find(R.id.tv_date);

        public CalendarHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(GWCalendarModel data) {
            super.bindData(data);
            // A null model leaves the views as the previous binding set them.
            if (data == null) {
                return;
            }
            // Resource id 0 removes the background, so a reused cell that was selected does not
            // keep its highlight.
            layDate.setBackgroundResource(data.selected ? R.drawable.bg_calendar_date : 0);
            tvDate.setText(data.date);
        }

    }

}
