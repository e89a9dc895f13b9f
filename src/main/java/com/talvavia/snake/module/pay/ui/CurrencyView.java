/*
 * A reusable currency widget showing an icon, a number and an optional plus icon over an optional
 * custom background, all configured from XML attributes. The three-argument constructor reads the
 * styleable values, inflates view_currency into itself and applies them; setCurrencyNum is the
 * only runtime update.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvavia.cmppay.R;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;

/**
 * 通用的货币显示view
 * 可扩展属性：货币icon、icon缩放、可使用自定义的货币背景、是否显示加号
 */
public class CurrencyView extends ConstraintLayout {
    private ImageView currencyBgImg;
    private ImageView currencyImg;
    private TextView currencyNumTv;
    private ImageView currentAddIv;

    public CurrencyView(Context context) {
        this(context, null);
    }

    public CurrencyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurrencyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The width never drops below the qb_px_80 dimension, even when the number is short.
        setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.qb_px_80));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CurrencyView);
        Drawable currency_img = typedArray.getDrawable(R.styleable.CurrencyView_currency_img);
        // The defaults leave the icon unscaled (1) and the plus icon visible (true) when these
        // attributes are absent.
        float currency_img_scale = typedArray.getFloat(R.styleable.CurrencyView_currency_img_scale, 1);

        Drawable currency_background = typedArray.getDrawable(R.styleable.CurrencyView_currency_background);
        boolean show_add_icon = typedArray.getBoolean(R.styleable.CurrencyView_show_add_icon, true);
        Drawable add_icon_img = typedArray.getDrawable(R.styleable.CurrencyView_add_icon_img);
        // Every value is copied out before recycle(), because the TypedArray must not be read
        // after it is recycled.
        typedArray.recycle();

        // The child views only exist after this inflate, so every findViewById below depends on
        // it.
        ViewGroup.inflate(context, R.layout.view_currency, this);

        currencyBgImg = findViewById(R.id.currency_bg_img);
        if (currency_background != null) {
            // The layout's own background stays unless the attribute supplies one.
            currencyBgImg.setBackground(currency_background);
        }

        currencyImg = findViewById(R.id.currency_img);
        currencyNumTv = findViewById(R.id.currency_num_tv);

        // A missing currency_img attribute yields null, which clears the icon.
        currencyImg.setImageDrawable(currency_img);
        // Scaling only changes drawing, not layout size: 0.8 draws the icon at 80% within the same
        // bounds, around the view's pivot.
        currencyImg.setScaleX(currency_img_scale);
        currencyImg.setScaleY(currency_img_scale);

        currentAddIv = findViewById(R.id.currency_add_img);
        currentAddIv.setVisibility(show_add_icon ? VISIBLE : GONE);
        if (add_icon_img != null) {
            currentAddIv.setImageDrawable(add_icon_img);
        }

        // isClickable reflects the clickable attribute already read by the superclass constructor,
        // so making the view clickable later does not add the touch effect.
        if(isClickable()){
            TouchEffectUtil.addTouchEffect(this);
        }
    }


    public void setCurrencyNum(long num) {
        // The number is shown as plain decimal digits with no grouping, so 12500 appears as
        // "12500".
        currencyNumTv.setText(String.valueOf(num));
    }

}
