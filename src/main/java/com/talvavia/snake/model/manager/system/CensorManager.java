/*
 * Enforces play-time limits for verified minors and accumulated-play reminders, driven by the
 * censor config held in ConfigManager. A timer-driven runnable repeatedly records the user's
 * active time through AddictedManager, posts it to the server, and advances the static
 * delayActiveTime by the seconds between uploads. check2showPlayLimitationDialog picks its
 * handling by verification status, and for minors starts a self-rescheduling main-thread check
 * that opens the minor limit screen while server time is inside the configured window. Per-day
 * display history is stored as Gson JSON under one UserPrefUtil key and replaced by an empty
 * record once its stored day-of-year differs from today.
 */
package com.talvavia.snake.model.manager.system;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.skcocos.internal.CocosService;
import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.app.UrlConfig;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.app.config.CensorConfig;
import com.talvavia.snake.helper.timertask.TimerTaskManager;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.define.game.GameViewDef;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.health.InfantLimitActivity;
import com.talvavia.snake.module.health.InfantLimitFragment;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.SkHttpClient;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.unity.UGameActivity;
import com.talvavia.snake.online.video.WGameActivity;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.policy.ProcessUtils;
import com.talvavia.snake.ui.activity.ActivityTaskManager;
import com.talvavia.snake.ui.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.lib.util.string.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Des:审查管理
 */
public class CensorManager {
    //<editor-fold desc="common">
    public final static int USER_UNCERTIFY = 0;
    /**
     * Values returned by getUserType; a minor is a verified user whose age is below the config's
     * identity_age minor threshold.
     */
    public final static int USER_CERTIFY_MINOR = 1;
    public final static int USER_CERTIFY = 2;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees it is created once.
     */
    private static class SingletonHolder {
        final private static CensorManager instance = new CensorManager();
    }

    public static CensorManager getInstance() {
        return SingletonHolder.instance;
    }

    //</editor-fold>

    //<editor-fold desc="检查间隔">
    private static long lastUploadTime;
    /**
     * -1 means not loaded yet; checkDelayActiveTime replaces it with LoginHelper's stored value
     * before it is read or incremented.
     */
    private static long delayActiveTime = -1;

    /**
     * Zeroing lastUploadTime makes the next upload send active_moment 0, and delayActiveTime is
     * reloaded rather than reset to -1.
     */
    public static void clear() {
        lastUploadTime = 0;
        delayActiveTime = LoginHelper.getVerifyActiveTime();
    }

    public static long getDelayActiveTime() {
        checkDelayActiveTime();
        return delayActiveTime;
    }

    private static void checkDelayActiveTime() {
        if (delayActiveTime == -1) {
            delayActiveTime = LoginHelper.getVerifyActiveTime();
        }
    }

    //</editor-fold>

    public static class UserCensorModel {
        /**
         * upload_type is appended by saveUploadType; lastShowTime maps a config game_time
         * threshold in seconds to the server time in ms it was last shown; minor_show_time is in
         * ms; upload_day is the day-of-year the record belongs to.
         */
        List<Integer> upload_type = new ArrayList<>();
        HashMap<Integer, Long> lastShowTime = new HashMap<>();
        long minor_show_time;
        int upload_day;

        /**
         * Fresh per-day record with an empty list and map, built when no usable stored record
         * exists for today.
         */
        private UserCensorModel(int day) {
            upload_day = day;
        }
    }

    private Gson gson = new Gson();


    //-------------定期同步在线时长-------------------------------------

