/*
 * Stacks a zoomable image view under a crop-border view, both filling the layout, and keeps their
 * margins in step so the border marks the region that clip returns. Margins are given in dp,
 * converted to pixels with the display density and pushed to both children together. The two
 * setters also work out a vertical margin from the screen size.
 */
package com.talvavia.lib.clip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;

    /**
     * 默认左右边距,单位:dp
     */
    private int mHorizontalPadding = 20;
    private Context mContext;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // The zoom view is added first so the border view draws over it.
        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);

        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.addView(mZoomImageView, lp);
        this.addView(mClipImageView, lp);

        // 计算padding的px
        mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding,
                getResources().getDisplayMetrics());
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
    }

    /**
     * 设置左右剪切框距边框的距离.单位:dp
     *
     * @param padding
     */
    public void setHorizontalPadding(int padding) {

        this.mHorizontalPadding = padding;
        int paddingPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, padding,
                getResources().getDisplayMetrics());

        // Keeps the frame's aspect equal to the screen's: on 1080x1920 px with 60 px padding the
        // ratio is 960/1080, the frame height 1706 and the vertical padding (1920-1706)/2 = 107.
        int screenWidth, screenHeight;// 屏幕高度

        // mContext must be an Activity, otherwise this cast throws.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        float ratio = (screenWidth - paddingPx * 2) * 1.0f / screenWidth;
        screenHeight = (int) (screenHeight * ratio);

        int verticalPaddingPx = (dm.heightPixels - screenHeight) / 2;

        mZoomImageView.setHorizontalPadding(paddingPx, verticalPaddingPx);
        mClipImageView.setHorizontalPadding(paddingPx, verticalPaddingPx);
    }

    /**
     * 生成方形裁剪框,两侧边距单位:dp
     *
     * @param padding
     */
    public void setSquarePadding(int padding) {
        mHorizontalPadding = padding;
        int paddingPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, padding,
                getResources().getDisplayMetrics());

        int screenWidth, screenHeight;// 屏幕高度

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Frame height equals its width: on 1080x1920 px with 60 px padding the frame is 960
        // square and the vertical padding (1920-960)/2 = 480.
        int height = screenWidth - 2 * paddingPx;
        int verticalPaddingPx = (screenHeight - height) / 2;

        mZoomImageView.setHorizontalPadding(paddingPx, verticalPaddingPx);
        mClipImageView.setHorizontalPadding(paddingPx, verticalPaddingPx);
    }

    /**
     * 裁切图片
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    /**
     * 设置图片路径
     * @param path
     */
    public void setImage(String path) {

        // Decoded with subsampling toward 600x800 to limit memory; the bitmap is null if the file
        // cannot be decoded or decoding runs out of memory.
        Bitmap bitmap = ClipUtil.decodeSampledBitmap(path, 600, 800);
        mZoomImageView.setImageBitmap(bitmap);
    }
}
