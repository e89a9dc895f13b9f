/*
 * Identifies the device vendor's system build from three sources: the getprop command, keys in the
 * system build.prop file, and the Build constants. isOppo and isVivo share check, which runs
 * getprop for vendor keys and caches a match in sName. getRomType tests the manufacturer name and
 * build.prop keys in a fixed order. If that throws, it falls back to a test on the manufacturer
 * alone. BuildProperties loads build.prop once and is then reused, and isHuaweiMate10Pro matches
 * exact Build fields.
 */
package com.talvavia.snake.lib.util.framework;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Info: 判断当前系统版本的帮助类
 */
public class OSUtils {
    private static String TAG = "OSUtils";

    /**
     * 华为EMUI
     */
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";

    /**
     * 小米MIUI
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * 魅族FLYME
     */
    private static final String KEY_FLYME_ICON_FALG = "persist.sys.use.flyme.icon";
    private static final String KEY_FLYME_ID_FALG_KEY = "ro.build.display.id";
    private static final String KEY_FLYME_ID_FALG_VALUE_KEYWORD = "Flyme";
    private static final String KEY_FLYME_SETUP_FALG = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_PUBLISH_FALG = "ro.flyme.published";

    /**
     * OPPO
     */
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String ROM_OPPO = "OPPO";

    /**
     * VIVO
     */
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";
    private static final String ROM_VIVO = "VIVO";

    private static final String ROM_HUAWEI = "HUAWEI";
    private static final String ROM_MI = "Xiaomi";

    /**
     * Vendor constant cached by check. It stays null when neither the OPPO nor the VIVO property
     * is set, so later calls repeat the getprop lookups.
     */
    private static String sName;

