/*
 * Builds the store's product list from three sources in order of preference: the cached file
 * config_store_v5.a, then a fresh download from the URL named in the server data, and finally a
 * ConfigApi request. The cache counts as valid only when the URL and character length recorded by
 * saveConfigToFile match the current URL and the file's text. Every source passes through
 * filterProductConfig before use. processServerStoreConfig reads the cache and downloads on the
 * caller's thread, then returns a Single whose final map saves the model to the repository and
 * sets mConfigLoaded.
 */
package com.talvavia.snake.model.manager.configManager;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.apm.APMConfigure;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.app.config.Config;
import com.talvavia.snake.app.config.impl.IGoods;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.net.INetAssembly;
import com.talvavia.snake.download.DownloadDataUtil;
import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.converter.SaveServerDataProcessor;
import com.talvavia.snake.model.entity.article.good.server.productModel.ProductConfig;
import com.talvavia.snake.model.entity.article.good.server.productModel.StoreConfigServerModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.StoreWholeModel;
import com.talvavia.snake.model.manager.GsonStore;
import com.talvavia.snake.net.ConfigApi;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 商品配置管理：优先使用本地缓存，缓存不可用时重新下载，下载失败时通过接口拉取
 */
public class StoreConfigManager {

    /**
     * Cleared at the start of each processServerStoreConfig call and set again by whichever source
     * succeeds. resetLoadFlag also clears it.
     */
    private final AtomicBoolean mConfigOk = new AtomicBoolean(false);          // 商店配置是否可用

    private static class SingleHolder {
        private static final StoreConfigManager holder = new StoreConfigManager();
    }

    /**
     * Set once a model has gone through saveStoreWholeConfig. While it is true, a valid cache lets
     * processServerStoreConfig return early without saving again.
     */
    private final AtomicBoolean mConfigLoaded = new AtomicBoolean(false);

    public static StoreConfigManager getInstance() {
        return SingleHolder.holder;
    }

    /**
     * 获取商店总配置信息
     */
    public static String getProductConfig() {
        // Reads the same file name that saveConfigToFile writes. The caller compares the text's
        // length with ConfigManager.getSkinContentLength().
        return OkioUtils.readUserFile("config_store_v5.a");
    }

