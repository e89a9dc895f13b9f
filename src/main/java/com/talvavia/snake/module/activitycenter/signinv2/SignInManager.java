/*
 * Keeps one shared manager that caches the latest sign-in state from the server. It also stores
 * the calendar year and day-of-year of the last sign-in in user preferences.
 * refreshSignInStateInfo fetches the state on an IO scheduler and delivers it on the main thread.
 * signInV2 posts a normal or make-up sign-in and then patches the cached state in place. That
 * patch runs inside the map callback, so signInV2 relies on refreshSignInStateInfo having loaded a
 * state first. clear drops the singleton, so the next getInstance builds a fresh manager with no
 * cached state.
 */
package com.talvavia.snake.module.activitycenter.signinv2;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfoV2;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.net.oknet.OKHttpFactory;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.UserPrefUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.Calendar;
import java.util.List;

public class SignInManager {
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile SignInManager sInstance;
    /**
     * These two preference keys are always written together by setSevenDaySignedIn, and
     * isSignedInToday reads both of them.
     */
    private static final String LastSignedInDay = "LastSignedInDayV2";
    private static final String LastSignedInYear = "LastSignedInYearV2";

    public static SignInManager getInstance() {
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
     * The last state received from the server. It is null until the first refresh, and signInV2
     * mutates it in place.
     */
    private SignInStateInfoV2 mSignInStateInfo = null;

    //今天是否签到
    public boolean isSignedInToday() {
        // Both stored values default to -1 when never written, and -1 never matches a real
        // day-of-year (1 to 366), so a user who never signed in gets false. The year check is
        // needed because day-of-year repeats: day 45 of last year would otherwise count as today.
        Calendar cal = Calendar.getInstance();
        int retDay = cal.get(Calendar.DAY_OF_YEAR);

        int day = UserPrefUtil.getInstance().getInt(LastSignedInDay, -1);
        int year = UserPrefUtil.getInstance().getInt(LastSignedInYear, -1);

        return retDay == day && cal.get(Calendar.YEAR) == year;
    }

    public Observable<SignInStateInfoV2> refreshSignInStateInfo() {
        // Once the cached state has no unsigned day left, it is returned without a network call.
        if (mSignInStateInfo != null && !mSignInStateInfo.hasUnSignedDay()) {
            return Observable.just(mSignInStateInfo);
        }

        return OKHttpFactory.get().getSignInStateV2(HttpRqBody.create().build())
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    SignInStateInfoV2 signInStateInfo = result.getData();
                    // The cache is replaced on every fetch, so later signInV2 increments apply to
                    // this object.
                    mSignInStateInfo = signInStateInfo;

                    // When the server reports today as checked in, today's date is copied into
                    // preferences, so isSignedInToday agrees with the server.
                    if (result.getData().checkin_today) {
                        setSevenDaySignedIn();
                    }

                    return signInStateInfo;
                });
    }

    //签到、补签
    public Observable<List<RewardInfo>> signInV2(int day, boolean reSign) {
        // Both endpoints take the same "day" parameter; reSign only chooses which request is sent.
        Observable<HttpResult<JsonElement>> apiObservable = null;
        if (reSign) {
            //补签
            apiObservable = OKHttpFactory.get().reSignIn(HttpRqBody.create().put("day", day).build());
        } else {
            //签到
            apiObservable = OKHttpFactory.get().signInV2(HttpRqBody.create().put("day", day).build());
        }

        return apiObservable.subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    JsonElement jsonElement = result.getData();
                    // The rewards are parsed from the "reward_list" array inside the response's
                    // data object.
                    List<RewardInfo> rewardInfos = GsonExt.get().fromJson(jsonElement.getAsJsonObject().get("reward_list"),
                            new TypeToken<List<RewardInfo>>() {
                            }.getType());

                    // checkin_day is raised locally for both kinds of sign-in, so item views show
                    // the new count without a refetch. Only a normal sign-in also marks today,
                    // both in preferences and in checkin_today.
                    mSignInStateInfo.checkin_day++;
                    if (!reSign) {
                        //签到
                        setSevenDaySignedIn();
                        mSignInStateInfo.checkin_today = true;
                    }
                    // The rewards are saved through PromotionManager before they are returned to
                    // the subscriber.
                    PromotionManager.savePromotionReward(rewardInfos);
                    return rewardInfos;
                });
    }



    public static void clear() {
        sInstance = null;
    }

    /**
     * Records the device's current year and day-of-year as the last sign-in date.
     */
    public void setSevenDaySignedIn() {
        Calendar cal = Calendar.getInstance();
        int retDay = cal.get(Calendar.DAY_OF_YEAR);
        UserPrefUtil.getInstance().setInt(LastSignedInYear, cal.get(Calendar.YEAR));
        UserPrefUtil.getInstance().setInt(LastSignedInDay, retDay);
    }

}
