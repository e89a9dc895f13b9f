/*
 * Wraps an ad view in a full-screen frame with a small logo pinned to the bottom-right corner, and
 * hands the frame to GDTModeView for display. The constructor moves the ad view into the frame and
 * adds the logo. It then posts a resize to the screen size for later on the UI thread.
 */
package com.talvavia.libali;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.ad.utils.ScreenUtil;
import com.talvavia.ad.widget.GDTModeView;

public class NativeView extends FrameLayout {

    /**
     * context must be an Activity, because it is cast to one for ScreenUtil.
     */
    public NativeView(final Context context, View adView){
        super(context);
        // A view can have only one parent, so the ad view is first detached from any earlier
        // container.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addView(adView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView logoView = new ImageView(context);
        int width = ScreenUtil.dip2px(((Activity) context), 36);
        int height = ScreenUtil.dip2px(((Activity) context), 12);
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tsa_ad_logo));
        addView(logoView, lp);

        // Posted because the frame has no layout params until it is attached. By the time this
        // runs, show has already passed the frame to GDTModeView.showView, and getLayoutParams
        // returns the params the frame was given.
        post(new Runnable() {
            @Override
            public void run() {
                int screenHeight = ScreenUtil.getScreenHeight((Activity) context);
                int screenWidth = ScreenUtil.getScreenWidth((Activity) context);
                LayoutParams params = (LayoutParams) getLayoutParams();
                params.height = screenHeight;
                params.width = screenWidth;
                setLayoutParams(params);
            }
        });
    }

    /**
     * closeCall is passed unchanged to GDTModeView.showView.
     */
    public static void show(Activity activity, View adView, final Runnable closeCall) {
        View view = new NativeView(activity, adView);
        GDTModeView.showView(activity, view, closeCall, false);
    }
}
