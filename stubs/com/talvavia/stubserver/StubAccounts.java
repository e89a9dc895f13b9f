// Stand-in for the game servers' account store: only what the app's own requests create or change
// (the account a login made, its currencies as purchases lower them, the items a buy or reward
// adds, profile fields it sets, orders made, packs bought, chests opened, gifts sent to it). Shared by the HTTP API
// and match server stand-ins.
package com.talvavia.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubAccounts {

    /** Starting balances of a new account. */
    public static final int START_DIAMOND = 100;
    public static final int START_COIN = 1000;
    public static final int START_HAPPYCOIN = 0;

    public static final class Account {
        public final String uid;
        public final String sid;
        public volatile String nickname;
        public volatile String avatar = "";
        public volatile int gender;
        public volatile String signature = "";
        public volatile int diamond = START_DIAMOND;
        public volatile int snakeCoin = START_COIN;
        public volatile long happycoin = START_HAPPYCOIN;
        public volatile int loginType;
        /** Owned items: "type:id" -> count. */
        public final Map<String, Integer> items = new LinkedHashMap<>();
        /** Expiry (s) of each owned time-limited item whose time has started: "type:id" -> seconds. */
        public final Map<String, Long> limitExpiry = new LinkedHashMap<>();
        /** uids this account follows. */
        public final List<String> following = new ArrayList<>();
        public final List<String> blacklist = new ArrayList<>();
        public volatile int checkInDays;
        public volatile long lastCheckIn;
        /** Days of the newbie check-in whose reward was taken (one a day, in order). */
        public volatile int newbieCheckInDays;
        public volatile long lastNewbieCheckIn;
        /** Gold coins of the life (excite) mode. */
        public volatile int goldCoin;
        /** Life-mode prop levels bought (prop_api/upgrade_excite_prop): prop id -> level. */
        public final Map<Integer, Integer> lifePropGrades = new LinkedHashMap<>();
        /** Best uploaded score by game mode. */
        public final Map<Integer, Integer> bestScore = new LinkedHashMap<>();
        /** Best uploaded score of a day by game mode: mode -> {day (days since 1970, UTC), score}. */
        private final Map<Integer, long[]> dayBest = new LinkedHashMap<>();
        /** The gift-wall nameplate worn (gift_api/wear_nameplate). */
        public volatile int namePlateId;
        /** Wish gifts by slot: {gift_id, need} (gift_api/set_wish_gift). */
        public final Map<Integer, int[]> wishGifts = new LinkedHashMap<>();
        /** Packs bought (skin_api/buy_store_item): pack id -> {day (UTC days since the epoch), count bought that day}. */
        public final Map<Integer, long[]> packsBought = new LinkedHashMap<>();
        /** Chests opened (skin_api/use_chest): chest id -> count. */
        public final Map<Integer, Integer> chestsOpened = new LinkedHashMap<>();
        /** Orders made (order_api/create_order; none is ever paid): each order's form fields, oldest first. */
        public final List<Map<String, String>> orders = new ArrayList<>();
        /** Gifts this account was sent (the match server's rq_sendGift), oldest first. */
        public final List<GiftReceived> giftsReceived = new ArrayList<>();
        /** When a login made the account (s). */
        public final long registerTime = System.currentTimeMillis() / 1000;
        /** Renames left in the week renameWeek (days since 1970 / 7, UTC), which user_api/update_nickname lowers. */
        public volatile int renamesLeft;
        public volatile long renameWeek = -1;
        /** The endless lengths uploaded (top_list_v2/update_score, game mode 1), summed. */
        public volatile long endlessLength;
        /** Activity rewards taken, as "kind:id" (new-player milestones, endless rewards, camp tasks and boxes). */
        public final java.util.Set<String> taken = ConcurrentHashMap.newKeySet();
        /** Eggs by slot: {id, level, state (1 unlocked, 2 hatching), open_time (s), hatch start (s)}; a new account has one low egg. */
        public final Map<Integer, long[]> eggs = new LinkedHashMap<>(Map.of(1, new long[]{11, 1, 1, 0, 0}));
        /** Eggs whose reward was taken. */
        public volatile int eggsHatched;
        /** The day (days since 1970, UTC) the seven-day sign-in's week began. */
        public volatile long checkInWeekStart = System.currentTimeMillis() / 86400000L;
        /** Card bags drawn on drawDay (days since 1970, UTC): bag id -> draws. */
        public final Map<Integer, Integer> bagDraws = new LinkedHashMap<>();
        public volatile long drawDay;
        /** The skin whose camp box the account opened (activity_api/get_club_box_reward). */
        public volatile int clubSkin;
        /** The player's show value, raised by the show cards used (prop_api/apply_show_card). */
        public volatile int show;

        Account(String uid, String sid, int loginType) {
            this.uid = uid;
            this.sid = sid;
            this.loginType = loginType;
            this.nickname = "玩家" + uid;
        }

        public synchronized void addItem(int type, int id, int count) {
            String key = type + ":" + id;
            items.put(key, items.getOrDefault(key, 0) + count);
        }

        public synchronized int itemCount(int type, int id) {
            return items.getOrDefault(type + ":" + id, 0);
        }

        public synchronized void submitScore(int mode, int score) {
            bestScore.merge(mode, score, Math::max);
            if (bestToday(mode) < score) dayBest.put(mode, new long[]{System.currentTimeMillis() / 86400000L, score});
        }

        synchronized int best(int mode) {
            return bestScore.getOrDefault(mode, 0);
        }

        /** The best score uploaded today (UTC) in mode, 0 when none. */
        synchronized int bestToday(int mode) {
            long[] best = dayBest.get(mode);
            return best != null && best[0] == System.currentTimeMillis() / 86400000L ? (int) best[1] : 0;
        }
    }

    /** One send of gifts to an account: who sent how many of which gift, and when (s). */
    public static final class GiftReceived {
        public final String from;
        public final int giftId;
        public final int count;
        public final long time;

        GiftReceived(String from, int giftId, int count, long time) {
            this.from = from;
            this.giftId = giftId;
            this.count = count;
            this.time = time;
        }
    }

    private final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private final Map<String, String> uidByKey = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10000001);

    /**
     * The account for a login key (device id for visitors, third-party id, phone), created on
     * first use.
     */
    public Account login(String key, int loginType) {
        String uid = uidByKey.computeIfAbsent(key == null || key.isEmpty() ? UUID.randomUUID().toString() : key,
                k -> String.valueOf(nextUid.getAndIncrement()));
        Account a = byUid.computeIfAbsent(uid, u -> new Account(u, UUID.randomUUID().toString().replace("-", ""), loginType));
        a.loginType = loginType; // the way of this login (a bound phone signs in an account made another way)
        return a;
    }

    /** A login key (a phone bound to a) that from now on signs in a. */
    public void bind(String key, Account a) {
        uidByKey.put(key, a.uid);
    }

    /** Whether a login key starting with prefix signs in a. */
    public boolean hasKey(Account a, String prefix) {
        return uidByKey.entrySet().stream().anyMatch(e -> e.getKey().startsWith(prefix) && e.getValue().equals(a.uid));
    }

    public Account get(String uid) {
        return uid == null ? null : byUid.get(uid);
    }

    /** The account of a request's uid and sid, or null when they name no session. */
    public Account session(String uid, String sid) {
        Account a = get(uid);
        return a != null && a.sid.equals(sid) ? a : null;
    }

    /** Every account. */
    public List<Account> all() {
        return new ArrayList<>(byUid.values());
    }

    /** The accounts that follow uid. */
    public List<Account> followers(String uid) {
        List<Account> list = new ArrayList<>();
        for (Account a : byUid.values()) {
            synchronized (a) {
                if (a.following.contains(uid)) list.add(a);
            }
        }
        return list;
    }

    public int followerCount(String uid) {
        return followers(uid).size();
    }

    /** a's place in mode: 1 + the accounts whose best score there is higher. */
    public int rank(Account a, int mode) {
        int mine = a.best(mode);
        int rank = 1;
        for (Account o : byUid.values()) {
            if (o.best(mode) > mine) rank++;
        }
        return rank;
    }

    /** The accounts with a best score in mode, highest first. */
    public List<Account> top(int mode) {
        List<Account> list = new ArrayList<>();
        for (Account o : byUid.values()) {
            if (o.best(mode) > 0) list.add(o);
        }
        list.sort((x, y) -> y.best(mode) - x.best(mode));
        return list;
    }

    public boolean isNew(String key) {
        return !uidByKey.containsKey(key);
    }
}
