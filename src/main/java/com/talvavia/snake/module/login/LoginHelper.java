/*
 * Persists the logged-in user's state in one SharedPreferences file and exposes it through static
 * getters and setters: profile (a Person serialized as JSON), clan info, game settings,
 * currencies, counters and flags. The Person is cached in a volatile static field, and callers
 * edit it in place and then save it back. Most setters also post an EventBus event for app screens
 * and send a UnityIPCMsg so the Unity side stays in step. Backpack items (props, rings, faces,
 * broadcast effects, chests) are delegated to their manager singletons. saveLoginUser writes a
 * whole login response, and logout clears the identity again.
 */
package com.talvavia.snake.module.login;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvavia.lib.IKVStore;
import com.talvavia.snake.app.config.CharmExpConfig;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.show.ShowLevelConfig;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.mine.MyPropInfo;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.game.GameSettingInfo;
import com.talvavia.snake.model.entity.social.SelfClanInfo;
import com.talvavia.snake.model.entity.user.LoginUserInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.eventbus.CrystalEvent;
import com.talvavia.snake.model.eventbus.HonorCrystalEvent;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.eventbus.RefreshPropEvent;
import com.talvavia.snake.model.eventbus.RefreshShowEvent;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.model.manager.article.backpack.MyBroadcastEffectManager;
import com.talvavia.snake.model.manager.article.backpack.MyChestManager;
import com.talvavia.snake.model.manager.article.backpack.MyGameFaceManager;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.article.backpack.MyRingManager;
import com.talvavia.snake.model.manager.article.store.article.ShopPropManager;
import com.talvavia.snake.model.manager.social.show.ShowConfigManager;
import com.talvavia.snake.model.repo.RingModelRepo;
import com.talvavia.snake.model.storage.FriendRankRepo;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.KVUtil;
import com.talvavia.snake.storage.MMkvUtil;
import com.talvavia.snake.storage.SPkvUtil;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;
import com.talvavia.snake.lib.util.string.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {

    /**
     * Used both as the name of the preference file and as the key KVUtil uses to record that the
     * one-time merge has run.
     */
    private static final String PREF_FILE = "login_user";
    /**
     * Set in the static block, which runs before any static method. Every key-value read and write
     * in this class goes through it, so it is never null when a method runs.
     */
    private static SharedPreferences pref;
    /**
     * In-memory Person cache. saveLoginPerson fills it, and getLoginPerson fills it lazily from
     * the "person" JSON. Callers receive this same object, so edits are visible everywhere before
     * they are saved.
     */
    public static volatile Person mPerson;
    /**
     * Holds the last clan info that was saved or successfully parsed. getSelfClanInfo still
     * rereads the preference on each call instead of returning this field.
     */
    public static volatile SelfClanInfo mSelfClanInfo;
    /**
     * Set by saveLoginUser and emptied by logout. getUid reads the Person's uid and the "uid"
     * preference, not this field.
     */
    public static volatile String uid;
    /**
     * In-memory session id that getSid prefers over the stored one. resetSid and saveLoginUser set
     * it, and logout empties it.
     */
    public static volatile String sid;

    /**
     * False after saveLoginUser and true after logout.
     */
    public static volatile boolean logouted;

    static {
        // 将旧的 MMKV 中的 sid/uid 合并到 SharedPreferences
        if(!KVUtil.hasMerged(PREF_FILE)) {
            // Copies the values from the old MMKV store into the SharedPreferences-backed store of
            // the same name. A key that is missing in the old store is copied as an empty string.
            final IKVStore _new = SPkvUtil.get(PREF_FILE);
            final IKVStore old = MMkvUtil.get(PREF_FILE);
            _new.put("sid", old.get("sid", "", String.class), String.class);
            _new.put("uid", old.get("uid", "", String.class), String.class);
            // The merge is marked only after both puts. If the process stops before this line, the
            // copy runs again on the next class load.
            KVUtil.saveMerged(PREF_FILE);
        }
        // Taken from the same store that received the merged values, so the sid and uid copied
        // above can be read through pref.
        pref = SPkvUtil.get(PREF_FILE).getSharedPreferences();
    }

    /**
     * Subtracts count from the owned number and floors the result at zero. Example: 3 owned and
     * count 5 gives -2, so 0 is stored. No event or Unity message is sent.
     */
    public static void removeRingById(int ringId, int count) {
        int ringTotalNumber = MyRingManager.getInstance().getRingCount(ringId);
        ringTotalNumber = ringTotalNumber - count;
        MyRingManager.getInstance().setRingCount(ringId, ringTotalNumber <= 0 ? 0 : ringTotalNumber); // 背包更新数量
    }

    public static ArrayList<Integer> getUsedFaces() {
        return MyGameFaceManager.getInstance().getInstalledGameFace();
    }

    /**
     * Ignores non-positive ids and ids the manager has no data for. The red dot is switched on for
     * any positive count and switched off only when the new total is at most zero; in other cases
     * it is left unchanged. Example: 2 owned and count -1 leaves the dot as it was and stores 1.
     * Count -3 clears the dot and stores 0.
     */
    public static void addBroadcastEffect(int effectId, int count) {
        if (effectId > 0 && MyBroadcastEffectManager.getInstance().getDataById(effectId) != null) {
            int currentCount = getBroadcastEffectCount(effectId);
            if (count > 0) {
                setBroadcastEffectRedDot(effectId, true);
            } else if (currentCount + count <= 0) {
                setBroadcastEffectRedDot(effectId, false);
            }
            // Turns the delta into the new total and floors it at zero before storing.
            count = currentCount + count;
            count = Math.max(0, count);
            updateBroadcastEffectCount(effectId, count);
        }
    }

    /**
     * 增加金币
     */
    public static void addGoldCoin(int goldCoin) {
        // Read-modify-write on "gold_coin". Unlike setGoldCoin, this posts only the refresh event
        // and sends no OnCurrencyChanged message.
        int hasGoldCoin = getGoldCoin();
        pref.edit()
                .putInt("gold_coin", hasGoldCoin + goldCoin)
                .apply();
        EventBus.getDefault().post(new RefreshCoinEvent());
    }

    public static int getGoldCoin() {
        return pref.getInt("gold_coin", 0);
    }

    /**
     * Writes made directly through this object skip the EventBus events and Unity messages that
     * the setters send.
     */
    public static SharedPreferences getPref() {
        return pref;
    }

    /**
     * Works on prop id 20003 through updatePropCount, so the backpack count, the refresh event and
     * OnPropCountChange all follow. Example: 2 remaining becomes 1.
     */
    public static void minusClanNameChangeCardRemainNumber() {
        int number = LoginHelper.getClanNameChangeCardRemainNumber() - 1;
        updatePropCount(20003, number);
    }

    public static int getClanNameChangeCardRemainNumber() {
        return getPropCount(20003);
    }

    public static void setGoldCoin(int goldCoin) {
        setGoldCoin(goldCoin, false);
    }

    /**
     * The flag marks changes that came from Unity. For those, the currency message is not sent
     * back, while the local event is still posted.
     */
    public static void setGoldCoin(int goldCoin, boolean isFromUnity) {
        pref.edit()
                .putInt("gold_coin", goldCoin)
                .apply();
        // 更新货币
        EventBus.getDefault().post(new RefreshCoinEvent());
        if (!isFromUnity) {
            // Currency type 6 identifies gold coins in OnCurrencyChanged. The other setters use
            // their own codes with the same "currency_type"/"price" shape.
            JsonBuilder builder = new JsonBuilder()
                    .put("currency_type", 6)
                    .put("price", goldCoin);
            new UnityIPCMsg("OnCurrencyChanged").sendReqData(builder.build());
        }
    }

    /**
     * Ignores an empty sid. It also does nothing when the current sid (memory first, then
     * preference) already equals the argument. Otherwise it updates both the static field and the
     * preference.
     */
    public static void resetSid(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        String currentSid = getSid();
        if (!TextUtils.isEmpty(currentSid) && currentSid.equals(sid)) {
            return;
        }
        LoginHelper.sid = sid;
        pref.edit().putString("sid", sid).apply();
    }

    /**
     * Same guard as resetSid. The uid is written into the Person returned by getLoginPerson and
     * into the preference, but saveLoginPerson is not called, so the stored "person" JSON keeps
     * its old uid.
     */
    public static void resetUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String currentUid = getUid();
        if (!TextUtils.isEmpty(currentUid) && currentUid.equals(uid)) {
            return;
        }
        getLoginPerson().uid = uid;
        pref.edit().putString("uid", uid).apply();
    }

    /**
     * True for three specific channel values. The first is compared ignoring case and the other
     * two exactly.
     */
    public static boolean onlyBindPhone() {
        String channel = PacketUtil.getChannel();
        if ("233xyx".equalsIgnoreCase(channel)
                || "officialletv".equals(channel)
                || "newanzhi".equals(channel)) {
            return true;
        }
        return false;
    }

    /**
     * Narrower check that matches only one of the channels accepted by onlyBindPhone.
     */
    public static boolean onlyBindPhoneIng() {
        String channel = PacketUtil.getChannel();
        return "newanzhi".equals(channel);
    }

    public static boolean onlyAliPay() {
        return false;
    }


    /**
     * Prefers the cached rank entry for the current uid and falls back to the login Person.
     * getLoginPerson never returns null, so player_id is read from some Person in every case.
     */
    public static long getPlayerId() {
        Person person = FriendRankRepo.getCacheUserScoreInfo(getUid());
        if (person == null) {
            person = getLoginPerson();
        }
        return person.player_id;
    }

    /**
     * Returns a default BackInfo when parsing gives null, for example when nothing is stored or
     * logout has stored "".
     */
    public static LoginUserInfo.BackInfo getBackInfo() {
        String json = pref.getString("back_info", "");
        LoginUserInfo.BackInfo backInfo = GsonExt.get().fromJson(json, LoginUserInfo.BackInfo.class);
        if (backInfo == null) {
            backInfo = new LoginUserInfo.BackInfo();
        }
        return backInfo;
    }

    /**
     * A null argument is stored as the JSON of a default BackInfo, so the key ends up non-empty
     * after any call.
     */
    public static synchronized void saveBackInfo(LoginUserInfo.BackInfo backInfo) {
        if (backInfo == null) {
            backInfo = new LoginUserInfo.BackInfo();
        }
        pref.edit().putString("back_info", GsonExt.get().toJson(backInfo)).apply();
    }

    /**
     * Parses the stored JSON on every call and returns a new object. Callers change fields on it
     * and pass it back to saveSelfClanInfo, which is what the setClan methods do. Falls back to an
     * empty SelfClanInfo without touching the cache.
     */
    public static SelfClanInfo getSelfClanInfo() {
        String clanInfoStr = pref.getString("self_clan_info", "");
        SelfClanInfo clanInfo = GsonExt.get().fromJson(clanInfoStr, SelfClanInfo.class);
        if (clanInfo != null) {
            mSelfClanInfo = clanInfo;
        } else {
            clanInfo = new SelfClanInfo();
        }
        return clanInfo;
    }

    public static String getClanId() {
        SelfClanInfo clanInfo = getSelfClanInfo();
        return clanInfo.clan_id;
    }

    public static void saveSelfClanInfo(SelfClanInfo selfClanInfo) {
        saveSelfClanInfo(selfClanInfo, true);
    }

    /**
     * A null argument is ignored, so earlier stored clan info stays. Otherwise it updates the
     * cache and the preference, and when notifyUnity is true it sends the same JSON as
     * OnClanInfoChange.
     */
    public static void saveSelfClanInfo(SelfClanInfo selfClanInfo, boolean notifyUnity) {
        if(selfClanInfo == null) {
            return;
        }
        mSelfClanInfo = selfClanInfo;
        String json = GsonExt.get().toJson(selfClanInfo);
        pref.edit().putString("self_clan_info", json).apply();

        if (notifyUnity) {
            new UnityIPCMsg("OnClanInfoChange").sendReqData(json);
        }
    }

    /**
     * Defaults to notifying Unity.
     */
    public static synchronized void saveLoginPerson(Person person) {
        saveLoginPerson(person, false);
    }

    /**
     * A box_id of 0 is replaced by 400001 on the caller's object before it is serialized, which
     * matches the default getUserHeadFrameId reports. The method is synchronized on the class, so
     * the cache and the stored JSON are updated together per call.
     */
    public static synchronized void saveLoginPerson(Person person, boolean fromUnity) {
        if (person.box_id == 0) {
            person.box_id = 400001;
        }
        mPerson = person;
        String personInfo  = GsonExt.get().toJson(person);
        pref.edit().putString("person", personInfo).apply();

        if (!fromUnity) {
            new UnityIPCMsg("OnPersonChanged").sendReqData(personInfo);
        }
    }

    /**
     * Returns the cached object itself when present. Otherwise it parses the stored JSON and
     * caches a non-null result. When nothing parses, it returns a new Person that is not cached,
     * so edits to it last only if it is passed to saveLoginPerson.
     */
    public static Person getLoginPerson() {
        if(mPerson != null) {
            return mPerson;
        }
        String json = pref.getString("person", "");
        Person person = GsonExt.get().fromJson(json, Person.class);
        if (person != null) {
            mPerson  = person;
        }
        if (person == null) {
            person = new Person();
        }
        return person;
    }

    public static void setTicket(int num){
        setTicket(num,false);
    }

    /**
     * Tickets are prop id 20004. updatePropCount already posts RefreshCoinEvent and
     * OnPropCountChange for this id, so a second RefreshCoinEvent follows, and OnCurrencyChanged
     * with type 4 is sent unless the change came from Unity.
     */
    public static void setTicket(int num, final boolean isFromUnity){
        updatePropCount(20004, num);
        EventBus.getDefault().post(new RefreshCoinEvent());

        if(!isFromUnity) {
            JsonBuilder builder = new JsonBuilder()
                    .put("currency_type", 4)
                    .put("price", num);
            new UnityIPCMsg("OnCurrencyChanged").sendReqData(builder.build());
        }
    }

    public static int getTicket() {
        return getPropCount(20004);
    }

    /**
     * Adds to the stored long and goes through setHappyCoin, so the event and the Unity message
     * are sent too.
     */
    public static void addHappyCoin(long num) {
        setHappyCoin(getHappyCoin() + num);
    }

    public static void setHappyCoin(long num) {
        setHappyCoin(num, false);
    }

    public static void setHappyCoin(long num, boolean isFromUnity){
        pref.edit()
                .putLong("happy_coin", num)
                .apply();
        EventBus.getDefault().post(new RefreshCoinEvent());

        if(!isFromUnity) {
            JsonBuilder builder = new JsonBuilder()
                    .put("currency_type", 3)
                    .put("price", num);
            new UnityIPCMsg("OnCurrencyChanged").sendReqData(builder.build());
        }
    }

    public static long getHappyCoin() {
        return pref.getLong("happy_coin", 0);
    }


    public static void setCrystal(int num) {
        setCrystal(num,false);
    }

    /**
     * Posts a CrystalEvent carrying the new value instead of RefreshCoinEvent, and uses currency
     * type 8.
     */
    public static void setCrystal(int num, boolean isFromUnity){
        pref.edit()
                .putInt("crystal", num)
                .apply();
        EventBus.getDefault().post(new CrystalEvent(num));
        if(!isFromUnity) {
            JsonBuilder builder = new JsonBuilder()
                    .put("currency_type", 8)
                    .put("price", num);
            new UnityIPCMsg("OnCurrencyChanged").sendReqData(builder.build());
        }
    }

    public static void saveTeamLock(int unlock) {
        saveTeamLock(unlock, false);
    }

    /**
     * Stores unlock on the cached Person's grade_info and saves it with the same flag. When the
     * change did not come from Unity, both OnPersonChanged and SaveTeamLock (with the value as
     * text) are sent.
     */
    public static void saveTeamLock(int unlock, boolean fromUnity) {
        Person person = getLoginPerson();
        person.grade_info.unlock = unlock;
        saveLoginPerson(person, fromUnity);
        if (!fromUnity) {
            new UnityIPCMsg("SaveTeamLock").sendReqData("" + unlock);
        }
    }

    public static int getTeamUnLock() {
        Person person = getLoginPerson();
        return person.grade_info.unlock;
    }

    /**
     * Encodes on as 1 and off as 2, then saves and notifies Unity.
     */
    public static void setClanNotify(boolean isNotify) {
        SelfClanInfo myClanInfo = getSelfClanInfo();
        myClanInfo.clan_notify = isNotify ? 1 : 2;
        saveSelfClanInfo(myClanInfo);
    }

    public static boolean getClanLock() {
        SelfClanInfo myClanInfo = getSelfClanInfo();
        return myClanInfo.clan_lock;
    }

    public static void setClanLock(boolean clanLock) {
        SelfClanInfo selfClanInfo = getSelfClanInfo();
        selfClanInfo.clan_lock = clanLock;
        saveSelfClanInfo(selfClanInfo);
    }

    /**
     * reward_state 0 is read as true.
     */
    public static boolean getClanRewardState() {
        SelfClanInfo myClanInfo = getSelfClanInfo();
        return myClanInfo.reward_state == 0;
    }

    /**
     * The inverse of getClanRewardState: true is stored as 0 and false as 1, so the getter returns
     * the last value set.
     */
    public static void setClanRewardState(boolean rewardState) {
        SelfClanInfo selfClanInfo = getSelfClanInfo();
        selfClanInfo.reward_state = !rewardState ? 1 : 0;
        saveSelfClanInfo(selfClanInfo);
    }

    public static void setClanId(String clanId) {
        SelfClanInfo selfClanInfo = getSelfClanInfo();
        selfClanInfo.clan_id = clanId;
        saveSelfClanInfo(selfClanInfo);
    }

    /**
     * Goes through setDiamond, so unlike addGoldCoin it also notifies Unity (currency type 2).
     */
    public static void addDiamond(int diamond) {
        int hasDiamond = getDiamond();
        setDiamond(hasDiamond + diamond);
    }


    public static void setDiamond(int diamond) {
        setDiamond(diamond,false);
    }

    public static void setDiamond(int diamond, final boolean isFromUnity) {
        pref.edit()
                .putInt("diamond", diamond)
                .apply();
        // 钻石发生改变
        EventBus.getDefault().post(new RefreshCoinEvent());
        if(!isFromUnity) {
            JsonBuilder builder = new JsonBuilder()
                    .put("currency_type", 2)
                    .put("price", diamond);
            new UnityIPCMsg("OnCurrencyChanged").sendReqData(builder.build());
        }
    }

    public static int getDiamond() {
        return pref.getInt("diamond", 0);
    }

    /**
     * Sends OnCertified with the value as text whatever the caller; there is no from-Unity flag
     * here.
     */
    public static void setCertified(int certified) {
        pref.edit().putInt("certified", certified).apply();
        new UnityIPCMsg("OnCertified").sendReqData(certified + "");
    }

    public static int getCertified() {
        return pref.getInt("certified", 0);
    }

    /**
     * Same pattern as setCertified, using the "user_id_age" key and the OnCertifiedAge message.
     */
    public static void setIdAge(int age) {
        pref.edit().putInt("user_id_age", age).apply();
        new UnityIPCMsg("OnCertifiedAge").sendReqData(age + "");
    }

    public static int getIdAge() {
        return pref.getInt("user_id_age", 0);
    }

    /**
     * Compares with the login type codes noted in getLoginType. An unset type reads as 1, so both
     * checks are false.
     */
    public static boolean isQQUser() {
        return getLoginType() == 2;
    }

    public static boolean isWXUser() {
        return getLoginType() == 3;
    }

    /**
     * Each update method edits the cached Person and saves it, which persists the JSON and sends
     * OnPersonChanged.
     */
    public static void updateAvatar(String avatarUrl) {
        Person p = LoginHelper.getLoginPerson();
        p.avatar = avatarUrl;
        LoginHelper.saveLoginPerson(p);
    }

    public static void updateGender(int male_gender) {
        Person p = LoginHelper.getLoginPerson();
        p.gender = male_gender;
        LoginHelper.saveLoginPerson(p);
    }

    public static void updateAge(int age) {
        Person p = LoginHelper.getLoginPerson();
        p.age = age;
        LoginHelper.saveLoginPerson(p);
    }

    public static void updateNick(String nickName) {
        Person p = LoginHelper.getLoginPerson();
        p.nickname = nickName;
        LoginHelper.saveLoginPerson(p);
    }

    public static void updateCharmExpLevel(int charmExpLevel) {
        Person p = LoginHelper.getLoginPerson();
        p.charm_exp_level = charmExpLevel;
        LoginHelper.saveLoginPerson(p);
    }

    public static void updateUserHeadFrame(int headFrameID) {
        Person p = LoginHelper.getLoginPerson();
        p.box_id = headFrameID;
        LoginHelper.saveLoginPerson(p);
    }

    /**
     * Reports 0 as 400001, the same default that saveLoginPerson writes.
     */
    public static int getUserHeadFrameId() {
        int boxId = getLoginPerson().box_id;
        return boxId == 0 ? 400001 : boxId;
    }

    public static int getVerified() {
        return getLoginPerson().verified;
    }

    public static int getLoginType() {
        return pref.getInt("login_type", 1); // 2:QQ 3:WX
    }

    public static String getAvatar() {
        Person person  = getLoginPerson();
        return person.getAvatarUrl();
    }

    public static String getNickname() {
        Person person  = getLoginPerson();
        return person.nickname;
    }

    /**
     * Reads from the Person's region object.
     */
    public static String getLocationProvince() {
        Person person  = getLoginPerson();
        return person.region.province;
    }

    public static String getLocationCity() {
        Person person  = getLoginPerson();
        return person.region.city;
    }

    public static int getGender() {
        Person person  = getLoginPerson();
        return person.gender;
    }

    public static int getAge() {
        Person person  = getLoginPerson();
        return person.age;
    }

    public static long getCharm() {
        Person person  = getLoginPerson();
        return person.charm;
    }
    public static int getCharmExpLevel() {
        Person person  = getLoginPerson();
        return person.charm_exp_level;
    }
    /**
     * 判断当天是否能免费改名 ->  魅力等级特权可用，且当日没有改过
     */
    public static boolean getToadyHasFreeChangeName() {
        String todayUsedFreeCount = UserPrefUtil.getInstance().getString("KEY_CHANGE_NICK_NAME_USE_FREE_COUNT_DATE");
        return CharmExpConfig.isPrivilegeEnabled(getCharmExpLevel(), 7)
                && !todayUsedFreeCount.equals(TimeUtil.formatTimeDay(System.currentTimeMillis()));
    }

    /**
     * Stores today's formatted day under the key read by getToadyHasFreeChangeName, which turns
     * that check off for the rest of the day.
     */
    public static void setTodayUsedFreeChangeName() {
        String today = TimeUtil.formatTimeDay(System.currentTimeMillis());
        UserPrefUtil.getInstance().setString("KEY_CHANGE_NICK_NAME_USE_FREE_COUNT_DATE",  today);
    }

    /** 是否可用手机号登录 */
    public static boolean canLoginWithPhone() {
        String packetName = PacketUtil.getPacketName();
        String packetChannel = PacketUtil.getChannel();

        if("com.talvavia.snake".equalsIgnoreCase(packetName)
                && ("official".equalsIgnoreCase(packetChannel)
                || "walle".equalsIgnoreCase(packetChannel)
                ||"officialletv".equals(packetChannel))
                ) {

            return true;
        }
        return false;
    }

    /**
     * The Person's uid takes priority and the "uid" preference is the fallback. logout empties
     * both, so isLogin turns false after it.
     */
    public static String getUid() {
        Person person = getLoginPerson();
        String personUid = person.uid;
        if (!TextUtils.isEmpty(personUid)) {
            return personUid;
        }
        return pref.getString("uid", "");
    }

    /**
     * Removes hyphens from the uid, so "ab-cd-1" becomes "abcd1". An empty uid is returned
     * unchanged.
     */
    public static String getAlias() {
        if(TextUtils.isEmpty(getUid())) {
            return getUid();
        }
        return getUid().replaceAll("-", "");
    }

    /**
     * The static sid set at login or by resetSid wins. Otherwise the stored value is used, which
     * is "" when unset.
     */
    public static String getSid() {
        if (!TextUtils.isEmpty(sid)) {
            return sid;
        }
        return pref.getString("sid", "");
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUid());
    }

    /**
     * When the visitor flag is open, this reports 1 whatever is stored. forceGetLoginLimit returns
     * the raw stored value.
     */
    public static int getLoginLimit() {
        return UserConfig.isVisitorFlagOpen() ? 1 : pref.getInt("login_limit", 0);
    }

    public static int forceGetLoginLimit() {
        return pref.getInt("login_limit", 0);
    }

    public static void setLoginLimit(int limit) {
        pref.edit().putInt("login_limit", limit).apply();
    }

    // 是否显示语聊房入口
    public static boolean showVoiceRoom() {
        // Only the stored value 1, written at login from voice_room_flag, enables the entry.
        return pref.getInt("KEY_VOICE_ROOM_FLAG", 0) == 1;
    }
    public static int getChargeFlag() {
        return pref.getInt("charge_flag", 0);
    }

    public static void setChargeFlag(int flag) {
        pref.edit().putInt("charge_flag", flag).apply();
    }

    /**
     * Order matters here. The Person, clan and game settings are saved first through their own
     * methods, each applying its own edit and sending its Unity message. Then the static uid and
     * sid are set. The many fields below are batched on one editor and applied near the end.
     * Backpack data, the ad coupon count, head frames and back info are written separately by
     * their own calls.
     */
    public static void saveLoginUser(LoginUserInfo loginUserInfo){
        SharedPreferences.Editor editor = pref.edit();

        UserInfo user = loginUserInfo.userInfo;
        // The Person built from the response becomes the cached mPerson through saveLoginPerson.
        Person person = loginUserInfo.covertPerson();

        saveLoginPerson(person);
        // A null clanInfo or gameSettingInfo is skipped by the callees, so earlier stored values
        // remain.
        saveSelfClanInfo(loginUserInfo.clanInfo);
        saveGameSettingInfo(loginUserInfo.gameSettingInfo);

        uid = user.uid;
        sid = loginUserInfo.sid;
        logouted= false;

        editor.putString("uid", uid);
        editor.putLong("register_time", user.register_time);
        editor.putString("register_device_id", user.register_device_id);
        editor.putInt("register_platform",user.register_platform);
        editor.putInt("reg_survey_state",loginUserInfo.reg_survey_state);
        editor.putString("qq_uid", user.qq_uid);
        editor.putString("wechat_uid", user.wechat_uid);

        editor.putInt("coin", user.coin);
        // Written straight to the batch, so no RefreshCoinEvent or OnCurrencyChanged is sent for
        // diamonds here, unlike setDiamond.
        editor.putInt("diamond", loginUserInfo.diamond);
        editor.putLong("nickname_update_time", user.nickname_update_time);
        editor.putInt("push_channel",user.push_channel);
        editor.putString("push_id",user.push_id);
        editor.putInt("login_type", loginUserInfo.login_type);
        // Stored alongside the static sid set above, so getSid and a later process start agree.
        editor.putString("sid",loginUserInfo.sid);
        editor.putInt("commentState", loginUserInfo.comment_state);

        editor.putInt("wechat_reward_state",loginUserInfo.wechat_reward_state);
        editor.putInt("season_reward_state",loginUserInfo.season_reward_state);

        editor.putInt("remain_ad_relive", loginUserInfo.remain_ad_relive);
        editor.putInt("remain_ad_diamond", loginUserInfo.remain_ad_diamond);
        editor.putInt("remain_ad_hat", loginUserInfo.remain_ad_hat);
        editor.putInt("remain_ad_single_chest", loginUserInfo.remain_ad_single_chest);
        editor.putInt("remain_happycoin_low_income", loginUserInfo.remain_happycoin_low_income);

        // Stored as a long, matching getHappyCoin and setHappyCoin.
        editor.putLong("happy_coin",loginUserInfo.happycoin);
        editor.putInt("happy_stat",loginUserInfo.happy_stat);

        editor.putInt("guide_progress", loginUserInfo.guide_progress);
        editor.putInt("certified", loginUserInfo.is_certified);
        editor.putBoolean("is_register", loginUserInfo.is_register);
        editor.putInt("phone_bind_state", loginUserInfo.phone_bind_state);
        editor.putInt("honor_crystal", loginUserInfo.honor_crystal);
        // 生命模式
        editor.putInt("gold_coin", loginUserInfo.exciteInfo.goldcoin);
        editor.putInt("excite_stat", loginUserInfo.exciteInfo.excite_stat);
        // 跑跑币
        editor.putInt("bet_coin", loginUserInfo.bet_coin);
        // The snake_coin field is stored under the "colorful_bean" key read by getColorfulBeanNum.
        editor.putInt("colorful_bean", loginUserInfo.snake_coin);
        // 彩色豆
        editor.putInt("KEY_REMAIN_AD_COLORFUL_BEAN_COUNT", loginUserInfo.remain_ad_snake_coin);
        // user_id_age
        editor.putInt("user_id_age", loginUserInfo.ID_age);
        editor.putInt("order_protector", loginUserInfo.order_protector);
        editor.putInt("certify_by_third", loginUserInfo.certify_by_third);

        editor.putLong("active_time", loginUserInfo.active_time);
        editor.putInt("remove_ad_flag",loginUserInfo.remove_ad_flag);


        editor.putLong("acc_point", loginUserInfo.escapeInfo.acc_point);
        editor.putInt("esc_level", loginUserInfo.escapeInfo.rated_level);

        editor.putInt("KEY_FREE_GENDER", loginUserInfo.free_gender);
        editor.putInt("KEY_CANCELLATION_STATE", loginUserInfo.cancellation_state);
        editor.putInt("KEY_CANCELLATION_REMAIN_DAYS", loginUserInfo.cancellation_remain_days);

        editor.putFloat("KEY_DifficultyScore", loginUserInfo.difficulty_score);
        editor.putInt("KEY_ANCHOR", loginUserInfo.anchor);
        // 纯享版标识
        editor.putInt("KEY_PURE_FLAG", loginUserInfo.pure_flag);
        editor.putString("other_openid", user.other_openid);
        // 语音房标志
        editor.putInt("KEY_VOICE_ROOM_FLAG", loginUserInfo.voice_room_flag);
        // 充值标志
        editor.putInt("charge_flag", loginUserInfo.charge_flag);

        // The ban state is reset to false on each saved login.
        editor.putBoolean("login_ban_state", false);
        editor.putInt("card_guide_flag", loginUserInfo.card_guide_flag);

        // 剩余改昵称, 头像, 签名次数
        editor.putInt("nickname_remain", loginUserInfo.nickname_remain);
        editor.putInt("avatar_remain", loginUserInfo.avatar_remain);
        editor.putInt("signature_remain", loginUserInfo.signature_remain);

        // 免广告券
        setAdCouponCount(loginUserInfo.remain_ad_coupon);
        // These calls write to the backpack managers and the preference on their own, not through
        // this editor.
        saveProp(loginUserInfo.propInfos);
        saveLifeProp(loginUserInfo.exciteInfo.lifePropInfos);
        saveRing(loginUserInfo.ringInfos);
        saveUsedFace(loginUserInfo.used_face);

        // Until this apply, getters that read the batched keys still see the previous values.
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();

        saveUserHeadFrames(loginUserInfo.headFrameInfos);
        saveBackInfo(loginUserInfo.backInfo);
    }

    /** 保存道具信息 */
    private static void saveProp(ArrayList<MyPropInfo> propInfos) {
        // Sets count and expire time for each listed prop. Props not in the list are not touched
        // by this loop.
        for(MyPropInfo propinfo : propInfos){
            MyPropManager.getInstance().setPropInfo(propinfo.prop_id, propinfo.number, propinfo.expire_time);
        }
    }

    public static void saveUserHeadFrames(ArrayList<HeadFrameInfo> headFrameInfos) {
        AvatarManager.saveUserHeadFrames(headFrameInfos);
    }

    /**
     * Id 20004 posts RefreshCoinEvent and every other id posts RefreshPropEvent with the id as
     * text. OnPropCountChange, carrying the id and the new count, is sent on every call.
     */
    public static void updatePropCount(int id, int number) {
        MyPropManager.getInstance().setPropCount(id, number);
        if (id == 20004) {
            EventBus.getDefault().post(new RefreshCoinEvent());
        } else {
            EventBus.getDefault().post(new RefreshPropEvent(String.valueOf(id)));
        }

        new UnityIPCMsg("OnPropCountChange").sendReqData(new JsonBuilder()
                .put("prop_id", id)
                .put("remain_count", number)
                .toJson());
    }

    /**
     * Adds through the manager. For tickets, OnCurrencyChanged carries getTicket() read after the
     * add, so it is the new total. No OnPropCountChange is sent on this path.
     */
    public static void addProp(int id, int number, long expire_time) {
        MyPropManager.getInstance().addPropInfo(id, number, expire_time);
        if (id == 20004) {
            JsonBuilder json = new JsonBuilder()
                    .put("currency_type", 4)
                    .put("price", getTicket());
            new UnityIPCMsg("OnCurrencyChanged").sendReqData(json.build());
            EventBus.getDefault().post(new RefreshCoinEvent());
        } else {
            EventBus.getDefault().post(new RefreshPropEvent(String.valueOf(id)));
        }
    }

    /**
     * If the prop has a positive limit time, that expire time is reused through addProp. Otherwise
     * the count is set to the old total plus num. Example: 3 owned with no expiry and num 2 gives
     * updatePropCount(type_id, 5).
     */
    public static void addProp(int type_id , int num) {
        int totalNumber = MyPropManager.getInstance().getPropCount(type_id);
        long expireTime = MyPropManager.getInstance().getLimitPropTime(type_id);
        if (expireTime > 0) {
            addProp(type_id , num , expireTime);
        }else {
            updatePropCount(type_id , totalNumber + num);
        }
    }

    public static int getPropCount(int id) {
        return MyPropManager.getInstance().getPropCount(id);
    }

    /**
     * Ads are allowed for every stored value except exactly 1, including the unset default 0.
     */
    public static boolean isInterstitialCanShow() {
        return pref.getInt("remove_ad_flag", 0) != 1;
    }

    /**
     * Sets the backpack count of each listed ring to the given number.
     */
    public static void saveRing(ArrayList<MyRingInfo> headFrameInfos) {
        for(MyRingInfo info : headFrameInfos){
            MyRingManager.getInstance().setRingCount(info.ringID, info.number);
        }
    }

    /** 保存已安装的弹幕表情 */
    public static void saveUsedFace(List<Integer> face) {
        MyGameFaceManager.getInstance().setMineInstalledGameFaces(face);
    }

    /** 保存生命模式道具等级 */
    private static void saveLifeProp(ArrayList<MyPropInfo> lifePropInfos) {
        clearLifeProp();

        for (MyPropInfo propinfo : lifePropInfos) {
            pref.edit().putInt(String.valueOf(propinfo.prop_id), propinfo.grade).apply();
        }
    }

    /**
     * Only these seven keys are reset. A level stored under any other id stays until it is
     * overwritten.
     */
    private static void clearLifeProp() {
        pref.edit().putInt("80001", 0)
                .putInt("80002", 0)
                .putInt("80003", 0)
                .putInt("80004", 0)
                .putInt("80005", 0)
                .putInt("80006", 0)
                .putInt("80007", 0)
                .apply();
    }

    /** 我的道具列表  */
    public static ArrayList<MyPropInfo> getProp() {
        List<PropModel> configList = ShopPropManager.getInstance().getAllData();
        ArrayList<MyPropInfo> infoList = new ArrayList<>();
        for (PropModel model : configList) {
            PropModel myPropDataModel = MyPropManager.getInstance().getPropModel(model.getId());
            if (myPropDataModel != null) {
                MyPropInfo propinfo = new MyPropInfo();
                propinfo.prop_id = model.getId();
                propinfo.number = myPropDataModel.getBelongInfo().getCount();
                propinfo.expire_time = myPropDataModel.getBelongInfo().getExpireTime();
                infoList.add(propinfo);
            }
        }

        return infoList;
    }

    /** 我的戒指列表  */
    public static ArrayList<MyRingInfo> getRings() {
        List<RingModel> configList = RingModelRepo.getInstance().getAllDataList();
        ArrayList<MyRingInfo> infoList = new ArrayList<>();
        for (RingModel model : configList) {
            int ringCount = MyRingManager.getInstance().getRingCount(model.getId());
            if (ringCount > 0) {
                MyRingInfo ringInfo = new MyRingInfo();
                ringInfo.ringID = model.getId();
                ringInfo.number = ringCount;
                ringInfo.ringPrice = model.getCost(2);
                ringInfo.ringUrl = model.getGoodInfoModel().getImgurl();
                ringInfo.ringName = model.getGoodInfoModel().getName();
                infoList.add(ringInfo);
            }
        }

        return infoList;
    }

    /** 指定id的道具信息 */
    public static PropModel getPropModel(int id) {
        return MyPropManager.getInstance().getPropModel(id);
    }

    public static long getRegisterTime() {
        return pref.getLong("register_time", 0);
    }

    public static int getRegSurveyState() {
        return pref.getInt("reg_survey_state", 0);
    }

    /**
     * commit writes synchronously, so the cleared sid, uid and back info are on disk before the
     * Person is saved again. Currencies, clan info and other keys are left in place.
     */
    public static void logout() {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("sid", "").putString("uid", "");
        editor.putString("back_info", "");
        editor.commit();

        // Emptying the Person's uid matters because getUid checks it before the preference. Saving
        // it also sends OnPersonChanged.
        Person person  = getLoginPerson();
        person.uid = "";
        saveLoginPerson(person);

        uid = "";
        sid = "";
        logouted = true;
    }

    public static boolean hasBindPhone() {
        return pref.getInt("phone_bind_state", 0) == 1;
    }

    /**
     * true is stored as 1, which hasBindPhone requires.
     */
    public static void setPhoneBindState(boolean bindState) {
        pref.edit().putInt("phone_bind_state", bindState ? 1 : 0).apply();
    }

    /**
     * Revival coins are read as the count of prop id 20012.
     */
    public static int getRevivalCoin() { //复活币
        return getPropCount(20012);
    }

    public static boolean getUserIsUltimate() {
        return LoginHelper.getUserUltimate() == 1;
    }

    public static int getUserUltimate() {
        Person person = getLoginPerson();
        return person.grade_info.ultimate;
    }

    public static int getUserStar() {
        Person person = getLoginPerson();
        return person.grade_info.star;
    }

    public static void setUserIsUltimate(int ultimate) {
        Person person = getLoginPerson();
        person.grade_info.ultimate = ultimate;
        saveLoginPerson(person);
    }

    public static void setUserStar(int star) {
        Person person = getLoginPerson();
        person.grade_info.star = star;
        saveLoginPerson(person);
    }

    public static int getRemainAdRelive() {
        return pref.getInt("remain_ad_relive", 0);
    }

    /**
     * Unlike setLifeHelmetRemain, this also sends the new number to Unity as text.
     */
    public static void setRemainAdRevive(int number) {
        pref.edit().putInt("remain_ad_relive", number).apply();
        new UnityIPCMsg("OnRemainAdReliveChange").sendReqData(number + "");
    }

    public static int getRemainLifeHelmet() {
        return pref.getInt("remain_ad_hat", 0);
    }

    public static void setLifeHelmetRemain(int number) {
        pref.edit().putInt("remain_ad_hat", number).apply();
    }

    public static int getRobCoinLowPromiseNum(){
        return pref.getInt("remain_happycoin_low_income", 0);
    }

    public static boolean isBanState() {
        return pref.getBoolean("login_ban_state", false);
    }

    public static void setBanState(boolean isBaned) {
        pref.edit().putBoolean("login_ban_state", isBaned).apply();
    }

    public static int getForeverChestCount(int boxId) {
        return MyChestManager.getInstance().getForeverChestCount(boxId);
    }

    public static int getBroadcoastSpeakerRemainNumber(){
        return LoginHelper.getPropCount(20002);
    }

    /**
     * Decrements prop id 20002 through updatePropCount, so the event and Unity message follow.
     */
    public static void minusBroadcoastSpeakerRemainNumber(){
        int number = LoginHelper.getBroadcoastSpeakerRemainNumber() - 1;
        updatePropCount(20002, number);
    }

    public static int getCoin() {
        return pref.getInt("coin", 0);
    }

    /**
     * The "coin" key is separate from "gold_coin". This setter posts the refresh event but sends
     * no Unity message.
     */
    public static void setCoin(int coin) {
        pref.edit().putInt("coin", coin).apply();
        EventBus.getDefault().post(new RefreshCoinEvent());
    }

    public static String getOtherOpenId() {
        return pref.getString("other_openid", "");
    }

    public static int getShow() {
        Person person = LoginHelper.getLoginPerson();
        return person.show;
    }

    public static int getLastLoginType() {
        return pref.getInt("last_login_type", 0);
    }
    /** 最后一次登录类型 */
    public static void setLastLoginType(int loginType) {
        pref.edit().putInt("last_login_type", loginType).apply();
    }

    /**
     * Looks up the level for the given show points and returns 1 when no configuration matches.
     */
    public static int getShowLevel(int showPoint) {
        ShowLevelConfig info = ShowConfigManager.getInstance().getUserShowLevelConfig(showPoint);
        if (info != null) {
            return info.level;
        }
        return 1;
    }

    /**
     * Adds to the Person's show value, saves it (sending OnPersonChanged) and then posts
     * RefreshShowEvent.
     */
    public static void addShow(int show) {
        Person person = LoginHelper.getLoginPerson();
        person.show += show;
        LoginHelper.saveLoginPerson(person);
        EventBus.getDefault().post(new RefreshShowEvent());
    }

    public static void setLifeTutorialCompleted() {
        pref.edit().putInt("excite_stat", 1).apply();
    }

    /** 是否完成生命模式新手教程 */
    public static boolean isLifeTutorialCompleted() {
        return pref.getInt("excite_stat", 0) == 1;
    }

    public static int getBetCoin() {
        return pref.getInt("bet_coin", 0);
    }

    /**
     * Adds to the stored value without any event or Unity message.
     */
    public static void addBetCoin(int bet) {
        int hasBet = getBetCoin();
        pref.edit()
                .putInt("bet_coin", hasBet + bet)
                .apply();
    }

    /**
     * An unset value reads as 1, so this is true until login stores a different value.
     */
    public static boolean isEditOrderProtector() {
        return pref.getInt("order_protector", 1) == 1;
    }

    /** 是否收到了季节奖励 */
    public static boolean haveSeasonReward() {
        // 1 or unset means no reward. setHaveSeasonReward stores 0 for true, so the two methods
        // round-trip.
        return pref.getInt("season_reward_state", 1) != 1;
    }

    /** 设置收到季节奖励 */
    public static void setHaveSeasonReward(boolean haveReward) {
        pref.edit().putInt("season_reward_state", haveReward ? 0 : 1).apply();
    }

    public static boolean isRegister(){
        return pref.getBoolean("is_register", false);
    }

    public static int getColorfulBeanNum() {
        return pref.getInt("colorful_bean", 0);
    }

    /**
     * Goes through setColorfulBeanNum, so the event and Unity message (currency type 10) are sent.
     */
    public static void addColorfulBean(int num) {
        int oldCB = getColorfulBeanNum();
        setColorfulBeanNum(oldCB + num);
    }

    public static void setColorfulBeanNum(int num) {
        setColorfulBeanNum(num, false);
    }

    public static void setColorfulBeanNum(int colorfulBeanNum, boolean fromUnity) {
        pref.edit()
                .putInt("colorful_bean", colorfulBeanNum)
                .apply();
        EventBus.getDefault().post(new RefreshCoinEvent());
        if (!fromUnity) {
            JsonBuilder builder = new JsonBuilder()
                    .put("currency_type", 10)
                    .put("price", colorfulBeanNum);
            new UnityIPCMsg("OnCurrencyChanged").sendReqData(builder.build());

        }
    }

    public static int getAdCouponCount() {
        return pref.getInt("remain_ad_coupon", 0);
    }
    public static void setAdCouponCount(final int number) {
        pref.edit().putInt("remain_ad_coupon", number).apply();
    }


    public static int getNicknameRemain() {
        return pref.getInt("nickname_remain", 0);
    }

    public static void setNicknameRemain(int number) {
        pref.edit().putInt("nickname_remain", number).apply();
    }

    public static int getAvatarRemain() {
        return pref.getInt("avatar_remain", 0);
    }
    public static void setAvatarRemain(int number) {
        pref.edit().putInt("avatar_remain", number).apply();
    }

    public static int getSignatureRemain() {
        return pref.getInt("signature_remain", 0);
    }
    public static void setSignatureRemain(int number) {
        pref.edit().putInt("signature_remain", number).apply();
    }

    public static boolean notBindAccount() {
        // Answered by the IUserAssembly implementation that AssemblyServer provides.
        return AssemblyServer.get(IUserAssembly.class).notBindAccount();
    }

    public static int getAdCBRemainCount() {
        return pref.getInt("KEY_REMAIN_AD_COLORFUL_BEAN_COUNT", 0);
    }

    public static void setAdCBRemainCount(final int number) {
        pref.edit().putInt("KEY_REMAIN_AD_COLORFUL_BEAN_COUNT", number).apply();
    }

    public static boolean isVerifyByThird() {
        int verifyByThird = pref.getInt("certify_by_third", 0);
        return verifyByThird == 1;
    }

    /**
     * The key is the decimal id with no prefix, matching saveLifeProp and the keys clearLifeProp
     * resets.
     */
    public static int getLifePropLevel(int prop_id) {
        return pref.getInt("" + prop_id, 0);
    }

    public static void setLifePropLevel(int prop_id, int grade) {
        pref.edit().putInt("" + prop_id, grade).apply();
    }
    public static boolean isPureFlag(){
        return pref.getInt("KEY_PURE_FLAG", 0) == 1;
    }

    public static void addShow(int propType, int intPropId) {
        addShow(propType, intPropId, "");
    }

    /**
     * The show value for the item comes from TypeTokenManager, and only positive values are added.
     * Example: a show value of 0 changes nothing and posts no event.
     */
    public static void addShow(int propType, int intPropId, String index) {
        int show = TypeTokenManager.getInstance().getShow(propType, intPropId, index);
        if (show > 0) {
            LoginHelper.addShow(show);
        }
    }

    /**
     * Decrements the stored count by one. Example: 1 becomes 0, after which freeGender returns
     * false.
     */
    public static void doneFreeGender() {
        int num = pref.getInt("KEY_FREE_GENDER", 0);
        pref.edit().putInt("KEY_FREE_GENDER", --num).apply();
    }

    public static boolean freeGender() {
        return pref.getInt("KEY_FREE_GENDER", 0) > 0;
    }

    public static int getCancellationState() {
        return pref.getInt("KEY_CANCELLATION_STATE", 0);
    }
    public static void setCancellationState(int state) {
        pref.edit().putInt("KEY_CANCELLATION_STATE", state).apply();

    }
    public static int getCancellationRemainDays() {
        return pref.getInt("KEY_CANCELLATION_REMAIN_DAYS", 0);
    }
    public static void setCancellationRemainDays(int day) {
        pref.edit().putInt("KEY_CANCELLATION_REMAIN_DAYS", day).apply();
    }

    public static float getDifficultyScore() {
        return pref.getFloat("KEY_DifficultyScore", 0);
    }
    public static void setDifficultyScore(float score) {
        pref.edit().putFloat("KEY_DifficultyScore", score).apply();
        // The score is sent to Unity as text after being stored.
        new UnityIPCMsg("OnDifficultyScoreChange").sendReqData(score + "");
    }

    public static long getVerifyActiveTime() {
        return pref.getLong("active_time", 0);
    }

    public static boolean isAnchor() {
        return pref.getInt("KEY_ANCHOR", 0) == 1;
    }

    public static int getHonorCrystal() {
        return pref.getInt("honor_crystal", 0);
    }

    public static boolean isRobcoinGuidanceValid() {
        // Valid only when happy_stat is exactly 0. An unset value reads as 1, the same value
        // setRobcoinGuidanceInvalid writes.
        return pref.getInt("happy_stat", 1) == 0;
    }

    public static void setRobcoinGuidanceInvalid(){
        pref.edit().putInt("happy_stat",1).apply();
    }

    public static int getEscLevel() {
        return pref.getInt("esc_level", 0);
    }

    public static long getEscAccPoint() {
        return pref.getLong("acc_point", 0);
    }

    public static int getCardGuideFlag() {
        return pref.getInt("card_guide_flag", 0);
    }

    public static void setCardGuideFlag(int value) {
        pref.edit().putInt("card_guide_flag", value).apply();
    }

    public static void setRobCoinLowPromiseNum(int num){
        pref.edit().putInt("remain_happycoin_low_income", num).apply();
    }

    /**
     * Uses the raw login limit, so the visitor override in getLoginLimit has no effect here. All
     * three conditions must hold.
     */
    public static boolean isThirdFailedVisitorLoginLimit() {
        return UserConfig.isThirdFailedVisitorFlagOpen() && LoginHelper.notBindAccount() &&
                LoginHelper.forceGetLoginLimit() == 0;
    }

    /**
     * Posts HonorCrystalEvent with the new value and uses currency type 9 for Unity.
     */
    public static void setHonorCrystal(int coin, final boolean isFromUnity) {
        pref.edit()
                .putInt("honor_crystal", coin)
                .apply();
        // 荣誉水晶发生改变
        EventBus.getDefault().post(new HonorCrystalEvent(coin));
        if(!isFromUnity) {
            JsonBuilder builder = new JsonBuilder()
                    .put("currency_type", 9)
                    .put("price", coin);
            new UnityIPCMsg("OnCurrencyChanged").sendReqData(builder.build());
        }
    }

    /**
     * Reads the stored value, adds, and goes through the notifying setter.
     */
    public static void addHonorCrystal(int crystal) {
        int hasCrystal = getHonorCrystal();
        setHonorCrystal(hasCrystal + crystal);
    }

    public static void setHonorCrystal(int number) {
        setHonorCrystal(number,false);
    }

    public static void addCrystal(int crystal) {
        int hasCrystal = getCrystal();
        setCrystal(hasCrystal + crystal);
    }

    public static int getCrystal() {
        return pref.getInt("crystal", 0);
    }

    public static boolean isBacker() {
        LoginUserInfo.BackInfo backInfo = getBackInfo();
        // Needs both the flag and an end time later than the corrected server time. backEndTime is
        // compared as seconds.
        return backInfo.isBacker && backInfo.backEndTime > ServerTimeHelper.getCorrectTimeSeconds();
    }

    public static void saveGameSettingInfo(GameSettingInfo info) {
        // A null argument is ignored. Otherwise the JSON is stored and sent as
        // ChangeUserSettingInfo.
        if(info == null){
            return;
        }
        String json = GsonExt.get().toJson(info);
        pref.edit().putString("game_setting", json).apply();
        new UnityIPCMsg("ChangeUserSettingInfo").sendReqData(json);
    }

    /**
     * Returns default settings when nothing stored parses.
     */
    public static GameSettingInfo getGameSettingInfo() {
        String json = pref.getString("game_setting", "");
        GameSettingInfo info = GsonExt.get().fromJson(json, GameSettingInfo.class);
        if (info == null) {
            info = new GameSettingInfo();
        }
        return info;
    }

    public static boolean needShowBroadcastEffectRedDot(int effectId) {
        // Each effect has its own key made of the prefix plus the id. An unset key reads as false.
        return pref.getBoolean("broadcast_effect" + effectId, false);
    }

    public static void setBroadcastEffectRedDot(int effectId, boolean b) {
        pref.edit().putBoolean("broadcast_effect" + effectId, b).apply();
    }

    public static int getBroadcastEffectCount(int effectId) {
        return MyBroadcastEffectManager.getInstance().getBroadcastEffectCount(effectId);
    }

    public static void updateBroadcastEffectCount(int effectId, int count) {
        MyBroadcastEffectManager.getInstance().setBroadcastEffectCount(effectId, count);
    }

    public static void updateRingCount(int ringId, int count) {
        // Stores count as given. removeRingById is the path that floors at zero.
        MyRingManager.getInstance().setRingCount(ringId , count); // 背包更新数量
    }

    /**
     * Adds to the current backpack count. A negative count lowers it by that amount.
     */
    public static void addRing(int ringId, int count) {
        int hasRing = getRingCount(ringId);
        count = hasRing + count;
        updateRingCount(ringId , count);
    }

    public static int getRingCount(int ringId) {
        return MyRingManager.getInstance().getRingCount(ringId);
    }

}
