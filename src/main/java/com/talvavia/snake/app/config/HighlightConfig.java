/*
 * Holds the server-sent highlight settings and answers lookups against the copy kept in the
 * app-wide config from ConfigManager. Each static helper reads clientConfig.highlightConfig afresh
 * on every call, so results follow whatever config was loaded last. When highlightConfig is
 * missing, the lookups fall back to a built-in template id, type 0, null or false. Template ids
 * are chosen by screening type 3 or 4, point types are found by matching a length level, and a
 * point's full record is found by its type.
 */
package com.talvavia.snake.app.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class HighlightConfig {

    /**
     * Only the value 1 turns the feature on, as isOpen checks; any other number, including 0 when
     * the field is absent, leaves it off.
     */
    @SerializedName("open")
    public int open;
    @SerializedName(value = "template_id_three")
    public String template_id_three;
    @SerializedName(value = "template_id_four")
    public String template_id_four;
    @SerializedName(value = "highlight_list")
    public List<HighlightPoint> pointList = new ArrayList<>();

    /**
     * Built-in fallbacks, used when the server sends no id or an empty id for the matching
     * screening type.
     */
    private static final String TEMPLATE_ID_HORIZONTAL_THREE = "387511071394504218_templateCS30022";
    private static final String TEMPLATE_ID_HORIZONTAL_FOUR = "387511071394504218_templateCS30023";

    /**
     * Returns the server id for type 3 or 4 when it is present and non-empty, else the built-in
     * one; any other type returns null. Example: type 4 with template_id_four set to "" gives
     * TEMPLATE_ID_HORIZONTAL_FOUR.
     */
    public static String getHighlightTemplateId(int xScreeningType) {
        Config appConfig = ConfigManager.getInstance().getmConfig();
        ClientConfig clientConfig = appConfig.clientConfig;
        String templateStr = null;
        if (xScreeningType == 3) {
            if (clientConfig.highlightConfig != null && !TextUtils.isEmpty(clientConfig.highlightConfig.template_id_three)) {
                templateStr = clientConfig.highlightConfig.template_id_three;
            } else {
                templateStr = TEMPLATE_ID_HORIZONTAL_THREE;
            }
        } else if (xScreeningType == 4) {
            if (clientConfig.highlightConfig != null && !TextUtils.isEmpty(clientConfig.highlightConfig.template_id_four)) {
                templateStr = clientConfig.highlightConfig.template_id_four;
            } else {
                templateStr = TEMPLATE_ID_HORIZONTAL_FOUR;
            }
        }
        return templateStr;
    }

    /**
     * Scans the points in list order and returns the type of the first whose level equals lenCm
     * exactly. There is no range match, so a length between two configured levels gives 0, as does
     * a missing config.
     */
    public static int getHighlightType(int lenCm) {
        Config appConfig = ConfigManager.getInstance().getmConfig();
        ClientConfig clientConfig = appConfig.clientConfig;
        if (clientConfig.highlightConfig != null && clientConfig.highlightConfig.pointList != null) {
            List<HighlightPoint> highlightPoints = clientConfig.highlightConfig.pointList;
            for (HighlightPoint point : highlightPoints) {
                if (point.level == lenCm) {
                    return point.type;
                }
            }
        }
        return 0;

    }

    /**
     * Returns the first point whose type matches, in list order, or null when nothing matches or
     * the list is missing or empty, so callers must handle null.
     */
    public static HighlightConfig.HighlightPoint getPoint(int type) {
        Config appConfig = ConfigManager.getInstance().getmConfig();
        ClientConfig clientConfig = appConfig.clientConfig;
        if (clientConfig.highlightConfig != null && clientConfig.highlightConfig.pointList != null
                && !clientConfig.highlightConfig.pointList.isEmpty()) {
            List<HighlightPoint> points = clientConfig.highlightConfig.pointList;
            for (HighlightPoint point : points) {
                if (point.type == type) {
                    return point;
                }
            }
        }
        return null;
    }

    public static boolean isOpen() {
        Config appConfig = ConfigManager.getInstance().getmConfig();
        ClientConfig clientConfig = appConfig.clientConfig;
        // 是否打开精彩时刻
        return clientConfig.highlightConfig != null && clientConfig.highlightConfig.open == 1;
    }

    /**
     * 服务器下发的精彩时刻点配置
     */
    public static class HighlightPoint {

        /**
         * The value matched by getPoint and returned by getHighlightType.
         */
        @SerializedName("type")
        public int type; // 高光点类型
        /**
         * Compared for exact equality with the length passed to getHighlightType.
         */
        @SerializedName("level")
        public int level; //达成高光点配置长度
        @SerializedName("obj")
        public int obj;  //配置高光点类型的达成对象
        @SerializedName("time")
        public int time;  // 截取达成高光前time秒
        @SerializedName("delay_time")
        public int delay_time;    // 截取达成高光后delay_time秒

        public HighlightPoint(int type, int level, int obj, int time, int delay_time) {
            this.type = type;
            this.level = level;
            this.obj = obj;
            this.time = time;
            this.delay_time = delay_time;
        }
    }
}
