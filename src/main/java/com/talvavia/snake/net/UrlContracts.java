package com.talvavia.snake.net;

import android.text.TextUtils;

import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.model.define.pref.DebugDef;
import com.talvavia.snake.storage.sp.DebugPreUtil;

/**
 * Base addresses of the game servers. Every HTTP path (UrlConfig, UserUrl, ClanUrl, CustomUrl,
 * PayContacts, ...) is appended to one of these bases with no leading slash, so each base ends
 * with "/".
 * <p>
 * The addresses come from a setting, not from the code: the system property {@link #PROP_API_URL}
 * gives the game API server; without it, a base saved by the debug panel
 * ({@link DebugDef#KEY_BASE_URL}) in a debug environment, else {@link #DEFAULT_API_URL} (this
 * machine). The match
 * server address normally comes from the API ("config/get_ms_address"); {@link #getMatchHost()}
 * and {@link #getMatchPort()} give the same kind of setting for code that needs it before that
 * answer, and the relay addresses come from the match server.
 */
public class UrlContracts {

    /**
     * System property holding the game API base, e.g. "http://127.0.0.1:18080/".
     */
    public static final String PROP_API_URL = "snake.api.url";
    /**
     * System properties holding the match server host and port.
     */
    public static final String PROP_MATCH_HOST = "snake.match.host";
    public static final String PROP_MATCH_PORT = "snake.match.port";

    public static final String DEFAULT_API_URL = "http://127.0.0.1:18080/";
    public static final String DEFAULT_MATCH_HOST = "127.0.0.1";
    public static final int DEFAULT_MATCH_PORT = 18090;

    /**
     * Read once, when this class is initialized; endpoint constants built from it keep that value.
     */
    public static String K_API_URL = getBaseUrl();

    /**
     * Base of order_api paths; the same server as the game API.
     */
    public static final String ORDER_API_URL = K_API_URL;

    /**
     * The game API base: the setting when it is given, else the debug panel's saved base in a
     * debug environment, else the default (this machine).
     */
    public static String getBaseUrl() {
        String url = System.getProperty(PROP_API_URL);
        if (!TextUtils.isEmpty(url)) {
            return withSlash(url);
        }
        if (isDebugEnv()) {
            String saved = DebugPreUtil.getString(DebugDef.KEY_BASE_URL, "");
            if (!TextUtils.isEmpty(saved)) {
                return saved;
            }
        }
        return DEFAULT_API_URL;
    }

    /**
     * Base for the GET lists (UrlConfig.GET); the same server.
     */
    public static String getBaseGetUrl() {
        return getBaseUrl();
    }

    /**
     * Base for upload_api paths; the same server.
     */
    public static String getUploadAPIUrl() {
        return getBaseUrl();
    }

    public static boolean isDebugEnv() {
        return PackageHelper.isDebugEnv();
    }

    /**
     * True when the base points at a pre-release host ("pre." host prefix).
     */
    public static boolean isPreUrl() {
        return getBaseUrl().contains("://pre.");
    }

    public static String getMatchHost() {
        return System.getProperty(PROP_MATCH_HOST, DEFAULT_MATCH_HOST);
    }

    public static int getMatchPort() {
        return Integer.getInteger(PROP_MATCH_PORT, DEFAULT_MATCH_PORT);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
