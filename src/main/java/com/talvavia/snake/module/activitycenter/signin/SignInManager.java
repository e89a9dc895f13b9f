/*
 * Holds a shared sign-in state cache and wraps the sign-in network API. getSignInState serves the
 * cached SignInStateInfo only while prefs record a sign-in for today; otherwise it fetches again.
 * signIn calls the API, and on success or ERROR_CODE it stores today's day and year in user prefs
 * and updates the cached days and signed flag before forwarding to the caller. findThisDayReward
 * reads the cache to find or build a day's reward. clear drops the singleton, so the next
 * getInstance starts with an empty cache.
 */
package com.talvavia.snake.module.activitycenter.signin;

import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.model.manager.BaseManager;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.SignInApi;
import com.talvavia.snake.net.http.handler.signin.SignInHandler;
import com.talvavia.snake.net.http.handler.signin.SignInStateHandler;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class SignInManager extends BaseManager {
    /**
     * Server code for an already-signed day; SevenSignInView checks it too.
     */
    public static final int ERROR_CODE = 501;
    /**
     * Pref key for the day of year of the last sign-in, read together with the year key.
     */
    private static final String LastSignedInDay = "LastSignedInDay";
    /**
     * Pref key storing the year of the last sign.
     */
    private static final String LastSignedInYear = "LastSignedInYear";

    /**
     * Null until the first fetch, and reset whenever today has no recorded sign-in.
     */
    private SignInStateInfo signInStateInfo = null;
    private static SignInManager sInstance;

    private SignInManager() {
    }

    public static SignInManager getInstance() {
        // The null check is repeated inside the lock so that two threads racing here do not both
        // create an instance.
        if (sInstance == null) {
            synchronized (SignInManager.class) {
                if (sInstance == null) {
                    sInstance = new SignInManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据逻辑id 查找签到奖励信息
     */
    public SignInStateInfo.SpecialReward findThisDayReward(int day) {
        // Default used when there is no cache or the day is out of range: day 0 and no content.
        SignInStateInfo.SpecialReward specialReward = new SignInStateInfo.SpecialReward();
        specialReward.coin = 0;
        specialReward.diamond = 0;
        specialReward.skinId = 0;
        specialReward.day = 0;
        specialReward.url = "";
        specialReward.contentList = new ArrayList<>();

        if (signInStateInfo == null) {
            return specialReward;
        }

        // Valid days are 1..dayCount; any other value returns the day-0 default.
        if (day > 0 && day <= signInStateInfo.dayCount) {
            if (signInStateInfo.specialReward != null) {
                for (SignInStateInfo.SpecialReward signInSpecialReward : signInStateInfo.specialReward) {
                    if (signInSpecialReward.day == day) {
                        return signInSpecialReward;
                    }
                }
            }
            //兜底
            specialReward = new SignInStateInfo.SpecialReward();
            // Fallback for a valid day with no configured reward, built from the state's coin and
            // diamond amounts: coin 50 and diamond 0 give one entry, type 1 and num 50.
            specialReward.skinId = 0;
            specialReward.day = day;
            specialReward.url = "";
            specialReward.contentList = new ArrayList<>();

            if (signInStateInfo.coin > 0) {
                RewardInfo reward = new RewardInfo();
                reward.type = 1;
                reward.num = signInStateInfo.coin;
                specialReward.contentList.add(reward);
            }

            if (signInStateInfo.diamond > 0) {
                RewardInfo reward = new RewardInfo();
                reward.type = 2;
                reward.num = signInStateInfo.diamond;
                specialReward.contentList.add(reward);
            }
        }

        return specialReward;
    }

    public void getSignInState(final GetSignInStateCallback callback) {
        // 隔天清空缓存信息
        if (!isSignedInToday()) {
            // Until today's sign-in is recorded, every call fetches again rather than using the
            // cache.
            signInStateInfo = null;
        }

        if (signInStateInfo == null) {
            SignInApi.getSignInState(new SignInStateHandler.Callback() {
                @Override
                public void onSuccess(SignInStateInfo info) {
                    // Cached before the callback, so getSignInStateInfo returns it from then on.
                    signInStateInfo = info;
                    if (callback != null) {
                        callback.onSuccess(signInStateInfo);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (callback != null)
                        callback.onFailure(msg);
                }
            });
        }
        else {
            if (callback != null)
                callback.onSuccess(signInStateInfo);
        }
    }

    /**
     * Drops the instance and its cache; the last-sign day and year in prefs remain.
     */
    public static void clear() {
        sInstance = null;
    }

    public boolean checkIsSignedIn(int day) {
        int SignDay = UserPrefUtil.getInstance().getInt(LastSignedInDay, -1);
        int SignYear = UserPrefUtil.getInstance().getInt(LastSignedInYear, -1);
        // Day of year and year must both match, so the same day number in another year does not
        // count; the -1 defaults mean nothing has been recorded.
        return day == SignDay && Calendar.getInstance().get(Calendar.YEAR) == SignYear;
    }

    @Override
    public String getCacheFilePath() {
        // Cache file name is made per user from the uid.
        return LoginHelper.getUid() + "sign_in.a";
    }

    public SignInStateInfo getSignInStateInfo() {
        return signInStateInfo;
    }

    public interface GetSignInStateCallback {

        void onSuccess(SignInStateInfo signInStateInfo);

        void onFailure(String msg);
    }

    @Override
    public void initLocalData() {

    }

    public boolean isSignedInToday() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Goes through getInstance, so this works after clear(); the answer depends only on prefs.
        return getInstance().checkIsSignedIn(today);
    }

    public void setSevenDaySignedIn() {
        Calendar now = Calendar.getInstance();
        // Writes the pair that checkIsSignedIn compares against.
        UserPrefUtil.getInstance().setInt(LastSignedInDay, now.get(Calendar.DAY_OF_YEAR));
        UserPrefUtil.getInstance().setInt(LastSignedInYear, now.get(Calendar.YEAR));
    }

    public void signIn(final SignInHandler.Callback callback) {

        SignInApi.signIn(new SignInHandler.Callback() {
            @Override
            public void onFailure(String msg, int code) {
                // Already signed: record today and, unless today was already recorded, add one
                // to the cached days, so the view's redraw on failure shows it as signed.
                if(code == ERROR_CODE){
                    // Must be read before the next line writes today's record; otherwise days
                    // would never be incremented.
                    boolean alreadyRecorded = SignInManager.getInstance().isSignedInToday();
                    SignInManager.getInstance().setSevenDaySignedIn();
                    if(signInStateInfo != null){
                        if(!alreadyRecorded){
                            signInStateInfo.days += 1;
                        }
                        signInStateInfo.setIsSign(true);
                    }
                }

                if(callback != null){
                    callback.onFailure(msg, code);
                }
            }

            @Override
            public void onSuccess(ArrayList<RewardInfo> reward_list, int days) {
                SignInManager.getInstance().setSevenDaySignedIn();
                if(signInStateInfo != null){
                    // The server's count replaces the cached one instead of adding to it.
                    signInStateInfo.days = days;
                    signInStateInfo.setIsSign(true);
                }
                if(callback != null){
                    callback.onSuccess(reward_list, days);
                }
                // Runs only after the caller's success callback has returned.
                PromotionManager.savePromotionReward(reward_list);
            }
        });
    }
}
