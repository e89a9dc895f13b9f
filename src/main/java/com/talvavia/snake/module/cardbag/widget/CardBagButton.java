/*
 * A purchase button that shows a label, an optional price with its currency icon, and a red dot.
 * setData picks one of three displays from a price entry: a custom description, a free draw, or a
 * count-and-price label. The currency icon URL is looked up by money type through CurrencyManager.
 */
package com.talvavia.snake.module.cardbag.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class CardBagButton extends LinearLayout {
    private TextView buttonText;
    private TextView currencyText;
    private ImageView currencyImage;
    private ImageView redDot;
    public CardBagButton(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.card_bag_button, this);
        buttonText = findViewById(R.id.card_bag_button_text);
        currencyText = findViewById(R.id.card_bag_button_currency_num);
        currencyImage = findViewById(R.id.card_bag_button_currency);
        redDot = findViewById(R.id.card_bag_button_red_dot);
    }

    public void setData(CardBagInfoModel.MultiBuyPriceBean data){
        // A null entry leaves whatever the previous call displayed.
        if (data == null){
            return;
        }
        // Hides the dot first so that only the free-draw branch shows it.
        refreshRedDot(false);
        String descText = "";
        if (!TextUtils.isEmpty(data.getButtonDesc())){
            descText = data.getButtonDesc();
            // With a description and a count of 0, price and icon are hidden, and a 5dp bottom
            // margin is added under the label to fill the space.
            if (data.getCount() == 0){
                currencyText.setVisibility(GONE);
                currencyImage.setVisibility(GONE);
                LinearLayout.LayoutParams layoutParams = (LayoutParams) buttonText.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtil.dip2px(5);
                buttonText.setLayoutParams(layoutParams);
            }else {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) buttonText.getLayoutParams();
                layoutParams.bottomMargin = 0;
                buttonText.setLayoutParams(layoutParams);
                // Appending "" turns the numeric price into text for setText.
                currencyText.setText(data.getPrice()+"");
                currencyText.setVisibility(VISIBLE);
                currencyImage.setVisibility(VISIBLE);
                ImageLoaderUtil.loadNormalImage(CurrencyManager.getInstance().getCurrencyUrlWithType(data.getMoney_type()),
                        currencyImage);
            }

        }else if (data.isUseFreeTime()){
            currencyText.setVisibility(GONE);
            currencyImage.setVisibility(GONE);
            refreshRedDot(true);
            descText = "免费抽1次";
        } else {
            currencyText.setText(data.getPrice()+"");
            currencyText.setVisibility(VISIBLE);
            currencyImage.setVisibility(VISIBLE);
            LayoutParams layoutParams = (LayoutParams) buttonText.getLayoutParams();
            layoutParams.bottomMargin = 0;
            buttonText.setLayoutParams(layoutParams);
            ImageLoaderUtil.loadNormalImage(CurrencyManager.getInstance().getCurrencyUrlWithType(data.getMoney_type()),
                    currencyImage);
            // Builds the label from the count, adding a half-price suffix when flagged; a count of
            // 10 with half price gives "抽10次(半价)".
            String halfprice = String.format("抽%s次", data.getCount()) + (data.isHalfPrice() ? "(半价)" : "");
            descText = halfprice;
        }
        buttonText.setText(descText);

    }

    public CardBagButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * GONE rather than INVISIBLE, so a hidden dot takes no space in the layout.
     */
    public void refreshRedDot(boolean isVisible){
        redDot.setVisibility(isVisible ? VISIBLE: GONE);
    }
}
