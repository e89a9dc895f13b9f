/*
 * Holds the player's clan race info and answers timing questions about the configured race
 * schedule. Static helpers first keep only the clan config's race times that fall on the same
 * weekday as a given time. They then place each race's start and end clock times on that date in a
 * Duration and compare them with the moment at whole-second precision. The singleton keeps one
 * ClanRaceInfo, loaded from the local file clan_match.a on creation and replaced by server fetches
 * or pushed updates. lastServerTime stamps each request, so getData(callback) refetches at most
 * about once a minute.
 */
package com.talvavia.snake.model.manager.social.clan;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.eventbus.clanTip.ClanRedDotEvent;
import com.talvavia.snake.net.http.api.ClanMatchApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClanMatchInfoManager {
    private static ClanMatchInfoManager instance;
    /**
     * Cached race info; null until the file load or a fetch succeeds, and again after clear().
     */
    ClanRaceInfo mData;
    /**
     * Set when a request starts and when it succeeds, and reset to 0 on failure.
     */
    public long lastServerTime;

    private ClanMatchInfoManager() {
        initLocal();
    }

    /**
     * 获取(当天)截止时间的持续时间(截止时间-当前时间)。
     * <p>
     * 如果当前不在比赛时段内，返回-1;
     *
     * @return 获取(当天)截止时间的持续时间(截止时间-当前时间)
     */
    public static long getClanDeadlineDuration() {
        Calendar currentTime = Calendar.getInstance();
        List<ClanConfig.Race> races = getRaceForDay(currentTime);
        // Finds a race window that strictly contains now; the returned Duration's end lies on
        // today's date.
        Duration d = getRaceForDay(currentTime, races);
        if (d != null) {
            // A fresh clock reading is taken, so the remaining time is measured at the moment of
            // return; with end 21:00:00 and now 20:30:00 this gives 1800000 ms.
            Calendar currentTime2 = Calendar.getInstance();
            return d.end.getTimeInMillis() - currentTime2.getTimeInMillis();
        }
        return -1;
    }

    /**
     * 获取公会战起始时间的持续时间(起始时间-当前时间)。
     * <p>
     * 如果有多个未开始的时段，只返回最早开始时间的持续时间。
     * <p>
     * 如果今天没有未开始的比赛，返回(明天0点)-现在。
     */
    public static long getClanStartlineDuration() {
        Calendar currentTime = Calendar.getInstance();
        List<ClanConfig.Race> races = getRaceForDay(currentTime);
        Duration d = new Duration();
        // 如果今天连会战都没，返回(明天0点)-现在。
        if (races == null || races.size() <= 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(currentTime.getTimeInMillis());
            // Hour 24 rolls over under the lenient Calendar to next day 00:00:00 and keeps the
            // milliseconds of now, so at 23:00:00.500 this returns 3600000.
            c.set(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DATE), 24, 0, 0);
            return c.getTimeInMillis() - currentTime.getTimeInMillis();
        }

        // Both ends start as a copy of now, so only hour, minute and second are overwritten while
        // the date and milliseconds stay those of now; one Duration is reused for every race.
        d.start.setTimeInMillis(currentTime.getTimeInMillis());
        d.end.setTimeInMillis(currentTime.getTimeInMillis());
        long min = -1;
        for (int i = 0; i < races.size(); i++) {
            ClanConfig.Race race = races.get(i);
            d.start.set(Calendar.HOUR_OF_DAY, race.getSomeOneTimeValue(true, 0));
            d.start.set(Calendar.MINUTE, race.getSomeOneTimeValue(true, 1));
            d.start.set(Calendar.SECOND, race.getSomeOneTimeValue(true, 2));
            d.end.set(Calendar.HOUR_OF_DAY, race.getSomeOneTimeValue(false, 0));
            d.end.set(Calendar.MINUTE, race.getSomeOneTimeValue(false, 1));
            d.end.set(Calendar.SECOND, race.getSomeOneTimeValue(false, 2));
            // 当前时间在区间之前，且是最早的开始时间
            if (d.isBeforeDuration(currentTime)
                    && ((min == -1 && (min = d.start.getTimeInMillis()) != -1) || min > d.start.getTimeInMillis())) {
                min = d.start.getTimeInMillis();
            }
        }
        if (min != -1) {
            // Subtracts a fresh clock reading rather than currentTime.
            return min - System.currentTimeMillis();
        }
        // 今天没开始的比赛，返回(明天0点)-现在。
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime.getTimeInMillis());
        c.set(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DATE), 24, 0, 0);
        return c.getTimeInMillis() - currentTime.getTimeInMillis();
    }

    public static ClanMatchInfoManager getInstance() {
        if (instance == null) {
            instance = new ClanMatchInfoManager();
        }
        return instance;
    }

    /**
     * 通过时间{@code date}信息获取与其同一星期几的比赛时段集合；<br>
     *
     * @return 如果配置的比赛时间为空，返回null。
     */
    static List<ClanConfig.Race> getRaceForDay(Calendar date) {

        // Returns null only when raceTime itself is null; an empty list or one with no match for
        // the weekday gives an empty list.
        List<ClanConfig.Race> data = ClanManager.getClanConfig().raceTime;
        if (data == null) {
            return null;
        }
        // Works on a copy, so removing entries leaves the config list intact.
        ArrayList<ClanConfig.Race> races = new ArrayList<>(data);

        // 目标时间
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(date.getTimeInMillis());
        int wday = currentTime.get(Calendar.DAY_OF_WEEK);

        for (int i = 0; i < races.size(); i++) {
            if (wday != races.get(i).getDayOfWeekInCalendar()) {
                // The i-- keeps the element that shifts into slot i from being skipped.
                races.remove(i);
                i--;
            }
        }
        return races;
    }

    /**
     * 获取当前日期下的竞赛信息
     */
    public static ClanConfig.Race getTodayRace() {
        Calendar currentTime = Calendar.getInstance();
        List<ClanConfig.Race> races = ClanMatchInfoManager.getRaceForDay(currentTime);
        ClanConfig.Race race = null;  // 当前准备返回的race值

        ClanMatchInfoManager.Duration d = new ClanMatchInfoManager.Duration();
        // 如果今天连会战都没，返回
        if (races == null || races.size() <= 0) {
            return null;
        }

        d.start.setTimeInMillis(currentTime.getTimeInMillis());
        d.end.setTimeInMillis(currentTime.getTimeInMillis());
        // Picks the race with the earliest start still ahead of now; a race already running or
        // over is ignored, and null comes back when none remain today.
        long min = -1;
        for (int i = 0; i < races.size(); i++) {
            ClanConfig.Race r = races.get(i);
            d.start.set(Calendar.HOUR_OF_DAY, r.getSomeOneTimeValue(true, 0));
            d.start.set(Calendar.MINUTE, r.getSomeOneTimeValue(true, 1));
            d.start.set(Calendar.SECOND, r.getSomeOneTimeValue(true, 2));
            d.end.set(Calendar.HOUR_OF_DAY, r.getSomeOneTimeValue(false, 0));
            d.end.set(Calendar.MINUTE, r.getSomeOneTimeValue(false, 1));
            d.end.set(Calendar.SECOND, r.getSomeOneTimeValue(false, 2));

            // Same earliest-start selection as getClanStartlineDuration, also remembering which
            // race supplied it.
            if (d.isBeforeDuration(currentTime)
                    && ((min == -1 && (min = d.start.getTimeInMillis()) != -1) || min > d.start.getTimeInMillis())) {
                min = d.start.getTimeInMillis();
                race = r;
            }
        }
        return min != -1 ? race : null;
    }

    /**
     * 是否处于公会开放竞赛的区域内
     */
    public static boolean inClanOpenDuration() {
        Calendar currentTime = Calendar.getInstance();
        List<ClanConfig.Race> races = ClanMatchInfoManager.getRaceForDay(currentTime);
        if (races == null || races.size() == 0)
            return false;
        // True only while now lies strictly between some race's start and end seconds.
        Duration d = ClanMatchInfoManager.getRaceForDay(currentTime, races);
        return d != null;
    }

    private void initLocal() {
        try {

            // Any read or parse failure is swallowed, leaving mData null so the first getData call
            // fetches from the server.
            String json = FileIOUtil.readFile("clan_match.a");
            if (TextUtils.isEmpty(json)) {
                return;
            }
            mData = new Gson().fromJson(json, ClanRaceInfo.class);
        } catch (Exception e) {
        }
    }

    public ClanRaceInfo getData(BaseHandler.Callback<ClanRaceInfo> callback) {
        // Returns the cache at once, possibly null or stale, and fresh data reaches only the
        // callback; a call 30 s after the last request returns the cache without fetching.
        if (mData == null || System.currentTimeMillis() - lastServerTime > 1000 * 60) {
            getServerData(callback);
        }
        return mData;
    }

    public void getServerData(final BaseHandler.Callback<ClanRaceInfo> callback) {
        // Stamped before the request, so calls made while it is in flight start no second request
        // within the minute.
        lastServerTime = System.currentTimeMillis();

        ClanMatchApi.getClanRaceInfo(new BaseHandler.Callback<ClanRaceInfo>() {
            @Override
            public void onFail(String msg) {
                // Zero makes the age check in getData(callback) pass, so the next call retries.
                lastServerTime = 0;

                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            @Override
            public void onSuccess(ClanRaceInfo clanRaceInfo, String msg) {
                // Forwards the received info as JSON to the Unity side under RefreshClanRaceInfo
                // before caching it.
                new UnityIPCMsg("RefreshClanRaceInfo").sendReqData(GsonExt.get().toJson(clanRaceInfo));
                lastServerTime = System.currentTimeMillis();
                mData = clanRaceInfo;

                // A null result still replaces the cache but posts no red-dot event.
                if (mData != null) {
                    EventBus.getDefault().post(new ClanRedDotEvent());
                }

                if (callback != null) {
                    callback.onSuccess(clanRaceInfo, msg);
                }
            }
        });
    }

    public boolean hasReward(BaseHandler.Callback callback) {
        // Fetches only when nothing is cached; the answer reflects the cache at call time, not the
        // result of that fetch.
        getData(false, callback);
        return mData != null && mData.hasReward();
    }

    public void onClanRaceInfoChange(ClanRaceInfo clanRaceInfo) {
        // Null updates are ignored; a non-null one also restarts the one-minute freshness window.
        if (clanRaceInfo != null) {
            mData = clanRaceInfo;
            lastServerTime = System.currentTimeMillis();
        }
    }

    public ClanRaceInfo getData(boolean force, BaseHandler.Callback<ClanRaceInfo> callback) {
        // No age check here: cached data is reused until force is true or the cache is empty.
        if (mData == null || force) {
            getServerData(callback);
        }
        return mData;
    }


    /**
     * 返回已经开始并未结束的本日竞赛持续时间。
     *
     * @param currentTime 目标时间
     * @param races       当前日期内（目标时间）可以参与的会战
     * @return 如果未在本日竞赛持续时间，则返回null
     */
    static Duration getRaceForDay(Calendar currentTime, List<ClanConfig.Race> races) {
        if (races == null || races.size() == 0) {
            return null;
        }
        // One Duration is reused across races, and the returned instance holds the matching race's
        // times on the date of currentTime.
        Duration d = new Duration();
        d.start.setTimeInMillis(currentTime.getTimeInMillis());
        d.end.setTimeInMillis(currentTime.getTimeInMillis());
        // Both ends lie on the target date, so a race whose end clock time is not after its start
        // never matches; the first match in list order wins.
        for (int i = 0; i < races.size(); i++) {
            ClanConfig.Race r = races.get(i);
            d.start.set(Calendar.HOUR_OF_DAY, r.getSomeOneTimeValue(true, 0));
            d.start.set(Calendar.MINUTE, r.getSomeOneTimeValue(true, 1));
            d.start.set(Calendar.SECOND, r.getSomeOneTimeValue(true, 2));
            d.end.set(Calendar.HOUR_OF_DAY, r.getSomeOneTimeValue(false, 0));
            d.end.set(Calendar.MINUTE, r.getSomeOneTimeValue(false, 1));
            d.end.set(Calendar.SECOND, r.getSomeOneTimeValue(false, 2));
            if (d.isIn(currentTime)) {
                return d;
            }
        }
        return null;
    }


    /**
     * 清空本地缓存
     */
    public void clear() {
        // With mData null, the next getData call refetches.
        mData = null;
    }

    static class Duration {
        public Calendar start = Calendar.getInstance(), end = Calendar.getInstance();

        /**
         * 返回目标时间是否在区间前面。
         */
        boolean isBeforeDuration(Calendar currentTime) {
            // Integer division drops milliseconds, so the milliseconds copied from now into start
            // and end do not affect the result; now must be before both ends.
            return ((currentTime.getTimeInMillis() / 1000) < (start.getTimeInMillis() / 1000))
                    && ((currentTime.getTimeInMillis() / 1000) < (end.getTimeInMillis() / 1000));
        }

        /**
         * 判断目标时间是否在区间内。
         * <p>
         * (start,end) <br>
         * start 的秒数不可判定在区间内 <br>
         * end 的秒数不可判定在区间内 <br>
         */
        boolean isIn(Calendar currentTime) {

            // Both bounds are exclusive: with start 20:00:00 and now 20:00:00.700 the seconds are
            // equal, so the result is false.
            return ((currentTime.getTimeInMillis() / 1000) > (start.getTimeInMillis() / 1000))
                    && ((currentTime.getTimeInMillis() / 1000) < (end.getTimeInMillis() / 1000));
        }
    }
}
