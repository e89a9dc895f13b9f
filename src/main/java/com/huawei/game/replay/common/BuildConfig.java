package com.huawei.game.replay.common;

public final class BuildConfig {

    /**
     * DEBUG
     */
    public static final boolean DEBUG = false;

    /**
     * LIBRARY_PACKAGE_NAME
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.game.replay.common";

    /**
     * BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";

    /**
     * VERSION_CODE
     */
    public static final int VERSION_CODE = -1;

    /**
     * VERSION_NAME
     */
    public static final String VERSION_NAME = "13.8.1.200";

    /**
     * GRS_SERVICE_NAME
     */
    public static final String GRS_SERVICE_NAME = "gameReplay";

    /**
     * SDK_VERSION_CODE
     */
    public static final String SDK_VERSION_CODE = "130801200";

    /**
     * pgsGateWay
     */
    public static final String pgsGateWay = "https://gateway.example";
}
