/*
 * Shows a single Drawable in an ImageView as if it were an animation. getAnimView supplies the
 * view, a load step stores a Drawable in the drawable field, and startAnimation puts that Drawable
 * into the view and reports onStart. An asset name is loaded by an external interceptor if one is
 * set, or otherwise parsed as a drawable resource id. A URL can only be loaded through the URL
 * interceptor. The internal load reads the view's context, so getAnimView must run before loading.
 * Loop count, stop, pause and resume do nothing here.
 */
package com.talvavia.snake.ui.widget.anim.img;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.talvavia.snake.ui.widget.anim.AbsAnimModule;
import com.talvavia.snake.ui.widget.anim.AnimDynamicRes;
import com.talvavia.snake.ui.widget.anim.AnimLoadResultWrapper;
import com.talvavia.snake.ui.widget.anim.IAnimInterceptor;
import com.talvavia.snake.ui.widget.anim.IAnimLoadCallback;
import com.talvavia.snake.ui.widget.anim.IAnimPlayCallback;

import java.util.List;

public class StaticImgModule extends AbsAnimModule<Drawable> {

    /**
     * Created or obtained on the first getAnimView call and kept until release(true).
     */
    private ImageView imageView;

    /**
     * Result of the latest load. It is not shown until startAnimation, and release clears it.
     */
    private Drawable drawable;

    @Override
    public View getAnimView(Context context) {
        // Returns the cached view, so repeated calls give the same instance.
        if (imageView != null) {
            return imageView;
        }

        // 外部自定义
        if (mAnimCreator != null) {
            View view = mAnimCreator.createAnimView(context);
            // A creator view that is not an ImageView is ignored, and a plain ImageView is built
            // instead.
            if (view instanceof ImageView) {
                imageView = (ImageView) view;
            }
        }

        if (imageView == null) {
            imageView = new ImageView(context);
        }

        return imageView;
    }

    @Override
    public void initDefault(Bundle arguments) {
        super.initDefault(arguments);
    }

    @Override
    public void loadFromAssets(String assetFileName, IAnimLoadCallback animLoadCallback, List<AnimDynamicRes> dynamicResList) {
        // Each load first releases the previous state, so a failed load does not leave the old
        // image showing.
        release();

        if (mLoadResInterceptor != null) {
            // 外部自行加载资源
            AnimLoadResultWrapper loadResult = new AnimLoadResultWrapper<Drawable>(mWrapperCallback ? imageView : null);
            loadResult.iLoadResult = new IAnimInterceptor.ILoadResult<Drawable>() {
                @Override
                public void onSuccess(Drawable f) {
                    // 确保请求参数和请求结果一致
                    if (assetFileName != null && !assetFileName.equals(mDataProvider.getSource())) {
                        return;
                    }
                    drawable = f;
                    if (animLoadCallback != null) {
                        animLoadCallback.onLoadSuccess();
                    }
                }

                @Override
                public void onFail() {
                    if (animLoadCallback != null) {
                        animLoadCallback.onLoadFail();
                    }
                }
            };
            mLoadResInterceptor.interceptLoadRes(assetFileName, loadResult);
        } else {
            // 内部自行加载
            try {
                // The asset name must be a decimal resource id. A name such as "bg.png" throws
                // NumberFormatException, which the catch turns into onLoadFail. A null imageView,
                // before getAnimView, also ends there.
                drawable = AppCompatResources.getDrawable(imageView.getContext().getApplicationContext(), Integer.parseInt(assetFileName));
                if (animLoadCallback != null) {
                    animLoadCallback.onLoadSuccess();
                }
            } catch (Throwable throwable) {
                if (animLoadCallback != null) {
                    animLoadCallback.onLoadFail();
                }
            }
        }
    }

    @Override
    public void loadFromUrl(String url, IAnimLoadCallback animLoadCallback, List<AnimDynamicRes> dynamicResList) {
        release();
        if (mLoadUrlInterceptor != null) {
            // 外部自行加载资源
            AnimLoadResultWrapper loadResult = new AnimLoadResultWrapper<Drawable>(mWrapperCallback ? imageView : null);
            loadResult.iLoadResult = new IAnimInterceptor.ILoadResult<Drawable>() {
                @Override
                public void onSuccess(Drawable f) {
                    // 确保请求参数和请求结果一致
                    if (url != null && !url.equals(mDataProvider.getSource())) {
                        return;
                    }
                    drawable = f;
                    if (animLoadCallback != null) {
                        animLoadCallback.onLoadSuccess();
                    }
                }

                @Override
                public void onFail() {
                    if (animLoadCallback != null) {
                        animLoadCallback.onLoadFail();
                    }
                }
            };
            mLoadUrlInterceptor.interceptLoadUrl(url, loadResult);
        } else {
            // Without a URL interceptor every URL load fails at once, on the calling thread.
            if (animLoadCallback != null) {
                animLoadCallback.onLoadFail();
            }
        }
    }


    @Override
    public void release(boolean releaseView) {
        mIsPlaying.set(false);
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }

        drawable = null;

        // After release(true), the next getAnimView creates or obtains a new view.
        if (releaseView) {
            imageView = null;
        }
    }

    @Override
    public void setLoopCount(int loopCount) {

    }

    @Override
    public void setScaleType(int scaleType) {
        // A scale type set before the view exists is dropped, not stored.
        if (imageView != null) {
            imageView.setScaleType(convertScaleType(scaleType));
        }
    }

    @Override
    public void startAnimation(IAnimPlayCallback animPlayCallback) {
        // If there is no view, nothing happens and no callback fires. If no load has succeeded,
        // drawable is null: the view shows nothing but onStart is still reported. onFinished is
        // never sent.
        if (imageView != null) {
            mIsPlaying.set(true);
            imageView.setImageDrawable(drawable);
            if (animPlayCallback != null) {
                animPlayCallback.onStart();
            }
        }
    }

    /**
     * mIsPlaying stays true after stopping, because only release clears it.
     */
    @Override
    public void stopAnimation() {

    }

    @Override
    public void pauseAnimation() {

    }

    @Override
    public void resumeAnimation() {

    }

    private boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Sets the image straight from a resource id parsed from the string. A missing view reports
     * onFailed(-1, ...); a parse or resource error reports -1 with the exception message.
     */
    private void startFromResource(String url, IAnimPlayCallback animPlayCallback) {
        try {
            int resId = Integer.parseInt(url);
            if (imageView != null) {
                imageView.setImageResource(resId);
                if (animPlayCallback != null) {
                    animPlayCallback.onStart();
                }
            } else {
                if (animPlayCallback != null) {
                    animPlayCallback.onFailed(-1, "not init image module");
                }
            }
        } catch (Throwable throwable) {
            if (animPlayCallback != null) {
                animPlayCallback.onFailed(-1, throwable.getMessage());
            }
        }
    }

    /**
     * The provider's getSource is what late load results are compared against.
     */
    public StaticImgModule(IAnimDataProvider dataProvider) {
        super(dataProvider);
    }
}
