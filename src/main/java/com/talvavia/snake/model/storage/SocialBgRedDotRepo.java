/*
 * Tracks which social background ids should show a red dot, as one in-memory set persisted as JSON
 * in the user KV store. The lazily created singleton loads the stored set in its constructor, and
 * each add or remove that changes the set writes a snapshot back on
 * RxSchedulers.MiddleIOScheduler. needShowRedDot() checks the set against the user's owned
 * backgrounds and prunes expired time-limited ids.
 */
package com.talvavia.snake.model.storage;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.article.good.articleModel.SocialBgModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.repo.SocialBgModelRepo;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import io.reactivex.rxjava3.core.Single;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SocialBgRedDotRepo {
    private static final String USER_SOCIAL_BG_RED_DOT = "user_social_bg_red_dot_v2";
    private static final String USER_SOCIAL_BG_RED_DOT_LIST = "user_social_bg_red_dot_list_v2";

    /**
     * Saves serialize a copy made at call time, so edits after that are not part of that write.
     */
    private final Set<Integer> mNeedShowRedDotList = new HashSet<>();

    public static SocialBgRedDotRepo getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        final static SocialBgRedDotRepo INSTANCE = new SocialBgRedDotRepo();
    }

    private SocialBgRedDotRepo() {
        loadRedDotData();
    }
    private void loadRedDotData(){
        // With no subscribeOn this chain runs synchronously in the constructor, on the thread that
        // first calls getInstance; a stored value that parses to null leaves the set empty.
        Single.just(true)
                .map($ ->
                        KVStorageUtil.getUserKV(USER_SOCIAL_BG_RED_DOT)
                                .get(USER_SOCIAL_BG_RED_DOT_LIST, "", String.class))
                .map(s -> {
                    Set<Integer> listSet = GsonExt.parse(s, new TypeToken<Set<Integer>>() {
                    });
                    return listSet == null ? new HashSet<Integer>() : listSet;
                })
                .map(mNeedShowRedDotList::addAll)
                .subscribe();
    }

    public boolean removeRedDotById(int redPoolId){
            // Returns true and saves only when the id was present; a missing id changes nothing.
            if (mNeedShowRedDotList.remove(redPoolId)){
                //保存红点列表
                saveRedDotData();
                return true;
            }
        return false;

    }
    private void saveRedDotData(){
        // The copy is taken on the caller's thread; serializing and writing run on the IO
        // scheduler.
        Single.just(new HashSet<>(mNeedShowRedDotList))
                .map(set -> {
                    if (set!=null){
                        return GsonExt.get().toJson(set);
                    }else {
                        return "";
                    }
                })
                .map(s -> {
                    KVStorageUtil.getUserKV(USER_SOCIAL_BG_RED_DOT)
                            .put(USER_SOCIAL_BG_RED_DOT_LIST, s,String.class);
                    return s;
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .subscribe();

    }
    public void addNeedShowRedDotId(int id) {
        // Saves only when the id was not already in the set.
        boolean isNewAdd = mNeedShowRedDotList.add(id);
        if (isNewAdd) {
            saveRedDotData();
        }
    }

    public boolean needShowRedDot(int id) {
        return mNeedShowRedDotList.contains(id);
    }

    /**
     * True as soon as one stored id matches an owned background that is permanent, or time-limited
     * and not yet expired. An expired limited id is removed from the set and saved. Ids with no
     * owned match, no belong info, or neither kind stay in the set and do not count.
     */
    public boolean needShowRedDot() {
        SocialBgModelRepo instance = SocialBgModelRepo.getInstance();
        List<SocialBgModel> mineShowList = instance.getMineAllList();
        final Iterator<Integer> iterator = mNeedShowRedDotList.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            for (SocialBgModel model : mineShowList) {
                if (id == model.getId()) {
                    UseableBaseBelongInfoModel belongInfo = model.getBelongInfo();
                    if(belongInfo == null) continue;

                    if (belongInfo.isForever()) {
                        return true;
                    } else if (belongInfo.isLimit()) {
                        // Expired time-limited items lose their red dot.
                        if(belongInfo.isOutLimit()) {
                            iterator.remove();
                            saveRedDotData();
                            continue;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
