/*
 * Plays rewarded videos for in-game revival and records which revival methods were used in each
 * game mode. Three static strings collect comma-separated type codes for modes 1, 2 and 8.
 * getReviveTypeRecord wraps a string in brackets and cleanRecord empties it; any other mode is
 * ignored. An instance tied to a GameRevivalView checks whether an ad revival is available and
 * plays the video. On success it updates the view, the shared revive counter and the record, then
 * verifies with the server; on failure it restores the view's button and timer.
 */
package com.talvavia.snake.module.game.logic;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvavia.ad.base.IAdShowCallback;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.module.advertisement.ADHelper;
import com.talvavia.snake.module.game.ui.GameRevivalView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ADShowApi;
import com.talvavia.snake.net.http.handler.ad.VerifyRewardHandler;

public class OffGameRevivalHelper {
    /**
     * Despite the KEY names, these hold the recorded type lists themselves. They are static and
     * mutable, so every instance and caller shares them until cleanRecord is called.
     */
    public static String KEY_ENDLESS_MODE_REVIVAL_TYPE_ARRAY = "";
    public static String KEY_LIMIT_MODE_REVIVAL_TYPE_ARRAY = "";
    public static String KEY_LIFE_MODE_REVIVAL_TYPE_ARRAY = "";

    /**
     * These codes are what gets recorded. OffGameRevivePackManager.revive acts only on codes 1 and
     * 2.
     */
    public static final int REVIVE_TYPE_APPLE = 1;
    public static final int REVIVE_TYPE_REVIVAL_COIN = 2;
    public static final int REVIVE_TYPE_AD = 3;
    public static final int REVIVE_TYPE_NO_DIE_CARD = 4;  //免死牌
    public static final int REVIVE_TYPE_FREE_CHANCE = 5;  //免费复活机会

    private Context context;
    private GameRevivalView gameRevivalView;

    /**
     * The Context comes from the view and is later used to find the Activity for ad calls.
     */
    public OffGameRevivalHelper(GameRevivalView gameRevivalView) {
        this.gameRevivalView = gameRevivalView;
        context = gameRevivalView.getContext();
    }

    /**
     * Both conditions must hold: at least one ad revival left for this user, and a video loaded
     * for location type 3.
     */
    public boolean isAdViewShow() {
        int adType = getAdLocationType();
        boolean canRevive = LoginHelper.getRemainAdRelive() > 0;
        return canRevive && ADHelper.checkLoadVideoAdWithReport(ContextUtil.scanActivity(context), adType);
    }

    /**
     * Appends with a comma after the first entry. For example, recording 3 and then 1 for mode 1
     * gives "3,1". Modes other than 1, 2 and 8 are silently dropped.
     */
    public static void recordRevivalType(int gameMode, int reivivalType) {
        if (gameMode == 1) {
            if (TextUtils.isEmpty(KEY_ENDLESS_MODE_REVIVAL_TYPE_ARRAY)) {
                KEY_ENDLESS_MODE_REVIVAL_TYPE_ARRAY = String.valueOf(reivivalType);
            } else {
                KEY_ENDLESS_MODE_REVIVAL_TYPE_ARRAY += "," + String.valueOf(reivivalType);
            }
        } else if (gameMode == 2) {
            if (TextUtils.isEmpty(KEY_LIMIT_MODE_REVIVAL_TYPE_ARRAY)) {
                KEY_LIMIT_MODE_REVIVAL_TYPE_ARRAY = String.valueOf(reivivalType);
            } else {
                KEY_LIMIT_MODE_REVIVAL_TYPE_ARRAY += "," + String.valueOf(reivivalType);
            }
        } else if (gameMode == 8) {
            if (TextUtils.isEmpty(KEY_LIFE_MODE_REVIVAL_TYPE_ARRAY)) {
                KEY_LIFE_MODE_REVIVAL_TYPE_ARRAY = String.valueOf(reivivalType);
            } else {
                KEY_LIFE_MODE_REVIVAL_TYPE_ARRAY += "," + String.valueOf(reivivalType);
            }
        }
    }

    /**
     * With the example above, mode 1 yields "[3,1]". An empty record or an unknown mode yields
     * "[]".
     */
    public static String getReviveTypeRecord(int gameMode) {
        if (gameMode == 1) {
            return "[" + KEY_ENDLESS_MODE_REVIVAL_TYPE_ARRAY + "]";
        } else if (gameMode == 2) {
            return "[" + KEY_LIMIT_MODE_REVIVAL_TYPE_ARRAY + "]";
        } else if (gameMode == 8) {
            return "[" + KEY_LIFE_MODE_REVIVAL_TYPE_ARRAY + "]";
        }
        return "[]";
    }

    public static void cleanRecord(int gameMode) {
        if (gameMode == 1) {
            KEY_ENDLESS_MODE_REVIVAL_TYPE_ARRAY = "";
        } else if (gameMode == 2) {
            KEY_LIMIT_MODE_REVIVAL_TYPE_ARRAY = "";
        } else if (gameMode == 8) {
            KEY_LIFE_MODE_REVIVAL_TYPE_ARRAY = "";
        }
    }

    /**
     * Fixed values: location 3 is used for the load check and for playback, and show type 1 is
     * used for playback and server verification.
     */
    @NonNull
    private int getAdLocationType() {
        return 3;
    }

    @NonNull
    private int getAdShowType() {
        return 1;
    }

    /**
     * The view, the shared OffGameOverUiHelper.reviveCount and the type record are all updated as
     * soon as playback succeeds. This happens before, and regardless of, the server verification
     * in onWatchSuccess.
     */
    public void showVideo(final int gameType) {
        ADHelper.showVideo(ContextUtil.scanActivity(context), getAdLocationType(), getAdShowType(), new IAdShowCallback() {
            @Override
            public void onSuccess(String token) {
                gameRevivalView.videoWatchSuccess();
                OffGameOverUiHelper.reviveCount++;
                recordRevivalType(gameType, REVIVE_TYPE_AD);
                onWatchSuccess(token);
            }

            @Override
            public void onFail(String code, String msg) {
                onWatchFailure(msg);
            }
        }, true);
    }

    /**
     * A successful verification replaces the locally stored remaining ad-revive count with the
     * server's value. A failed verification is ignored, so the local count stays as it was.
     */
    private void onWatchSuccess(String token) {
        ADShowApi.verifyRewardAD(getAdShowType(), token, new VerifyRewardHandler.Callback() {
            @Override
            public void onSuccess(int remain_revive) {
                LoginHelper.setRemainAdRevive(remain_revive);
            }

            @Override
            public void onFailure(String error_msg) {

            }
        });
    }

    /**
     * Re-evaluates the ad button, restarts the revival countdown and shows the ad error message.
     */
    public void onWatchFailure(String msg) {
        gameRevivalView.check2ShowADBt();
        gameRevivalView.resumeTimer();
        ToastUtil.show(msg);
    }

}
