/*
 * Dialog content shown after a chip is sold. The constructor stores the chip, the income text and
 * the currency image URL, then init inflates the layout. init shows a fixed success string, the
 * income text and the currency icon, and wires the OK button to close the dialog.
 */
package com.talvavia.snake.module.consume.chip;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * 碎片售出成功界面
 */
public class ChipSellSuccessDialog extends DialogContainerView {

    private TextView chipTransactSuccessTv;
    private TextView chipTransactPriceNumTv;
    private TextView chipTransactOkTv;
    private ImageView chipTransactCurrencyIv;
    /**
     * Stored and public but not read by this class.
     */
    public MaterialBaseModel chipInfo;
    private final String chipIncomeText;
    private final String imageUrl;

    public ChipSellSuccessDialog(Context context, MaterialBaseModel chipInfo, String chipIncomeText, String imageUrl) {
        super(context);
        this.chipInfo = chipInfo;
        this.chipIncomeText = chipIncomeText;
        this.imageUrl = imageUrl;
        // Must run after the assignments above, since init reads chipIncomeText and imageUrl.
        init();
    }

    private void init() {
        // Static inflate attaches the layout to this container.
        FrameLayout.inflate(getContext(), R.layout.chip_transact_success_dialog, this);
        chipTransactSuccessTv = findViewById(R.id.chip_transact_success_tv);
        chipTransactPriceNumTv = findViewById(R.id.chip_transact_price_num_tv);
        chipTransactOkTv = findViewById(R.id.chip_transact_ok_tv);
        chipTransactCurrencyIv = findViewById(R.id.chip_transact_currency_iv);

        chipTransactOkTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The qualified this refers to the dialog rather than the anonymous listener.
                ChipSellSuccessDialog.this.close();
            }
        });

        chipTransactSuccessTv.setText(R.string.chip_sell_success);
        // Shown as given, with no formatting applied.
        chipTransactPriceNumTv.setText(chipIncomeText);
        ImageLoaderUtil.loadNormalImage(imageUrl, chipTransactCurrencyIv);
    }

}
