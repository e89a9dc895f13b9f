/*
 * Renders a purchase button that shows either a text label or a price. A price appears either
 * alone beside one icon, or as a struck-through original next to a discounted value with an icon
 * on each side. Every setter clears or sets the label and toggles the two price containers, so the
 * last call decides what is shown. Prices come either as a percentage rate or as an explicit new
 * price. Price type 3 shortens values with a ten-thousands suffix, and setRmbPrice shows a ¥
 * amount without icons.
 */
package com.talvavia.snake.module.consume.article.itemdetail;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.cmppay.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;

public class PriceButton extends FrameLayout {

    /**
     * Values for setBackgroundType; any other value leaves the background unchanged.
     */
    public static final int BLUE = 1;
    public static final int YELLOW = 2;
    private TextView btn;
    private View priceContainer;
    private View discountContainer;
    private TextView normalPrice;
    private TextView originPrice;
    private TextView discountPrice;
    private ImageView priceIcon;
    private ImageView leftPriceIcon;
    private ImageView rightPriceIcon;

    public PriceButton(@NonNull Context context) {
        this(context, null);
    }

    public PriceButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {

        FrameLayout.inflate(getContext(), R.layout.preview_button, this);

        leftPriceIcon = findViewById(R.id.left_price_icon);
        rightPriceIcon = findViewById(R.id.right_price_icon);
        originPrice = findViewById(R.id.origin_price);
        discountPrice = findViewById(R.id.discount_price);

        priceContainer = findViewById(R.id.price_container);
        discountContainer = findViewById(R.id.price_discount_container);
        normalPrice = findViewById(R.id.normal_price);
        priceIcon = findViewById(R.id.price_icon);
        btn = findViewById(R.id.preview_btn_text);
    }

    public void setBackgroundType(int color) {
        if (color == BLUE) {
            btn.setBackgroundResource(R.drawable.button_blue_small_selector);
        } else if (color == YELLOW) {
            btn.setBackgroundResource(R.drawable.button_yellow_small_selector);
        }
    }

    /**
     * Text mode hides both price containers so only the label shows; the Spannable overload below
     * behaves the same.
     */
    public void setBtnText(String string) {
        btn.setText(string);
        priceContainer.setVisibility(GONE);
        discountContainer.setVisibility(GONE);
    }

    public void setBtnText(Spannable string) {
        btn.setText(string);
        priceContainer.setVisibility(GONE);
        discountContainer.setVisibility(GONE);
    }

