/*
 * Decides when to offer the feedback form and submits it, keeping its state in per-user
 * preferences: the draft fields, how often and when it was last shown, the config version seen and
 * the version last filled. canShow first resets that state when the config version differs from
 * the stored one, then combines config thresholds with account age, games played, a once-per-day
 * rule and the last-filled version. A successful post clears the draft and counters and records
 * the filled version, which blocks further prompts for that version.
 */
package com.talvavia.snake.model.manager.feedback;

import android.text.TextUtils;

import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.app.config.user.FeedbackConfig;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.util.string.TimeUtil;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.http.api.FeedbackApi;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.storage.UserPrefUtil;

public class FeedbackManager {

    /**
     * The three FB_ keys hold the unsent draft; both reset methods below clear them along with the
     * show counters.
     */
    public static final String FB_CONTACT = "FB_CONTACT";
    public static final String FB_CONTENT = "FB_CONTENT";
    public static final String FB_STARS = "FB_STARS";
    public static final String TOTAL_SHOW_TIME = "TOTAL_SHOW_TIME";
    public static final String LAST_SHOW_TIME = "LAST_SHOW_TIME";
    public static final String CURRENT_VERSION = "CURRENT_VERSION";
    public static final String LAST_FILL_VERSION = "LAST_FILL_VERSION";

    private static class SingletonHolder {
        static final FeedbackManager instance = new FeedbackManager();
    }

    public static FeedbackManager getInstance() {
        return SingletonHolder.instance;
    }

    public void post(int stars, String content, String contact, final BaseHandler.Callback<Object> callback) {
        FeedbackApi.post(content, contact, stars, UserConfig.getFeedbackConfig().version, new BaseHandler.Callback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                // 已经提交过意见反馈
                onFilled();

                if (callback != null) {
                    callback.onSuccess(data, msg);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the message is toasted here before the callback runs, so callers need
                // not show it again.
                ToastUtil.show(msg);
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }


    // 输入完成后重置数据
    private void onFilled() {
        UserPrefUtil.getInstance().setString(FB_CONTACT, "");
        UserPrefUtil.getInstance().setString(FB_CONTENT, "");
        UserPrefUtil.getInstance().setInt(FB_STARS, 0);
        UserPrefUtil.getInstance().setInt(TOTAL_SHOW_TIME, 0);
        UserPrefUtil.getInstance().setLong(LAST_SHOW_TIME, 0);
        // Unlike onVersionChanged, this records the filled version, which makes the last clause of
        // canShow false until the config version changes.
        UserPrefUtil.getInstance().setString(LAST_FILL_VERSION, UserConfig.getFeedbackConfig().version);
    }

    // 新一轮,变更版本后 重置数据
    private void onVersionChanged() {
        UserPrefUtil.getInstance().setString(FB_CONTACT, "");
        UserPrefUtil.getInstance().setString(FB_CONTENT, "");
        UserPrefUtil.getInstance().setInt(FB_STARS, 0);
        UserPrefUtil.getInstance().setInt(TOTAL_SHOW_TIME, 0);
        UserPrefUtil.getInstance().setLong(LAST_SHOW_TIME, 0);
        // CURRENT_VERSION is blanked here and rewritten by canShow right after; LAST_FILL_VERSION
        // is kept so the version comparison still decides.
        UserPrefUtil.getInstance().setString(CURRENT_VERSION, "");
    }

    public boolean canShow(int startResult) {
        FeedbackConfig config = UserConfig.getFeedbackConfig();

        // 注册时间
        long registerTime = LoginHelper.getPref().getLong("register_time", 0);
        // 玩过的游戏场局数，和无尽模式的游戏场次比较，取较大值
        int gameCount = FriendRankManage.getInstance().getGameCount();
        // The larger of the two counts is used, e.g. 3 ranked games and 8 endless games give 8.
        gameCount = Math.max(gameCount, UserPrefUtil.getInstance().getInt("EndlessLimitModePlayedCount", 0));

        // A version change, e.g. stored "v1" against config "v2", clears the draft and counters
        // before the checks below, so the daily and total limits start over.
        if (!StringUtil.equal(UserPrefUtil.getInstance().getString(CURRENT_VERSION), config.version)) {
            onVersionChanged();
            UserPrefUtil.getInstance().setString(CURRENT_VERSION, config.version);
        }

        // registerTime is read as seconds and compared with server time divided by 1000, e.g.
        // register_days 3 needs 259200 seconds; LAST_SHOW_TIME is compared with millis for the
        // same-day check, and an empty config version skips the last-filled test entirely.
        return config.isOpen() && config.score <= startResult && UserPrefUtil.getInstance().getInt(TOTAL_SHOW_TIME, 0) < config.limit &&
                ServerTimeHelper.getCorrectTime() / 1000 - registerTime >= config.register_days * 24 * 3600 &&
                gameCount >= config.play_count &&
                !TimeUtil.isSameDay(UserPrefUtil.getInstance().getLong(LAST_SHOW_TIME, 0), System.currentTimeMillis()) &&
                (TextUtils.isEmpty(config.version) || !StringUtil.equal(UserPrefUtil.getInstance().getString(LAST_FILL_VERSION), config.version));

    }
}
