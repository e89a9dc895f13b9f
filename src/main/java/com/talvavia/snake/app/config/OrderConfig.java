/*
 * Parses "order_config" by hand into goods lists, popup order lists, a bind flag and a
 * random_double section, and looks up goods by id across those lists. allappleInfos gathers every
 * parsed goods entry in parse order: diamond goods, then pack goods, then red pack goods. Optional
 * keys leave the field initialisers in place. Static helpers read the instance from
 * ConfigManager's current config.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class OrderConfig {

    //配置表中读取的字段
    public int iapppay_switch;
    public String service_contact;
    public ArrayList<AppleInfo> allappleInfos = new ArrayList<>();
    public ArrayList<AppleInfo> appleInfos = new ArrayList<>();
    public ArrayList<AppleInfo> packInfos = new ArrayList<>();
    public ArrayList<AppleInfo> redPackInfos = new ArrayList<>();
    /**
     * Integer lists parsed from the alive_pack_popup, alive_popup_order and excite_popup_order
     * keys. Each stays empty when its key is absent.
     */
    public ArrayList<Integer> alivePacks = new ArrayList<>();
    public ArrayList<Integer> alivePopupOrderList = new ArrayList<>();
    public ArrayList<Integer> aliveLifePopupOrderList = new ArrayList<>();
    public int need_bind = 0;
    public OrderRandomDouble random_double = new OrderRandomDouble();


    /**
     * Searches red pack goods first, then pack goods, then diamond goods. The first match wins, so
     * an id listed in several places resolves to its red pack entry. Returns null when no list
     * holds the id.
     */
    public static AppleInfo getAppleInfo(int goodsId) {
        OrderConfig orderConfig = ConfigManager.getInstance().getmConfig().orderConfig;
        AppleInfo info = findAppleInfo(orderConfig.redPackInfos, goodsId);
        if (info != null) {
            return info;
        }
        info = findAppleInfo(orderConfig.packInfos, goodsId);
        if (info != null) {
            return info;
        }
        info = findAppleInfo(orderConfig.appleInfos, goodsId);
        return info;
    }

    /**
     * Linear scan that returns the first entry with a matching goods_id. A null list is treated as
     * having no match.
     */
    private static AppleInfo findAppleInfo(List<AppleInfo> infoList, int goodsId) {
        if (infoList != null) {
            for (AppleInfo i : infoList) {
                if (i.goods_id == goodsId) {
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * need_bind defaults to 0, so binding is required only when the config sets it to exactly 1.
     */
    public static boolean needBindFromPay() {
        return ConfigManager.getInstance().getmConfig().orderConfig.need_bind == 1;
    }

    public static OrderConfig parseFromConfigJson(JsonObject jsonObject, Gson gson) {
        // The order_config object, iapppay_switch, service_contact and diamond_goods_list are read
        // without has checks. If any of them is missing, get returns null and the chained call
        // throws.
        JsonObject orderJo = jsonObject.get("order_config").getAsJsonObject();
        OrderConfig orderConfig = new OrderConfig();
        orderConfig.iapppay_switch = orderJo.get("iapppay_switch").getAsInt();
        orderConfig.service_contact = orderJo.get("service_contact").getAsString();
        JsonArray jsonArray = orderJo.get("diamond_goods_list").getAsJsonArray();
        ArrayList<AppleInfo> appleInfoList = new ArrayList<>();
        for (JsonElement jsonElement : jsonArray) {
            AppleInfo info = gson.fromJson(jsonElement, AppleInfo.class);
            appleInfoList.add(info);
        }
        orderConfig.appleInfos = appleInfoList;
        // allappleInfos starts empty in the new instance, so after this line it holds exactly the
        // diamond goods. The pack and red pack lists are appended later in that order.
        orderConfig.allappleInfos.addAll(orderConfig.appleInfos);

        LogUtils.e("999", "------->parseConfig OrderConfig, service_contact=" + orderConfig.service_contact + " size=" + orderConfig.appleInfos.size());
        if (orderJo.has("alive_pack_popup")) {
            JsonArray packPopup = orderJo.getAsJsonArray("alive_pack_popup");
            // The TypeToken keeps the Integer element type, so Gson builds an ArrayList of Integer
            // rather than one of doubles.
            ArrayList<Integer> alivePacks = gson.fromJson(packPopup, new TypeToken<ArrayList<Integer>>() {
            }.getType());
            orderConfig.alivePacks = alivePacks;
        }
        // pack_goods_list replaces the empty default and extends allappleInfos only when the key
        // exists.
        if (orderJo.has("pack_goods_list")) {
            jsonArray = orderJo.get("pack_goods_list").getAsJsonArray();
            appleInfoList = new ArrayList<>();
            for (JsonElement jsonElement : jsonArray) {
                AppleInfo info = gson.fromJson(jsonElement, AppleInfo.class);
                appleInfoList.add(info);
            }
            orderConfig.packInfos = appleInfoList;
            orderConfig.allappleInfos.addAll(orderConfig.packInfos);
        }

        if (orderJo.has("red_pack_goods_list")) {
            jsonArray = orderJo.get("red_pack_goods_list").getAsJsonArray();
            appleInfoList = new ArrayList<>();
            for (JsonElement jsonElement : jsonArray) {
                AppleInfo info = gson.fromJson(jsonElement, AppleInfo.class);
                appleInfoList.add(info);
            }
            orderConfig.redPackInfos = appleInfoList;
            orderConfig.allappleInfos.addAll(orderConfig.redPackInfos);
        }

        if (orderJo.has("alive_popup_order")) {
            JsonArray packPopup = orderJo.getAsJsonArray("alive_popup_order");
            ArrayList<Integer> alivePopupOrderList = gson.fromJson(packPopup, new TypeToken<ArrayList<Integer>>() {
            }.getType());
            orderConfig.alivePopupOrderList = alivePopupOrderList;
        }

        // The excite_popup_order key fills aliveLifePopupOrderList, not alivePopupOrderList.
        if (orderJo.has("excite_popup_order")) {
            JsonArray packPopup = orderJo.getAsJsonArray("excite_popup_order");
            ArrayList<Integer> alivePopupOrderList = gson.fromJson(packPopup, new TypeToken<ArrayList<Integer>>() {
            }.getType());
            orderConfig.aliveLifePopupOrderList = alivePopupOrderList;
        }
        if (orderJo.has("need_bind")) {
            orderConfig.need_bind = orderJo.get("need_bind").getAsInt();
        }
        // When present, the parsed section replaces the default instance created with the field.
        if (orderJo.has("random_double")) {
            JsonElement packPopup = orderJo.get("random_double");
            OrderRandomDouble bean = gson.fromJson(packPopup, OrderRandomDouble.class);
            orderConfig.random_double = bean;
        }
        return orderConfig;
    }


}
