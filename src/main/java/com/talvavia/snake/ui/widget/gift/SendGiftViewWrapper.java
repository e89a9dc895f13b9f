/*
 * Subclass of FragmentLayoutWrapper that adds only the code and XML-inflation constructors; all
 * behaviour comes from the superclass.
 */
package com.talvavia.snake.ui.widget.gift;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class SendGiftViewWrapper extends FragmentLayoutWrapper {

    public SendGiftViewWrapper(@NonNull Context context) {
        super(context);
    }

    public SendGiftViewWrapper(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