    /**
     * 申请在线时长检查
     *
     * @param context
     * @param runnable 结束后不能再继续执行操作
     */
    public void check2showPlayLimitationDialog(Context context, Runnable runnable) {
        // Cancels any pending minor check first; the minor branch below posts it again, so other
        // user types end with no check scheduled.
        removeCheckInfantRunnable();

        // Early exits run the runnable directly, because no limit screen will take over the flow.
        if (!VerifyManager.checkChannelVerify()) {
            //未审核的渠道不需要处理
            if (runnable != null) runnable.run();
            return;
        }
        if (VerifyManager.isCensorClose()) {
            if (runnable != null) runnable.run();
            return;
        }

        CensorConfig censorConfig = ConfigManager.getInstance().getmConfig().userConfig.censorConfig;
        int userType = getUserType();

        // True means a handler claimed the call, and the runnable is then not run at the end of
        // this method.
        boolean dealWithIt = false;

        if (censorConfig == null) {
            if (runnable != null) runnable.run();
            return;
        }else if (userType == USER_UNCERTIFY) {//未实名
            // Unverified users get only accumulated-time reminders from the uncertified list;
            // verified adults match no branch and fall through to run the runnable.
            dealWithIt = dealWithNormalCensor(censorConfig.getNotify().getUncertified(), context, runnable);
        } else if (userType == USER_CERTIFY_MINOR) {//未成年
            // Minors: the window and active-time check runs first, the repeating check is
            // restarted whatever its result, and reminders from the minor list are tried only when
            // the infant check did nothing.
            dealWithIt = dealWithInfant(censorConfig.getMinor_notify(), context, runnable);
            postCheckInfantRunnable();
            if (!dealWithIt) {
                dealWithIt = dealWithNormalCensor(censorConfig.getNotify().getMinor(), context, runnable);
            }
        }

        if (!dealWithIt) {
            if (runnable != null) runnable.run();
        }
    }

    /**
     * Returns without touching lastUploadTime when the HTTP client is not initialized.
     * active_moment is whole seconds since the previous upload, 0 on the first upload or if server
     * time went backwards; e.g. previous 100000 ms and now 106500 ms gives 6.
     */
    private static void uploadOnlineTime(long onlineTime, final CommonHandler.CommonCallback callback) {
        if (!SkHttpClient.isInited())
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("online_time", String.valueOf(onlineTime));
        params.put("ID_age", String.valueOf(LoginHelper.getIdAge()));
        long currentTime = ServerTimeHelper.getCorrectTime();
        long activeMoment = lastUploadTime == 0 ? 0 : (currentTime - lastUploadTime) / 1000;
        activeMoment = activeMoment >= 0 ? activeMoment : 0;
        params.put("active_moment", String.valueOf(activeMoment));
        SkHttpClient.post(UrlConfig.APP_ONLINE_TIME, params, new CommonHandler(callback));

        // Runs right after posting, without waiting for the response. checkDelayActiveTime comes
        // first so the -1 marker is never incremented.
        lastUploadTime = currentTime;
        checkDelayActiveTime();
        delayActiveTime += activeMoment;
    }

    /**
     * One shared instance, so removeCheckInfantRunnable cancels exactly the runnable that was
     * posted.
     */
    private final CheckInfantRunnable checkInfantRunnable = new CheckInfantRunnable();

    /**
     * Delay before the next minor check: 1 s inside the window, 10 s without config or
     * minor_notify, and outside the window a back-off by distance to the nearer edge: over 3600 s
     * gives 1 h, over 60 s gives 1 min, otherwise 1 s. E.g. startTime 1800 s ahead of server time
     * gives diff 1800 and 60000 ms.
     */
    private long getCheckInfantDuration() {
        CensorConfig censorConfig = ConfigManager.getInstance().getmConfig().userConfig.censorConfig;
        long duration = 1000;
        if (censorConfig == null) {
            duration = 1000 * 10;//默认间隔
        } else {
            CensorConfig.MinorNotifyBean bean = censorConfig.getMinor_notify();
            if (bean == null) {
                duration = 1000 * 10;//默认间隔
            } else {
                long correctTime = ServerTimeHelper.getCorrectTime();
                // Begin and end are HH:mm strings turned into timestamps by
                // TimeUtil.HHmmStringToStamp before comparison with server time.
                long startTime = TimeUtil.HHmmStringToStamp(bean.getBegin());
                long endTime = TimeUtil.HHmmStringToStamp(bean.getEnd());
                if (correctTime < startTime || correctTime > endTime) {//不在活动时间段内
                    long diff;
                    if (correctTime < startTime) {
                        diff = (startTime - correctTime) / 1000;
                    } else {
                        diff = (correctTime - endTime) / 1000;
                    }
                    if (diff > 3600) {
                        duration = 1000L * 60 * 60;
                    } else if (diff > 60) {
                        duration = 1000L * 60;
                    }

                }

            }

        }
        LogUtils.i("postCheckInfantRunnable duration=" + duration);
        return duration;
    }

