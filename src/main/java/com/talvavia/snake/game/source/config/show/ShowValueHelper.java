/*
 * Builds ShowValue objects from three sources. The first is a JSON copy in debug preferences, used
 * only when the debug switch is on in a debug environment. The second is the skill list of a user
 * level config, mapped by numeric type. The third is JSON strings from responses or from an
 * AES-encrypted string. Gson handles every JSON conversion; most public methods are synchronized
 * on the class.
 */
package com.talvavia.snake.game.source.config.show;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.config.show.ShowSkillBuffModel;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.AesUtil;
import com.talvavia.snake.model.manager.social.show.ShowConfigManager;
import com.talvavia.snake.net.UrlContracts;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowValueHelper {

    /**
     * IV and key passed to AesUtil.decrypt by getGameSkill.
     */
    private static final String IV = "AES_IV_PLACEHOLDER";
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    /**
     * Serves both as the log tag and as the preference key under which saveToPref and parsePref
     * keep the JSON copy.
     */
    private static final String TAG = "show_value";

    /**
     * With the switch on, the level is ignored and the stored preference copy is returned.
     */
    public static synchronized ShowValue getSelfShowValue(int level) {
        ShowValue ret = null;

        if (getSwitch()) {
            ret = parsePref();
        } else {
            ret = parseConfig2GameValue(ShowConfigManager.getInstance().getUserShowLevelConfig(level).getGameSkill());
        }
        return ret;
    }

    /**
     * Serializes whichever value getSelfShowValue picked and logs it in debug builds.
     */
    public static synchronized String getSelfShowValueString(int level) {
        String showStr = toShowString(getSelfShowValue(level));
        log(showStr);
        return showStr;
    }

    private static void log(String string) {
        if (UtilConfig.DEBUG) {
            LogUtils.i(TAG, string);
        }
    }

    /**
     * Outside the debug environment this is always false, whatever flag is stored, so the
     * preference copy is never used there.
     */
    public static boolean getSwitch() {
        if (UrlContracts.isDebugEnv()) {
            return DebugPreUtil.getBoolean("show_switch", false);
        } else {
            return false;
        }
    }

    /**
     * Writes the flag in any environment; getSwitch only honours it in the debug environment.
     */
    public static void switchShow(boolean isUse) {
        DebugPreUtil.setBoolean("show_switch", isUse);
    }

    /**
     * Type codes 1 to 6 map to the fields in declaration order, and other codes are ignored. If a
     * type repeats, the last entry wins. A null list gives an all-zero value, as do types that are
     * absent.
     */
    private static synchronized ShowValue parseConfig2GameValue(List<ShowSkillBuffModel> list) {
        if (list == null) {
            return ShowValue.create();
        }
        ShowValue showValue = ShowValue.create();
        for (ShowSkillBuffModel model : list) {
            switch (model.type) {
                case 1:
                    showValue.len_plus = model.getValue();
                    break;
                case 2:
                    showValue.revival_len = model.getValue();
                    break;
                case 3:
                    showValue.food_scope = model.getValue();
                    break;
                case 4:
                    showValue.kill_absorb = model.getValue();
                    break;
                case 5:
                    showValue.magnet_time = model.getValue();
                    break;
                case 6:
                    showValue.shield_time = model.getValue();
                    break;
                default:
                    break;
            }
        }

        return showValue;
    }

    /**
     * Decrypts the argument with the fixed key and IV, then parses the plaintext as a JSON array
     * of ShowSkillBuffModel.
     */
    public static synchronized ArrayList<ShowSkillBuffModel> getGameSkill(String url) {
        String value = AesUtil.decrypt(KEY, IV, url);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ShowSkillBuffModel>>() {
        }.getType();
        return gson.fromJson(value, type);
    }


    public static synchronized ShowValue parseProto(String string) {
        log("proto match :" + string);
        return toShowValue(string);
    }

    /**
     * Returns an all-zero value when the show_skill key is missing or reading it throws, so
     * callers never get null.
     */
    public static synchronized ShowValue parseProtoJson(JSONObject responseJson) {
        ShowValue value = null;

        try {
            if (responseJson.has("show_skill")) {
                String showString = responseJson.getString("show_skill");
                value = toShowValue(showString);
                log("proto join :" + showString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value == null ? ShowValue.create() : value;
    }

    /**
     * An empty stored string gives an all-zero value; keys missing from the stored JSON keep the
     * field defaults of 0.
     */
    public static ShowValue parsePref() {
        String showString = DebugPreUtil.getString(TAG, "");
        ShowValue value;
        if (TextUtils.isEmpty(showString)) {
            value = ShowValue.create();
        } else {
            value = new Gson().fromJson(showString, ShowValue.class);
        }
        return value;
    }

    /**
     * Stores the whole object as JSON under TAG, overwriting the previous copy.
     */
    public static void saveToPref(ShowValue showValue) {
        DebugPreUtil.setString(TAG, new Gson().toJson(showValue));
    }

    public static synchronized String toShowString(ShowValue showValue) {
        return new Gson().toJson(showValue);
    }

    /**
     * Gson yields null for null or empty input; that case becomes an all-zero value instead.
     */
    public static synchronized ShowValue toShowValue(String showString) {
        ShowValue value = new Gson().fromJson(showString, ShowValue.class);
        value = value == null ? ShowValue.create() : value;
        return value;
    }
}
