/*
 * Shows a transparent overlay that plays a one-shot bag-opening SVGA animation, then opens
 * GeneralRewardView with the rewards and the points change, and finally runs the caller's finish
 * task. check2Show either runs that task at once or creates the fragment. The constructor inflates
 * the layout and starts loading the asset. GainOpenBagCallback reports the parsed asset through
 * onOpenBagSvgaLoaded, and the animation's onFinished hides it and starts the reward step.
 * finish() then closes the overlay and runs finishTask.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.module.pay.order.ActGain;
import com.talvavia.snake.module.pay.order.Points;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.svga.SVGABaseView;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

public class ActGainOpenBagFragment extends FragmentLayoutWrapper {

    /**
     * Asset path passed to loadFromAsset; the parsed result is delivered through
     * GainOpenBagCallback.
     */
    private static final String OPEN_BAG_PATH = "svga/lucky_bag/open_bag.svga";

    private final Context context;
    private final ActGain actGain;
    private final Runnable finishTask;


    private SVGABaseView openBagSvga;

    // constructor

    public ActGainOpenBagFragment(Context context, ActGain actGain, Runnable finishTask) {
        super(context);
        this.context = context;
        this.actGain = actGain;
        this.finishTask = finishTask;
        // Loading begins during construction, before FragmentUtil shows the fragment.
        initView();
    }

    /**
     * check and show
     * @param context context
     * @param actGain current data
     * @param finishTask current complete task
     */
    public static void check2Show(Context context, ActGain actGain, Runnable finishTask) {
        // A null gain or a null or empty reward list skips the overlay and runs finishTask
        // directly. Either way finishTask runs once per check2Show call.
        if (actGain == null || actGain.getRewardInfos() == null || actGain.getRewardInfos().isEmpty()) {
            if (finishTask != null) {
                finishTask.run();
            }
        } else {
            FragmentUtil.show(context, new ActGainOpenBagFragment(context, actGain, finishTask));
        }
    }

    // init view

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.open_bag_view, this);

        openBagSvga = (SVGABaseView) findViewById(R.id.open_bag_svga);
        startOpenAnimation();
    }

    // svga load success, start animation

    // Entry point for GainOpenBagCallback once the open-bag asset is parsed
    static void onOpenBagSvgaLoaded(ActGainOpenBagFragment fragment, SVGADynamicEntity dynamicEntity, SVGAVideoEntity videoEntity) {
        fragment.onSvgaLoaded(dynamicEntity, videoEntity);
    }

    private void onSvgaLoaded(final SVGADynamicEntity dynamicEntity, final SVGAVideoEntity videoEntity) {
        SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicEntity);
        // One loop means onFinished fires after a single pass, and the view is cleared once it
        // stops.
        openBagSvga.setLoops(1);
        openBagSvga.setClearsAfterStop(true);
        openBagSvga.setCallback(new SVGABaseView.Callback() {
            @Override
            public void onFinished() {
                openBagSvga.clearAnimation();
                // The SVGA view is hidden before the reward view opens, so the two do not overlap.
                openBagSvga.setVisibility(View.GONE);
                startRewardAnim();
            }
        });
        openBagSvga.setImageDrawable(drawable);
        openBagSvga.startAnimation();
    }

    // start open bag animation

    private void startOpenAnimation() {
        // getPoints() is dereferenced without a null check, so a gain passed here must carry
        // points. Preloading the image lets the reward view show it sooner.
        ImageLoaderUtil.preload(context, actGain.getPoints().getImgUrl());

        openBagSvga.setVisibility(View.VISIBLE);
        // A fresh dynamic entity with nothing set on it here; it is carried through the callback
        // into the drawable.
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        openBagSvga.loadFromAsset(OPEN_BAG_PATH, new GainOpenBagCallback(this, dynamicEntity));

    }

    // start reward animation

    private void startRewardAnim() {
        Points points = actGain.getPoints();
        GeneralRewardView.PointValue pointValue = new GeneralRewardView.PointValue(points.getImgUrl(), points.getOldNum(), points.getNewNum());
        GeneralRewardView.show(context, actGain.getRewardInfos(), pointValue);
        // Closes this overlay right after opening the reward view.
        finish();
    }


    @Override
    public void finish() {
        // The wrapper's own finish runs before the caller's task.
        super.finish();
        if (finishTask != null) {
            finishTask.run();
        }
    }

    @Override
    public boolean onBackPress() {
        // Returns true, so the back key is reported as handled while the overlay is up.
        return true;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