    /**
     * Returns false for a null rom. Once sName is set, it answers from the cache without running
     * any process. Example: on a device where getprop ro.build.version.opporom prints a value, the
     * first isVivo() sets sName to ROM_OPPO and returns false, and a later isOppo() returns true
     * straight from the cache.
     */
    private static boolean check(String rom) {
        if (rom == null) {
            return false;
        }
        if (sName != null) {
            return sName.equals(rom);
        }

        // OPPO is probed before VIVO, so a device that reports both keys is recorded as ROM_OPPO.
        if (!TextUtils.isEmpty(getProp(KEY_VERSION_OPPO))) {
            sName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_VIVO))) {
            sName = ROM_VIVO;
        }
        return rom.equals(sName);
    }

    public static boolean isOppo() {
        return check(ROM_OPPO);
    }

    public static boolean isVivo() {
        return check(ROM_VIVO);
    }

    /**
     * Runs the getprop tool and returns only the first line of its output. Returns null when there
     * is no output or reading fails with an IOException.
     */
    private static String getProp(String property) {
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();
            return line;
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + property, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    public enum ROM_TYPE {
        MIUI_ROM, FLYME_ROM, EMUI_ROM, OTHER_ROM
    }

    /**
     * Order decides the result. A HUAWEI manufacturer or the EMUI key wins first, then a Xiaomi
     * manufacturer or either MIUI key, then any Flyme flag key, then a display id containing
     * "Flyme". Everything else is OTHER_ROM. Manufacturer matches ignore case, so "xiaomi" counts
     * as ROM_MI.
     */
    public static ROM_TYPE getRomType() {
        ROM_TYPE type = ROM_TYPE.OTHER_ROM;
        BuildProperties prop;

        Log.i(TAG, "getRomType: " + getRom());

        try {
            prop      = BuildProperties.getInstance();
            if (getRom().equalsIgnoreCase(ROM_HUAWEI)) {
                Log.i(TAG, "getRomType: EMUI_ROM");
                return ROM_TYPE.EMUI_ROM;
            } else if (prop.containsKey(KEY_EMUI_VERSION_CODE)) {
                //判断华为
                Log.i(TAG, "getRomType: EMUI_ROM");
                return ROM_TYPE.EMUI_ROM;
            } else if (getRom().equalsIgnoreCase(ROM_MI)) {
                //判断小米
                Log.i(TAG, "getRomType: MIUI_ROM");
                return ROM_TYPE.MIUI_ROM;
            } else if (prop.containsKey(KEY_MIUI_VERSION_CODE) || prop.containsKey(KEY_MIUI_VERSION_NAME)) {
                Log.i(TAG, "getRomType: MIUI_ROM");
                return ROM_TYPE.MIUI_ROM;
            } else {
                //判断魅族
                if (prop.containsKey(KEY_FLYME_ICON_FALG)
                        || prop.containsKey(KEY_FLYME_SETUP_FALG)
                        || prop.containsKey(KEY_FLYME_PUBLISH_FALG)) {
                    Log.i(TAG, "getRomType: FLYME_ROM");
                    return ROM_TYPE.FLYME_ROM;
                } else if (prop.containsKey(KEY_FLYME_ID_FALG_KEY)) {
                    String rom_id = prop.getProperty(KEY_FLYME_ID_FALG_KEY);
                    if (!TextUtils.isEmpty(rom_id) && rom_id.contains(KEY_FLYME_ID_FALG_VALUE_KEYWORD)) {
                        Log.i(TAG, "getRomType: FLYME_ROM");
                        return ROM_TYPE.FLYME_ROM;
                    }
                }
            }
        } catch (Exception e) {
            // Reached only when the try block throws. Compares the manufacturer alone, and type
            // stays OTHER_ROM unless it matches HUAWEI or XIAOMI.
            String manufacturer = Build.MANUFACTURER;

            Log.e("get_rom_type", "Build.MANUFACTURER : " + manufacturer);

            if (ROM_HUAWEI.equalsIgnoreCase(manufacturer)) {
                type = ROM_TYPE.EMUI_ROM;
            } else if ("XIAOMI".equalsIgnoreCase(manufacturer)) {
                type = ROM_TYPE.MIUI_ROM;
            }
        }

        Log.i(TAG, "getRomType: other");
        return type;
    }

    /**
     * Read-only view of the key/value pairs in the system build.prop. Each method forwards to the
     * loaded Properties table.
     */
    public static class BuildProperties {

        private final Properties properties;

        /**
         * Any failure opening or parsing the file is swallowed. The table is then left empty, so
         * every containsKey check answers false and getRomType has only its manufacturer tests.
         */
        private BuildProperties() throws IOException {
            properties = new Properties();
            // read the properties file
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(fis);
            } catch (Throwable e) {
                // 读取失败时保留空的属性表
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Throwable e) {
                    }
                }

            }
        }

        private static BuildProperties ourInstance = null;

        /**
         * Creates the instance on the first call and returns the same one afterwards, so
         * build.prop is read once per process.
         */
        public static BuildProperties getInstance() throws IOException {
            if (ourInstance == null) {
                ourInstance = new BuildProperties();
            }
            return ourInstance;
        }


        public String getProperty(String name) {
            return properties.getProperty(name);
        }

        public String getProperty(String name, String defaultValue) {
            return properties.getProperty(name, defaultValue);
        }

        public boolean containsKey(final Object key) {
            return properties.containsKey(key);
        }

        public boolean containsValue(final Object value) {
            return properties.containsValue(value);
        }

        public Set<Map.Entry<Object, Object>> entrySet() {
            return properties.entrySet();
        }

        public boolean isEmpty() {
            return properties.isEmpty();
        }

        public Set keySet() {
            return properties.keySet();
        }

        public Enumeration keys() {
            return properties.keys();
        }

        public int size() {
            return properties.size();
        }

        public Collection values() {
            return properties.values();
        }


    }

    public static String getRom() {
        return Build.MANUFACTURER;
    }

    /**
     * True only when MODEL and PRODUCT both equal "BLA-AL00" and BRAND and MANUFACTURER both equal
     * "HUAWEI", all compared ignoring case. A null or empty field at any step returns false.
     */
    public static boolean isHuaweiMate10Pro() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        if (!"BLA-AL00".equalsIgnoreCase(model)) {
            return false;
        }

        model = Build.PRODUCT;
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        if (!"BLA-AL00".equalsIgnoreCase(model)) {
            return false;
        }

        model = Build.BRAND;
        if (TextUtils.isEmpty(model)) {
            return false;
        }

        if (!"HUAWEI".equalsIgnoreCase(model)) {
            return false;
        }

        model = Build.MANUFACTURER;
        return !TextUtils.isEmpty(model) && "HUAWEI".equalsIgnoreCase(model);
    }


}
