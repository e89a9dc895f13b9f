/*
 * Base for animation modules that play content of type T. Every load and play overload forwards to
 * a static helper on IAnimView, passing this module, so the loading and playback steps live there
 * and in each subclass's release(boolean) and getAnimView. The creator and the two loader
 * interceptors are injected after construction through the setters. mIsPlaying is a thread-safe
 * flag that isPlaying reports; nothing in this class sets it.
 */
package com.talvavia.snake.ui.widget.anim;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsAnimModule<T> implements IAnimView {
    protected final AtomicBoolean mIsPlaying = new AtomicBoolean(false);

    protected IAnimInterceptor.IAnimCreator mAnimCreator;
    protected IAnimDataProvider mDataProvider;
    protected IAnimInterceptor.ILoadResInterceptor<T> mLoadResInterceptor;
    protected IAnimInterceptor.ILoadUrlInterceptor<T> mLoadUrlInterceptor;
    /**
     * Defaults to true. initDefault overrides it from the "auto_wrapper_callback" bundle key,
     * which also defaults to true when absent; a null bundle leaves it unchanged.
     */
    protected boolean mWrapperCallback = true;

    public AbsAnimModule(IAnimDataProvider dataProvider) {
        this.mDataProvider = dataProvider;
    }

    /**
     * Maps an integer code to an ImageView.ScaleType: 0 MATRIX, 1 FIT_XY, 2 FIT_START, 4 FIT_END,
     * 5 CENTER, 6 CENTER_CROP, 7 CENTER_INSIDE. Any other value, including 3, falls through to
     * FIT_CENTER.
     */
    protected ImageView.ScaleType convertScaleType(int scaleType) {
        ImageView.ScaleType imgScaleType = ImageView.ScaleType.FIT_CENTER;
        switch (scaleType) {
            case 0:
                imgScaleType = ImageView.ScaleType.MATRIX;
                break;
            case 1:
                imgScaleType = ImageView.ScaleType.FIT_XY;
                break;
            case 2:
                imgScaleType = ImageView.ScaleType.FIT_START;
                break;
            case 4:
                imgScaleType = ImageView.ScaleType.FIT_END;
                break;
            case 5:
                imgScaleType = ImageView.ScaleType.CENTER;
                break;
            case 6:
                imgScaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case 7:
                imgScaleType = ImageView.ScaleType.CENTER_INSIDE;
                break;
            default:
                break;
        }
        return imgScaleType;
    }

    @Override
    public void initDefault(Bundle defaultBundle) {
        if (defaultBundle == null) return;

        mWrapperCallback = defaultBundle.getBoolean("auto_wrapper_callback", true);
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying.get();
    }

    @Override
    public void loadFromAssets(String assetsPath) {
        IAnimView.loadFromAssetsNoCallback(this, assetsPath);
    }

    @Override
    public void loadFromAssets(String assetsPath, IAnimLoadCallback callback) {
        IAnimView.loadFromAssetsWithCallback(this, assetsPath, callback);
    }

    @Override
    public void loadFromUrl(String url) {
        IAnimView.loadFromUrlNoCallback(this, url);
    }

    @Override
    public void loadFromUrl(String url, IAnimLoadCallback callback) {
        IAnimView.loadFromUrlWithCallback(this, url, callback);
    }

    @Override
    public void playFromAssets(String assetsPath) {
        IAnimView.playFromAssetsNoCallback(this, assetsPath);
    }

    @Override
    public void playFromAssets(String assetsPath, IAnimPlayCallback callback) {
        IAnimView.playFromAssetsWithCallback(this, assetsPath, callback);
    }

    @Override
    public void playFromAssets(String assetsPath, IAnimPlayCallback callback, List dynamicResList) {
        IAnimView.playFromAssetsWithList(this, assetsPath, callback, dynamicResList);
    }

    @Override
    public void playFromUrl(String url) {
        IAnimView.playFromUrlNoCallback(this, url);
    }

    @Override
    public void playFromUrl(String url, IAnimPlayCallback callback) {
        IAnimView.playFromUrlWithCallback(this, url, callback);
    }

    @Override
    public void playFromUrl(String url, IAnimPlayCallback callback, List dynamicResList) {
        IAnimView.playFromUrlWithList(this, url, callback, dynamicResList);
    }

    @Override
    public void release() {
        release(false);
    }

    @Override
    public void startAnimation() {
        IAnimView.startAnimationNoCallback(this);
    }

    /**
     * Implemented by each module to free its resources; the no-argument release calls it with
     * false.
     */
    public abstract void release(boolean isDie);

    /**
     * Returns the View the module renders into for the given Context.
     */
    public abstract View getAnimView(Context context);

    public void setAnimCreator(IAnimInterceptor.IAnimCreator creator) {
        mAnimCreator = creator;
    }

    /**
     * Takes a raw interceptor and stores it in the typed field unchecked, so it must handle the
     * same resource type as T. AnimModuleConfigure passes the one registered for the module's
     * AnimType.
     */
    public void setLoadResInterceptor(IAnimInterceptor.ILoadResInterceptor loadResInterceptor) {
        mLoadResInterceptor = loadResInterceptor;
    }

    public void setLoadUrlInterceptor(IAnimInterceptor.ILoadUrlInterceptor loadUrlInterceptor) {
        mLoadUrlInterceptor = loadUrlInterceptor;
    }

    /**
     * Supplies the source string the module's content comes from; it is passed in through the
     * constructor.
     */
    public interface IAnimDataProvider {
        String getSource();
    }
}
