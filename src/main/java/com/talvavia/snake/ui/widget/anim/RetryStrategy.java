/*
 * Retries failed URL video animations at lower resolutions and remembers which resolution last
 * played, but only while the switch read by enableStrategy is on. AnimationView calls transformUrl
 * and stashLoadCallback before each URL load, then proxyPlayCallback when starting. On onStart the
 * proxy stores the playing URL's suffix in a shared preference. On error 10002 it deletes the
 * cached file and reloads one step down: plain .mp4, then _1080.mp4, then _720.mp4, after which
 * the failure is passed on. transformUrl reads that preference so later plain URLs start at the
 * remembered resolution.
 */
package com.talvavia.snake.ui.widget.anim;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.resource.CacheNameUtil;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.ui.widget.anim.retry.IRetryStrategy;

public class RetryStrategy implements IRetryStrategy {
    private final IAnimView animView;
    /**
     * Holds the callback from the last stashLoadCallback; the retry reload reuses it so that its
     * success handler can start playback again.
     */
    private IAnimLoadCallback loadCallback;


    public RetryStrategy(@NonNull IAnimView animView) {
        this.animView = animView;
    }

    /**
     * 当前Url动画加载失败后检测是否需要重试加载
     *
     * @param url 当前播放视频的url
     */
    private boolean check2Retry(@NonNull String url, AnimType animType) {
        // Returns true only when a reload was issued, which tells the proxy to swallow the
        // failure.
        if (!enableStrategy()) return false;
        // 删除失败错误缓存 自动加载清晰度更低的视频
        deleteFailureVideo(url, animType);
        // A _720 URL is the last step, so its failure goes on to the caller, although its cached
        // file has already been deleted.
        if (is720Video(url)) return false;
        String newUrl = getRetryUrl(url);
        // Reloads through the view with the stashed callback. In AnimationView the new URL passes
        // through transformUrl, which leaves suffixed URLs alone, and the callback is stashed
        // again.
        animView.loadFromUrl(newUrl, loadCallback);
        return true;
    }

    private void deleteFailureVideo(@NonNull String url, AnimType animType) {
        // The cache name comes from the full URL, so each resolution variant has its own file
        // under the VAP folder.
        String fileName = CacheNameUtil.getUrlCacheFile(url);
        FileUtil.safeDeleteFile(FileContracts.VAP_BASE_FOLDER + fileName);
    }

    /**
     * 获取重试的Url
     *
     * @param currentUrl 当前的Url
     */
    private String getRetryUrl(@NonNull String currentUrl) {
        if (is1080Video(currentUrl)) {
            // Example: a URL ending in clip_1080.mp4 becomes one ending in clip_720.mp4; replace
            // acts on every occurrence in the whole string.
            return currentUrl.replace("_1080.mp4", "_720.mp4");
        }
        // Example: a URL ending in clip.mp4 becomes one ending in clip_1080.mp4.
        return currentUrl.replace(".mp4", "_1080.mp4");
    }

    /**
     * 是否需要拦截的地址
     *
     * @param url 当前播放视频
     */
    private boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // Only http and https sources count; asset paths are never intercepted.
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 记录当前视频类型
     *
     * @param currentUrl 当前加载视频地址
     */
    private void recordResolution(String currentUrl) {
        // 0 means no suffix, 1 means _1080 and 2 means _720; a plain URL stores 0 and so clears an
        // earlier choice.
        int resolutionType = 0;
        if (is720Video(currentUrl)) {
            resolutionType = 2;
        } else if (is1080Video(currentUrl)) {
            resolutionType = 1;
        }
        PrefUtil.getInstance().setInt("KEY_SUPPORT_VIDEO_RESOLUTION", resolutionType);
    }

