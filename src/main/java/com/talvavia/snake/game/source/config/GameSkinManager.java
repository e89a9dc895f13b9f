/*
 * Keeps skin resource configs keyed by skin id and turns ready configs into SnakeResInfo render
 * data. That data is cached in two tiers: a static map for the player's own skins and a 20-entry
 * LRU cache for the rest. initRemoteSkin must run first to fill the config map and the weighted
 * pickers. Lookups then go static map, LRU cache, then config. A config whose images are not ready
 * starts a preload and yields null, so callers poll or fall back to a random loaded skin or the
 * built-in default.
 */
package com.talvavia.snake.game.source.config;

import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParser;
import com.talvavia.snake.app.config.game.OlGameConfig;
import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.arithmetic.random.WeightArrayRandom;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.configManager.GameResourceManager;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GameSkinManager {



    /**
     * JSON for the fallback skin, parsed once by getDefaultSkin.
     */
    private static final String defaultSkinGson = "{\"body_img_urls\":[\"https://res.example/snake_body_4.png\"],\"food_imgurl\":\"https://res.example/snake_food_4.png\",\"head_anchor_y_pos\":0.5,\"head_img_url\":\"https://res.example/snake_skin_1473422503122\",\"tail_anchor_y_pos\":0,\"tail_img_url\":\"\",\"use_probability\":300,\"use_probability_v2\":0,\"wreck_img_urls\":[]}";

    /**
     * Holds at most 20 entries, each counting as one since sizeOf is not overridden; logs only
     * when an entry leaves without a replacement, meaning eviction or removal.
     */
    private static final LruCache<Integer, SnakeResInfo> skinCache = new LruCache<Integer, SnakeResInfo>(20){
        @Override
        protected void entryRemoved(boolean evicted, Integer key, SnakeResInfo oldValue, SnakeResInfo newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if(newValue == null)
                LogUtils.i("GameSkin", "recycle cache, cache size = " + size() + " max size = " + maxSize() + " static size = " + GameSkinManager.staticSkin.size());
        }
    };

    /**
     * Built lazily by getDefaultSkin; volatile so the double-checked locking there publishes a
     * fully built object.
     */
    private static volatile SnakeResInfo defaultSkinResInfo;
    /**
     * Subscription of the running preload, kept so clearAllCache can dispose it before configs are
     * rebuilt.
     */
    private static volatile Disposable preloadDisposable = null;

    /**
     * Returns whether the skin's images are ready and starts a preload when they are not, so
     * repeated calls poll until true; an unknown id gives false without any download.
     */
    public static boolean checkSkinIsLoad(int skinId){
        final SkinResourceConfig skinResourceConfig = getSkinConfig(skinId);
        boolean isReady = false;
        if (skinResourceConfig != null){
            isReady = skinResourceConfig.isReady();
            if (!isReady){
                skinResourceConfig.preload();
            }
        }
        return isReady;
    }



    /**
     * Skins loaded with forceStatic set; unlike skinCache they are never evicted, only dropped
     * when found not ready or when all caches are cleared. Its lock also guards randomSkinPools.
     */
    private static final HashMap<Integer, SnakeResInfo> staticSkin = new HashMap<Integer, SnakeResInfo>();
    private static final HashMap<Integer, SkinResourceConfig> skinConfig = new HashMap<Integer, SkinResourceConfig>();
    private static final Random random = new Random();

    /**
     * Snapshot of staticSkin values used for random picks; it is filled only while empty, so it is
     * refreshed only after clearAllCache empties it.
     */
    private static final ArrayList<SnakeResInfo> randomSkinPools = new ArrayList<>();
    /**
     * Weighted pickers over skin ids with positive use probability: all such skins, those with the
     * rule render type, and the rest.
     */
    private static final WeightArrayRandom<Integer> openRandom = new WeightArrayRandom<Integer>();
    private static final WeightArrayRandom<Integer> openOldRandom = new WeightArrayRandom<Integer>();
    private static final WeightArrayRandom<Integer> openNewRandom = new WeightArrayRandom<Integer>();


    /**
     * Disposes any running preload subscription, then empties every cache, config entry and
     * picker.
     */
    private static void clearAllCache() {
        if (preloadDisposable != null && !preloadDisposable.isDisposed()){
            preloadDisposable.dispose();
        }
        preloadDisposable = null;

        skinCache.evictAll();
        synchronized (staticSkin){
            staticSkin.clear();
            randomSkinPools.clear();
        }
        skinConfig.clear();

        openRandom.clear();
        openOldRandom.clear();
        openNewRandom.clear();
    }

    /**
     * 初始化json配置数据
     */
    public static void initRemoteSkin() {

        // Holding the config lock for the whole rebuild keeps readers from seeing a half-filled
        // map.
        synchronized (skinConfig){

            clearAllCache();

            for (SkinModel articleModel : SkinModelRepo.getInstance().getAllDataList()) {
                SkinResourceConfig resourceConfig = articleModel.getGameResource();
                if (resourceConfig == null) continue;

                int id = resourceConfig.getSkinId();
                skinConfig.put(id ,resourceConfig);

                // Only positive weights enter the pickers; e.g. with weights 300, 100 and 0, only
                // the first two skins are added.
                if(resourceConfig.getUseProbability() > 0){
                    openRandom.addWeight(resourceConfig.getUseProbability(), id);

                    if(resourceConfig.isRuleRenderType()){
                        openOldRandom.addWeight(resourceConfig.getUseProbability(), id);
                    }else{
                        openNewRandom.addWeight(resourceConfig.getUseProbability(), id);
                    }
                }
            }
        }
    }

    public static boolean containsSkinId(int skinId){
        synchronized (skinConfig){
            return skinConfig.containsKey(skinId);
        }
    }

    /**
     * 获取皮肤
     */
    @Nullable
    public static SnakeResInfo getSkin(int skinId) {
        return getSkin(skinId, false);
    }

    @NonNull
    public static SnakeResInfo getSkinWithRandom(int skinId){
        // A skin that is unknown or still downloading is replaced by a random loaded skin or the
        // default, so the result is never null.
        SnakeResInfo info = getSkin(skinId);
        if(info == null){
            info = getRandomBaseSkin();
        }
        return info;
    }


    @NonNull
    public static SnakeResInfo getRandomBaseSkin() {
        synchronized (staticSkin){
            // Picks uniformly from the snapshot pool; for a pool of 4, nextInt gives 0 to 3. With
            // no static skins it falls through to the default skin.
            if(staticSkin.size() > 0){
                if(randomSkinPools.size() <= 0){
                    randomSkinPools.addAll(staticSkin.values());
                }
                int index = random.nextInt(randomSkinPools.size());
                LogUtils.i("random skin index = " + index + " size = " + randomSkinPools.size());
                if(index < randomSkinPools.size()){
                    return randomSkinPools.get(index);
                }
            }
        }

        /**
         * 如果出现配置数据为空，或者图片加载失败，则返回默认的圈圈
         */
        return getDefaultSkin();
    }

    @NonNull
    public static SnakeResInfo getRandomSkinForEndless(){
        // Weighted pick over all open skins; when it gives no id the random base skin is used, and
        // a picked skin that is not ready is swapped for a random one via getSkinWithRandom.
        Integer skinId = openRandom.random(random);
        if(skinId != null){
            return getSkinWithRandom(skinId);
        }else{
            return getRandomBaseSkin();
        }
    }


    @NonNull
    public static SnakeResInfo getRandomAllOpenOldSkin(){
        // Same flow as the endless pick, limited to skins with the rule render type.
        Integer skinId = openOldRandom.random(random);
        if(skinId != null){
            return getSkinWithRandom(skinId);
        }else{
            return getRandomBaseSkin();
        }
    }


    /**
     * 加锁读取配置，防止多线程错乱
     */
    @Nullable
    private static SkinResourceConfig getSkinConfig(int skinId){
        synchronized (skinConfig){
            return skinConfig.get(skinId);
        }
    }

    /**
     * Configs are copied under the lock so the loop runs without holding it; skins already ready
     * are flagged in GameResourceManager and the others get a download started.
     */
    private static void downloadAllSkin(){

        ArrayList<SkinResourceConfig> downloadList = null;
        synchronized (skinConfig){
            downloadList = new ArrayList<>(skinConfig.values());
        }
        int downloadCount = 0;
        for(int i = 0; i < downloadList.size(); i++){
            SkinResourceConfig config = downloadList.get(i);
            if(!GameResourceManager.getSkin(config.getSkinId())) {
                if (config.isReady()) {
                    GameResourceManager.setSkin(config.getSkinId(), true);
                } else {
                    // The count starts at 0 and is checked with <= 5, so at most six preloads are
                    // started per call.
                    if(downloadCount <= 5){
                        config.preload();
                        downloadCount++;
                    }
                }
            }
        }
    }

    /**
     * 开始预加载皮肤，并放入缓存
     */
    public static void preloadSkins(){

        // Runs on the download scheduler: the player's own skins first, then team and default
        // skins from the online game config.
        preloadDisposable = Single.create(emitter -> {
            //优先级最高，加载自己的皮肤数据
            preloadMySkins();

            //其次加载团队皮肤和默认皮肤
            OlGameConfig.getOlGameConfig().preloadTeamSkin();

            emitter.onSuccess(true);
        }).subscribeOn(RxSchedulers.DownloadScheduler).subscribe();
    }

    /**
     * 加载自己的皮肤
     * 1.团队皮肤
     * 2.对战皮肤
     * 3.默认皮肤
     */
    private static void preloadMySkins(){

        //预加载对战皮肤
        List<Integer> teamSkinIds = MySkinManager.getInUserSkinIdsForTeam();
        int olSkinId = MySkinManager.getInUserSkinId();

        // forceStatic keeps the player's skins in staticSkin, out of reach of LRU eviction; a skin
        // not yet downloaded only starts its preload here and is not cached.
        for (Integer skinId : teamSkinIds) {
            getSkin(skinId, true);
        }

        getSkin(olSkinId, true);

        //预加载默认皮肤
        List<SkinModel> myAllSkins = MySkinManager.getInstance().getMineAllSkinList();

        for (SkinModel myAllSkin : myAllSkins) {
            int skinId = myAllSkin.getId();
            // Among owned skins, only default ones are preloaded.
            if(SkinModelRepo.getInstance().isDefaultSkin(skinId)){
                getSkin(skinId, true);
            }
        }
    }

    @Nullable
    private static SnakeResInfo getSkin(int skinId, boolean forceStatic){
        // A cached entry that is no longer ready is removed so it is rebuilt from config instead
        // of being returned.
        SnakeResInfo skinResInfo = null;
        synchronized (staticSkin){
            skinResInfo = staticSkin.get(skinId);
            //静态资源的需要判断资源下载成不成功，避免第一手资源下载不成功的问题
            if(skinResInfo != null){
                if(skinResInfo.isReady()){
                    return skinResInfo;
                }else{
                    staticSkin.remove(skinId);
                }
            }
        }

        skinResInfo = skinCache.get(skinId);
        if(skinResInfo != null){
            if(skinResInfo.isReady()){
                return skinResInfo;
            }else{
                skinCache.remove(skinId);
                skinResInfo = null;
            }
        }

        // A config whose images are not downloaded yet only triggers preload and the call returns
        // null; a ready config is turned into a new SnakeResInfo.
        SkinResourceConfig skinResourceConfig = getSkinConfig(skinId);
        if(skinResourceConfig != null){
            if(!skinResourceConfig.isReady()){
                skinResourceConfig.preload();
            }else{
                skinResInfo = new SnakeResInfo();
                skinResInfo.initByConfig(skinResourceConfig);
            }
        }

        // Only ready results are cached, in the tier chosen by forceStatic; the static tier is
        // written under its lock because other threads read it.
        if (skinResInfo != null && skinResInfo.isReady()) {

            if(!forceStatic){
                skinCache.put(skinId, skinResInfo);
            }else{
                synchronized (staticSkin){
                    staticSkin.put(skinId, skinResInfo);
                }
            }
            return skinResInfo;
        } else {
            return null;
        }
    }

    //默认皮肤
    public static SnakeResInfo getDefaultSkin(){
        // Double-checked locking so the JSON is parsed and the info built at most once.
        if(defaultSkinResInfo == null){
            synchronized (GameSkinManager.class){
                if(defaultSkinResInfo == null){
                    SkinResourceConfig resourceConfig = new SkinResourceConfig();
                    JsonParser parser = new JsonParser();
                    resourceConfig.initFromJson(parser.parse(defaultSkinGson), 0, 4, GsonExt.get());

                    SnakeResInfo resInfo = new SnakeResInfo();
                    resInfo.initByConfig(resourceConfig);
                    defaultSkinResInfo = resInfo;
                }
            }
        }

        return defaultSkinResInfo;
    }
}
