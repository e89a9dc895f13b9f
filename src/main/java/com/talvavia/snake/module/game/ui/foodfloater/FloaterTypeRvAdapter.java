/*
 * Supplies the rows for the vertical list of floater types. Each row is inflated from a layout,
 * and its holder shows a dot and a name whose look depends on whether the bound floater is
 * unlocked.
 */
package com.talvavia.snake.module.game.ui.foodfloater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.game.foodfloater.FoodFloater;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public class FloaterTypeRvAdapter extends BaseAdapter<FoodFloater> {

    @NonNull
    @Override
    public BaseViewHolder<FoodFloater> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_food_floater_type, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends BaseViewHolder<FoodFloater>{

        View viewDot;
        TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            viewDot = itemView.findViewById(R.id.view_dot);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        /**
         * A null floater counts as locked and shows an empty name. Otherwise the dot's selected
         * state and the name colour follow isUnLock, choosing one of two fixed colours.
         */
        @Override
        public void bindData(FoodFloater foodFloater) {
            super.bindData(foodFloater);

            boolean isUnlocked = foodFloater != null && foodFloater.isUnLock();
            viewDot.setSelected(isUnlocked);
            tvName.setTextColor(isUnlocked? 0xFFF7BA55 : 0xB38B8B8B);
            tvName.setText(foodFloater == null? "" : String.valueOf(foodFloater.getName()));
        }
    }
}
