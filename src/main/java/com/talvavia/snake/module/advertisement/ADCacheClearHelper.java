/*
 * Combines the cache operations of the interstitial, splash and video ad managers into a single
 * clear call and a single size query.
 */
package com.talvavia.snake.module.advertisement;

import com.talvavia.ad.WeInterstitialManager;
import com.talvavia.ad.WeSplashManager;
import com.talvavia.ad.WeVideoManager;

public class ADCacheClearHelper {
    /**
     * 清除广告包内部缓存
     * @return 是否清除成功
     */
    public boolean clearCache(){
        boolean ret = true;
        // &= does not short-circuit, so all three caches are cleared even after one fails. The
        // result is true only if every one succeeded.
        ret &= WeInterstitialManager.getInstance().clearCache();
        ret &= WeSplashManager.getInstance().clearCache();
        ret &= WeVideoManager.getInstance().clearCache();
        return ret;
    }


    /**
     * 获取广告包内部缓存大小
     */
    public long getCacheSize() {
        long ret = 0;
        // The total is the plain sum of the three reported sizes, in whatever unit the managers
        // report.
        ret += WeInterstitialManager.getInstance().getCacheSize();
        ret += WeSplashManager.getInstance().getCacheSize();
        ret += WeVideoManager.getInstance().getCacheSize();
        return ret;
    }
}
