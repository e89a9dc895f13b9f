/*
 * Builds a custom toast whose layout holds an optional main title and subtitle, shown centred
 * vertically on screen. Each instance inflates the layout once with both titles hidden. setText
 * reveals only the titles given non-empty text, and either show method wraps that same view in a
 * new ToastCompat for a short or long duration. Calls chain as make(), then setText, then a show
 * method.
 */
package com.talvavia.snake.lib.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.widget.toast.ToastCompat;

/**
 * Description: 给点提示显示在屏幕中央
 */
public class CenterToast {


    private View toastView;

    private TextView mainTitleTv;
    private TextView subTitleTv;


    public CenterToast() {
        // Inflated against the application context so the toast does not depend on any activity.
        toastView = View.inflate(UtilConfig.getApplication(), R.layout.toast_center_layout, null);
        mainTitleTv = toastView.findViewById(R.id.toast_main_title_tv);
        subTitleTv = toastView.findViewById(R.id.toast_sub_title_tv);

        // Hidden by default, so a title never given text takes no space in the toast.
        mainTitleTv.setVisibility(View.GONE);
        subTitleTv.setVisibility(View.GONE);

    }

    public static CenterToast make() {
        return new CenterToast();
    }

    public void longShow(){
        // The empty text is never shown because setView replaces the default toast layout; the
        // duration set at creation is overridden just below.
        ToastCompat toastNew = ToastCompat.makeText(UtilConfig.getApplication(), "", Toast.LENGTH_SHORT);
        toastNew.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toastNew.setView(toastView);
        toastNew.setDuration(Toast.LENGTH_LONG);
        toastNew.show();
    }

    /**
     * Empty or null values leave that title as it was, so a second call cannot hide a title that
     * an earlier call made visible.
     */
    public CenterToast setText( String mainTitle, String subTitle) {
        if (!TextUtils.isEmpty(mainTitle)) {
            mainTitleTv.setVisibility(View.VISIBLE);
            mainTitleTv.setText(mainTitle);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleTv.setVisibility(View.VISIBLE);
            subTitleTv.setText(subTitle);
        }
        return this;
    }

    public void shortShow() {
        ToastCompat toast = ToastCompat.makeText(UtilConfig.getApplication(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