    /**
     * Rate 0 and 100 both mean no discount and show the single price; any other rate is a
     * percentage applied to oldPrice. The icon URL is loaded into the icon views of whichever
     * layout is chosen.
     */
    public void setPrice(int oldPrice, int Rate, String priceIconUrl, int priceType) {
        btn.setText("");
        if (Rate == 0 || Rate == 100) {
            discountContainer.setVisibility(GONE);
            priceContainer.setVisibility(VISIBLE);
            ImageLoaderUtil.loadNormalImage(priceIconUrl, priceIcon);
            if (priceType == 3) {
                normalPrice.setText(connvertHappyCoinPrice(oldPrice));
            } else {
                normalPrice.setText(String.valueOf(oldPrice));
            }
        } else {
            discountContainer.setVisibility(VISIBLE);
            priceContainer.setVisibility(GONE);
            ImageLoaderUtil.loadNormalImage(priceIconUrl, leftPriceIcon);
            ImageLoaderUtil.loadNormalImage(priceIconUrl, rightPriceIcon);
            // Integer arithmetic truncates before the casts: oldPrice 250 at Rate 80 gives 20000 /
            // 100 = 200, and oldPrice 99 at Rate 50 gives 4950 / 100 = 49.
            int newPrice = (int) (float) (Rate * oldPrice / 100);
            if (priceType == 3) {
                originPrice.setText(connvertHappyCoinPrice(oldPrice));
                discountPrice.setText(connvertHappyCoinPrice(newPrice));
            } else {
                discountPrice.setText(String.valueOf(newPrice));
                originPrice.setText(String.valueOf(oldPrice));
            }
            // The strike-through flag is ORed into the paint and never cleared in this class, so
            // it stays on the original price across later calls.
            originPrice.getPaint().setFlags(
                    originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Whole ten-thousands get the 万 suffix and the remainder is dropped: 25000 gives "2万" and 9999
     * gives "9999". Negative values never pass num > 0 and are shown in full.
     */
    private String connvertHappyCoinPrice(int price) {
        String result;
        int num = price / 10000;
        if (num > 0) {
            result = String.valueOf(num) + "万";
        } else {
            result = String.valueOf(price);
        }
        return result;
    }

    /**
     * When the prices differ, the right icon takes the left icon's width and height plus a 2 dp
     * left margin, and both price texts are set to the qb_px_11 pixel size before delegating.
     * These layout changes stay in place for later calls.
     */
    public void setPriceAndRealPriceWithSmallText(int oldPrice, int newPrice, String priceIconUrl,
            int priceType) {

        //说明有打折，修改显示规则
        if (oldPrice != newPrice) {
            ViewGroup.LayoutParams layoutParams = leftPriceIcon.getLayoutParams();
            LinearLayout.LayoutParams rightIconParams =
                    (LinearLayout.LayoutParams) rightPriceIcon.getLayoutParams();
            rightIconParams.width = layoutParams.width;
            rightIconParams.height = layoutParams.height;
            rightIconParams.leftMargin = ScreenUtil.dip2px(2);
            rightPriceIcon.setLayoutParams(rightIconParams);

            int textSize = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.qb_px_11);
            originPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // getTextSize returns the pixel size just set on originPrice, so both texts match.
            discountPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, originPrice.getTextSize());
        }

        setPriceWithRealPrice(oldPrice, newPrice, priceIconUrl, priceType);
    }


    /**
     * Unlike setPrice, no rate is applied. Equal prices show the single-price layout, and
     * different prices show oldPrice struck through beside newPrice, both shortened for price type
     * 3.
     */
    public void setPriceWithRealPrice(int oldPrice, int newPrice, String priceIconUrl,
            int priceType) {
        btn.setText("");
        if (oldPrice == newPrice) {
            discountContainer.setVisibility(GONE);
            priceContainer.setVisibility(VISIBLE);
            ImageLoaderUtil.loadNormalImage(priceIconUrl, priceIcon);
            normalPrice.setText(String.valueOf(oldPrice));
            if (priceType == 3) {
                normalPrice.setText(connvertHappyCoinPrice(oldPrice));
            } else {
                normalPrice.setText(String.valueOf(oldPrice));
            }
        } else {
            discountContainer.setVisibility(VISIBLE);
            priceContainer.setVisibility(GONE);
            ImageLoaderUtil.loadNormalImage(priceIconUrl, leftPriceIcon);
            ImageLoaderUtil.loadNormalImage(priceIconUrl, rightPriceIcon);
            if (priceType == 3) {
                originPrice.setText(connvertHappyCoinPrice(oldPrice));
                discountPrice.setText(connvertHappyCoinPrice(newPrice));
            } else {
                discountPrice.setText(String.valueOf(newPrice));
                originPrice.setText(String.valueOf(oldPrice));
            }
            originPrice.getPaint().setFlags(
                    originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Hides all three price icons, and no other method here makes them visible again, so later
     * price calls show no icons. The amount has a ¥ prefix and skips the ten-thousands shortening.
     */
    public void setRmbPrice(int rmbPrice) {
        btn.setText("");
        leftPriceIcon.setVisibility(GONE);
        rightPriceIcon.setVisibility(GONE);
        priceIcon.setVisibility(GONE);

        discountContainer.setVisibility(GONE);
        priceContainer.setVisibility(VISIBLE);
        normalPrice.setText("¥" + String.valueOf(rmbPrice));
    }
}
