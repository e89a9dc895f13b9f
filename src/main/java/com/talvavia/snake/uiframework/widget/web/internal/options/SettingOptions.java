/*
 * Holds the browser settings for a web view as a mutable set of flags and values, with chained
 * setters and plain getters. OriginWebView.setOptions reads an instance and pushes its values onto
 * the platform WebSettings. A plain new instance starts from the field defaults, which keep
 * JavaScript, DOM storage and file-URL access off. getDefault returns an instance with those
 * turned on. Setters store values as given, without range checks, so each value is only
 * interpreted once it is applied to a view.
 */
package com.talvavia.snake.uiframework.widget.web.internal.options;

public class SettingOptions {

    /**
     * Cache-mode values. OriginWebView passes getCacheMode straight to WebSettings.setCacheMode
     * with no translation, so these must stay equal to the platform's cache-mode constants.
     */
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_NO_CACHE = 2;
    public static final int LOAD_CACHE_ONLY = 3;

    /**
     * Mixed-content values, also handed unchanged to WebSettings.setMixedContentMode, so they must
     * keep the platform's numbering.
     */
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
    public static final int MIXED_CONTENT_NEVER_ALLOW = 1;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;



    private boolean domStorageEnabled = false;
    private boolean allowFileAccessFromFileURLs = false;
    private boolean allowContentAccess = true;
    private boolean allowUniversalAccessFromFileURL = false;
    private boolean allowFileAccess = true;
    private boolean appCacheEnabled = false;
    private boolean javaScriptEnabled = false;
    private boolean mediaPlaybackRequiresUserGesture = true;
    /**
     * A plain instance starts at 0, which is MIXED_CONTENT_ALWAYS_ALLOW; getDefault switches it to
     * MIXED_CONTENT_NEVER_ALLOW.
     */
    private int mixedContentMode = 0;
    private long appCacheMaxSize = Long.MAX_VALUE;
    private PluginState pluginState = PluginState.OFF;
    private String appCachePath;
    /**
     * -1 equals LOAD_DEFAULT, so a plain instance and the preset use the same cache mode.
     */
    private int cacheMode = -1;
    private boolean x5Enable = false;
    private boolean isDebug = false;
    /**
     * Text zoom in percent, as WebSettings.setTextZoom takes it, so 100 means unscaled text.
     */
    private int textZoom = 100;
    private boolean verticalScrollBarEnable = false;
    /**
     * Null by default. OriginWebView then leaves the user agent alone; a non-null value is
     * appended to the platform default user agent.
     */
    private String userAgentString;
    private boolean isSavePassword = false;


    /**
     * Builds a fresh instance that turns on DOM storage, JavaScript, file and content access and
     * universal file-URL access, with plugins ON and cache mode left at LOAD_DEFAULT. Each call
     * returns a new object, so changing one result does not affect the next.
     */
    public static SettingOptions getDefault() {
        SettingOptions options = new SettingOptions();
        options.domStorageEnabled = true;
        options.allowFileAccessFromFileURLs = true;
        options.allowContentAccess = true;
        options.allowUniversalAccessFromFileURL = true;
        options.allowFileAccess = true;
        options.appCacheEnabled = true;
        options.javaScriptEnabled = true;
        options.mixedContentMode = MIXED_CONTENT_NEVER_ALLOW;
        // 209715200 is 200 × 1024 × 1024, that is 200 MiB, replacing the Long.MAX_VALUE field
        // default.
        options.appCacheMaxSize = 209715200L;
        options.pluginState = PluginState.ON;
        options.x5Enable = true;
        // The lines from isDebug through isSavePassword restate the field initial values, so for
        // these keys the preset and a plain instance agree.
        options.isDebug = false;
        options.textZoom = 100;
        options.verticalScrollBarEnable = false;
        options.cacheMode = LOAD_DEFAULT;
        options.mediaPlaybackRequiresUserGesture = true;
        options.isSavePassword = false;
        return options;
    }

    /**
     * Project-side plugin state. OriginWebView.covert maps it to WebSettings.PluginState, and null
     * or any unmatched value becomes OFF.
     */
    public enum PluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    public long getAppCacheMaxSize() {
        return appCacheMaxSize;
    }

