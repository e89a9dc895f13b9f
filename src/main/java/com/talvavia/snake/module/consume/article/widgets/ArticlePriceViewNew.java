/*
 * Price widget with two inflated rows: a single-price row that shows the charged price plus an
 * optional struck-through original, and a double-price row that shows two currencies side by side.
 * Each setter first hides both rows with resetLayout, then shows at most one. setPriceDouble falls
 * back to setPriceSingle when only one model is given and shows nothing when neither is. Currency
 * icons come from CurrencyManager URLs by type and are loaded with ImageLoaderUtil; type 3 amounts
 * are shortened to ten-thousand units and type 5 is shown as yuan text with no icon.
 */
package com.talvavia.snake.module.consume.article.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class ArticlePriceViewNew extends FrameLayout {

    // price single
    private LinearLayout priceSingleLay;

    // price single discount
    private LinearLayout priceSingleDiscountLay;
    /**
     * The "discount" views hold the price actually charged; the "original" views hold the
     * struck-through price shown beside it.
     */
    private ImageView priceSingleDiscountIv;
    private TextView priceSingleDiscountTx;

    // price single original price
    private LinearLayout priceSingleOriginalLay;
    private ImageView priceSingleOriginalIv;
    private TextView priceSingleOriginalTx;

    // price double
    private LinearLayout priceDoubleLay;

    // price double first
    private LinearLayout priceDoubleFirstLay;
    private ImageView priceDoubleFirstIv;
    private TextView priceDoubleFirstTv;

    // price double second
    private LinearLayout priceDoubleSecondLay;
    private ImageView priceDoubleSecondIv;
    private TextView priceDoubleSecondTv;

    public ArticlePriceViewNew(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The layout is inflated and attached to this view before the lookups, because
        // findViewById only finds children that already exist.
        inflate(getContext(), R.layout.store_price_view_new, this);

        priceSingleLay = findViewById(R.id.price_single_lay);
        priceSingleDiscountLay = findViewById(R.id.price_single_discount_lay);
        priceSingleDiscountIv = findViewById(R.id.price_single_discount_iv);
        priceSingleDiscountTx = findViewById(R.id.price_single_discount_tx);
        priceSingleOriginalLay = findViewById(R.id.price_single_original_lay);
        priceSingleOriginalIv = findViewById(R.id.price_single_original_iv);
        priceSingleOriginalTx = findViewById(R.id.price_single_original_tx);

        priceDoubleLay = findViewById(R.id.price_double_lay);
        priceDoubleFirstLay = findViewById(R.id.price_double_first_lay);
        priceDoubleFirstIv = findViewById(R.id.price_double_first_iv);
        priceDoubleFirstTv = findViewById(R.id.price_double_first_tv);
        priceDoubleSecondLay = findViewById(R.id.price_double_second_lay);
        priceDoubleSecondIv = findViewById(R.id.price_double_second_iv);
        priceDoubleSecondTv = findViewById(R.id.price_double_second_tv);
    }

    /**
     * Both rows are hidden at the start of every setter so a row from an earlier call never stays
     * visible next to the new one.
     */
    private void resetLayout(){
        priceSingleLay.setVisibility(GONE);
        priceDoubleLay.setVisibility(GONE);
    }

    /**
     * 多种货币的价格设定
     */
    public void setPriceDouble(PriceInfoModel priceInfoModel1, PriceInfoModel priceInfoModel2, boolean discount){
        resetLayout();

        // For example (null, b) shows b in the single row and (a, null) shows a; the flag is
        // passed through unchanged.
        if(priceInfoModel1 == null && priceInfoModel2 != null){
            setPriceSingle(priceInfoModel2, discount);
            return;
        }

        if(priceInfoModel1 != null && priceInfoModel2 == null){
            setPriceSingle(priceInfoModel1, discount);
            return;
        }

        // With both null nothing is shown, since resetLayout already hid both rows.
        if(priceInfoModel1 == null && priceInfoModel2 == null){
            return;
        }

        priceDoubleLay.setVisibility(VISIBLE);

        // 第一个
        String url = CurrencyManager.getInstance().getCurrencyUrlWithType(priceInfoModel1.type);
        ImageLoaderUtil.loadNormalImage(url,  priceDoubleFirstIv);
        // Here the discount flag alone picks the price: isDiscount is not checked, and types 3 and
        // 5 get no special formatting.
        priceDoubleFirstTv.setText(""+ (discount ? priceInfoModel1.getDiscountPrice() : priceInfoModel1.getOriginalPrice()));

        // 第二个
        url = CurrencyManager.getInstance().getCurrencyUrlWithType(priceInfoModel2.type);
        ImageLoaderUtil.loadNormalImage(url,  priceDoubleSecondIv);
        priceDoubleSecondTv.setText(""+ (discount ? priceInfoModel2.getDiscountPrice() : priceInfoModel2.getOriginalPrice()));
    }

    /**
     * 单一货币的价格设定
     */
    public void setPriceSingle(PriceInfoModel priceInfoModel, boolean discount){
        resetLayout();

        if(priceInfoModel == null){
            return;
        }

        priceSingleLay.setVisibility(VISIBLE);
        // The discount row always shows the main price, and the original row stays hidden unless
        // the discount case below turns it on.
        priceSingleDiscountLay.setVisibility(VISIBLE);
        priceSingleOriginalLay.setVisibility(GONE);

        String url = CurrencyManager.getInstance().getCurrencyUrlWithType(priceInfoModel.type);
        // 打折
        if(discount && priceInfoModel.isDiscount()){
            // The original price is shown only when the caller asks for discount and the model
            // itself is marked as discounted.
            priceSingleOriginalLay.setVisibility(VISIBLE);

            ImageLoaderUtil.loadNormalImage(url,  priceSingleOriginalIv);
            if(priceInfoModel.type == 3){
                priceSingleOriginalTx.setText(connvertHappyCoinPrice(priceInfoModel.getOriginalPrice()));
            } else {
                priceSingleOriginalTx.setText(""+priceInfoModel.getOriginalPrice());
            }
            // Strike-through marks the original price as no longer charged.
            priceSingleOriginalTx.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // 人民币
        if(priceInfoModel.type == 5){
            // Type 5 shows the RMB price with a ¥ prefix and hides the icon, and the else branch
            // makes the icon visible again, since the view may be reused after a type 5 price.
            priceSingleDiscountIv.setVisibility(GONE);
            priceSingleDiscountTx.setText("¥"+priceInfoModel.getRMBPrice());
        } else {
            priceSingleDiscountIv.setVisibility(VISIBLE);
            ImageLoaderUtil.loadNormalImage(url,  priceSingleDiscountIv);

            if(priceInfoModel.type == 3) {
                // If discount is true but the model is not discounted, the discount price is still
                // shown, with no original beside it.
                priceSingleDiscountTx.setText(connvertHappyCoinPrice(discount ? priceInfoModel.getDiscountPrice() : priceInfoModel.getOriginalPrice()));
            } else {
                priceSingleDiscountTx.setText("" + (discount ? priceInfoModel.getDiscountPrice() : priceInfoModel.getOriginalPrice()));
            }
        }
    }

    private String connvertHappyCoinPrice(int num){
        // Integer division by 10000, for example 25000 gives "2万" and 19999 gives "1万" (the
        // remainder is dropped), while 9999 or any negative value is printed in full.
        int temp = num / 10000;
        if(temp > 0){
            return temp + "万";
        }
        return String.valueOf(num);
    }

    /**
     * Sizes are in pixels, and all four price texts are set so both rows match.
     */
    public void setPriceTextSize(int textSize){
        priceSingleOriginalTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        priceSingleDiscountTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        priceDoubleFirstTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        priceDoubleSecondTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * The XML constructor runs the same initView, so views built from layouts get the same child
     * lookups.
     */
    public ArticlePriceViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