    /**
     * Clears needStop so the runnable keeps reposting itself; the first delay is computed at the
     * moment of posting.
     */
    public void postCheckInfantRunnable() {
        LogUtils.i("postCheckInfantRunnable");
        checkInfantRunnable.needStop = false;
        MainHandlerUtil.postDelay(checkInfantRunnable, getCheckInfantDuration());
    }

    /**
     * 在线时长定时器
     */
    public void uploadOnlineTimeAtFixInterval() {
        // First run is scheduled with no delay; each run then reschedules itself through
        // uploadIfNecessary.
        TimerTaskManager.getInstance().scheduleTask(uploadOnlineTimeRunnable, 0);
    }

    public void stopRecordOnlineTime() {
        MainHandlerUtil.remove(uploadOnlineTimeRunnable);
    }

    /**
     * Default of 6 s applies only if reading the config throws; a configured 0 returns before
     * uploading and rescheduling, which ends the chain.
     */
    private Runnable uploadOnlineTimeRunnable = new Runnable() {
        @Override
        public void run() {
            int interval = 6;//6s

            try {
                interval = ConfigManager.getInstance().getmConfig().userConfig.online_interval_seconds;
                if (interval == 0) {
                    return;
                }
            } catch (Exception e) {
            }
            
            // 这里需要取的是活跃时长
            AddictedManager.getInstance().recordUserDailyActiveTime();
            AddictedManager.getInstance().refreshUserLastActiveStartTime();
            long activeTime = AddictedManager.getInstance().getActiveTimeInSecond();
            // Uploads the active seconds reported by AddictedManager after the two recording calls
            // above.
            uploadIfNecessary(activeTime, interval);

        }

        // Always posts, and reschedules itself interval seconds later (6 gives 6000 ms); the
        // callbacks ignore the result, so a failed request does not stop the loop.
        private void uploadIfNecessary(long onlineTime, int interval) {
            LogUtils.d("CensorManager", "uploadIfNecessary: " + onlineTime);
            uploadOnlineTime(onlineTime, new CommonHandler.CommonCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail(String msg) {
                }
            });
            TimerTaskManager.getInstance().scheduleTask(this, interval * 1000);
        }
    };

    /**
     * After each check it either cancels itself or reposts with a freshly computed delay. needStop
     * is set by removeCheckInfantRunnable, which justShowInfantLimitDialog calls when the limit
     * screen is already open, so the loop stops there.
     */
    private class CheckInfantRunnable implements Runnable {
        private boolean needStop = false;

        @Override
        public void run() {
            checkShowInfantLimitDialog();
            if (needStop) {
                MainHandlerUtil.remove(checkInfantRunnable);
            } else {
                MainHandlerUtil.postDelay(checkInfantRunnable, getCheckInfantDuration());
            }
        }
    }

    /**
     * The flag is set as well as removing the callback, so a run already executing will not repost
     * itself.
     */
    private void removeCheckInfantRunnable() {
        checkInfantRunnable.needStop = true;
        MainHandlerUtil.remove(checkInfantRunnable);
    }
    //--------------------------------以下是特殊情况获取----------------------------------------------------

    /**
     * 获取用户实名认证状态
     */
    public int getUserType() {
        // Verified with config: age at or above the minor threshold is adult, otherwise minor
        // (threshold 18, age 17 gives minor). Verified without config counts as adult, and
        // unverified returns USER_UNCERTIFY.
        if (VerifyManager.isVerified()) {
            if (ConfigManager.getInstance().getmConfig().userConfig.censorConfig != null) {
                CensorConfig censorConfig = ConfigManager.getInstance().getmConfig().userConfig.censorConfig;
                if (VerifyManager.getVerifyAge() >= censorConfig.getIdentity_age().getMinor()) {
                    //成年
                    return USER_CERTIFY;
                } else {
                    //未成年
                    return USER_CERTIFY_MINOR;
                }
            }
            return USER_CERTIFY;
        } else {
            //未实名
            return USER_UNCERTIFY;
        }
    }


    /**
     * Day-of-year from server-corrected time; stored records are matched by this number alone.
     */
    private int getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ServerTimeHelper.getCorrectTime());
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Parse failure, no stored value, or a different day all yield a new empty model, so history
     * resets daily. Nothing is written here; callers persist their changes.
     */
    private UserCensorModel getTodayUserCensorModel() {
        //检查是不是之前的旧数据
        String temp = UserPrefUtil.getInstance().getString("UserCensorModel");
        UserCensorModel model = null;
        if (!TextUtils.isEmpty(temp)) {
            try {
                model = gson.fromJson(temp, UserCensorModel.class);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (model == null || model.upload_day != getToday()) {
            model = new UserCensorModel(getToday());
        }
        return model;
    }

    /**
     * Each record method reads today's model, changes one field and rewrites the whole JSON under
     * the same key.
     */
    private void recordLimitDialogShow(int gameTime) {
        UserCensorModel model = getTodayUserCensorModel();
        model.lastShowTime.put(gameTime, ServerTimeHelper.getCorrectTime());
        UserPrefUtil.getInstance().setString("UserCensorModel", gson.toJson(model));
    }

    private void recordShowMinorTime() {
        UserCensorModel model = getTodayUserCensorModel();
        model.minor_show_time = ServerTimeHelper.getCorrectTime();
        UserPrefUtil.getInstance().setString("UserCensorModel", gson.toJson(model));
    }

    private void saveUploadType(int type) {
        UserCensorModel model = getTodayUserCensorModel();
        model.upload_type.add(type);
        UserPrefUtil.getInstance().setString("UserCensorModel", gson.toJson(model));
    }

    /**
     * True if this threshold was not shown today, otherwise only once strictly more than
     * intervalTime seconds have passed; e.g. interval 1800 and last show at t ms allows it after t
     * + 1800000 ms.
     */
    private boolean canShowLimitDialog(int gameTime, int intervalTime) {
        UserCensorModel model = getTodayUserCensorModel();
        if (!model.lastShowTime.containsKey(gameTime)) {
            return true;
        } else {
            long lastShowTime = model.lastShowTime.get(gameTime);
            return ServerTimeHelper.getCorrectTime() - lastShowTime > intervalTime * 1000;
        }
    }

    /**
     * A fresh model has minor_show_time 0, so the first check of the day passes whenever
     * interval*1000 is less than the current server time.
     */
    private boolean canShowMinorLimit(int interval) {
        UserCensorModel model = getTodayUserCensorModel();
        return ServerTimeHelper.getCorrectTime() - model.minor_show_time > interval * 1000;
    }

    private boolean withinTime(CensorConfig.MinorNotifyBean bean) {
        return com.talvavia.snake.lib.util.string.TimeUtil.betweenTimeString(ServerTimeHelper.getCorrectTime(), bean.getBegin(), bean.getEnd());
    }

    /**
     * Blocks a second InfantLimitFragment from showInfantLimitDialog while one is open; the
     * fragment's finish listener clears it.
     */
    private boolean isFinish = false;

    /**
     * 检查累计时长提示
     *
     * @param context
     * @param noticeBean
     * @param runnable   结束后不能再继续执行操作
     * @return 是否已处理
     */
    private boolean dealWithNormalCensor(List<CensorConfig.NotifyBean.CensorGameConfig> noticeBean, Context context, Runnable runnable) {
        // Sorts the caller's list in place by game_time ascending, then scans from the largest
        // threshold. Only the largest threshold already reached is considered: thresholds 3600 and
        // 7200 with 5000 active seconds skip 7200, test 3600, and return false if 3600 is still
        // within its interval.
        if (CollectionUtil.isEmpty(noticeBean)) return false;
        Collections.sort(noticeBean, (lhs, rhs) -> StringUtil.compare(lhs.getGame_time(), rhs.getGame_time()));
        long curGameTime = AddictedManager.getInstance().getActiveTimeInSecond();
        for (int i = noticeBean.size() - 1; i >= 0; i--) {
            CensorConfig.NotifyBean.CensorGameConfig config = noticeBean.get(i);
            if (config.getGame_time() > curGameTime) {
                continue;
            }
            if (canShowLimitDialog(config.getGame_time(), config.getInterval_time())) {
                showNormalCensorDialog(context, config, runnable);
                return true;
            }
            break;
        }
        return false;
    }

    //记录累计时长提示的展示时间
    private void showNormalCensorDialog(Context context, CensorConfig.NotifyBean.CensorGameConfig config, Runnable runnable) {
        // Records the display time for this threshold only; the runnable is not run here.
        recordLimitDialogShow(config.getGame_time());
    }

    //处理未成年累计时长多久一次 高于多久一次不处理   正在处于活动时间段才处理
    private boolean dealWithInfant(CensorConfig.MinorNotifyBean bean, Context context, Runnable runnable) {
        // Returns true when the login limit applies, when the active-time limit is reached, or
        // when a notice interval has elapsed; otherwise the caller falls back to normal reminders.
        if (bean == null) return false;
        long curActiveTime = AddictedManager.getInstance().getActiveTimeInSecond();

        //1、无权限进入游戏
        if (!TextUtils.isEmpty(bean.getLogin_text())) {
            // Entry is blocked only when login_text is set and checkInfantTimeLimit holds.
            if (checkInfantTimeLimit()) {
                showInfantLimitDialog(context, bean.getLogin_text(), bean.getTitle());
                return true;
            }
        }
        //2、允许进入游戏后，是否提示游玩时间
        if (!bean.isAddictedOpen()) return false;

        // Hours round up to a tenth: 5400 s gives ceil(15.0) = 15, then 1.5 and text "1.5"; 7200 s
        // gives 20, then 2.0, shown as "2". The value replaces {active} in active_text.
        if (bean.getActive_time() <= curActiveTime) {
            float hours = (int) Math.ceil(bean.getActive_time() * 10.0f / 3600);
            hours = hours * 0.1f;
            int intHour = (int) hours;
            String realHour = (hours > intHour) ? String.format("%.1f", hours) : String.valueOf(intHour);
            String content = bean.getActive_text().replace("{active}", realHour);
            showInfantLimitDialog(context, content, bean.getTitle());
            return true;
        } else {
            // Below the active-time limit, an elapsed notice interval is recorded and reported as
            // handled without showing a dialog, so the caller skips both the runnable and the
            // normal reminders.
            if (canShowMinorLimit(bean.getNotice_interval())) {
                recordShowMinorTime();
                return true;
            }
            return false;
        }
    }

    /**
     * 检查未成年并在未成年游玩时间内
     *
     * @return true    未成年实名认证并在可以登录游戏的时间内
     */
    public boolean checkInfantTimeLimit() {
        // True only for a verified minor with config and minor_notify present while server time is
        // inside the begin/end window.
        CensorConfig censorConfig = ConfigManager.getInstance().getmConfig().userConfig.censorConfig;
        int userType = getUserType();
        return userType == USER_CERTIFY_MINOR && censorConfig != null && censorConfig.getMinor_notify() != null && withinTime(censorConfig.getMinor_notify());
    }

    /**
     * Skipped in the main process when none of the game activities exists, and while isFinish is
     * set. Exiting quits the app, and finishing clears isFinish for the next display.
     */
    private void showInfantLimitDialog(Context context, String content, String title) {
        //主进程中且没有游戏界面时不展示
        if (ProcessUtils.isMainProcessByIO(UtilConfig.getApplication())
                && !GameActivity.isExist
                && !OGameActivity.isExist
                && !AGameActivity.isExist
                && !UGameActivity.isExist
                && !WGameActivity.isExist
        ) {
            return;
        }
        if (isFinish) {
            return;
        }
        isFinish = true;
        InfantLimitFragment.newBuilder(context).setTitle(title).setContent(content).setCanChangeAccount(true).setExitAppListener(() -> {
            SystemUtil.exitApp();
        }).setFinishListener(() -> {
            isFinish = false;
        }).build().show();
    }

    /**
     * Called by the repeating runnable: needs minor-feature limits on and the time window active,
     * and passes fromLogin as false.
     */
    private void checkShowInfantLimitDialog() {
        LogUtils.i("checkShowInfantLimitDialog");
        if (!VerifyManager.isMinorFeaturesLimit()) {
            return;
        }
        if (!checkInfantTimeLimit()) {
            return;
        }
        justShowInfantLimitDialog(false);
    }

    /**
     * Needs a top fragment wrapper that resolves to an Activity, plus config with minor_notify. An
     * already open limit fragment or activity stops the repeating check instead of opening a
     * second one.
     */
    public void justShowInfantLimitDialog(boolean fromLogin) {
        BaseActivityWithFragmentWrapper wrapper = AppManager.getInstance().getTopFragmentContext();
        if (wrapper == null) {
            return;
        }
        Activity context = ContextUtil.scanActivity(wrapper);
        if (context == null) return;
        CensorConfig censorConfig = ConfigManager.getInstance().getmConfig().userConfig.censorConfig;
        if (censorConfig == null) {
            return;
        }
        CensorConfig.MinorNotifyBean bean = censorConfig.getMinor_notify();
        if (bean == null) {
            return;
        }
        boolean inFragment = FragmentUtil.checkFragmentLayout(context, InfantLimitFragment.class);
        boolean inActivity = ActivityTaskManager.getInstance().containsActivity(InfantLimitActivity.class);
        if (inFragment || inActivity) {
            removeCheckInfantRunnable();
            return;
        }

        LogUtils.i("justShowInfantLimitDialog show");
        String title = bean.getTitle();
        String content = bean.getLogin_text();


        boolean inCocos = CocosService.isBind();
        // Shown only when CocosService is bound or the top activity is one of the game activities.
        boolean needShow = inCocos ||
                context instanceof GameActivity ||
                context instanceof OGameActivity ||
                context instanceof AGameActivity ||
                context instanceof UGameActivity ||
                context instanceof WGameActivity;

        LogUtils.i("justShowInfantLimitDialog inCocos: " + inCocos + ", needShow: " + needShow);
        if (!needShow) {
            return;
        }
        // Without Cocos, a HomeActivity with no match view gets the fragment over the wrapper;
        // every other case starts InfantLimitActivity with the login text.
        if (!inCocos) {
            if (context instanceof HomeActivity && !GameViewDef.isShowMatch()) {
                InfantLimitFragment.newBuilder(wrapper).setTitle(title).setContent(content).setCanChangeAccount(true).setExitAppListener(() -> {
                    SystemUtil.exitApp();
                }).setFinishListener(() -> {
                    isFinish = false;
                }).build().show();
            } else {
                InfantLimitActivity.start(context, title, content, fromLogin);
            }
        } else {
            InfantLimitActivity.start(context, title, content, fromLogin);
        }

    }

    //------------------------------------获取实名认证界面URL---------------------------------------

    public String getCertifyUrl() {
        // Returns an empty string when no censor config is loaded.
        if (ConfigManager.getInstance().getmConfig().userConfig.censorConfig == null) return "";
        return ConfigManager.getInstance().getmConfig().userConfig.censorConfig.getCertifyUrl();
    }

}
