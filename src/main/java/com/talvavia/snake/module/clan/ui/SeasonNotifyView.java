/*
 * Shows a season guide made of two images loaded from URLs and a close button. refreshView must be
 * called after construction to supply the image URLs and the link. Closing the guide, either with
 * the button or by tapping a top image that opens a link, finishes the wrapper and then runs the
 * optional follow-up action given to the constructor.
 */
package com.talvavia.snake.module.clan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

// 赛季引导的展示内容
public class SeasonNotifyView extends FragmentLayoutWrapper {

    /**
     * Optional follow-up action run after the guide finishes; when it is null, closing only
     * finishes the guide.
     */
    private Runnable nextAction;

    private LargeMemoryImageView bottomView;
    private LargeMemoryImageView topView;

    public SeasonNotifyView(Context context, Runnable nextAction) {
        super(context);
        this.nextAction = nextAction;
        init();
    }

    /**
     * Finishing first means the follow-up runs after this guide is already dismissed, so it can
     * show the next screen.
     */
    private void close() {
        finish();

        if (nextAction != null) {
            nextAction.run();
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(com.talvavia.snake.R.layout.season_notify,this,true);
        bottomView = findViewById(com.talvavia.snake.R.id.season_bottom_bg);
        topView = findViewById(com.talvavia.snake.R.id.season_top_bg);

        findViewById(com.talvavia.snake.R.id.season_close_btn).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });

    }

    public void refreshView(String topUrl,String bottomUrl,String jumpUrl) {
        ImageLoaderUtil.loadNormalImage(topUrl,topView);
        ImageLoaderUtil.loadNormalImage(bottomUrl,bottomView);
        // Each call replaces the previous tap listener, so the link from the latest call is the
        // one used.
        topView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // When the link is empty or null, a tap on the top image does nothing and the
                // guide stays open. Otherwise it jumps and then closes, which also runs the
                // follow-up.
                if (!TextUtils.isEmpty(jumpUrl)){
                    JumpManager.doJumpByUrl(getContext(),jumpUrl,1);
                    close();
                }
            }
        });
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
