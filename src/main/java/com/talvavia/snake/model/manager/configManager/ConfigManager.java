/*
 * Owns the app's single parsed Config. The constructor reads the cached main config file. If that
 * file has content, swapParseConfig merges the A/B test config into it, applies product property
 * overrides through swapStoreProperty, parses the result into mConfig and reloads the network API
 * caches. The remaining members are getters into mConfig sections and accessors for cached files
 * and preference values. It also has helpers that build a key string from two character tables and
 * hex-encode the MD5 of the app's first signing certificate.
 */
package com.talvavia.snake.model.manager.configManager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.app.config.ClientConfig;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.app.config.PingConfig;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.app.config.TextConfig;
import com.talvavia.snake.app.config.TopListConfig;
import com.talvavia.snake.app.config.TrialConfig;
import com.talvavia.snake.app.config.activity.LotteryConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.app.config.share.ShareConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.converter.SaveServerDataProcessor;
import com.talvavia.snake.model.entity.article.good.server.productModel.ProductPropertyModel;
import com.talvavia.snake.model.manager.ab.ABEvent;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.system.policy.UserPolicyApi2;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class ConfigManager {

    /**
     * Assigned only in the constructor. swapParseConfig passes this object to
     * Config.parseFromConfigJson rather than replacing it.
     */
    private Config mConfig;

    public Config getmConfig() {
        return mConfig;
    }

    public List<String> getChatShortCut(int type) {
        return getTextConfig().getShortCut(type);
    }

    /**
     * Loading happens here, so the first getInstance call does file reads and parsing on the
     * calling thread.
     */
    private ConfigManager() {
        mConfig = new Config();
        initLocal();
    }

    public static ConfigManager getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final ConfigManager holder = new ConfigManager();
    }

    public static final boolean UseFileOrMMKV = true;

    // 由两张置换表按固定下标拼出32位字符串
    public static String buildKeyString() {
        return "" + digitTable[5] + digitTable[6] + digitTable[7] + letterTable[00] + digitTable[8] +
                digitTable[3] + digitTable[9] + letterTable[1] + digitTable[8] + digitTable[7] +
                digitTable[2] + digitTable[8] + letterTable[1] + digitTable[00] + digitTable[4] +
                letterTable[00] + digitTable[4] + digitTable[4] + letterTable[5] + digitTable[8] +
                digitTable[2] + letterTable[00] + digitTable[7] + digitTable[4] + digitTable[9] +
                digitTable[8] + digitTable[1] + digitTable[5] + letterTable[5] + digitTable[6] +
                letterTable[3] + digitTable[1];
    }


    public String getAbTestConfigJson() {
        return OkioUtils.readUserFile("ab_config.a");
    }

    public void setAbTestConfigJson(String configJson) {
        FileIOUtil.writeFile("ab_config.a", configJson);
    }

    /**
     * initLocal and swapParseConfig read this main config cache. Writing it with setConfigContent
     * does not update mConfig, which changes only through swapParseConfig.
     */
    public String getConfigContent() {
        return OkioUtils.readUserFile("config_v5.a");
    }

    public void setConfigContent(String configJson) {
        FileIOUtil.writeFile("config_v5.a", configJson);
    }


    /**
     * Picks a random entry from shareTextList when that list is non-empty, otherwise share_title.
     * For example, three entries give an index from 0 to 2.
     */
    public String getShareTitle() {
        String shareText = mConfig.shareConfig.share_title;
        ArrayList<String> textList = mConfig.textConfig.shareTextList;
        if (textList != null && textList.size() > 0) {
            Random random = new Random();
            int index = random.nextInt(textList.size());
            shareText = textList.get(index);
        }
        return shareText;
    }


    public static String getSkinVersion() {
        // Returns null when no version has been stored.
        String version = PrefUtil.getInstance().getString("config_product_version_v2", null);
        LogUtils.e("ConfigManager", "getSkinVersion : " + version);
        return version;
    }

    public static void setSkinVersion(String version) {
        LogUtils.e("ConfigManager", "setSkinVersion : " + version);
        PrefUtil.getInstance().setString("config_product_version_v2", version);
    }

    public String getProductConfigJson() {

        return OkioUtils.readUserFile("WHOLE_CONFIG_PRODUCT.a");

    }

    public void setProductConfigJson(String product) {

        FileIOUtil.writeFile("WHOLE_CONFIG_PRODUCT.a", product);

    }

    /**
     * Returns 0 when no length has been stored.
     */
    public static long getSkinContentLength() {
        long version = PrefUtil.getInstance().getLong("CONFIG_SKIN_CONTENT_LENGTH", 0);
        LogUtils.e("ConfigManager", "getSkinContentLength : " + version);
        return version;
    }

    public static void setSkinContentLength(long length) {
        LogUtils.e("ConfigManager", "setSkinContentLength : " + length);
        PrefUtil.getInstance().setLong("CONFIG_SKIN_CONTENT_LENGTH", length);
    }

    /**
     * An empty cache leaves mConfig as constructed. Any failure is caught so the constructor never
     * throws, leaving whatever state parsing reached.
     */
    private void initLocal() {
        try {
            String configString = getConfigContent();
            if (TextUtils.isEmpty(configString)) {
                return;
            }

            swapParseConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void swapParseConfig() throws Exception {
        String abConfig = getAbTestConfigJson();

        String localConfig = getConfigContent();

        try {
            // If the merge fails, the A/B config is ignored, the unmerged local content goes on to
            // parsing, and ABConfigEvent records the failure.
            localConfig = ConfigSwap.swapSnakeConfig(localConfig, abConfig);
        } catch (Throwable t) {
            t.printStackTrace();
            ABEvent.ABConfigEvent(true, false);
        }

        // Runs before the main parse and does not use localConfig. It reads the A/B and product
        // files itself.
        swapStoreProperty();

        // Empty or malformed content throws here, and the exception propagates to the caller.
        // initLocal catches it.
        JsonObject localConfigObject = new JsonParser().parse(localConfig).getAsJsonObject();

        Config.parseFromConfigJson(mConfig, localConfigObject);

        // 更新api缓存
        AssemblyServer.get(INetAssembly.class).reloadApiCaches();
    }

    public void swapStoreProperty() {
        try {

            // The product override is read from data.config.product_config. Any missing key or
            // malformed JSON ends in the catch below, and steps already done, such as saving the
            // chip flag, are kept.
            JSONObject config = new JSONObject(this.getAbTestConfigJson());
            JSONObject data = config.getJSONObject("data");
            JSONObject c = data.getJSONObject("config");
            if (c != null && c.has("product_config")) {
                JSONObject product_config = c.getJSONObject("product_config");
                JSONObject local_config = new JSONObject(this.getProductConfigJson());
                JSONObject swap_config = ConfigSwap.swapStoreConfig(local_config, product_config);

                if (swap_config.has("chip_compose_flag")) {
                    SaveServerDataProcessor.saveChipFlag(swap_config.getInt("chip_compose_flag"));
                }

                // The property value is a JSON string inside the merged object. Gson parses it
                // into a model, which is then saved.
                String property = swap_config.getString("property");
                Gson gson = new Gson();
                ProductPropertyModel productProperty = gson.fromJson(property, ProductPropertyModel.class);
                SaveServerDataProcessor.saveProperty(productProperty);

            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * These two tables are read only by buildKeyString.
     */
    private static char[] digitTable = {'5', '1', '2', '3', '4', '6', '7', '8', '9', '0'}; // 数字部分的置换表
    private static char[] letterTable = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
            'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'}; // 字母部分的置换表

    public ShareConfig.ShareChannel getShareChannel() {
        return mConfig.shareConfig.shareChannel;
    }

    public ArrayList<PingConfig.IpInfo> getIpInfos() {
        return mConfig.pingConfig.ipInfos;
    }

    public String getShareUrl() {
        return mConfig.shareConfig.share_url;
    }

    public String getShareDesc() {
        return mConfig.shareConfig.share_text;
    }

    public String getShareFriendUrl() {
        return mConfig.shareConfig.my_qr_url;
    }

    public RankConfig getRankConfig() {
        return mConfig.rankConfig;
    }

    public TopListConfig getTopListConfig() {
        return mConfig.topListConfig;
    }

    public TextConfig getTextConfig() {
        return mConfig.textConfig;
    }

    public RobCoinConfig getRobCoinConfig() {
        return mConfig.robCoinConfig;
    }

    public TrialConfig getTrialConfig() {
        return mConfig.trialConfig;
    }

    public ClientConfig getClientConfig() {
        return mConfig.clientConfig;
    }

    public LotteryConfig getLotteryConfig() {
        return mConfig.activityConfig.lotteryConfig;
    }

    /**
     * Lowercase hex digits used by digest.
     */
    private static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * MD5 produces 16 bytes, which become 32 lowercase hex characters. Each byte is split into a
     * high and low nibble, and the & 0xf removes the sign extension from negative bytes, so byte
     * 0xAB becomes "ab". Any failure returns null.
     */
    private static String digest(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            bytes = messageDigest.digest();
            char str[] = new char[bytes.length * 2];
            int k = 0;
            for (byte byte0 : bytes) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Throwable e) {
            return null;
        }
    }

    // 应用第一个签名证书的MD5
    public static String getSignatureDigest() {
        try {
            Context application = UtilConfig.getApplication();
            application.getPackageManager();
            String packageName = application.getPackageName();
            // Requests the signatures with GET_SIGNATURES and hashes only the first certificate.
            // Any failure is logged to CrashLog and null is returned.
            PackageInfo packageInfo = UserPolicyApi2.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signs = packageInfo.signatures;
            android.content.pm.Signature cert = signs[0];
            return digest(cert.toByteArray());
        } catch (Throwable e) {
            CrashLog.logException(e);
        }
        return null;
    }

    /**
     * Returns 0 when the user config section is absent.
     */
    public static int getFriendRedPackLimit() {
        if (getInstance().mConfig.userConfig == null) {
            return 0;
        }
        return getInstance().mConfig.userConfig.sendRedpackNeedcare;
    }

    /**
     * Returns 0 when the social config section is absent.
     */
    public static int getGroupSpeakMinStar() {
        if (getInstance().mConfig.socialConfig == null) {
            return 0;
        }
        return getInstance().mConfig.socialConfig.group_speak_min_star;
    }
}
