package com.talvavia.snake.module.gift.playGift.playerWidgets.playSVGA;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGADrawable;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.SVGAPlayData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;

/**
 * Plays one SVGA gift animation over the whole view, once, then reports the stop. The entity was
 * parsed by SVGALoader before the play.
 */
public class GiftPlaySVGAView extends GiftPlayBaseView<SVGAPlayData> {

    SVGABaseView svgaView;

    public GiftPlaySVGAView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        svgaView = new SVGABaseView(getContext());
        // The view is reused for many plays, so its drawable must survive detaching.
        svgaView.setReleaseOnDetached(false);
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        svgaView.setCallback(new SVGABaseView.Callback() {
            @Override
            public void onFinished() {
                onStop();
            }
        });
        addView(svgaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void runAnimation() {
        if (data == null || data.svgaVideoEntity == null) {
            onFailed();
            return;
        }
        svgaView.setVisibility(View.VISIBLE);
        svgaView.setImageDrawable(new SVGADrawable(data.svgaVideoEntity));
        svgaView.startAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        svgaView.setVisibility(INVISIBLE);
    }

    @Override
    public void recycleAnim() {
        super.recycleAnim();
        // Stopping here must not report a stop to the listener that was just removed.
        svgaView.stopAnimation(true);
        svgaView.setVisibility(INVISIBLE);
    }
}
