/*
 * Handles the user-data HTTP response: onOk passes the "data" object to the comm assembly, then
 * hands it to parseUserStoreInfo. That method does all of its parsing inside a task given to
 * RxSchedulers.runMIO and reports a Boolean back through MainHandlerUtil.post. The parse fills
 * singleton managers, repositories and LoginHelper from mostly optional JSON keys, in a fixed
 * order, after passing a static exclude list to TypeTokenManager. Any exception stops the
 * remaining steps, keeps the updates already made and yields false; reaching the end yields true.
 * SkinCallback then receives either the full response text or a fixed failure message.
 */
package com.talvavia.snake.net.http.handler;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;
import com.talvavia.snake.model.entity.article.good.belongInfo.LimitItem;
import com.talvavia.snake.model.entity.article.good.server.LimitSkinServerModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;
import com.talvavia.snake.model.entity.article.mine.MyPropInfo;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.model.manager.article.MySocialBgManager;
import com.talvavia.snake.model.manager.article.backpack.BackpackServerManager;
import com.talvavia.snake.model.manager.article.backpack.MyCardBagManager;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.model.manager.article.backpack.MyEndlessBgManager;
import com.talvavia.snake.model.manager.article.backpack.MyGameFaceManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MyPackManager;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.backpack.MyVipCardManager;
import com.talvavia.snake.model.manager.article.giftManager.GiftManager;
import com.talvavia.snake.model.manager.article.homepage.effect.MyHomepageDecorateManager;
import com.talvavia.snake.model.manager.article.homepage.effect.MyHomepageOpenManager;
import com.talvavia.snake.model.manager.article.homepage.effect.MyHomepagePendantManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBroadcastManager;
import com.talvavia.snake.model.manager.article.ogame.MyOGameBubbleManager;
import com.talvavia.snake.model.manager.article.ogame.MyTeamSuitManager;
import com.talvavia.snake.model.manager.article.roombackpack.MyCardUserInfoBgManager;
import com.talvavia.snake.model.manager.article.roombackpack.MyRoomBackgroundManager;
import com.talvavia.snake.model.manager.article.roombackpack.MyRoomEnterEffectManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.model.repo.KillStyleModelRepo;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.utils.ToastDevTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinHandler extends BaseHandler {

    /**
     * Receives the outcome of onOk and onFail: onSuccess gets the whole response serialized with
     * toString, and onFail gets either the server message or a fixed parse-failure text.
     */
    public interface SkinCallback {
        void onSuccess(String str);

        void onFail(String errMsg);
    }

    /**
     * May be null; every use in this class is null-checked, so without a callback the handler only
     * updates the managers.
     */
    SkinCallback callback;

    public SkinHandler(SkinCallback callback) {
        this.callback = callback;
    }

    /**
     * Shared by every instance and every call of parseUserStoreInfo; filled once in the static
     * block with the values 3 and 5, and passed unchanged to
     * TypeTokenManager.clearBelongInfoExclude at the start of each parse.
     */
    private static final List<Integer> clearExclude = new ArrayList<>();

    static {
        clearExclude.add(3);
        clearExclude.add(5);
    }

    /**
     * Passes only the server error message on; the JSON body is dropped.
     */
    @Override
    public void onFail(String errMsg, @Nullable JsonObject jsonObject) {
        if (callback != null) {
            callback.onFail(errMsg);
        }
    }

    @Override
    public void onOk(JsonObject jsonObject) {
        // Requires a "data" object: when it is absent, get returns null and this line throws
        // before any parsing starts.
        JsonObject data = jsonObject.get("data").getAsJsonObject();
        // The comm assembly gets the data synchronously, before the store parse below is
        // scheduled, so it does not wait for that parse's result.
        AssemblyServer.get(ICommAssembly.class).onLoadUserData(data);
        // 商城商品信息解析
        parseUserStoreInfo(data, aBoolean -> {
            // Runs on the main thread once the background parse has posted its result. On success it
            // receives the whole response, not only "data".
            if (callback != null) {
                if (Boolean.TRUE.equals(aBoolean)) {
                    callback.onSuccess(jsonObject.toString());
                } else {
                    callback.onFail("parse user store info failed");
                }
            }
        });
    }

    /**
     * 用户商城信息解析
     */
    public static void parseUserStoreInfo(JsonObject data) {
        // Overload for callers that need no result: it passes a null callback, so the final posts
        // do nothing and the outcome shows only in the updated managers.
        parseUserStoreInfo(data, null);
    }

    /**
     * Everything inside runs as one task given to RxSchedulers.runMIO, so the method returns
     * before parsing is done. Steps run top to bottom, and parseUserSkinInfo needs
     * "default_skin_list" and "skin", so a response lacking either ends in the catch block with
     * all later sections skipped.
     */
    public static void parseUserStoreInfo(JsonObject data, Action<Boolean> callback) {
        RxSchedulers.runMIO(() -> {
            try {
                // Runs before any section is parsed, on every call, with the static values 3 and
                // 5.
                TypeTokenManager.clearBelongInfoExclude(clearExclude);
                // One Gson instance serves the sections below that take it as a parameter or use
                // it inline; the endless background, chest and voice-room sections use
                // GsonExt.get() instead.
                Gson gson = new Gson();
                //用户礼物
                parseUserGiftInfo(data);
                //用户皮肤
                parseUserSkinInfo(data);
                //解析用户皮肤碎片数
                parseUserSkinChipInfo(data);
                //解析用户击杀特效
                parseUserKillStyleInfo(data);
                //解析用户击杀特效碎片数
                parseUserKillStyleChipInfo(data);

                parseVoiceRoomInfo(data);
                // 商城公共解析
                BackpackServerManager.parseUserStoreInfo(data);
                //水晶
                if (data.has("crystal")) {
                    // getAsJsonPrimitive throws if crystal is present but not a primitive, and
                    // getAsInt throws on a non-numeric string; either way the parse ends in the
                    // catch block.
                    int crystal = data.getAsJsonPrimitive("crystal").getAsInt();
                    LoginHelper.setCrystal(crystal);
                }
                //荣誉之晶
                if (data.has("honor_crystal")) {
                    int honorCrystal = data.getAsJsonPrimitive("honor_crystal").getAsInt();
                    LoginHelper.setHonorCrystal(honorCrystal);
                }

                //戒指列表
                if (data.has("ring_list")) {
                    JsonArray jsonArray = data.get("ring_list").getAsJsonArray();
                    ArrayList<MyRingInfo> myRingList = gson.fromJson(jsonArray, new TypeToken<ArrayList<MyRingInfo>>() {
                    }.getType());
                    // Saved only when ring_list is present; without it, saveRing is not called
                    // during this parse.
                    LoginHelper.saveRing(myRingList);//缓存戒指
                }


                //用户头像框列表
                ArrayList<HeadFrameInfo> avatarBoxList = new ArrayList<>();
                if (data.has("user_box")) {
                    List<HeadFrameInfo> userBoxList = gson.fromJson(data.get("user_box"), new TypeToken<ArrayList<HeadFrameInfo>>() {
                    }.getType());

                    // Gson yields null for a JSON null value, and this check keeps that null from
                    // reaching addAll.
                    if (userBoxList != null) {
                        avatarBoxList.addAll(userBoxList);
                    }
                }

                // Unlike rings, head frames are saved on every parse, with an empty list when
                // user_box is missing or null.
                LoginHelper.saveUserHeadFrames(avatarBoxList);

                // Queued right after the frames are saved; the later sections continue without
                // waiting for the observers to run.
                MainHandlerUtil.post(() -> AvatarManager.getInstance().notifyObserver());

                //大礼包
                if (data.has("user_pack")) {
                    // Each entry must carry an integer pack_id and number; an entry missing either
                    // one throws and ends the whole parse.
                    for (JsonElement entry : data.getAsJsonArray("user_pack")) {
                        JsonObject infoDetail = entry.getAsJsonObject();
                        int packId = infoDetail.get("pack_id").getAsInt();
                        int number = infoDetail.get("number").getAsInt();
                        MyPackManager.getInstance().add2Mine(packId, number);
                    }
                }

                //卡牌
                if (data.has("user_card")) {
                    // Each list key from here on is optional; when present, its array is mapped
                    // with a TypeToken and handed to the matching manager in a single call.
                    ArrayList<CardBagBelongInfo> myCardInfos = gson.fromJson(data.get("user_card")
                            , new TypeToken<ArrayList<CardBagBelongInfo>>() {
                            }.getType());
                    MyCardBagManager.getInstance().add2Mine(myCardInfos);
                }
                //会员卡
                if (data.has("member_card")) {
                    ArrayList<TimeLimitGoodsServerMoel> myMemberCardServerModels = gson.fromJson(data.get("member_card")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MyVipCardManager.getInstance().add2Mine(myMemberCardServerModels);
                }
                //气泡
                if (data.has("bubble_list")) {
                    ArrayList<TimeLimitGoodsServerMoel> myChatBubbleServerModels = gson.fromJson(data.get("bubble_list")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MyChatBubbleManager.getInstance().add2Mine(myChatBubbleServerModels);
                }
                //道具
                parseUserPropInfo(data, gson);
                //限时道具
                parseUserLimitPropInfo(data, gson);
                //限时礼物
                parseUserLimitedGift(data);
                //广播
                parseBroadcastEffectInfo(data);
                //宝箱
                parseChestInfo(data);
                // The in-use bubble id is applied after bubble_list was already added earlier in
                // this task.
                if (data.has("bubble_id")) {
                    int bubbleId = data.get("bubble_id").getAsInt();
                    MyChatBubbleManager.getInstance().setInUseBubbleId(bubbleId);
                }
                //游戏表情包
                if (data.has("user_face")) {
                    ArrayList<TimeLimitGoodsServerMoel> servers = gson.fromJson(data.get("user_face")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    // Game faces and, below, team suits go through setSortedList rather than
                    // add2Mine.
                    MyGameFaceManager.getInstance().setSortedList(servers);
                }
                //主页装扮
                if (data.has("homepage_show")) {
                    ArrayList<TimeLimitGoodsServerMoel> servers = gson.fromJson(data.get("homepage_show")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MyHomepageDecorateManager.getInstance().add2Mine(servers);
                }
                //主页打开效果
                if (data.has("homepage_open")) {
                    ArrayList<TimeLimitGoodsServerMoel> servers = gson.fromJson(data.get("homepage_open")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MyHomepageOpenManager.getInstance().add2Mine(servers);
                }
                //社交背景
                if (data.has("social_bg_list")) {
                    ArrayList<TimeLimitGoodsServerMoel> servers = gson.fromJson(data.get("social_bg_list")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MySocialBgManager.getInstance().add2Mine(servers);
                }
                //团队套装
                if (data.has("team_suit_list")) {
                    ArrayList<TimeLimitGoodsServerMoel> servers = gson.fromJson(data.get("team_suit_list")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MyTeamSuitManager.getInstance().setSortedList(servers);
                }
                //团队广播
                if (data.has("team_broadcast_list")) {
                    ArrayList<TimeLimitGoodsServerMoel> servers = gson.fromJson(data.get("team_broadcast_list")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MyOGameBroadcastManager.getInstance().add2Mine(servers);
                }
                //团队气泡
                if (data.has("team_bubble_list")) {
                    ArrayList<TimeLimitGoodsServerMoel> servers = gson.fromJson(data.get("team_bubble_list")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MyOGameBubbleManager.getInstance().add2Mine(servers);
                }
                //主页挂件
                if (data.has("pendant_list")) {
                    ArrayList<TimeLimitGoodsServerMoel> servers = gson.fromJson(data.get("pendant_list")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MyHomepagePendantManager.getInstance().add2Mine(servers);
                }
                //无尽模式背景
                if (data.has("endless_background")) {
                    ArrayList<TimeLimitGoodsServerMoel> servers = GsonExt.get().fromJson(data.get("endless_background")
                            , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                            }.getType());
                    MyEndlessBgManager.getInstance().add2Mine(servers);
                }

                // Reached only if every earlier section returned without throwing; the true result
                // is posted, not delivered directly from the parse task.
                MainHandlerUtil.post(() -> {
                    if (callback != null) {
                        callback.onAction(true);
                    }
                });

            } catch (Exception e) {
                // Any exception from any section lands here. Updates made by sections that already
                // ran are kept, and the message is shown through ToastDevTool and logged through
                // CrashLog before false is posted.
                ToastDevTool.show("skin handler : " + e.getMessage());
                CrashLog.logException(e);
                MainHandlerUtil.post(() -> {
                    if (callback != null) {
                        callback.onAction(false);
                    }
                });
            }
        });
    }

    private static void parseChestInfo(JsonObject data) {
        // Called before both add2Mine calls, even when neither key is present, so the chest and
        // limited_chest entries from this response go into the manager after a single clear.
        MyChestManager.getInstance().clearMineChestData();
        //宝箱列表
        if (data.has("chest")) {
            JsonElement element = data.get("chest");
            List<LimitItem> ids = GsonExt.get().fromJson(element
                    , new TypeToken<ArrayList<LimitItem>>() {
                    }.getType());
            MyChestManager.getInstance().add2Mine(ids);
        }
        //限时宝箱列表
        if (data.has("limited_chest")) {
            JsonElement element = data.get("limited_chest");
            List<LimitItem> ids = GsonExt.get().fromJson(element
                    , new TypeToken<ArrayList<LimitItem>>() {
                    }.getType());
            // Limited chests go to the same manager and method as regular chests, after them.
            MyChestManager.getInstance().add2Mine(ids);
        }
    }

    private static void parseBroadcastEffectInfo(JsonObject data) {
        if (data.has("broadcast_effect")) {
            // Each entry needs item_id and number; updateBroadcastEffectCount is called once per
            // entry in array order, so a repeated item_id is passed twice.
            for (JsonElement entry : data.getAsJsonArray("broadcast_effect")) {
                JsonObject infoDetail = entry.getAsJsonObject();
                int itemId = infoDetail.get("item_id").getAsInt();
                int number = infoDetail.get("number").getAsInt();
                LoginHelper.updateBroadcastEffectCount(itemId, number);
            }
        }
    }

    private static void parseUserPropInfo(JsonObject data, Gson gson) {
        if (data.has("user_prop")) {
            JsonElement element = data.get("user_prop");
            List<MyPropInfo> user_prop1 = gson.fromJson(element, new TypeToken<ArrayList<MyPropInfo>>() {
            }.getType());
            // Each prop's id, count and expiry are pushed one at a time, so a repeated prop_id is
            // set again with the later entry's values.
            for (MyPropInfo info : user_prop1) {
                MyPropManager.getInstance().setPropInfo(info.prop_id, info.number, info.expire_time);
            }
        }
    }

    private static void parseUserLimitPropInfo(JsonObject data, Gson gson) {
        if (data.has("limited_prop")) {
            JsonElement element = data.get("limited_prop");
            List<LimitItem> propInfoList = gson.fromJson(element, new TypeToken<ArrayList<LimitItem>>() {
            }.getType());
            // Groups the limited props by id so that setLimitItems receives every record of one
            // prop together. For ids 4, 9, 4 the array holds 4 → [first, third] and 9 → [second].
            // SparseArray iterates keys in ascending order, so prop 4 is set before prop 9.
            SparseArray<List<LimitItem>> cacheArray = new SparseArray<>();
            for (LimitItem info : propInfoList) {
                if (cacheArray.get(info.id) == null) {
                    List<LimitItem> infos = new ArrayList<>();
                    cacheArray.put(info.id, infos);
                }
                List<LimitItem> propInfos = cacheArray.get(info.id);
                propInfos.add(info);
            }

            for (int i = 0; i < cacheArray.size(); i++) {
                MyPropManager.getInstance().setLimitItems(cacheArray.keyAt(i), cacheArray.valueAt(i));
            }
        }
    }

    private static void parseUserLimitedGift(JsonObject data) {
        if (data.has("limited_gift")) {
            JsonArray giftArray = data.getAsJsonArray("limited_gift");
            // Same grouping as the limited props, but each LimitItem is built by hand from
            // gift_id, number and expire_time, with expire_time read as a long.
            SparseArray<List<LimitItem>> cacheArray = new SparseArray<>();
            for (JsonElement element1 : giftArray) {
                JsonObject giftObj = element1.getAsJsonObject();
                int gift_id = giftObj.get("gift_id").getAsInt();
                int number = giftObj.get("number").getAsInt();
                long expire_time = giftObj.get("expire_time").getAsLong();
                if (cacheArray.get(gift_id) == null) {
                    cacheArray.put(gift_id, new ArrayList<>());
                }
                List<LimitItem> gifts = cacheArray.get(gift_id);
                gifts.add(new LimitItem(gift_id, number, expire_time));
            }

            for (int i = 0; i < cacheArray.size(); i++) {
                GiftManager.setLimitedData(cacheArray.keyAt(i), cacheArray.valueAt(i));
            }
        }
    }

    private static void parseUserGiftInfo(JsonObject data) {
        if (data.has("user_gift")) {
            JsonArray giftArray = data.getAsJsonArray("user_gift");
            // Each entry goes to GiftManager.setPackData separately, in array order.
            for (JsonElement entry : giftArray) {
                JsonObject infoDetail = entry.getAsJsonObject();
                int gift_id = infoDetail.get("gift_id").getAsInt();
                int number = infoDetail.get("number").getAsInt();
                GiftManager.setPackData(gift_id, number);
            }
        }
    }

    private static void parseUserSkinInfo(JsonObject data) {
        // default_skin_list is required: when the key is missing, get returns null and this line
        // throws, aborting the rest of the store parse.
        JsonArray array = data.get("default_skin_list").getAsJsonArray();
        ArrayList<Integer> defaultList = new ArrayList<>();
        for (JsonElement entry : array) {
            int id = entry.getAsInt();
            defaultList.add(id);
        }

        //限时皮肤
        ArrayList<Integer> sortIdList1 = new ArrayList<>();
        if (data.has("limit_skin")) {
            JsonArray jsonArray = data.get("limit_skin").getAsJsonArray();
            // expire_time and remain_time are read as int and add_time as long; each limited skin
            // is added to MySkinManager, and its id is recorded in response order.
            for (JsonElement entry : jsonArray) {
                JsonObject infoDetail = entry.getAsJsonObject();
                LimitSkinServerModel model = new LimitSkinServerModel();
                model.skin_id = infoDetail.get("skin_id").getAsInt();
                model.expire_time = infoDetail.get("expire_time").getAsInt();
                model.remain_time = infoDetail.get("remain_time").getAsInt();
                model.add_time = infoDetail.get("add_time").getAsLong();
                MySkinManager.getInstance().add2MineLimitAppearanceArticle(model);
                sortIdList1.add(infoDetail.get("skin_id").getAsInt());
            }
        }
        // Called even when limit_skin is absent, in which case the list is empty.
        SkinModelRepo.getInstance().setLimitAppearanceSortedList(sortIdList1);

        //永久皮肤
        ArrayList<Integer> permanentSortedList = new ArrayList<>();
        // Maps skin_id to add_time from the optional skin_list; a repeated skin_id keeps the last
        // entry's time.
        Map<Integer, Long> addTimeMap = new HashMap<>();
        JsonArray skinList = data.has("skin_list") ?
                data.get("skin_list").getAsJsonArray() : new JsonArray();

        for (JsonElement entry : skinList) {
            JsonObject infoDetail = entry.getAsJsonObject();
            int skinId = infoDetail.get("skin_id").getAsInt();
            long addTime = infoDetail.get("add_time").getAsLong();
            addTimeMap.put(skinId, addTime);
        }

        // Unlike skin_list, skin is required. Each id is looked up in the shop config and, when a
        // config is found, stamped with its add_time or 0. For skin_list [{skin_id:7,
        // add_time:1000}] and skin [7, 9], skin 7 gets 1000 and skin 9 gets 0.
        JsonArray jsonArray = data.get("skin").getAsJsonArray();
        for (JsonElement entry : jsonArray) {
            SkinModel itemModel = ShopSkinManager.getInstance().getConfigById(entry.getAsInt());
            Long addTime = addTimeMap.get(entry.getAsInt());
            if (itemModel != null) {
                long addTimeSaved = addTime == null ? 0 : addTime;
                itemModel.getInfo().setAdd_time(addTimeSaved);
            }
            MySkinManager.getInstance().add2MineAppearanceArticlePermanent(itemModel);
            // The id enters the permanent sorted list in skin order whether or not a shop config
            // was found.
            permanentSortedList.add(entry.getAsInt());
        }
        SkinModelRepo.getInstance().setPermanentAppearanceSortedList(permanentSortedList);
    }

    //更新用户皮肤碎片数信息
    private static void parseUserSkinChipInfo(JsonObject data) {
        // Optional; each entry sets one skin's chip count, and a repeated skin_id is set again
        // with the later number.
        if (data.has("skin_chip")) {
            JsonArray array = data.getAsJsonArray("skin_chip");
            for (JsonElement entry : array) {
                JsonObject infoDetail = entry.getAsJsonObject();
                int skin_Id = infoDetail.get("skin_id").getAsInt();
                int number = infoDetail.get("number").getAsInt();
                MySkinManager.getInstance().setAppearanceArticleChip(skin_Id, number);
            }
        }
    }

    //解析用户击杀特效
    private static void parseUserKillStyleInfo(JsonObject data) {
        //限时击杀特效
        ArrayList<Integer> sortIdList1 = new ArrayList<>();
        if (data.has("limit_kill")) {
            JsonArray jsonArray = data.getAsJsonArray("limit_kill");
            for (JsonElement entry : jsonArray) {
                JsonObject infoDetail = entry.getAsJsonObject();
                LimitSkinServerModel model = new LimitSkinServerModel();
                // The kill_id value is stored in the model's skin_id field, so the same
                // LimitSkinServerModel type carries both limited skins and limited kill styles.
                model.skin_id = infoDetail.get("kill_id").getAsInt();
                model.expire_time = infoDetail.get("expire_time").getAsInt();
                model.remain_time = infoDetail.get("remain_time").getAsInt();
                model.add_time = infoDetail.get("add_time").getAsLong();
                MyKillStyleManager.getInstance().add2MineLimitAppearanceArticle(model);
                sortIdList1.add(infoDetail.get("kill_id").getAsInt());
            }
        }
        // Set even when limit_kill is absent, then with an empty list.
        KillStyleModelRepo.getInstance().setLimitAppearanceSortedList(sortIdList1);

        Map<Integer, Long> addTimeMap = new HashMap<>();
        // Unlike the skin parse, both kill_list and user_kill are optional here.
        if (data.has("kill_list")) {
            JsonArray skinList = data.get("kill_list").getAsJsonArray();
            for (JsonElement entry : skinList) {
                JsonObject killObj = entry.getAsJsonObject();
                int killId = killObj.get("kill_id").getAsInt();
                long addTime = killObj.get("add_time").getAsLong();
                addTimeMap.put(killId, addTime);
            }
        }

        //永久击杀特效
        ArrayList<Integer> permanentSortedList = new ArrayList<>();
        if (data.has("user_kill")) {
            JsonArray jsonArray = data.getAsJsonArray("user_kill");
            for (JsonElement entry : jsonArray) {
                KillStyleModel itemModel = ShopKillStyleManager.getInstance().getConfigById(entry.getAsInt());

                // Ids with no shop config are skipped entirely: they are not stamped, not added to
                // the manager and not listed, so permanentSortedList holds only ids that resolved.
                if (itemModel != null) {
                    Long addTime = addTimeMap.get(entry.getAsInt());
                    long addTimeSaved = addTime == null ? 0 : addTime;
                    itemModel.getInfo().setAdd_time(addTimeSaved);
                    MyKillStyleManager.getInstance().add2MineAppearanceArticlePermanent(itemModel);
                    permanentSortedList.add(entry.getAsInt());
                }
            }
        }
        // Always called, with an empty list when user_kill is missing.
        KillStyleModelRepo.getInstance().setPermanentAppearanceSortedList(permanentSortedList);
    }

    //更新用户击杀特效碎片数信息
    private static void parseUserKillStyleChipInfo(JsonObject data) {
        // Optional; one chip count is set per entry, in array order.
        if (data.has("kill_chip")) {
            JsonArray array = data.getAsJsonArray("kill_chip");
            for (JsonElement entry : array) {
                JsonObject infoDetail = entry.getAsJsonObject();
                int kill_id = infoDetail.get("kill_id").getAsInt();
                int number = infoDetail.get("number").getAsInt();
                MyKillStyleManager.getInstance().setAppearanceArticleChip(kill_id, number);
            }
        }
    }

    /**
     * Covers three optional room keys, each mapped with GsonExt.get() and passed whole to its
     * manager; an absent key means that manager is not called during this parse.
     */
    private static void parseVoiceRoomInfo(JsonObject data) {
        if (data.has("user_info_bgs")) {
            List<TimeLimitGoodsServerMoel> servers = GsonExt.get().fromJson(data.get("user_info_bgs")
                    , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                    }.getType());
            MyCardUserInfoBgManager.getInstance().add2Mine(servers);
        }
        if (data.has("room_bgs")) {
            List<TimeLimitGoodsServerMoel> servers = GsonExt.get().fromJson(data.get("room_bgs")
                    , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                    }.getType());
            MyRoomBackgroundManager.getInstance().add2Mine(servers);
        }
        if (data.has("enter_effects")) {
            List<TimeLimitGoodsServerMoel> servers = GsonExt.get().fromJson(data.get("enter_effects")
                    , new TypeToken<ArrayList<TimeLimitGoodsServerMoel>>() {
                    }.getType());
            MyRoomEnterEffectManager.getInstance().add2Mine(servers);
        }
    }

}
