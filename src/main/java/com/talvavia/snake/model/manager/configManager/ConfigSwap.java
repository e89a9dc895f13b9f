/*
 * Deep-merges an override JSON document into a base JSON document. parseConfig walks the
 * override's keys and edits the base in place: nested objects are merged recursively, arrays and
 * scalar values replace the base's entry, and keys the base lacks are added. swapConfig and
 * swapSnakeConfig take JSON text, parse both sides, merge, and return the base serialized again.
 * swapStoreConfig merges objects that are already parsed. The two string entry points return their
 * main input untouched when the override is null or empty. Test runs the merge over the two
 * embedded documents and logs the output.
 */
package com.talvavia.snake.model.manager.configManager;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.framework.LogUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so each merge works only on the objects passed in plus the two embedded
 * strings.
 */
public class ConfigSwap {

    /**
     * Log tag used by Test when printing the merged result.
     */
    private static final String TAG = "AB_SYS";

    //用于覆盖test中的配置, 结构需与test里面的配置一致
    public static String desc = "" +
            "{\n" +
            "    \"ai_config_v2\": {}\n" + //新AI系统配置
            "}";

    /**
     * Base document for Test. Its top level has two objects. ai_config holds two arrays of stage
     * entries, each keyed by start_length. ai_config_v2 holds scalar fields plus an
     * infinite_limit_ai_config array whose entries each carry a start_length and a
     * game_ai_level_configs array. Stage entries are listed in ascending start_length order, for
     * example 0, 200, 500, 1500, 3000 and 5000 in ai_config_v2. An object or array in desc only
     * takes effect where the base holds the same kind of value, because parseConfig leaves
     * mismatched entries alone.
     */
    private static String test = "" +
            "{\n" +
            "    \"ai_config\": {\n" +
            "        \"guide_ai_config\": [\n" +
            "            {\n" +
            "                \"start_length\": 0,\n" +
            "                \"border_dis_factor\": 2,\n" +
            "                \"snake_dis_factor\": 0.1,\n" +
            "                \"wreck_dis_factor\": 0.1,\n" +
            "                \"ai_snake_view_angle\": 0.1\n" +
            "            },\n" +
            "            {\n" +
            "                \"start_length\": 300,\n" +
            "                \"border_dis_factor\": 2,\n" +
            "                \"snake_dis_factor\": 2,\n" +
            "                \"wreck_dis_factor\": 2,\n" +
            "                \"ai_snake_view_angle\": 0.3\n" +
            "            }\n" +
            "        ],\n" +
            "        \"infinite_limit_ai_config\": [\n" +
            "            {\n" +
            "                \"start_length\": 0,\n" + //起始长度
            "                \"border_dis_factor\": 2,\n" +//边界配置
            "                \"snake_dis_factor\": 0.1,\n" +
            "                \"wreck_dis_factor\": 0.1,\n" +
            "                \"ai_snake_view_angle\": 0.1\n" +//AI目标蛇视野角度
            "            },\n" +
            "            {\n" +
            "                \"start_length\": 200,\n" +
            "                \"border_dis_factor\": 2,\n" +
            "                \"snake_dis_factor\": 0.1,\n" +
            "                \"wreck_dis_factor\": 0.1,\n" +
            "                \"ai_snake_view_angle\": 0.1\n" +
            "            },\n" +
            "            {\n" +
            "                \"start_length\": 500,\n" +
            "                \"border_dis_factor\": 2,\n" +
            "                \"snake_dis_factor\": 1,\n" +
            "                \"wreck_dis_factor\": 1,\n" +
            "                \"ai_snake_view_angle\": 0.4\n" +
            "            },\n" +
            "            {\n" +
            "                \"start_length\": 1500,\n" +
            "                \"border_dis_factor\": 3,\n" +
            "                \"snake_dis_factor\": 3,\n" +
            "                \"wreck_dis_factor\": 5,\n" +
            "                \"ai_snake_view_angle\": 0.78\n" +
            "            },\n" +
            "            {\n" +
            "                \"start_length\": 3000,\n" +
            "                \"border_dis_factor\": 4,\n" +
            "                \"snake_dis_factor\": 4,\n" +
            "                \"wreck_dis_factor\": 8,\n" +
            "                \"ai_snake_view_angle\": 2.09\n" +
            "            },\n" +
            "            {\n" +
            "                \"start_length\": 5000,\n" +
            "                \"border_dis_factor\": 4,\n" +
            "                \"snake_dis_factor\": 4,\n" +
            "                \"wreck_dis_factor\": 8,\n" +
            "                \"ai_snake_view_angle\": 2.61\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    \"ai_config_v2\": {\n" +
            "        \"map_rate\": 4,\n" +
            "        \"camera_max_factor\": 1.00057,\n" +
            "        \"camera_min_factor\": 0.5,\n" +
            "        \"infinite_limit_ai_config\": [\n" +
            "            {\n" +
            "                \"game_ai_level_configs\": [\n" +
            "                    {\n" +
            "                        \"ai_count\": 16,\n" +
            "                        \"ai_snake_view_angle\": 0.1,\n" + //目标蛇视角
            "                        \"border_dis_factor\": 4,\n" + //边界因子
            "                        \"range_len\": 10,\n" + //范围长度
            "                        \"snake_dis_factor\": 0.1,\n" + //同蛇因子
            "                        \"start_len\": 30,\n" + //开始长度
            "                        \"wreck_dis_factor\": 0.1\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 8,\n" +
            "                        \"ai_snake_view_angle\": 0.1,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 60,\n" +
            "                        \"snake_dis_factor\": 0.1,\n" +
            "                        \"start_len\": 60,\n" +
            "                        \"wreck_dis_factor\": 0.1\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 6,\n" +
            "                        \"ai_snake_view_angle\": 0.1,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 120,\n" +
            "                        \"snake_dis_factor\": 0.1,\n" +
            "                        \"start_len\": 180,\n" +
            "                        \"wreck_dis_factor\": 0.1\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"start_length\": 0\n" + //玩家长度起始值
            "            },\n" +
            "            {\n" +
            "                \"game_ai_level_configs\": [\n" +
            "                    {\n" +
            "                        \"ai_count\": 16,\n" +
            "                        \"ai_snake_view_angle\": 0.3,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 10,\n" +
            "                        \"snake_dis_factor\": 2,\n" +
            "                        \"start_len\": 30,\n" +
            "                        \"wreck_dis_factor\": 2\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 8,\n" +
            "                        \"ai_snake_view_angle\": 0.3,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 60,\n" +
            "                        \"snake_dis_factor\": 2,\n" +
            "                        \"start_len\": 60,\n" +
            "                        \"wreck_dis_factor\": 2\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 6,\n" +
            "                        \"ai_snake_view_angle\": 0.3,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 120,\n" +
            "                        \"snake_dis_factor\": 2,\n" +
            "                        \"start_len\": 180,\n" +
            "                        \"wreck_dis_factor\": 2\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"start_length\": 200\n" +
            "            },\n" +
            "            {\n" +
            "                \"game_ai_level_configs\": [\n" +
            "                    {\n" +
            "                        \"ai_count\": 16,\n" +
            "                        \"ai_snake_view_angle\": 0.78,\n" +
            "                        \"border_dis_factor\": 3,\n" +
            "                        \"range_len\": 10,\n" +
            "                        \"snake_dis_factor\": 3,\n" +
            "                        \"start_len\": 30,\n" +
            "                        \"wreck_dis_factor\": 3\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 8,\n" +
            "                        \"ai_snake_view_angle\": 0.78,\n" +
            "                        \"border_dis_factor\": 3,\n" +
            "                        \"range_len\": 60,\n" +
            "                        \"snake_dis_factor\": 3,\n" +
            "                        \"start_len\": 60,\n" +
            "                        \"wreck_dis_factor\": 3\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 6,\n" +
            "                        \"ai_snake_view_angle\": 0.78,\n" +
            "                        \"border_dis_factor\": 3,\n" +
            "                        \"range_len\": 120,\n" +
            "                        \"snake_dis_factor\": 3,\n" +
            "                        \"start_len\": 180,\n" +
            "                        \"wreck_dis_factor\": 3\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"start_length\": 500\n" +
            "            },\n" +
            "            {\n" +
            "                \"game_ai_level_configs\": [\n" +
            "                    {\n" +
            "                        \"ai_count\": 16,\n" +
            "                        \"ai_snake_view_angle\": 1.57,\n" +
            "                        \"border_dis_factor\": 3,\n" +
            "                        \"range_len\": 10,\n" +
            "                        \"snake_dis_factor\": 3,\n" +
            "                        \"start_len\": 30,\n" +
            "                        \"wreck_dis_factor\": 5\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 8,\n" +
            "                        \"ai_snake_view_angle\": 1.57,\n" +
            "                        \"border_dis_factor\": 3,\n" +
            "                        \"range_len\": 60,\n" +
            "                        \"snake_dis_factor\": 3,\n" +
            "                        \"start_len\": 60,\n" +
            "                        \"wreck_dis_factor\": 5\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 6,\n" +
            "                        \"ai_snake_view_angle\": 1.57,\n" +
            "                        \"border_dis_factor\": 3,\n" +
            "                        \"range_len\": 120,\n" +
            "                        \"snake_dis_factor\": 3,\n" +
            "                        \"start_len\": 180,\n" +
            "                        \"wreck_dis_factor\": 5\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"start_length\": 1500\n" +
            "            },\n" +
            "            {\n" +
            "                \"game_ai_level_configs\": [\n" +
            "                    {\n" +
            "                        \"ai_count\": 16,\n" +
            "                        \"ai_snake_view_angle\": 2.09,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 10,\n" +
            "                        \"snake_dis_factor\": 4,\n" +
            "                        \"start_len\": 30,\n" +
            "                        \"wreck_dis_factor\": 8\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 8,\n" +
            "                        \"ai_snake_view_angle\": 2.09,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 60,\n" +
            "                        \"snake_dis_factor\": 4,\n" +
            "                        \"start_len\": 60,\n" +
            "                        \"wreck_dis_factor\": 8\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 6,\n" +
            "                        \"ai_snake_view_angle\": 2.09,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 120,\n" +
            "                        \"snake_dis_factor\": 4,\n" +
            "                        \"start_len\": 180,\n" +
            "                        \"wreck_dis_factor\": 8\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"start_length\": 3000\n" +
            "            },\n" +
            "            {\n" +
            "                \"game_ai_level_configs\": [\n" +
            "                    {\n" +
            "                        \"ai_count\": 16,\n" +
            "                        \"ai_snake_view_angle\": 2.61,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 10,\n" +
            "                        \"snake_dis_factor\": 4,\n" +
            "                        \"start_len\": 30,\n" +
            "                        \"wreck_dis_factor\": 8\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 8,\n" +
            "                        \"ai_snake_view_angle\": 2.61,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 60,\n" +
            "                        \"snake_dis_factor\": 4,\n" +
            "                        \"start_len\": 60,\n" +
            "                        \"wreck_dis_factor\": 8\n" +
            "                    },\n" +
            "                    {\n" +
            "                        \"ai_count\": 6,\n" +
            "                        \"ai_snake_view_angle\": 2.61,\n" +
            "                        \"border_dis_factor\": 4,\n" +
            "                        \"range_len\": 120,\n" +
            "                        \"snake_dis_factor\": 4,\n" +
            "                        \"start_len\": 180,\n" +
            "                        \"wreck_dis_factor\": 8\n" +
            "                    }\n" +
            "                ],\n" +
            "                \"start_length\": 5000\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "}";


    /**
     * Merges desc onto test and logs the result under TAG. With desc as shown, ai_config_v2 is an
     * empty object, so parseConfig recurses into the base's ai_config_v2 and finds no keys to
     * apply. The log therefore shows test's content unchanged apart from formatting. Any parsing
     * error is printed and swallowed, so this method never throws.
     */
    public static void Test() {
        try {
            String res = swapConfig(test, desc);
            LogUtils.i(TAG, res);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Applies every key of local to base, modifying base in place; local is only read. Example:
     * base {"a":{"x":1,"y":2},"b":[1,2]} merged with local {"a":{"y":5},"b":[9],"c":true} becomes
     * {"a":{"x":1,"y":5},"b":[9],"c":true}. The "a" object is merged, the "b" array is swapped
     * whole, and the "c" key is added.
     */
    private static void parseConfig(JSONObject base, JSONObject local) throws Exception {
        Iterator keys = local.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // The base already has this key, so the kind of the override value decides whether it
            // replaces the base value, merges into it, or is ignored.
            if (base.has(key)) { //存在
                Object value = base.get(key);//基础参数的值
                Object config = local.get(key);//覆盖用的配置
                // An explicit JSON null in the override never clears a base value; the base entry
                // is left as it was.
                if (config != JSONObject.NULL && config != null) {
                    // Arrays are replaced whole, never element by element: an override [9] over a
                    // base [1,2] leaves [9], not [9,2]. If the base value is not an array, for
                    // example a number, an array override is dropped and the base value stays.
                    if (config instanceof JSONArray) {
                        if (value instanceof JSONArray) {
                            base.put(key, config);
                        }
                    } else if (config instanceof JSONObject) {
                        // Only an object-into-object pair recurses. An object override over a base
                        // scalar or array is dropped without notice.
                        if (value instanceof JSONObject) {
                            // The recursion edits the nested base object in place, so no put is
                            // needed for the change to show through base. Example:
                            // {"ai_config_v2":{"map_rate":2}} descends one level and replaces
                            // map_rate 4 with 2. The camera factors and the arrays are kept.
                            parseConfig((JSONObject) value, (JSONObject) config);//递归
                        }
                    } else {
                        // Numbers, strings and booleans overwrite the base entry whatever its
                        // type, so a scalar override can replace a whole nested object or array.
                        base.put(key, config);
                    }
                }
            } else {
                // Keys the base lacks are added as they come. This includes JSONObject.NULL, since
                // the check below only compares with Java null. Nested objects or arrays are added
                // whole rather than merged.
                final Object value = local.get(key);
                if (value != null) {
                    base.put(key, value);
                }
            }
        }
    }

    /**
     * Parses both texts, merges config into main's tree, and returns the result as compact JSON
     * with no line breaks or indentation. The output therefore differs in text from main even when
     * nothing changed.
     */
    public static String swapConfig(String main, String config) throws Exception {
        if (!TextUtils.isEmpty(config)) {
            // The JSONObject constructor throws on malformed text, so a bad document on either
            // side fails the whole call rather than falling back to main.
            JSONObject base = new JSONObject(main);
            JSONObject local = new JSONObject(config);
            parseConfig(base, local);

            return base.toString();
        }
        // A null or empty override returns main itself without parsing it, so even invalid main
        // text passes through this branch without error.
        return main;
    }

    /**
     * Same contract as swapConfig but narrower in scope: the override's data.config object is
     * merged into the base's data object, one level shallower on the base side. Example: main
     * {"data":{"speed":1}} with config {"data":{"config":{"speed":2}}} yields
     * {"data":{"speed":2}}.
     */
    public static String swapSnakeConfig(String main, String config) throws Exception {
        if (!TextUtils.isEmpty(config)) {
            JSONObject base = new JSONObject(main);
            JSONObject local = new JSONObject(config);
            // If either side lacks data, or the override's data lacks config, nothing is merged.
            // main is still returned in its serialized form.
            if (base.has("data") && local.has("data")) {
                // getJSONObject throws if data exists but is not an object, and that exception
                // reaches the caller.
                JSONObject baseData = base.getJSONObject("data");
                JSONObject localData = local.getJSONObject("data");
                if (localData.has("config")) {
                    JSONObject localConfig = localData.getJSONObject("config");
                    parseConfig(baseData, localConfig);
                }
            }

            return base.toString();
        }
        return main;
    }

    /**
     * Merges objects that are already parsed, editing base in place and returning that same
     * instance. If either argument is null, no merge happens and base is returned as given, which
     * may itself be null.
     */
    public static JSONObject swapStoreConfig(JSONObject base, JSONObject config) throws Exception {
        if (null != base && null != config) {
            parseConfig(base, config);
        }
        return base;
    }
}
