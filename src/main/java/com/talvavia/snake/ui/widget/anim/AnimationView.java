/*
 * Hosts one animation player at a time inside this frame and forwards each IAnimView call to the
 * module for the current AnimType. initAnimView creates modules lazily, one per type, and keeps
 * them in animModuleMap. It swaps the child view only when the type changes, and it reapplies the
 * cached loop count and scale type every time. Loads record the source and, with setRebind, tag it
 * so that onAttachedToWindow can replay it; URL loads and starts also pass through the retry
 * strategy. A type must be set, by attributes, the constructor or updateAnimViewType, before loads
 * do anything, and release empties the map until the next type is set.
 */
package com.talvavia.snake.ui.widget.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAImageView;
import com.talvavia.skanim.R;
import com.talvavia.snake.ui.widget.anim.retry.IRetryStrategy;
import com.talvavia.snake.ui.widget.anim.vap.VapAnimModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 动效播放View
 * 1. 支持从Url，Assets下载
 * 2. 支持资源多类型：Lottie，SVGA，Vap，Video
 * 3. 重新 attach 到窗口后自动重播（需 setRebind）
 * 4. 支持 Url资源 错误尝试 720 和1080清晰度尝试机制
 */
public class AnimationView extends FrameLayout implements IAnimView {

    /**
     * One module per type. Entries are created in initAnimView and reused when the view switches
     * back to the same type; only release and releaseVap drop them.
     */
    private final HashMap<AnimType, AbsAnimModule<?>> animModuleMap = new HashMap<>();
    /**
     * Set to the module's view whenever a type is chosen, but it becomes the sole child only on a
     * type change, because removeAllViews and addView run only then.
     */
    private View animView;              // 动效的view
    /**
     * Null before any type is set and after release, which makes every delegating method a no-op,
     * since the map never stores a null key.
     */
    private AnimType currentViewType;   // 当前的动效类型

    /*****缓存信息***/
    private int loopCount = 1;
    /**
     * Cached together with loopCount so that initAnimView can hand the same values to a module
     * created later for another type; -1 means no scale type was given.
     */
    private int scaleType = -1;
    /**
     * For URL loads this holds the URL after the strategy rewrote it, and modules read it lazily
     * through the supplier given in initAnimView.
     */
    private String source;  // url和assets文件的path

    /**
     * Makes sure repeated attaches add at most one detach listener to the container; the listener
     * clears it when it fires.
     */
    private final AtomicBoolean isRegistered = new AtomicBoolean(false);

    /**
     * Also makes loads store their source in view tags and makes onDetachedFromWindow release the
     * current module.
     */
    private boolean mRebind = false; // 控制当前动画是否需要onAttachedToWindow后需要再次播放

    /**
     * Filled lazily by retryStrategy(); while it is null, URL loads and starts skip the retry
     * steps.
     */
    private IRetryStrategy failureRetryStrategy; // 错误重试策略

