/*
 * Chip tile variant identical in behaviour to the detail tile but inflating the
 * chip_ks_item_detail layout. A tap opens the small item detail popup with the goods fields passed
 * individually and false as the last argument.
 */
package com.talvavia.snake.module.consume.chip;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;

public class ChipKSItemDetailView extends ChipItemView {


    public ChipKSItemDetailView(Context context) {
        this(context, null);
    }

    public ChipKSItemDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        // Read during ChipItemView's constructor, so it must return a constant.
        return R.layout.chip_ks_item_detail;
    }

    /**
     * 跳转详情
     */
    @Override
    protected void clickChip() {
        // The model is non-null here, because the click handler is only installed by setData after
        // it assigns model.
        SmallItemDetailView.show(getContext(), model.getGoodInfoModel().getName(), model.getGoodInfoModel().getDesc(), model.getGoodInfoModel().getGet_method_desc(), model.getGoodInfoModel().getThumnailOrImgUrl(), model.getItemType(), model.getId(), model.getGoodInfoModel().getBtn_jumpurl(), false);
    }


}