    public String getAppCachePath() {
        return appCachePath;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public int getMixedContentMode() {
        return mixedContentMode;
    }

    public PluginState getPluginState() {
        return pluginState;
    }

    public int getTextZoom() {
        return textZoom;
    }

    public String getUserAgentString() {
        return userAgentString;
    }

    public boolean isAllowContentAccess() {
        return allowContentAccess;
    }

    public boolean isAllowFileAccess() {
        return allowFileAccess;
    }

    public boolean isAllowFileAccessFromFileURLs() {
        return allowFileAccessFromFileURLs;
    }

    public boolean isAllowUniversalAccessFromFileURL() {
        return allowUniversalAccessFromFileURL;
    }

    public boolean isAppCacheEnabled() {
        return appCacheEnabled;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isDomStorageEnabled() {
        return domStorageEnabled;
    }

    public boolean isJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public boolean isMediaPlaybackRequiresUserGesture() {
        return mediaPlaybackRequiresUserGesture;
    }

    public boolean isSavePassword() {
        return isSavePassword;
    }

    public boolean isVerticalScrollBarEnable() {
        return verticalScrollBarEnable;
    }

    public boolean isX5Enable() {
        return x5Enable;
    }

    /**
     * Each setter stores the value as given, with no range or null check, and returns this so
     * calls can be chained, e.g. getDefault().setDebug(true).setTextZoom(120).
     */
    public SettingOptions setAllowContentAccess(boolean allowContentAccess) {
        this.allowContentAccess = allowContentAccess;
        return this;
    }

    public SettingOptions setAllowFileAccess(boolean allowFileAccess) {
        this.allowFileAccess = allowFileAccess;
        return this;
    }

    public SettingOptions setAllowFileAccessFromFileURLs(boolean allowFileAccessFromFileURLs) {
        this.allowFileAccessFromFileURLs = allowFileAccessFromFileURLs;
        return this;
    }

    public SettingOptions setAllowUniversalAccessFromFileURL(boolean allowUniversalAccessFromFileURL) {
        this.allowUniversalAccessFromFileURL = allowUniversalAccessFromFileURL;
        return this;
    }

    public SettingOptions setAppCacheEnabled(boolean appCacheEnabled) {
        this.appCacheEnabled = appCacheEnabled;
        return this;
    }

    public SettingOptions setAppCacheMaxSize(long appCacheMaxSize) {
        this.appCacheMaxSize = appCacheMaxSize;
        return this;
    }

    public SettingOptions setAppCachePath(String appCachePath) {
        this.appCachePath = appCachePath;
        return this;
    }

    /**
     * Any int is accepted; only the LOAD_ constants are meaningful once WebSettings receives it.
     */
    public SettingOptions setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public SettingOptions setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    public SettingOptions setDomStorageEnabled(boolean domStorageEnabled) {
        this.domStorageEnabled = domStorageEnabled;
        return this;
    }

    public SettingOptions setJavaScriptEnabled(boolean javaScriptEnabled) {
        this.javaScriptEnabled = javaScriptEnabled;
        return this;
    }

    public SettingOptions setMediaPlaybackRequiresUserGesture(boolean mediaPlaybackRequiresUserGesture) {
        this.mediaPlaybackRequiresUserGesture = mediaPlaybackRequiresUserGesture;
        return this;
    }

    public SettingOptions setMixedContentMode(int mixedContentMode) {
        this.mixedContentMode = mixedContentMode;
        return this;
    }

    public SettingOptions setPluginState(PluginState pluginState) {
        this.pluginState = pluginState;
        return this;
    }

    public SettingOptions setSavePassword(boolean savePassword) {
        isSavePassword = savePassword;
        return this;
    }

    /**
     * Percent value: 150, for example, renders text at one and a half times its size.
     */
    public SettingOptions setTextZoom(int textZoom) {
        this.textZoom = textZoom;
        return this;
    }

    /**
     * Pass only the suffix. OriginWebView prepends the platform default user agent and a
     * semicolon, and null makes it skip the user agent entirely.
     */
    public SettingOptions setUserAgentString(String userAgentString) {
        this.userAgentString = userAgentString;
        return this;
    }

    public SettingOptions setVerticalScrollBarEnable(boolean verticalScrollBarEnable) {
        this.verticalScrollBarEnable = verticalScrollBarEnable;
        return this;
    }

    public SettingOptions setX5Enable(boolean x5Enable) {
        this.x5Enable = x5Enable;
        return this;
    }
}
