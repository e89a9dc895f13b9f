/*
 * Presenter for a chip's detail page. It replaces the inherited sell action with the chip trading
 * dialog, and it closes the detail page once the owned count has run out.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chip;

import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailContract;
import com.talvavia.snake.module.consume.article.base.detail.normal.NormalItemDetailPresenter;
import com.talvavia.snake.module.consume.chip.ChipTransactionDialog;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

public class ChipDetailPresenter extends NormalItemDetailPresenter<MaterialBaseModel> {

    public ChipDetailPresenter(MaterialBaseModel model, NormalItemDetailContract.View view, int viewType) {
        super(model, view, viewType);
    }

    @Override
    public void sell() {
        // The count is read from the shared model only when the dialog reports a cancel. A count
        // of zero or less at that moment closes the page, and any positive count leaves it open.
        ChipTransactionDialog.show(view.getContext(), model, new CancelListener() {
            @Override
            public void onCancel() {
                // 卖完后关闭详情页
                if (model.getBelongInfo().getCount() <= 0) {
                    view.close();
                }
            }
        });
    }
}
