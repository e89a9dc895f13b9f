/*
 * Loading overlay for the Cocos screen: init inflates cocos_loading_view and caches its parts,
 * then callers switch between a percentage progress bar (ShowProgress plus onProgress) and an
 * animated gif (showDotAnim), each mode hiding the other, and may set a background image that
 * falls back to a bundled drawable.
 */
package com.talvavia.snake.cocos;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;

// CocosLoadingView
// Cocos加载进度条
public class CocosLoadingView extends RelativeLayout {
    public CocosLoadingView(Context context) {
        super(context);
        init();
    }

    public CocosLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ViewGroup proLay;
    private ProgressBar progressBar;
    private TextView progressTv;
    private AutoGifImageView gifImageView;
    private LargeMemoryImageView loadingBgImg;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cocos_loading_view, this);

        proLay = findViewById(R.id.loading_pro_lay);
        progressBar = findViewById(R.id.loading_progress_bar);
        progressTv = findViewById(R.id.loading_progress_tv);
        gifImageView = findViewById(R.id.cocos_loading_gif_image);
        loadingBgImg = findViewById(R.id.loading_bg_img);
        // The bar's range is fixed at 0 to 100 to match the percentage computed in onProgress.
        progressBar.setMax(100);
    }

    // 显示进度
    public void ShowProgress() {
        proLay.setVisibility(VISIBLE);
        gifImageView.setVisibility(GONE);
    }

    // 正在加载
    public void onProgress(float progress) {
        // Expects a fraction from 0 to 1; the cast truncates, so 0.456 becomes 45 and shows "45%".
        int data = (int) (progress * 100);
        progressBar.setProgress(data);
        progressTv.setText(data + "%");
    }

    public void setLoadingBackground(String loadingImgUrl) {
        if (TextUtils.isEmpty(loadingImgUrl)) {
            // An empty or null URL uses the bundled background, which also serves as the
            // placeholder when a URL is loaded.
            loadingBgImg.setImageResource(R.drawable.little_loading_bg);
        }else {
            ImageLoaderUtil.loadNormalImage(loadingBgImg, loadingImgUrl, R.drawable.little_loading_bg);
        }
    }

    // 显示“..."动画
    public void showDotAnim() {
        proLay.setVisibility(GONE);
        gifImageView.setVisibility(VISIBLE);
        gifImageView.showGif(R.drawable.little_game_loading);
    }
}
