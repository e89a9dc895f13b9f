/*
 * Shows a start banner as one image sized from the real screen size, plus a close button placed
 * near the image's top-right corner. Binding loads the banner image and tells the state listener
 * whether it loaded or failed. Tapping the image runs the inherited click flow. Tapping close
 * removes the view and runs the follow-up without reporting a click. The layout is computed in
 * init() and recomputed whenever the window gains focus.
 */
package com.talvavia.snake.module.home.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.module.home.main.banner.StartBannerContainer;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

@SuppressLint("ViewConstructor")
public class StartBannerView extends HorizontalBannerView {

    public final float HEIGHT_PERCENT = 0.832f;
    public final float WIDTH_HEIGHT_RATIO = 1.760f;
    public final float CLOSE_ICON_TOP_PERCENT = 0.064f;

    private ImageView content;
    private ImageView close;

    /**
     * Assigned after the superclass constructor has called init(), so it is still null during
     * init().
     */
    private StartBannerContainer.BannerShowStateListener stateListener;

    public StartBannerView(Context context, Runnable nextAction) {
        this(context, nextAction, null);
    }

    public StartBannerView(Context context, Runnable nextAction, StartBannerContainer.BannerShowStateListener listener) {
        super(context, nextAction);
        stateListener = listener;
    }

    private void setLayoutParams() {
        Point realScreenSize = ScreenUtil.getRealScreenSize(getContext());
        int width = realScreenSize.x;
        int height = realScreenSize.y;

        // Example for a 1080x1920 screen: height 1597, width 2810; that is wider than the screen,
        // so width becomes 898 and height 510. A 2400x1080 screen keeps height 898 and width 1580.
        height = (int) (height * HEIGHT_PERCENT);
        width = (int) (height * WIDTH_HEIGHT_RATIO);

        if (width >= realScreenSize.x) {
            width = (int) (realScreenSize.x * HEIGHT_PERCENT);
            height = (int) (width / WIDTH_HEIGHT_RATIO);
        }
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        content.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) close.getLayoutParams();
        // Top margin is 6.4% of screen height (69 px at 1080), and the right margin is half the
        // screen minus half the image width minus 30 dp.
        marginLayoutParams.topMargin = (int) (realScreenSize.y * CLOSE_ICON_TOP_PERCENT);
        marginLayoutParams.rightMargin = realScreenSize.x / 2 - layoutParams.width / 2 - ScreenUtil.dip2px(30f);
        close.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void bind(StartBanner item) {
        super.bind(item);
        // Returning false from both callbacks leaves Glide's normal handling of the target in
        // place; the listener only observes the outcome.
        ImageLoaderUtil.loadNormalImage(startBanner.imgurl, content, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (stateListener != null) {
                    // A failed load reports onClosed here, and detaching later reports it again.
                    stateListener.onClosed();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (stateListener != null) {
                    stateListener.onContentShowed();
                }
                return false;
            }
        });
    }

    @Override
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.event_type_normal, this);
        content = findViewById(R.id.event_type_normal_content);

        close = findViewById(R.id.event_type_normal_close_bt);

        content.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                doAction();
            }
        });


        findViewById(R.id.event_type_normal_close_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Closing skips clickEvent and the jump that doAction performs, but still runs
                // nextAction.
                close();
                doNext();
            }
        });


        // content and close must already be found above, since the sizing writes their layout
        // params.
        setLayoutParams();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (stateListener != null) {
            stateListener.onClosed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            // Resizes with the current real screen size each time focus returns, without calling
            // the superclass method.
            setLayoutParams();
        }
    }

}