    /**
     * With no attributes the view gets no type, so every call is a no-op until updateAnimViewType
     * is called.
     */
    public AnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) return;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimationView);
        // -1 when the attribute is missing; if parseAnimType yields null, initAnimView returns
        // without creating a module.
        int typeEnum = ta.getInt(R.styleable.AnimationView_animType, -1);
        scaleType = ta.getInt(R.styleable.AnimationView_animScaleType, -1);
        loopCount = ta.getInteger(R.styleable.AnimationView_loopCount, 1);
        // 动画资源路径
        String source = ta.getString(R.styleable.AnimationView_source);
        boolean autoPlay = ta.getBoolean(R.styleable.AnimationView_autoPlay, false);
        // 其他属性
        Bundle extras = new Bundle();
        extras.putString("image_asset_folder", ta.getString(R.styleable.AnimationView_lottieAssetImageFolder));
        extras.putBoolean("svga_clear_after_stop", ta.getBoolean(R.styleable.AnimationView_svgaClearsAfterStop, false));
        // A fill-mode value of 0, which is also the default, selects Backward; any other value
        // selects Forward.
        extras.putSerializable("svga_fill_mode", ta.getInt(R.styleable.AnimationView_svgaFillMode, 0) == 0 ? SVGAImageView.FillMode.Backward : SVGAImageView.FillMode.Forward);

        // The module has to exist before autoPlay runs, otherwise playFromAssets would find no
        // module and do nothing.
        initAnimView(AnimType.parseAnimType(typeEnum), scaleType, extras);
        ta.recycle();
        if (autoPlay) {
            // Plays the asset named by the source attribute through IAnimView's load-then-start
            // chain.
            playFromAssets(source);
        }
    }

    /**
     * A null type leaves the view empty, because initAnimView returns at once.
     */
    public AnimationView(@NonNull Context context, AnimType type) {
        super(context, null);
        initAnimView(type, -1);
    }

    private void initAnimView(AnimType type, int scaleType) {
        initAnimView(type, scaleType, null);
    }

    /**
     * 注册 ROOT 容器生命周期
     * 希望最终view type类型是 View 同时还得实现 IAnimViewContainer 标志接口
     */
    private void registerLifecycle() {
        // Climbs at most 100 parents to find the first ancestor that implements
        // IAnimViewContainer. A null parent, a parent that is not a View, or reaching the limit
        // ends the search with root set to null.
        int l = 0;
        View root = this;
        while (true) {
            if (root.getParent() != null && l < 100) {
                l++;
                if (root.getParent() instanceof View) {
                    root = (View) root.getParent();
                    if (root instanceof IAnimViewContainer) {
                        break;
                    }
                    continue;
                }
            }
            // 没有找到实现 IAnimViewContainer 的容器
            root = null;
            break;
        }
        // Only the container's detach triggers this cleanup; this view's own detach is handled in
        // onDetachedFromWindow.
        if (root != null && !isRegistered.get()) {
            isRegistered.set(true);
            root.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The listener removes itself before the release, so that once isRegistered is
                    // cleared a later attach can register a fresh one.
                    v.removeOnAttachStateChangeListener(this);
                    // Full release: all modules are dropped and the tags are cleared, so a later
                    // reattach of this view finds nothing to replay.
                    release();
                    isRegistered.set(false);
                }
            });
        }
    }

    private void resetViewTag(AnimType type) {
        // 切换 type时将tag都设置为 ""
        setTag(R.id.anim_type, type == null ? -1 : type.ordinal());
        setTag(R.id.anim_asset, "");
        setTag(R.id.anim_url, "");
    }

    private IRetryStrategy retryStrategy() {
        if (failureRetryStrategy == null) {
            // Called again on each use for as long as the result is null.
            failureRetryStrategy = AnimModuleConfigure.createRetryStrategy(this);
        }
        return failureRetryStrategy;
    }

    @Override
    public void initDefault(Bundle extras) {
        // Like the other delegating methods, this does nothing when no type is set or no module
        // was created for it.
        AbsAnimModule<?> animModule = animModuleMap.get(currentViewType);
        if (animModule != null) {
            animModule.initDefault(extras);
        }
    }

    @Override
    public boolean isPlaying() {
        AbsAnimModule<?> animModule = animModuleMap.get(currentViewType);
        if (animModule != null) {
            return animModule.isPlaying();
        }
        return false;
    }

    @Override
    public void loadFromAssets(String assetsPath, IAnimLoadCallback callback, List<AnimDynamicRes> dynamicRes) {
        IAnimView realView = animModuleMap.get(currentViewType);
        if (realView != null) {
            this.source = assetsPath;
            AnimMemReporter.onAnimLoad(this, currentViewType, source);
            // The asset path is kept in a tag for replay only when rebind is on.
            if (mRebind) {
                setTag(R.id.anim_asset, assetsPath);
            }
            realView.loadFromAssets(assetsPath, callback, dynamicRes);
        }
    }

    @Override
    public void loadFromUrl(String url, IAnimLoadCallback callback, List<AnimDynamicRes> dynamicRes) {
        IAnimView realView = animModuleMap.get(currentViewType);
        if (realView != null) {
            this.source = url;
            // The tag keeps the URL as given, not the rewritten one, so a replay passes through
            // transformUrl again.
            if (mRebind) {
                setTag(R.id.anim_url, url);
            }
            // The strategy rewrites the URL to a remembered resolution and keeps the load callback
            // for a possible retry reload. Both steps must happen before the module load so that
            // the retry has what it needs.
            if (retryStrategy() != null) {
                this.source = retryStrategy().transformUrl(url);
                retryStrategy().stashLoadCallback(callback);
            }
            // Reports the final source, which may have been rewritten.
            AnimMemReporter.onAnimLoad(this, currentViewType, source);
            realView.loadFromUrl(source, callback, dynamicRes);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach; isRegistered prevents duplicate listeners.
        registerLifecycle();
        if (mRebind) {
            Integer type = (Integer) getTag(R.id.anim_type);
            if (type == null || currentViewType == null) return;
            // Replays only when the tagged type still matches the current type, so a saved source
            // is never played in a different player.
            if (type != currentViewType.ordinal()) {
                return;
            }
            String asset = (String) getTag(R.id.anim_asset);
            // An asset tag wins over a URL tag; after resetViewTag both tags are empty strings.
            if (!TextUtils.isEmpty(asset)) {
                playFromAssets(asset);
                return;
            }
            String url = (String) getTag(R.id.anim_url);
            if (!TextUtils.isEmpty(url)) {
                playFromUrl(url);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without rebind nothing is released here, and cleanup then depends on the container
        // listener or an explicit release.
        if (mRebind) {
            AbsAnimModule<?> animModule = animModuleMap.get(currentViewType);
            if (animModule != null) {
                // Only the current module is released. It stays in the map and the tags are kept,
                // so onAttachedToWindow can replay into it.
                animModule.release();
            }
        }
    }

    @Override
    public void pauseAnimation() {
        IAnimView realView = animModuleMap.get(currentViewType);
        if (realView != null) {
            realView.pauseAnimation();
        }
    }

    @Override
    public void release() {
        // Type and source are cleared first, so every delegating method is a no-op afterwards
        // until a new type is set.
        currentViewType = null;
        animView = null;
        // Must run before source is nulled, because reset takes the old value.
        AnimMemReporter.reset(source);
        source = null;
        resetViewTag(null);
        if (animModuleMap.isEmpty()) return;
        for (Map.Entry<AnimType, AbsAnimModule<?>> entry : animModuleMap.entrySet()) {
            AbsAnimModule<?> module = entry.getValue();
            if (module != null) {
                // Uses release(true), unlike the plain release() used when switching types or
                // detaching.
                module.release(true);
            }
        }
        // Cleared so that the next initAnimView creates fresh modules.
        animModuleMap.clear();
    }

    public void releaseVap() {
        // View state is cleared only when the current type is VAP or video; the map cleanup below
        // runs in every case.
        if (currentViewType == AnimType.ANIM_TYPE_VAP || currentViewType == AnimType.ANIM_TYPE_VIDEO) {
            currentViewType = null;
            animView = null;
            source = null;
            resetViewTag(null);
        }
        if (animModuleMap.isEmpty()) return;
        // An explicit iterator is needed so that entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<AnimType, AbsAnimModule<?>>> entryIterator = animModuleMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            AbsAnimModule<?> module = entryIterator.next().getValue();
            // Each VapAnimModule instance is released and removed, whatever type key it was stored
            // under.
            if (module instanceof VapAnimModule) {
                module.release();
                entryIterator.remove();
            }
        }

    }

    @Override
    public void resumeAnimation() {
        IAnimView realView = animModuleMap.get(currentViewType);
        if (realView != null) {
            realView.resumeAnimation();
        }
    }

    @Override
    public void setLoopCount(int loopCount) {
        // Cached even when no module exists yet, so initAnimView applies it to the next module.
        this.loopCount = loopCount;
        IAnimView realView = animModuleMap.get(currentViewType);
        if (realView != null) {
            realView.setLoopCount(loopCount);
        }
    }

    @Override
    public void setScaleType(int type) {
        this.scaleType = type;
        IAnimView realView = animModuleMap.get(currentViewType);
        if (realView != null) {
            realView.setScaleType(type);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the player's own view in step with this container.
        if (animView != null) {
            animView.setVisibility(visibility);
        }
    }

    @Override
    public void startAnimation(IAnimPlayCallback callback) {
        IAnimView realView = animModuleMap.get(currentViewType);
        if (realView != null) {
            // The memory-report wrapper sits inside the retry proxy, so when the proxy swallows a
            // retried failure the wrapper never sees onFailed.
            IAnimPlayCallback wrapped = AnimMemReporter.wrapCallback(callback, currentViewType, source);
            if (retryStrategy() != null) {
                // The source here is the rewritten URL from loadFromUrl, which the proxy uses for
                // recording and retrying; for asset sources the proxy returns the callback
                // unchanged.
                realView.startAnimation(retryStrategy().proxyPlayCallback(wrapped, currentViewType, source));
            } else {
                realView.startAnimation(wrapped);
            }
        }
    }

    @Override
    public void stopAnimation() {
        IAnimView realView = animModuleMap.get(currentViewType);
        if (realView != null) {
            realView.stopAnimation();
        }
    }

    public void updateAnimViewType(int type) {
        // Keeps the cached scale type.
        updateAnimViewType(type, scaleType);
    }

    private void initAnimView(AnimType type, int scaleType, Bundle extras) {
        // A null type leaves everything as it was, including the tags.
        if (type == null) return;

        resetViewTag(type);

        // This is also true on the first call, because currentViewType starts out null.
        boolean changed = currentViewType != type;
        AbsAnimModule<?> currentModule = animModuleMap.get(currentViewType);
        if (changed && currentModule != null) {
            currentModule.stopAnimation();
            // The old module is stopped and released but kept in the map, so it can be reused if
            // its type comes back.
            currentModule.release();
        }
        currentViewType = type;
        AbsAnimModule<?> animModule = animModuleMap.get(type);
        if (animModule != null) {
            animView = animModule.getAnimView(getContext());
        } else {
            // The supplier reads the source field at call time, so the module sees the source of
            // each later load rather than the current value.
            animModule = AnimModuleConfigure.createAnimModule(type, () -> source);
            if (animModule != null) {
                animView = animModule.getAnimView(getContext());
                animModuleMap.put(type, animModule);
            }
        }
        // Configuration is reapplied on every call, whether or not the type changed; the extras
        // may be null.
        initDefault(extras);
        setLoopCount(loopCount);
        setScaleType(scaleType);

        // When the type is unchanged, the existing child view stays in place.
        if (!changed) return;

        // The frame holds only the current player's view, sized to fill it.
        removeAllViews();
        if (animView != null) {
            addView(animView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void updateAnimViewType(AnimType type) {
        initAnimView(type, scaleType);
    }

    public void updateAnimViewType(int type, int scaleType) {
        this.scaleType = scaleType;
        // The scale type is stored before parsing, so it stays cached even if the int maps to no
        // type.
        initAnimView(AnimType.parseAnimType(type), scaleType);
    }

    public void updateAnimViewType(int type, int scaleType, Bundle bundle) {
        this.scaleType = scaleType;
        initAnimView(AnimType.parseAnimType(type), scaleType, bundle);
    }

    public void updateAnimViewType(AnimType type, int scaleType) {
        updateAnimViewType(type, scaleType, null);
    }

    public void updateAnimViewType(AnimType type, int scaleType, Bundle bundle) {
        this.scaleType = scaleType;
        initAnimView(type, scaleType, bundle);
    }

    /**
     * Null until a type with a module is set, and again after release.
     */
    public View getAnimView() {
        return animView;
    }

    /**
     * For URL loads this may be the rewritten URL rather than the one passed in.
     */
    public String getSource() {
        return source;
    }
    

    @Override
    public void loadFromAssets(String assetsPath) {
        // These overrides route through the same IAnimView static helpers as the interface
        // defaults; the play variants load first and start only after the load succeeds.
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
    public void playFromAssets(String filePath, IAnimPlayCallback callback) {
        IAnimView.playFromAssetsWithCallback(this, filePath, callback);
    }

    @Override
    public void playFromAssets(String filePath, IAnimPlayCallback callback, List<AnimDynamicRes> resList) {
        IAnimView.playFromAssetsWithList(this, filePath, callback, resList);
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
    public void playFromUrl(String url, IAnimPlayCallback callback, List<AnimDynamicRes> resList) {
        IAnimView.playFromUrlWithList(this, url, callback, resList);
    }

    /**
     * 设置当前动画是否需要onAttachedToWindow后需要再次播放  默认 false
     */
    public void setRebind(boolean rebind) {
        // Affects only loads made after this call, because earlier loads left no tag to replay.
        mRebind = rebind;
    }

    @Override
    public void startAnimation() {
        IAnimView.startAnimationNoCallback(this);
    }
}
