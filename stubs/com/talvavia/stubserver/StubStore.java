// Stand-in for the game server's store and gift catalogue, shared by the API and match stand-ins:
// the recharge goods and charge packs of the client config (offered, never paid), the packs,
// chests, chip skin, gifts and currency packs of the store catalogue, and what requests change on
// an account (StubAccounts): packs bought a day, chests opened, chips composed into a skin,
// currencies bought with diamonds, gifts sent (from the bag first, then paid for) and received,
// which the gift wall, its sender ranks, a gift's light-up record and its recent owners answer.
package com.talvavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class StubStore {

    static final int TYPE_PACK = 15;
    static final int TYPE_CHEST = 41;
    /** Reward type of snake (silver) coins, the app's currency 10 (RewardInfo 23, colourful beans). */
    static final int REWARD_SNAKE_COIN = 23;
    /** The prop of the rob-coin store, 50 happy coins. */
    static final int SPEED_CARD = 20099;
    /** The gifts: a rose (10 diamonds) and a star (50 diamonds), of worth levels C and B; four more fill levels A to SSS (WorthLevelDef), as the wish picker shows them. */
    static final int ROSE = 901;
    static final int STAR = 902;
    /** The skin made of 10 of its chips (an id that none of the app's default skins holds: MySkinManager's 21, 2, 4), and that chip. */
    static final int CHIP_SKIN = 5;
    static final int SKIN_CHIP = 40;
    static final int CHEST_PACK = 15001;
    static final int LOTTERY_PACK = 15002;
    static final int CHEST = 41001;
    /** The recharge goods that every charge pack is paid as (6 yuan). */
    static final int PACK_GOODS = 9;
    static final long WEEK = 7 * 86400L;

    /** The client config's order_config: two diamond goods, the charge packs' goods and the life mode's relive pack order. */
    static final String ORDER_CONFIG = "{\"iapppay_switch\":0,\"service_contact\":\"\",\"diamond_goods_list\":["
            + "{\"goods_id\":1,\"goods_name\":\"60钻石\",\"goods_price\":6,\"diamond\":60},"
            + "{\"goods_id\":2,\"goods_name\":\"300钻石\",\"goods_price\":30,\"diamond\":300}],"
            + "\"pack_goods_list\":[{\"goods_id\":" + PACK_GOODS + ",\"goods_name\":\"礼包\",\"goods_price\":6,\"diamond\":0}],"
            + "\"excite_popup_order\":[70]}";

    /** Client config sections of the store: the charge VIP levels, the month card and the gift wall's nameplates. */
    static final String CONFIG = "\"charge_vip_config\":{\"level_list\":[{\"level\":1,\"charge_exp\":100},"
            + "{\"level\":2,\"charge_exp\":1000},{\"level\":3,\"charge_exp\":5000}]},"
            + "\"month_card\":{\"little_month_card\":{\"pack_id\":9,\"pack_list\":[{\"pack_id\":11,\"original_price\":30}]}},"
            // plate 1: two gifts lit in a week (one star each); plate 2: a gift lit
            + "\"gift_wall\":{\"gift_wall_desc\":\"\",\"nameplate_list\":[{\"id\":1,\"imgurl\":\"\",\"name\":\"星光\",\"nameplate_type\":1,\"need_star\":2},"
            + "{\"id\":2,\"imgurl\":\"\",\"name\":\"闪耀\",\"nameplate_type\":3}]},";

    /** product_config's currency store: 1000 snake coins for 10 diamonds. */
    static final String CURRENCY_STORE = "{\"snake_coin\":[{\"item_id\":3,\"num\":1000,\"cost\":10}],\"coupon\":[]}";

    /**
     * reward_api/get_charge_pack_config: the first charge, the recharge pack, the life pack (31) and the relive pack (70), none
     * paid; a pack's picture is in the folder pictures (no animation: the dialog's animation view, wrap_content, would stretch a picture over its buy button).
     */
    static String chargePacks(String pictures) {
        String look = "\"bg_imgurl\":\"" + pictures + "pack_bg.png\",\"gif_imgurl\":\"\",\"tips_imgurl\":\"" + pictures + "pack_bg.png\",";
        return "{\"first_charge_pack\":{\"type\":1,\"state\":0,\"charge_id\":1," + look
            + "\"reward\":[{\"type\":2,\"skin_id\":0,\"num\":60},{\"type\":23,\"skin_id\":0,\"num\":500}]},"
            + "\"recharge_pack_v2\":[{\"goods_id\":" + PACK_GOODS + ",\"pack_id\":32,\"title\":\"充值礼包\",\"popup_limitation\":2,"
            + "\"popup_limit\":1,\"show_start\":0,\"show_end\":4102444800,\"reward\":[{\"type\":2,\"skin_id\":0,\"num\":60}]}],"
            + "\"excite_btn_pack_id\":31,\"excite_pack_list\":["
            + "{\"pack_id\":31,\"goods_id\":" + PACK_GOODS + ",\"state\":0," + look
            + "\"goods_info\":{\"goods_id\":" + PACK_GOODS + ",\"goods_price\":6,\"goods_name\":\"生命礼包\"}},"
            + "{\"pack_id\":70,\"goods_id\":" + PACK_GOODS + ",\"state\":0," + look
            + "\"goods_info\":{\"goods_id\":" + PACK_GOODS + ",\"goods_price\":6,\"goods_name\":\"复活礼包\"}}]}";
    }

    private static final String LOOK = "\"game\":{\"head_img_url\":\"\",\"body_img_urls\":[\"\"],\"tail_img_url\":\"\",\"wreck_img_urls\":[]}";

    /** Catalogue groups that product_config's item_list gets (joined to a group of the same type). */
    static final String CATALOGUE = "["
            + "{\"type\":3,\"items\":[{\"item_id\":" + CHIP_SKIN + ",\"active\":1,\"store\":{\"name\":\"皮肤" + CHIP_SKIN + "\",\"desc\":\"由碎片合成\","
            + "\"get_method\":2,\"price_info\":[]},\"info\":{\"base_level_id\":" + CHIP_SKIN + ",\"level\":1,"
            + "\"material_list\":[{\"item_type\":4,\"item_id\":" + SKIN_CHIP + ",\"num\":10}]}," + LOOK + "}]},"
            + "{\"type\":4,\"items\":[{\"item_id\":" + SKIN_CHIP + ",\"active\":1,\"store\":{\"name\":\"皮肤" + CHIP_SKIN + "碎片\",\"get_method\":-1,"
            + "\"price_info\":[]},\"info\":{\"chip_type\":4,\"compose_list\":[{\"item_id\":" + CHIP_SKIN + ",\"num\":10}]}}]},"
            + "{\"type\":7,\"items\":[{\"item_id\":" + SPEED_CARD + ",\"active\":1,\"store\":{\"name\":\"加速卡\",\"desc\":\"本局\\n加速\","
            + "\"get_method\":0,\"price_info\":[{\"type\":3,\"num\":50,\"discount\":100}]},\"info\":{\"prop_type\":9}}]}," // prop_type 9: the bag page uses it (skin_api/use_item)
            + "{\"type\":9,\"items\":["
            + "{\"item_id\":" + ROSE + ",\"active\":1,\"store\":{\"name\":\"玫瑰\",\"desc\":\"一朵红玫瑰\",\"get_method\":0,\"worth_level\":1,"
            + "\"price_info\":[{\"type\":2,\"num\":10,\"discount\":100}]},\"info\":{\"num_list\":[1,10],\"recent_obtain\":1,"
            + "\"num_config\":[{\"num\":1,\"charm\":5,\"text_list\":[\"送给你\"]}]}},"
            + "{\"item_id\":" + STAR + ",\"active\":1,\"store\":{\"name\":\"星星\",\"desc\":\"一颗流星\",\"get_method\":0,\"worth_level\":2,"
            + "\"price_info\":[{\"type\":2,\"num\":50,\"discount\":100}]},\"info\":{\"num_list\":[1,10],\"num_config\":[{\"num\":1,\"charm\":25,\"text_list\":[\"送给你\"]}]}},"
            + gift(903, "皇冠", 3, 100) + "," + gift(904, "城堡", 4, 200) + "," + gift(905, "轮船", 5, 500) + "," + gift(906, "火箭", 6, 1000) + "]},"
            // a pack of a chest (50 happy coins or 500 snake coins), and a lottery pack: 100 snake coins and one of two prizes a draw, five draws a day
            + "{\"type\":15,\"items\":["
            + "{\"item_id\":" + CHEST_PACK + ",\"active\":1,\"store\":{\"name\":\"宝箱礼包\",\"get_method\":0,"
            + "\"price_info\":[{\"type\":3,\"num\":50,\"discount\":100},{\"type\":10,\"num\":500,\"discount\":100}]},\"info\":{\"pack_type\":1,"
            + "\"reward\":[{\"type\":41,\"skin_id\":" + CHEST + ",\"num\":1}]}},"
            + "{\"item_id\":" + LOTTERY_PACK + ",\"active\":1,\"store\":{\"name\":\"抽奖礼包\",\"get_method\":0,\"buy_limitation\":2,\"buy_limit\":5,"
            + "\"price_info\":[{\"type\":3,\"num\":30,\"discount\":100}]},\"info\":{\"pack_type\":2,"
            + "\"sure_reward\":[{\"type\":23,\"skin_id\":0,\"num\":100}],"
            + "\"may_reward\":[{\"type\":41,\"skin_id\":" + CHEST + ",\"num\":1},{\"type\":4,\"skin_id\":" + SKIN_CHIP + ",\"num\":5}],"
            + "\"multi_buy_price\":[{\"count\":1,\"type\":3,\"price\":30},{\"count\":3,\"type\":3,\"price\":80}]}}]},"
            // a chest: 500 snake coins and 10 or 20 diamonds an open
            + "{\"type\":41,\"items\":[{\"item_id\":" + CHEST + ",\"active\":1,\"store\":{\"name\":\"黄金宝箱\",\"desc\":\"三种奖励\","
            + "\"get_method\":-1,\"price_info\":[]},\"info\":{\"chest_type\":1,"
            + "\"must_rewards\":[{\"type\":23,\"skin_id\":0,\"num\":500,\"reward_type\":1}],"
            + "\"rand_rewards\":[{\"type\":2,\"skin_id\":0,\"num\":10,\"reward_type\":2},{\"type\":2,\"skin_id\":0,\"num\":20,\"reward_type\":2}]}}]}"
            + "]";

    private StubStore() {
    }

    /** A gift of the catalogue at worth level worth, for price diamonds. */
    private static String gift(int id, String name, int worth, int price) {
        return "{\"item_id\":" + id + ",\"active\":1,\"store\":{\"name\":\"" + name + "\",\"desc\":\"" + name + "\",\"get_method\":0,\"worth_level\":" + worth + ","
                + "\"price_info\":[{\"type\":2,\"num\":" + price + ",\"discount\":100}]},\"info\":{\"num_list\":[1,10],\"num_config\":[{\"num\":1,\"charm\":" + price / 2 + ",\"text_list\":[\"送给你\"]}]}}";
    }

    /** The catalogue item of type and id, or null. */
    static JsonObject item(int type, int id) {
        for (JsonElement g : JsonParser.parseString(CATALOGUE).getAsJsonArray()) {
            if (g.getAsJsonObject().get("type").getAsInt() != type) continue;
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray("items")) {
                if (i.getAsJsonObject().get("item_id").getAsInt() == id) return i.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds the prices of the catalogue's items ("type:id:currency" -> price) for skin_api/buy_store_item. */
    static void addPrices(Map<String, Integer> prices) {
        for (JsonElement g : JsonParser.parseString(CATALOGUE).getAsJsonArray()) {
            int type = g.getAsJsonObject().get("type").getAsInt();
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray("items")) {
                for (JsonElement p : i.getAsJsonObject().getAsJsonObject("store").getAsJsonArray("price_info")) {
                    prices.put(type + ":" + i.getAsJsonObject().get("item_id").getAsInt() + ":" + p.getAsJsonObject().get("type").getAsInt(),
                            p.getAsJsonObject().get("num").getAsInt());
                }
            }
        }
    }

    /** Gives a reward (RewardInfo form: type, skin_id, num) to the account. */
    static void give(StubAccounts.Account a, JsonObject reward) {
        int num = reward.get("num").getAsInt();
        synchronized (a) {
            switch (reward.get("type").getAsInt()) {
                case ApiStubServer.CURRENCY_DIAMOND:
                    a.diamond += num;
                    break;
                case REWARD_SNAKE_COIN:
                    a.snakeCoin += num;
                    break;
                case 10: // happy coins
                    a.happycoin += num;
                    break;
                default:
                    a.addItem(reward.get("type").getAsInt(), reward.get("skin_id").getAsInt(), num);
            }
        }
    }

    private static JsonObject pick(JsonArray list) {
        return list.get(ThreadLocalRandom.current().nextInt(list.size())).getAsJsonObject();
    }

    private static long today() {
        return System.currentTimeMillis() / 86400000L;
    }

    /** skin_api/buy_store_item of a pack: its price (or the multi-buy price of buy_count draws) paid, its rewards given. */
    static JsonObject buyPack(StubAccounts.Account a, int packId, int currency, int count) {
        JsonObject pack = item(TYPE_PACK, packId);
        if (pack == null) throw new ApiStubServer.ApiError(500, "商品不存在");
        JsonObject store = pack.getAsJsonObject("store");
        JsonObject info = pack.getAsJsonObject("info");
        Integer price = null;
        for (JsonElement p : store.getAsJsonArray("price_info")) {
            if (p.getAsJsonObject().get("type").getAsInt() == currency) price = p.getAsJsonObject().get("num").getAsInt() * count;
        }
        if (info.has("multi_buy_price")) {
            for (JsonElement m : info.getAsJsonArray("multi_buy_price")) {
                JsonObject o = m.getAsJsonObject();
                if (o.get("count").getAsInt() == count && o.get("type").getAsInt() == currency) price = o.get("price").getAsInt();
            }
        }
        if (price == null) throw new ApiStubServer.ApiError(500, "商品不存在");
        JsonArray rewards = new JsonArray();
        synchronized (a) {
            long[] bought = a.packsBought.getOrDefault(packId, new long[]{today(), 0});
            if (bought[0] != today()) bought = new long[]{today(), 0};
            if (store.has("buy_limit") && bought[1] + count > store.get("buy_limit").getAsInt()) throw new ApiStubServer.ApiError(500, "已达购买上限");
            ApiStubServer.pay(a, currency, price);
            a.packsBought.put(packId, new long[]{bought[0], bought[1] + count});
            for (int i = 0; i < count; i++) {
                if (info.has("reward")) rewards.addAll(info.getAsJsonArray("reward"));
                if (info.has("sure_reward")) rewards.addAll(info.getAsJsonArray("sure_reward"));
                if (info.has("may_reward")) rewards.add(pick(info.getAsJsonArray("may_reward")));
            }
            for (JsonElement r : rewards) give(a, r.getAsJsonObject());
        }
        JsonObject d = ApiStubServer.balances(a);
        d.add("item_list", rewards);
        return d;
    }

    /** The user_pack block of the store info: today's buys of each pack. */
    static JsonArray userPacks(StubAccounts.Account a) {
        JsonArray list = new JsonArray();
        synchronized (a) {
            a.packsBought.forEach((id, bought) -> {
                JsonObject o = new JsonObject();
                o.addProperty("pack_id", id);
                o.addProperty("number", bought[0] == today() ? bought[1] : 0);
                list.add(o);
            });
        }
        return list;
    }

    /** The chest block of the store info (and of use_chest's answer): the chests held, none expiring. */
    static JsonArray chests(StubAccounts.Account a) {
        JsonArray list = new JsonArray();
        synchronized (a) {
            for (Map.Entry<String, Integer> e : a.items.entrySet()) {
                if (!e.getKey().startsWith(TYPE_CHEST + ":") || e.getValue() <= 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", Integer.parseInt(e.getKey().substring(e.getKey().indexOf(':') + 1)));
                o.addProperty("number", e.getValue());
                o.addProperty("expire_time", 0);
                list.add(o);
            }
        }
        return list;
    }

    /** skin_api/get_chest_info: the chest's random rewards and how many of it the account opened. */
    static JsonObject chestInfo(StubAccounts.Account a, int chestId) {
        JsonObject chest = item(TYPE_CHEST, chestId);
        if (chest == null) throw new ApiStubServer.ApiError(500, "宝箱不存在");
        JsonObject info = chest.getAsJsonObject("info");
        JsonObject d = new JsonObject();
        d.addProperty("id", chestId);
        d.addProperty("type", info.get("chest_type").getAsInt());
        synchronized (a) {
            d.addProperty("open_count", a.chestsOpened.getOrDefault(chestId, 0));
        }
        d.add("rand_rewards", info.getAsJsonArray("rand_rewards"));
        d.add("material_rewards", new JsonArray());
        return d;
    }

    /** skin_api/use_chest: num chests held opened, each giving its sure rewards and one random reward. */
    static JsonObject useChest(StubAccounts.Account a, int chestId, int num) {
        JsonObject chest = item(TYPE_CHEST, chestId);
        if (chest == null) throw new ApiStubServer.ApiError(500, "宝箱不存在");
        JsonObject info = chest.getAsJsonObject("info");
        JsonArray rewards = new JsonArray();
        synchronized (a) {
            if (num < 1 || a.itemCount(TYPE_CHEST, chestId) < num) throw new ApiStubServer.ApiError(500, "宝箱不足");
            a.addItem(TYPE_CHEST, chestId, -num);
            a.chestsOpened.merge(chestId, num, Integer::sum);
            for (int i = 0; i < num; i++) {
                rewards.addAll(info.getAsJsonArray("must_rewards"));
                rewards.add(pick(info.getAsJsonArray("rand_rewards")));
            }
            for (JsonElement r : rewards) give(a, r.getAsJsonObject());
        }
        JsonObject d = new JsonObject();
        d.add("chest", chests(a));
        d.add("limited_chest", new JsonArray());
        d.add("rewards", rewards);
        return d;
    }

    /** skin_api/compose_outward: a catalogue skin made of chips, composed from the chips held. */
    static JsonObject compose(StubAccounts.Account a, int itemType, int itemId) {
        JsonObject whole = item(itemType, itemId);
        JsonArray materials = whole == null ? null : whole.getAsJsonObject("info").getAsJsonArray("material_list");
        if (materials == null) throw new ApiStubServer.ApiError(500, "不可合成");
        synchronized (a) {
            if (a.itemCount(itemType, itemId) > 0) throw new ApiStubServer.ApiError(500, "已拥有");
            for (JsonElement m : materials) {
                JsonObject o = m.getAsJsonObject();
                if (a.itemCount(o.get("item_type").getAsInt(), o.get("item_id").getAsInt()) < o.get("num").getAsInt()) {
                    throw new ApiStubServer.ApiError(500, "碎片不足");
                }
            }
            for (JsonElement m : materials) {
                JsonObject o = m.getAsJsonObject();
                a.addItem(o.get("item_type").getAsInt(), o.get("item_id").getAsInt(), -o.get("num").getAsInt());
            }
            a.addItem(itemType, itemId, 1);
        }
        return new JsonObject();
    }

    /** prop_api/buy_currency: a pack of the currency store paid in diamonds; its coins given. */
    static JsonObject buyCurrency(StubAccounts.Account a, int currency, int itemId) {
        JsonObject pack = null;
        if (currency == ApiStubServer.CURRENCY_SNAKE_COIN) {
            for (JsonElement p : JsonParser.parseString(CURRENCY_STORE).getAsJsonObject().getAsJsonArray("snake_coin")) {
                if (p.getAsJsonObject().get("item_id").getAsInt() == itemId) pack = p.getAsJsonObject();
            }
        }
        if (pack == null) throw new ApiStubServer.ApiError(500, "商品不存在");
        JsonObject reward = new JsonObject();
        reward.addProperty("type", REWARD_SNAKE_COIN);
        reward.addProperty("skin_id", 0);
        reward.addProperty("num", pack.get("num").getAsInt());
        synchronized (a) {
            ApiStubServer.pay(a, ApiStubServer.CURRENCY_DIAMOND, pack.get("cost").getAsInt());
            give(a, reward);
        }
        JsonArray rewards = new JsonArray();
        rewards.add(reward);
        JsonObject d = new JsonObject();
        d.addProperty("remain", a.diamond);
        d.add("reward", rewards);
        return d;
    }

    /**
     * The match server's rq_sendGift: count of a catalogue gift from the sender's bag, what it lacks
     * paid at the gift's price (refused when short); kept as received by the receiver. Answers the
     * bag left and the balance of the gift's currency.
     */
    static int[] sendGift(StubAccounts accounts, String sender, String receiver, int giftId, int count) {
        StubAccounts.Account from = accounts.get(sender);
        StubAccounts.Account to = accounts.get(receiver);
        JsonObject gift = item(ApiStubServer.TYPE_GIFT, giftId);
        if (from == null || to == null || count < 1) throw new ApiStubServer.ApiError(500, "用户不存在");
        if (gift == null) throw new ApiStubServer.ApiError(500, "礼物不存在");
        JsonObject price = gift.getAsJsonObject("store").getAsJsonArray("price_info").get(0).getAsJsonObject();
        int currency = price.get("type").getAsInt();
        synchronized (from) {
            int fromBag = Math.min(count, from.itemCount(ApiStubServer.TYPE_GIFT, giftId));
            ApiStubServer.pay(from, currency, (count - fromBag) * price.get("num").getAsInt());
            from.addItem(ApiStubServer.TYPE_GIFT, giftId, -fromBag);
        }
        synchronized (to) {
            to.giftsReceived.add(new StubAccounts.GiftReceived(sender, giftId, count, System.currentTimeMillis() / 1000));
        }
        int remain = currency == ApiStubServer.CURRENCY_DIAMOND ? from.diamond : currency == ApiStubServer.CURRENCY_HAPPYCOIN ? (int) from.happycoin : from.snakeCoin;
        return new int[]{from.itemCount(ApiStubServer.TYPE_GIFT, giftId), remain};
    }

    /** The charm of the gifts an account received: per gift, its charm a unit (num_config's first) times the count. */
    static long charm(StubAccounts.Account a) {
        long charm = 0;
        synchronized (a) {
            for (StubAccounts.GiftReceived r : a.giftsReceived) {
                JsonObject info = item(ApiStubServer.TYPE_GIFT, r.giftId).getAsJsonObject("info");
                if (info.has("num_config")) charm += (long) r.count * info.getAsJsonArray("num_config").get(0).getAsJsonObject().get("charm").getAsInt();
            }
        }
        return charm;
    }

    /** The start (s) of the week (from Monday 00:00 UTC) holding time t (s). */
    private static long weekOf(long t) {
        return Math.floorDiv(t - 4 * 86400L, WEEK) * WEEK + 4 * 86400L;
    }

    /** Gifts of each catalogue gift the account received in the week from weekStart: gift id -> count. */
    private static Map<Integer, Integer> weekGifts(StubAccounts.Account a, long weekStart) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonElement g : JsonParser.parseString(CATALOGUE).getAsJsonArray()) {
            if (g.getAsJsonObject().get("type").getAsInt() != ApiStubServer.TYPE_GIFT) continue;
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray("items")) counts.put(i.getAsJsonObject().get("item_id").getAsInt(), 0);
        }
        synchronized (a) {
            for (StubAccounts.GiftReceived r : a.giftsReceived) {
                if (weekOf(r.time) == weekStart) counts.computeIfPresent(r.giftId, (id, n) -> n + r.count);
            }
        }
        return counts;
    }

    /** The gift wall's nameplates lit by a week's gifts: plate 1 two gifts lit (its need_star), plate 2 one lit. */
    private static boolean plateLit(int plate, Map<Integer, Integer> week) {
        long lit = week.values().stream().filter(n -> n > 0).count();
        return plate == 1 ? lit >= 2 : lit > 0;
    }

    /**
     * gift_api/gift_wall: the target's week holding begin_timestamp (now when 0): each catalogue gift,
     * lit (one star) once received that week, full at 10; the nameplates lit that week, with the
     * weeks each was lit up to it.
     */
    static JsonObject giftWall(StubAccounts.Account a, long begin) {
        long now = System.currentTimeMillis() / 1000;
        long week = weekOf(begin > 0 ? begin : now);
        long first;
        synchronized (a) {
            first = a.giftsReceived.isEmpty() ? weekOf(now) : weekOf(a.giftsReceived.get(0).time);
        }
        Map<Integer, Integer> gifts = weekGifts(a, week);
        JsonArray records = new JsonArray();
        int lit = 0;
        for (Map.Entry<Integer, Integer> g : gifts.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("gift_id", g.getKey());
            r.addProperty("star", 1);
            r.addProperty("need_num", 10);
            r.addProperty("progress_num", Math.min(10, g.getValue()));
            r.addProperty("state", g.getValue() >= 10 ? 2 : g.getValue() > 0 ? 1 : 0);
            if (g.getValue() > 0) lit++;
            records.add(r);
        }
        JsonArray plates = new JsonArray();
        for (int plate = 1; plate <= 2; plate++) {
            int weeks = 0;
            for (long w = first; w <= week; w += WEEK) {
                if (plateLit(plate, weekGifts(a, w))) weeks++;
            }
            if (weeks == 0) continue;
            JsonObject p = new JsonObject();
            p.addProperty("id", plate);
            p.addProperty("keep_cnt", weeks);
            p.addProperty("light", plateLit(plate, gifts));
            plates.add(p);
        }
        JsonObject d = new JsonObject();
        d.addProperty("begin_timestamp", week);
        d.addProperty("end_timestamp", week + WEEK - 1);
        d.addProperty("online_timestamp", first);
        d.addProperty("week_star", lit);
        d.addProperty("light_num", lit);
        d.add("gift_record", records);
        d.add("nameplate", plates);
        return d;
    }

    /** gift_api/gift_wall_toplist: who sent the target the gift in the week from timestamp, most first, and what the asker sent. */
    static JsonObject giftRank(StubAccounts accounts, StubAccounts.Account target, String asker, int giftId, long timestamp) {
        long week = weekOf(timestamp);
        Map<String, Integer> senders = new LinkedHashMap<>();
        synchronized (target) {
            for (StubAccounts.GiftReceived r : target.giftsReceived) {
                if (r.giftId == giftId && weekOf(r.time) == week) senders.merge(r.from, r.count, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        senders.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> {
            StubAccounts.Account s = accounts.get(e.getKey());
            JsonObject u = new JsonObject();
            u.addProperty("uid", e.getKey());
            u.addProperty("num", e.getValue());
            u.addProperty("nickname", s == null ? "" : s.nickname);
            u.addProperty("avatar", s == null ? "" : s.avatar);
            list.add(u);
        });
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("light", !senders.isEmpty());
        d.addProperty("self_send_num", senders.getOrDefault(asker, 0));
        return d;
    }

    /** gift_api/get_gift_detail: the target, how many of the gift it was sent and when first. */
    static JsonObject giftDetail(StubAccounts.Account target, int giftId) {
        int num = 0;
        long first = 0;
        synchronized (target) {
            for (StubAccounts.GiftReceived r : target.giftsReceived) {
                if (r.giftId != giftId) continue;
                num += r.count;
                if (first == 0) first = r.time;
            }
        }
        JsonObject gift = item(ApiStubServer.TYPE_GIFT, giftId);
        JsonObject d = new JsonObject();
        d.addProperty("uid", target.uid);
        d.addProperty("nickname", target.nickname);
        d.addProperty("avatar", target.avatar);
        d.addProperty("gender", target.gender);
        d.addProperty("gift_name", gift == null ? "" : gift.getAsJsonObject("store").get("name").getAsString());
        d.addProperty("light_time", first);
        d.addProperty("num", num);
        return d;
    }

    /** skin_api/get_recent_list: who got the item lately, last first; the stand-in times only gifts sent, so other items have none. */
    static JsonObject recentOwners(StubAccounts accounts, int itemType, int itemId) {
        Map<StubAccounts.Account, Long> last = new LinkedHashMap<>();
        for (StubAccounts.Account a : accounts.all()) {
            synchronized (a) {
                for (StubAccounts.GiftReceived r : a.giftsReceived) {
                    if (itemType == ApiStubServer.TYPE_GIFT && r.giftId == itemId) last.merge(a, r.time, Math::max);
                }
            }
        }
        JsonArray list = new JsonArray();
        last.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue())).forEach(e -> {
            JsonObject u = new JsonObject();
            u.addProperty("uid", e.getKey().uid);
            u.addProperty("nickname", e.getKey().nickname);
            u.addProperty("avatar", e.getKey().avatar);
            u.addProperty("gender", e.getKey().gender);
            u.addProperty("obtain_time", e.getValue());
            list.add(u);
        });
        JsonObject d = new JsonObject();
        d.add("list", list);
        return d;
    }

    /** Appends the catalogue's groups to item_list, joining each to a group of its type already there. */
    static void addTo(JsonArray itemList) {
        for (JsonElement g : JsonParser.parseString(CATALOGUE).getAsJsonArray()) {
            JsonObject same = null;
            for (JsonElement e : itemList) {
                if (e.getAsJsonObject().get("type").equals(g.getAsJsonObject().get("type"))) same = e.getAsJsonObject();
            }
            if (same == null) itemList.add(g);
            else same.getAsJsonArray("items").addAll(g.getAsJsonObject().getAsJsonArray("items"));
        }
    }
}