    /**
     * Runs only in review state. For each audit entry, it removes the goods whose id equals
     * skin_id, but only from item_list entries whose type equals the audit type. Example: audit
     * {skin_id 7, type 2} drops goods 7 from all type-2 lists and leaves type-1 lists alone. Items
     * that are not IGoods are never removed, and the lists are edited in place through their
     * iterators.
     */
    private void filterProductConfig(ProductConfig productConfig, List<StoreConfigServerModel.AudioModeItem> auditModeList) {
        // 屏蔽审核配置
        if (Config.isReviewState() && auditModeList != null && !auditModeList.isEmpty() && productConfig != null && productConfig.item_list != null) {
            for (StoreConfigServerModel.AudioModeItem auditItem : auditModeList) {
                int id = auditItem.skin_id;
                int type = auditItem.type;
                for (ProductConfig.Item configItem : productConfig.item_list) {
                    if (configItem.type != type) {
                        continue;
                    }
                    List items = configItem.items;
                    if (items != null) { // 搜索皮肤id 并从item中删除
                        Iterator iterator = items.iterator();
                        while (iterator.hasNext()) {
                            Object o = iterator.next();
                            if (o instanceof IGoods && ((IGoods) o).getId() == id) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On a successful write, records the URL and serverData.length() as the cache markers that
     * processServerStoreConfig checks; the length is in characters, not bytes. If writing throws,
     * both markers are cleared so the next call does not trust the file.
     */
    private void saveConfigToFile(String serverData, String storeResourceUrl) {
        boolean success;
        try {
            success = FileIOUtil.writeFile("config_store_v5.a", serverData);
            if (success) {
                // 保存下载链接和内容长度，用于校验本地缓存
                ConfigManager.setSkinVersion(storeResourceUrl);
                ConfigManager.setSkinContentLength(serverData.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ConfigManager.setSkinVersion(null);
            ConfigManager.setSkinContentLength(0);
        }
    }

    /**
     * 存储商店配置信息
     */
    private synchronized StoreWholeModel saveStoreWholeConfig(StoreWholeModel wholeModel) {

        // 存储数据
        StoreWholeModel rs = wholeModel;
        // The method is synchronized on the manager, so two pipelines never save to the repository
        // at once. It returns the input, or null if saving threw. The map in
        // processServerStoreConfig ignores this result and passes the model on either way.
        try {
            if (wholeModel != null) {
                SaveServerDataProcessor.saveAllToRepo(wholeModel);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // 报错了，需要输出log
            rs = null;
            APMConfigure.logException(6, e);
        }
        return rs;
    }

    public void clearAllConfigDataForDebug() {
        clearProductConfig();
        FileUtil.safeDeleteFile("config_store_v5.a");
    }

    /**
     * Clearing the markers makes the next processServerStoreConfig call skip the cached file and
     * download again, even though the file stays on disk.
     */
    public void clearProductConfig() {
        ConfigManager.setSkinVersion(null);
        ConfigManager.setSkinContentLength(0);
    }

    @WorkerThread
    public Single<StoreWholeModel> processServerStoreConfig(JsonObject serverData) {

        // Returns null instead of a Single when parsing yields null, so callers must check before
        // subscribing.
        final StoreConfigServerModel storeConfigServerModel = new Gson().fromJson(serverData, StoreConfigServerModel.class);
        if (storeConfigServerModel == null) {
            NullPointerException exception = new NullPointerException("json parse StoreConfigServerModel error ");
            CrashLog.logException(exception);
            return null;
        }
        String skinVersion = ConfigManager.getSkinVersion();
        String productConfig;
        ProductConfig productList = null;
        mConfigOk.set(false);
        // 商品配置是否需要重新拉取
        if (!TextUtils.isEmpty(storeConfigServerModel.store_resource_url) && StringUtil.equal(skinVersion, storeConfigServerModel.store_resource_url)) {
            // 从本地读出配置文件
            productConfig = getProductConfig();
            // A length that does not match means the file is not the one recorded for this URL, so
            // the flow falls through to a download.
            if (productConfig != null && productConfig.length() > 0 && productConfig.length() == ConfigManager.getSkinContentLength()) {
                try {
                    productList = GsonStore.createProductGson().fromJson(productConfig, ProductConfig.class);
                    filterProductConfig(productList, storeConfigServerModel.auditModeList);
                    mConfigOk.set(true);
                    // On the first load, even a valid cache does not return here. The flow
                    // continues to the Single built below, whose map saves the model and sets
                    // mConfigLoaded. Later calls with a valid cache return here at once, skipping
                    // the repository save.
                    if (mConfigLoaded.get() && productList != null && productList.item_list != null && productList.item_list.size() > 0) {
                        return Single.just(new StoreWholeModel(storeConfigServerModel, productList));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashLog.logException(e);
                }
            }
        }

        // Entered when the cache was skipped, did not match, failed to parse, or held an empty
        // item_list.
        if (productList == null || productList.item_list == null || productList.item_list.size() <= 0) { // 本地配置不可用，这里需要重新拉取
            mConfigOk.set(false);
            // Blocking download on the calling thread, which is why the method is marked
            // @WorkerThread.
            productConfig = DownloadDataUtil.download(storeConfigServerModel.store_resource_url);
            try {
                productList = GsonStore.createProductGson().fromJson(productConfig, ProductConfig.class);
                filterProductConfig(productList, storeConfigServerModel.auditModeList);
                saveConfigToFile(productConfig, storeConfigServerModel.store_resource_url);
                mConfigOk.set(productList != null && productList.item_list != null && productList.item_list.size() > 0);
            } catch (Throwable e) {
                e.printStackTrace();
                CrashLog.logException(e);
            }
        }

        final Single<StoreWholeModel> single;
        // Once subscribed, this Single.create emission runs on MiddleIOScheduler because of the
        // subscribeOn at the end.
        if (productList != null && productList.item_list != null && productList.item_list.size() > 0) {
            final ProductConfig localPc = productList;
            single = Single.create(emitter -> emitter.onSuccess(new StoreWholeModel(storeConfigServerModel, localPc)));
        } else { // 直接拉取配置信息

            // Last resort: request the product config from the server API. A parse that is not
            // null is accepted even with an empty item_list. Its JSON is then cached under the
            // current URL, so the next call can read it from the file. When the data or the parse
            // result is null, the failure is logged and the Single ends with an error.
            single = AssemblyServer.get(INetAssembly.class).getApi(ConfigApi.class)
                    .getProductConfig(HttpRqBody.create().build())
                    .flatMap(new Function<HttpResult<JsonObject>, SingleSource<? extends StoreWholeModel>>() {
                        @Override
                        public SingleSource<? extends StoreWholeModel> apply(HttpResult<JsonObject> result) throws Throwable {
                            JsonObject data = result.getData();
                            if (data != null) {
                                ProductConfig config = GsonStore.createProductGson().fromJson(data, ProductConfig.class);
                                filterProductConfig(config, storeConfigServerModel.auditModeList);
                                if (config != null) {
                                    mConfigOk.set(true);
                                    saveConfigToFile(data.toString(), storeConfigServerModel.store_resource_url);
                                    return Single.just(new StoreWholeModel(storeConfigServerModel, config));
                                } else {
                                    CrashLog.logException(new IllegalArgumentException("商品配置获取失败 config parse err data = null"));
                                }
                            }
                            CrashLog.logException(new IllegalArgumentException("商品配置获取失败 config parse err , api from server data is null"));
                            return Single.error(new IllegalArgumentException("商品配置获取失败。"));
                        }
                    });
        }


        // Shared tail for the cache, download and API paths: it saves to the repository and marks
        // the config as loaded. subscribeOn moves the subscription, including any API request,
        // onto MiddleIOScheduler. The earlier file read and download have already run on the
        // caller's thread.
        return single
                .map(new Function<StoreWholeModel, StoreWholeModel>() {
                    @Override
                    public StoreWholeModel apply(StoreWholeModel storeWholeModel) throws Throwable {
                        saveStoreWholeConfig(storeWholeModel);
                        mConfigLoaded.set(true);
                        return storeWholeModel;
                    }
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler);
    }

    public boolean isAvailable() {
        return mConfigOk.get();
    }

    //重置加载标记
    public void resetLoadFlag() {
        // Clearing mConfigLoaded forces the next call to save to the repository again, even when
        // the cache is valid.
        mConfigOk.set(false);
        mConfigLoaded.set(false);
    }
}