    @Override
    public IAnimPlayCallback proxyPlayCallback(IAnimPlayCallback callback, AnimType type, final String url) {
        // When the switch is off the callback is returned as is; when it is on, a null callback
        // gives null.
        if (!enableStrategy()) return callback;
        if (callback == null) return null;
        switch (type) {
            case ANIM_TYPE_VAP:
            case ANIM_TYPE_VIDEO: {
                // Only http or https VAP and video sources get the proxy; every other case returns
                // the callback unchanged.
                if (isUrl(url)) {
                    return new ProxyCallback(callback, new IInterceptor() {
                        // 视频 url 加载成功等到播放的回调后 记录策略
                        @Override
                        public void onPlaySucceed() {
                            recordResolution(url);
                        }

                        // 视频加载失败回调
                        @Override
                        public boolean retryLoad() {
                            return check2Retry(url, type);
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
        return callback;
    }

    @Override
    public void stashLoadCallback(IAnimLoadCallback loadCallback) {
        if (!enableStrategy()) return;
        // Overwritten by each URL load, so a retry reuses the callback of the most recent load.
        this.loadCallback = loadCallback;
    }

    @Override
    public String transformUrl(String url) {
        // Only plain http(s) URLs are rewritten; URLs that already carry a resolution suffix are
        // left alone.
        if (enableStrategy() && isUrl(url) && !is720Video(url) && !is1080Video(url)) {
            int prevResolution = PrefUtil.getInstance().getInt("KEY_SUPPORT_VIDEO_RESOLUTION", 0);
            // 设置为1080清晰度
            if (prevResolution == 1) {
                // Example: a stored 1 turns a URL ending in clip.mp4 into one ending in
                // clip_1080.mp4; a stored 0 or any other value returns the URL unchanged.
                return url.replace(".mp4", "_1080.mp4");
            }
            // 设置为720清晰度
            if (prevResolution == 2) {
                return url.replace(".mp4", "_720.mp4");
            }
        }
        return url;
    }

    /**
     * 是否启用重试策略
     */
    private boolean enableStrategy() {
        // Read on every call, so a change of the switch takes effect at the next load or start.
        return AssemblyServer.get(ICommAssembly.class).decorProfileAnimRetry();
    }


    private boolean is1080Video(@NonNull String url) {
        // Checks only the path, so a query or fragment after the suffix does not hide it.
        return stripQuery(url).endsWith("_1080.mp4");
    }

    private boolean is720Video(@NonNull String url) {
        return stripQuery(url).endsWith("_720.mp4");
    }

    /**
     * Example: clip_720.mp4?t=1#end becomes clip_720.mp4; the fragment is cut first, then the
     * query.
     */
    private static String stripQuery(@NonNull String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        return path;
    }

    /**
     * Forwards every event unchanged except two: onStart records the resolution first, and
     * onFailed may be swallowed by a retry.
     */
    private static class ProxyCallback implements IAnimPlayCallback {
        private IAnimPlayCallback callback;
        private IInterceptor interceptor;

        private ProxyCallback(@NonNull IAnimPlayCallback callback, IInterceptor interceptor) {
            this.callback = callback;
            this.interceptor = interceptor;
        }

        /**
         * Each start through AnimationView gets its own proxy bound to that start's URL, so the
         * stored resolution follows the last URL that began playing.
         */
        @Override
        public void onStart() {
            // 记录当前视频质量
            interceptor.onPlaySucceed();
            callback.onStart();
        }

        @Override
        public void onRepeat() {
            callback.onRepeat();
        }

        @Override
        public void onFinished() {
            callback.onFinished();
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

        @Override
        public void onPause() {
            callback.onPause();
        }

        @Override
        public void onResume() {
            callback.onResume();
        }

        @Override
        public void onVapConfigReady(AnimConfig animConfig) {
            callback.onVapConfigReady(animConfig);
        }

        @Override
        public void onVapVideoRender(int renderFrameIndex, AnimConfig animConfig) {
            callback.onVapVideoRender(renderFrameIndex, animConfig);
        }

        @Override
        public void onFailed(int errorType, @Nullable String errorMsg) {
            // 只有错误码 10002 时尝试换清晰度重新加载
            if (errorType == 10002) {
                // A swallowed failure leaves the retried load to drive the caller's callbacks; a
                // false result passes the error on.
                if (interceptor.retryLoad()) {
                    return;
                }
            }
            callback.onFailed(errorType, errorMsg);
        }

        @Override
        public void onStep(int percentage, double fraction) {
            callback.onStep(percentage, fraction);
        }
    }
}
