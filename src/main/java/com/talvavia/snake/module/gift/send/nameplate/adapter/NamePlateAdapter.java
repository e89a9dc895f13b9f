/*
 * Renders each nameplate entry as a fixed-size grid cell. The adapter inflates the cell layout and
 * wraps it in a holder, and the holder's bindData copies one NPAdapterModel onto the icon, the
 * week label, the description and the wearing badge. A plate that is not lit is drawn at half
 * opacity. The week label is hidden when its text is empty, and the wearing badge is shown only
 * while the plate is worn.
 */
package com.talvavia.snake.module.gift.send.nameplate.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.module.gift.send.nameplate.model.NPAdapterModel;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public class NamePlateAdapter extends BaseAdapter<NPAdapterModel> {

    @NonNull
    @Override
    public BaseViewHolder<NPAdapterModel> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_gift_wall_nameplate_holder, parent, false);
        // The fixed pixel size replaces whatever layout params the inflated root had, so every
        // cell gets the same footprint whatever its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ResHelper.getDimensionPixelSize(R.dimen.qb_px_90), ResHelper.getDimensionPixelSize(R.dimen.qb_px_98)));
        return new NamePlateHolder(view);
    }

    private static class NamePlateHolder extends BaseViewHolder<NPAdapterModel> {

        /**
         * Field initializers run after the BaseViewHolder constructor returns, so find can already
         * search inside itemView here.
         */
        private final ImageView ivPlateIcon = find(R.id.iv_nameplate_icon);
        private final TextView tvWeek = find(R.id.tv_week);
        private final TextView tvDesc = find(R.id.tv_desc);
        private final TextView tvWearing = find(R.id.tv_wearing);

        public NamePlateHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(NPAdapterModel model) {
            super.bindData(model);
            if (model == null) {
                return;
            }

            itemView.setAlpha(model.lighted ? 1.0f : 0.5f);

            ImageLoaderUtil.loadNormalImage(model.getIcon(), ivPlateIcon);

            if (TextUtils.isEmpty(model.weekDesc)) {
                tvWeek.setVisibility(View.GONE);
            } else {
                tvWeek.setVisibility(View.VISIBLE);
                tvWeek.setText(model.weekDesc);
            }

            tvDesc.setText(model.getDesc());

            tvWearing.setVisibility(model.wearing ? View.VISIBLE : View.GONE);
        }
    }
}
