/*
 * Resolves team suits, each a list of SnakeResInfo with one entry per SkinResourceConfig in the
 * suit, from configs keyed by suit id. initRemoteTeamSuit rebuilds the config map, then flags
 * already-downloaded suits in GameResourceManager in the background. Lookups go static map,
 * 20-entry LRU cache, then config. A list is returned only when every entry is ready; otherwise a
 * download is started and null comes back. getTeamSuit picks one entry by turning a color id into
 * a list index, and getDefaultSuit supplies a built-in fallback.
 */
package com.talvavia.snake.game.source.config;

import android.util.LruCache;

import androidx.annotation.Nullable;

import com.google.gson.JsonParser;
import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.app.config.skin.TeamSuitResourceConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.article.good.articleInfo.TeamSuitInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.TeamSuitModel;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.manager.configManager.GameResourceManager;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameTeamSuitManager {


    /**
     * JSON for the fallback suit, parsed once by getDefaultSuit.
     */
    private static final String defaultSuitGson = "{\"body_img_urls\":[\"https://res.example/snake_body_4.png\"],\"food_imgurl\":\"https://res.example/snake_food_4.png\",\"head_anchor_y_pos\":0.5,\"head_img_url\":\"https://res.example/snake_skin_1473422503122\",\"tail_anchor_y_pos\":0,\"tail_img_url\":\"\",\"use_probability\":300,\"use_probability_v2\":0,\"wreck_img_urls\":[]}";



    /**
     * 团队皮肤缓存池
     */
    private static final LruCache<Integer, List<SnakeResInfo>> sTeamSuitCache = new LruCache<Integer, List<SnakeResInfo>>(20) {
        // Caches at most 20 suit lists, each counting as one entry; logs only on eviction or
        // removal, not on replacement.
        @Override
        protected void entryRemoved(boolean evicted, Integer key, List<SnakeResInfo> oldValue, List<SnakeResInfo> newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (newValue == null)
                LogUtils.i("GameTeamSkin", "recycle cache, cache size = " + size() + " max size = " + maxSize() + " static size = " + GameTeamSuitManager.sStaticTeamSuit.size());

        }
    };

    private static volatile SnakeResInfo defaultSuitResInfo;
    /**
     * Kept so clearAllCache can dispose the running preload.
     */
    private static volatile Disposable preloadDisposable = null;

    /**
     * Lists stored with useStatic set; never evicted, only dropped when an entry is found not
     * ready or on clearAllCache.
     */
    private static final HashMap<Integer, List<SnakeResInfo>> sStaticTeamSuit = new HashMap<Integer, List<SnakeResInfo>>();
    private static final HashMap<Integer, TeamSuitResourceConfig> sTeamSuitConfig = new HashMap<Integer, TeamSuitResourceConfig>();


    /**
     * Runs inside initRemoteTeamSuit's lock on the config map, after disposing any running
     * preload.
     */
    private static void clearAllCache() {
        if (preloadDisposable != null && !preloadDisposable.isDisposed()){
            preloadDisposable.dispose();
        }
        preloadDisposable = null;

        sTeamSuitCache.evictAll();
        sStaticTeamSuit.clear();
        sTeamSuitConfig.clear();
    }

    public static void initRemoteTeamSuit() {

        synchronized (sTeamSuitConfig){

            clearAllCache();

            for (TeamSuitModel articleModel : TeamSuitModelRepo.getInstance().getAllDataList()) {
                TeamSuitResourceConfig resourceConfig = articleModel.getGameResource();
                if (resourceConfig == null) continue;

                int id = resourceConfig.getSkinId();
                sTeamSuitConfig.put(id, resourceConfig);
            }
        }

        // Runs on the large IO scheduler after the lock is released, flagging each suit whose
        // images are already ready; suits that are not ready are left untouched here.
        Single.create(emitter -> {

            for (TeamSuitModel articleModel : TeamSuitModelRepo.getInstance().getAllDataList()) {
                TeamSuitResourceConfig resourceConfig = articleModel.getGameResource();
                if(resourceConfig == null) continue;
                if(resourceConfig.isReady()){
                    GameResourceManager.setTeamSuit(resourceConfig.getSkinId(), true);
                }
            }

            emitter.onSuccess(true);

        }).subscribeOn(RxSchedulers.LargeIOScheduler).subscribe();
    }


    /**
     * Returns readiness and starts a download when not ready, so callers can poll; an unknown id
     * gives false.
     */
    public static boolean checkSuitIsLoad(int suitId){
        final TeamSuitResourceConfig teamSuitResourceConfig = getTeamSkinConfig(suitId);
        boolean isReady = false;
        if (teamSuitResourceConfig != null){
            isReady = teamSuitResourceConfig.isReady();
            if (!isReady){
                teamSuitResourceConfig.preload();
            }
        }
        return isReady;
    }

    /**
     * 根据团队皮肤id和颜色获取对应的皮肤资源
     */
    @Nullable
    public static SnakeResInfo getTeamSuit(int suitId, int colorId) {
        // A missing model or info gives null before any cache is touched.
        TeamSuitModel teamSuitModel = TeamSuitModelRepo.getInstance().getDataById(suitId);
        if (teamSuitModel == null) return null;
        if (teamSuitModel.getInfo() == null) return null;
        // Maps the color to a list position; e.g. with a three-entry list, indexes 0 to 2 return
        // an entry while -1 or 3 return null.
        int index = ((TeamSuitInfoModel) teamSuitModel.getInfo()).getGameInfoIndex(colorId);

        List<SnakeResInfo> resList = getTeamSuits(suitId);
        if (resList == null ||resList.isEmpty()|| index < 0 || index >= resList.size()){
            return null;
        }else{
            return resList.get(index);
        }
    }

    /**
     * 根据团队 皮肤Id， 返回图片的集合
     */
    @Nullable
    public static List<SnakeResInfo> getTeamSuits(int suitId){
        return getTeamSuits(suitId, false);
    }

    /**
     * 开始预加载团队皮肤，并放入缓存
     */
    public static void preloadTeamSuits() {
        // Runs on the download scheduler; the subscription is kept so clearAllCache can cancel it.
        preloadDisposable = Single.create(emitter -> {
            //优先级最高，加载自己的皮肤数据
            preloadMyTeamSuits();
            emitter.onSuccess(true);
        }).subscribeOn(RxSchedulers.DownloadScheduler).subscribe();
    }

    private static void preloadMyTeamSuits(){
        // 当前使用的团队皮肤
        int recordAppearanceArticleId = MyTeamSuitManager.getInstance().getRecordAppearanceArticleId();
        // The one-argument overload passes useStatic false, so these lists go into the LRU cache.
        getTeamSuits(recordAppearanceArticleId);

        //针对所有默认皮肤进行preload，防止出现无皮肤资源情况
        List<TeamSuitModel> myTeamSuits = TeamSuitModelRepo.getInstance().getMineAllList();
        for (TeamSuitModel mineAllTeamSuit :
                myTeamSuits) {
            int skinId = mineAllTeamSuit.getId();
            // Only default suits among the player's owned suits are preloaded.
            if (TeamSuitModelRepo.getInstance().isDefaultTeamSuit(skinId)) {
                getTeamSuits(skinId);
            }
        }
    }

    //默认皮肤
    public static SnakeResInfo getDefaultSuit() {
        // Double-checked locking on the class with a volatile field, so the fallback is built
        // once.
        if (defaultSuitResInfo == null) {
            synchronized (GameTeamSuitManager.class) {
                if (defaultSuitResInfo == null) {
                    SkinResourceConfig resourceConfig = new SkinResourceConfig();
                    JsonParser parser = new JsonParser();
                    resourceConfig.initFromJson(parser.parse(defaultSuitGson), 0, 4, GsonExt.get());

                    SnakeResInfo resInfo = new SnakeResInfo();
                    resInfo.initByConfig(resourceConfig);
                    defaultSuitResInfo = resInfo;
                }
            }
        }

        return defaultSuitResInfo;
    }

    /**
     * 获取团队皮肤配置
     */
    @Nullable
    private static TeamSuitResourceConfig getTeamSkinConfig(int teamSuitId){
        synchronized (sTeamSuitConfig){
            return sTeamSuitConfig.get(teamSuitId);
        }
    }

    @Nullable
    private static List<SnakeResInfo> getTeamSuits(int teamSuitId, boolean useStatic){
        // A stored list is reused only if all its entries are ready; one unready entry makes the
        // whole list be dropped and rebuilt.
        List<SnakeResInfo> resInfoList = sStaticTeamSuit.get(teamSuitId);
        //先判断是不是已存在
        if(resInfoList != null && !resInfoList.isEmpty()){
            boolean ready = true;
            for (SnakeResInfo ele:
                    resInfoList) {
                if(!ele.isReady()){
                    ready = false;
                    break;
                }
            }

            if(ready){
                return resInfoList;
            }else{
                sStaticTeamSuit.remove(teamSuitId);
            }
        }

        resInfoList = sTeamSuitCache.get(teamSuitId);
        if(resInfoList != null &&!resInfoList.isEmpty()){
            boolean isReady = true;
            for(SnakeResInfo ele : resInfoList){
                if(!ele.isReady()){
                    isReady = false;
                    break;
                }
            }

            if(isReady){
                return resInfoList;
            }else{
                sTeamSuitCache.remove(teamSuitId);
                resInfoList = null;
            }
        }

        //配置是否为空
        TeamSuitResourceConfig teamSuitResourceConfig =  getTeamSkinConfig(teamSuitId);
        // A suit whose images are not ready only starts its preload and the call returns null. A
        // ready suit builds one SnakeResInfo per SkinResourceConfig in config order, which is the
        // order getTeamSuit indexes.
        if(teamSuitResourceConfig != null){
            //配置不为空，开始拼装之前，需检验图片是不是下载完成
            if(!teamSuitResourceConfig.isReady()){
                teamSuitResourceConfig.preload();
            }else{
                List<SkinResourceConfig> tempConfigList = teamSuitResourceConfig.getSkinResourceConfigList();

                for(SkinResourceConfig ele :
                        tempConfigList){
                    if(resInfoList == null){
                        resInfoList = new ArrayList<>();
                    }

                    SnakeResInfo tempSnakeResInfo = new SnakeResInfo();
                    tempSnakeResInfo.initByConfig(ele);
                    resInfoList.add(tempSnakeResInfo);
                }

            }
        }

        // The rebuilt list is checked again and cached only if all entries are ready; an empty
        // list, as from a suit with no configs, gives null.
        if(resInfoList != null && !resInfoList.isEmpty()){
            boolean isReady = true;
            for(SnakeResInfo ele : resInfoList){
                if(!ele.isReady()){
                    isReady = false;
                    break;
                }
            }

            if(isReady){

                /*
                根据useStatic决定放入普通缓存池还是静态缓存池
                 */
                if(!useStatic){
                    sTeamSuitCache.put(teamSuitId, resInfoList);
                }else{
                    sStaticTeamSuit.put(teamSuitId, resInfoList);
                }

                return resInfoList;
            }else{
                return null;
            }
        }

        return null;
    }
}
