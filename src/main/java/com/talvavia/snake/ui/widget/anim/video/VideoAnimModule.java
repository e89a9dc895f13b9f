/*
 * A VapAnimModule that additionally turns on enableWap for its AnimView in initDefault.
 */
package com.talvavia.snake.ui.widget.anim.video;

import android.os.Bundle;

import com.talvavia.snake.ui.widget.anim.AbsAnimModule;
import com.talvavia.snake.ui.widget.anim.vap.VapAnimModule;

/**
 *  video 类型的 vap 播放器
 */
public class VideoAnimModule extends VapAnimModule{
    public VideoAnimModule(AbsAnimModule.IAnimDataProvider iAnimDataProvider) {
        super(iAnimDataProvider);
    }

    @Override
    public void initDefault(Bundle bundleParams) {
        super.initDefault(bundleParams);
        // The view exists only if getAnimView ran before initDefault; otherwise enableWap is never
        // set.
        if(vapAnimView != null){
            vapAnimView.enableWap(true);
        }
    }
}
