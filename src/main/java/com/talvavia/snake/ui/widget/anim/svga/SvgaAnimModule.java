/*
 * Plays SVGA animations inside an SVGAImageView by handing parsing to the load interceptors
 * inherited from AbsAnimModule and then driving playback on the view. getAnimView must run first,
 * because every load, config and playback method returns early while the view field is null. A
 * successful load reaches onEntityPrepared. It drops results for a source that is no longer
 * current, wraps the entity and any dynamic resources in an SVGADrawable cached in cacheDrawable,
 * and shows it at once or at startAnimation depending on showFirstFrameOnLoad. startAnimation
 * installs a fresh SVGACallback that forwards play events, keeps the shared mIsPlaying flag and
 * records the current frame on the view for resumeAnimation.
 */
package com.talvavia.snake.ui.widget.anim.svga;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.talvavia.skanim.R;
import com.talvavia.snake.ui.widget.anim.AbsAnimModule;
import com.talvavia.snake.ui.widget.anim.AnimDynamicRes;
import com.talvavia.snake.ui.widget.anim.AnimLoadResultWrapper;
import com.talvavia.snake.ui.widget.anim.IAnimInterceptor;
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public class SvgaAnimModule extends AbsAnimModule<SVGAVideoEntity> {

    /**
     * SVGA fill mode
     */
    public static final String KEY_SVGA_FILL_MODE = "svga_fill_mode";

    /**
     * Clear data after SVGA playback is complete
     */
    public static final String KEY_SVGA_CLEAR_AFTER_STOP = "svga_clear_after_stop";

    /**
     * Whether to show the first frame after loading SVGA
     */
    public static final String KEY_SVGA_SHOW_FIRST_FRAME_ON_LOAD = "svga_show_first_frame_on_load";

    /**
     * Created lazily by getAnimView and set back to null only by release(true); while it is null,
     * most calls do nothing.
     */
    private SVGAImageView svgaImageView;

    /**
     * Last drawable built in onEntityPrepared, kept so startAnimation can install it when the
     * first frame was not shown on load.
     */
    private SVGADrawable cacheDrawable;

    /**
     * When true, the drawable is shown as soon as it is loaded; when false, it appears only once
     * startAnimation runs. It can be overridden through KEY_SVGA_SHOW_FIRST_FRAME_ON_LOAD.
     */
    private boolean showFirstFrameOnLoad = true;

    /**
     * @param dataProvider Animation module data provider, used to get some basic data
     */
    public SvgaAnimModule(IAnimDataProvider dataProvider) {
        super(dataProvider);
    }

    /**
     * Builds one SVGADynamicEntity from every resource in list order. Each resource may add an
     * image from a bitmap, an image from a url, a text and hidden flags, all keyed by its tag. A
     * resource that carries both a bitmap and a url has both applied to the same tag, with the url
     * call last.
     */
    private SVGADynamicEntity createDynamicEntity(List<AnimDynamicRes> dynamicResList) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        for (AnimDynamicRes dynamicRes : dynamicResList) {
            if (dynamicRes.bitmap != null) {
                dynamicEntity.setDynamicImage(dynamicRes.bitmap, dynamicRes.tag);
            }
            if (!TextUtils.isEmpty(dynamicRes.url)) {
                dynamicEntity.setDynamicImage(dynamicRes.url, dynamicRes.tag);
            }
            if (!TextUtils.isEmpty((dynamicRes.text))) {
                dynamicEntity.setDynamicText(dynamicRes.text, dynamicRes.textPaint, dynamicRes.tag);
            }
            Map<String, Boolean> hiddenTagMap = dynamicRes.hiddenTagMap;
            if (hiddenTagMap != null) {
                for (Map.Entry<String, Boolean> entry : hiddenTagMap.entrySet()) {
                    // Entries with a null key are skipped because they name no layer.
                    if (entry.getKey() != null) {
                        dynamicEntity.setHidden(entry.getValue(), entry.getKey());
                    }
                }
            }
        }
        return dynamicEntity;
    }

    /**
     * Runs from the interceptor's success path, possibly long after the load was requested.
     */
    private void onEntityPrepared(String animUrl, SVGAVideoEntity videoItem, IAnimLoadCallback loadResultCallback, List<AnimDynamicRes> dynamicResList) {
        if (svgaImageView == null) {
            return;
        }
        // Discards stale results. If url A is requested, then url B, and A finishes last, the data
        // provider already reports B as the source, so A's entity is dropped and A's callback is
        // never called.
        if (!animUrl.equals(mDataProvider.getSource())) {
            return;
        }
        // A fresh dynamic entity is built on every load, so two loads of the same file with
        // dynamic resources produce drawables with different dynamic items.
        if (dynamicResList != null && dynamicResList.size() > 0) {
            SVGADynamicEntity dynamicEntity = createDynamicEntity(dynamicResList);
            cacheDrawable = new SVGADrawable(videoItem, dynamicEntity);
        } else {
            cacheDrawable = new SVGADrawable(videoItem);
        }
        if (showFirstFrameOnLoad) {
            svgaImageView.setImageDrawable(cacheDrawable);
        }
        // Success is reported only after cacheDrawable is set, so a caller may call startAnimation
        // from inside onLoadSuccess.
        if (loadResultCallback != null) {
            loadResultCallback.onLoadSuccess();
        }
    }

    /**
     * Returns the same view on every call once it exists. A view from mAnimCreator is used only
     * when it is an SVGAImageView. Otherwise an SvgaAnimView is built and linked back to this
     * module, so its source parsing goes through the module's loaders.
     */
    @Override
    public View getAnimView(Context context) {
        if (svgaImageView != null) {
            return svgaImageView;
        }
        if (mAnimCreator != null) {
            View animView = mAnimCreator.createAnimView(context);
            if (animView instanceof SVGAImageView) {
                svgaImageView = (SVGAImageView) animView;
            }
        }
        if (svgaImageView == null) {
            svgaImageView = new SvgaAnimView(context);
            ((SvgaAnimView) svgaImageView).setSvgaAnimModule(this);
        }
        return svgaImageView;
    }

    @Override
    public void initDefault(Bundle defaultConfig) {
        super.initDefault(defaultConfig);
        if (defaultConfig == null || svgaImageView == null) {
            return;
        }
        if (defaultConfig.containsKey(KEY_SVGA_FILL_MODE)) {
            // Fill mode arrives as a Serializable; values of any other type are ignored.
            Object fillModeObj = defaultConfig.getSerializable(KEY_SVGA_FILL_MODE);
            if (fillModeObj instanceof SVGAImageView.FillMode) {
                svgaImageView.setFillMode((SVGAImageView.FillMode) fillModeObj);
            }
        }
        if (defaultConfig.containsKey(KEY_SVGA_CLEAR_AFTER_STOP)) {
            svgaImageView.setClearsAfterStop(defaultConfig.getBoolean(KEY_SVGA_CLEAR_AFTER_STOP));
        }
        if (defaultConfig.containsKey(KEY_SVGA_SHOW_FIRST_FRAME_ON_LOAD)) {
            showFirstFrameOnLoad = defaultConfig.getBoolean(KEY_SVGA_SHOW_FIRST_FRAME_ON_LOAD);
        }
    }

    /**
     * The module does no parsing itself, so without a resource interceptor the load fails at once.
     * With no view, it returns without calling either callback.
     */
    @Override
    public void loadFromAssets(String assetFileName, IAnimLoadCallback loadResultCallback, List<AnimDynamicRes> dynamicResList) {
        if (svgaImageView == null) {
            return;
        }
        if (mLoadResInterceptor != null) {
            // Set the callback to pass to the interceptor
            AnimLoadResultWrapper<SVGAVideoEntity> loadResult = new AnimLoadResultWrapper<>(
                mWrapperCallback ? svgaImageView : null);
            // The wrapper receives the view only when mWrapperCallback is set. The interceptor
            // reports back through iLoadResult, where success passes the same staleness check as
            // url loads, keyed on the asset name.
            loadResult.iLoadResult = new IAnimInterceptor.ILoadResult<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity data) {
                    onEntityPrepared(assetFileName, data, loadResultCallback, dynamicResList);
                }

                @Override
                public void onFail() {
                    if (loadResultCallback != null) {
                        loadResultCallback.onLoadFail();
                    }
                }
            };
            mLoadResInterceptor.interceptLoadRes(assetFileName, loadResult);
        }else{
            if (loadResultCallback != null) {
                loadResultCallback.onLoadFail();
            }
        }
    }

    /**
     * Mirrors loadFromAssets but uses the url interceptor; the url itself is the key compared
     * against the current source once the entity arrives.
     */
    @Override
    public void loadFromUrl(String url, IAnimLoadCallback loadResultCallback, List<AnimDynamicRes> dynamicResList) {
        if (svgaImageView == null) {
            return;
        }
        if (mLoadUrlInterceptor != null) {
            // Set the callback to pass to the interceptor
            AnimLoadResultWrapper<SVGAVideoEntity> loadResult = new AnimLoadResultWrapper<>(
                mWrapperCallback ? svgaImageView : null);
            loadResult.iLoadResult = new IAnimInterceptor.ILoadResult<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity data) {
                    onEntityPrepared(url, data, loadResultCallback, dynamicResList);
                }

                @Override
                public void onFail() {
                    if (loadResultCallback != null) {
                        loadResultCallback.onLoadFail();
                    }
                }
            };
            mLoadUrlInterceptor.interceptLoadUrl(url, loadResult);
        }else{
            if (loadResultCallback != null) {
                loadResultCallback.onLoadFail();
            }
        }
    }

    @Override
    public void pauseAnimation() {
        if (svgaImageView != null) {
            svgaImageView.pauseAnimation();
        }
    }

    @Override
    public void release(boolean releaseHolderRes) {
        if (svgaImageView != null) {
            // The callback is detached before stopping so events raised by the stop do not reach
            // the previous play callback, and the playing flag is then cleared here directly.
            svgaImageView.setCallback(null);
            svgaImageView.stopAnimation(true);
            mIsPlaying.set(false);
            svgaImageView.clear();
        }
        // With false, the view and cached drawable stay for reuse. With true, both are dropped, so
        // the next getAnimView builds a new view and startAnimation has nothing cached to show.
        if (releaseHolderRes) {
            cacheDrawable = null;
            svgaImageView = null;
        }
    }

    @Override
    public void resumeAnimation() {
        // Resumes from the frame last recorded by onStep under R.id.svga_frame. It falls back to
        // frame 0 when nothing was recorded or the tag cannot be cast to int.
        if (svgaImageView != null) {
            int frame = 0;
            try {
                Object obj = svgaImageView.getTag(R.id.svga_frame);
                if (obj != null) {
                    frame = (int) obj;
                }
            } catch (Exception ignored) {

            }
            svgaImageView.stepToFrame(frame, true);
        }
    }

    @Override
    public void setLoopCount(int loopCount) {
        if (svgaImageView != null) {
            svgaImageView.setLoops(loopCount);
        }
    }

    @Override
    public void setScaleType(int scaleType) {
        // -1 leaves the current scale type unchanged; other values are mapped by convertScaleType.
        if (scaleType == -1) {
            return;
        }
        if (svgaImageView != null) {
            svgaImageView.setScaleType(convertScaleType(scaleType));
        }
    }

    @Override
    public void startAnimation(IAnimPlayCallback playResultCallback) {
        if (svgaImageView == null) {
            return;
        }

        // Installs the deferred drawable when it was not shown on load. When the view is an
        // SvgaAnimView, its setImageDrawable ignores this call if the same content is already set.
        if (!showFirstFrameOnLoad && cacheDrawable != null) {
            svgaImageView.setImageDrawable(cacheDrawable);
        }

        // Each start replaces the callback with a new one, so its start flag begins cleared and
        // onStart fires on the first step of this run.
        svgaImageView.setCallback(createSvgaCallback(svgaImageView, playResultCallback));
        svgaImageView.startAnimation();
    }

    @Override
    public void stopAnimation() {
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
        }

    }

    /**
     * Create a callback for event flow distribution
     */
    private SVGACallback createSvgaCallback(View animView, IAnimPlayCallback playResultCallback) {
        // isStart belongs to each callback instance: onStart is sent on the first step and again
        // only after onFinished resets it. onPause and onRepeat leave it set, so a resumed or
        // looping animation does not report a second start.
        return new SVGACallback() {

            private final AtomicBoolean isStart = new AtomicBoolean(false);

            @Override
            public void onFinished() {
                isStart.set(false);
                mIsPlaying.set(false);
                if (playResultCallback != null) {
                    playResultCallback.onFinished();
                }
            }

            @Override
            public void onPause() {
                mIsPlaying.set(false);

                if (playResultCallback != null) {
                    playResultCallback.onPause();
                }
            }

            @Override
            public void onRepeat() {
                if (playResultCallback != null) {
                    playResultCallback.onRepeat();
                }
            }

            @Override
            public void onStep(int i, double v) {
                // The frame is recorded on every step, with or without a play callback, so
                // resumeAnimation can continue from it.
                animView.setTag(R.id.svga_frame, i);

                if (playResultCallback != null) {
                    // The playing flag and onStart are updated only when a play callback was
                    // supplied.
                    if (!mIsPlaying.get()) {
                        mIsPlaying.set(true);
                    }
                    if (!isStart.get()) {
                        isStart.set(true);
                        playResultCallback.onStart();
                    }
                    playResultCallback.onStep(i, v);
                }
            }
        };
    }


}
