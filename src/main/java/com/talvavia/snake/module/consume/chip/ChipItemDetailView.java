/*
 * Chip tile variant that inflates its own detail layout and, when tapped, opens the small item
 * detail popup with the goods name, description, obtain-method text, image URL, item type, id and
 * button jump URL passed one by one, plus false.
 */
package com.talvavia.snake.module.consume.chip;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.module.consume.article.SmallItemDetailView;

public class ChipItemDetailView extends ChipItemView {


    public ChipItemDetailView(Context context) {
        this(context, null);
    }

    public ChipItemDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // ChipItemView's constructor calls this, so it runs before this class's constructor body;
        // it must return a constant and not read instance state.
        return R.layout.chip_item_detail;
    }

    /**
     * 跳转详情
     */
    @Override
    protected void clickChip() {
        // The model is non-null here, because the click handler that calls this is only installed
        // by setData after it assigns model.
        SmallItemDetailView.show(getContext(), model.getGoodInfoModel().getName(), model.getGoodInfoModel().getDesc(), model.getGoodInfoModel().getGet_method_desc(), model.getGoodInfoModel().getThumnailOrImgUrl(), model.getItemType(), model.getId(), model.getGoodInfoModel().getBtn_jumpurl(), false);
    }


}
