/*
 * Resolves service base URLs through one shared GrsClient, and falls back to a default whenever
 * the client is absent or returns an empty value. The fallback is the caller's URL for the landing
 * page and a system property, with a built-in default, for PGRS. init builds the client once, set
 * to CN for both region and service country, and clear drops it. grsClient is static, so every
 * instance sees the same client, and getPgsUrl supplies the base that BaseRequest builds on.
 */
package com.huawei.game.replay.common.grs;

import android.content.Context;

import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

/**
 * GRS管理类
 */
public class GrsManager {
    public static final String CN = "CN";

    public static final String CONTACT = "/";

    public static final GrsManager INSTANCE = new GrsManager();

    /**
     * Null until init succeeds; both URL getters check it before each lookup.
     */
    public static GrsClient grsClient = null;

    /**
     * 获取基于Grs服务的Landing page的url
     *
     * @return URL
     */
    public String getLandingPageUrl(String cpPageUrl) {
        if (grsClient == null) {
            return cpPageUrl;
        }
        String landingPageUrl = grsClient.synGetGrsUrl("gameReplay", "LandingPage");
        if (StringUtils.isNotEmpty(landingPageUrl)) {
            String[] cpUrlList = cpPageUrl.split(CONTACT, 4);
            String lastUrl = cpUrlList[cpUrlList.length - 1];
            return landingPageUrl + CONTACT + lastUrl;
        }
        return cpPageUrl;
    }

    /**
     * 获取基于Grs服务的PGS的url
     *
     * @return URL
     */
    public String getPgsUrl() {
        // Used when init() has not run, or GRS returns nothing for PGRS. The system property
        // "snake.replay.url" names another one (a stand-in), as UrlContracts does for the game API.
        String url = System.getProperty("snake.replay.url", "https://replay-service.example");
        if (grsClient == null) {
            return url;
        }
        String pgsUrl = grsClient.synGetGrsUrl("gameReplay", "PGRS");
        if (StringUtils.isNotEmpty(pgsUrl)) {
            return pgsUrl;
        }
        return url;
    }

    /**
     * 进行相关初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Repeat calls keep the first client, and a null context leaves it null, so the getters
        // keep returning fallbacks.
        if (grsClient != null) {
            return;
        }
        if (context == null) {
            return;
        }
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setRegCountry(CN);
        grsBaseInfo.setSerCountry(CN);
        grsClient = new GrsClient(context, grsBaseInfo);
    }

    public static GrsManager getInstance() {
        return INSTANCE;
    }

    /**
     * 清空内存
     */
    public void clear() {
        grsClient = null;
    }
}
