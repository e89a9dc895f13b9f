/*
 * Builds the signed-in player's end-of-match score results and sends them either to the Unity side
 * as a JSON message or to a picture share sheet. The two private lookups scan every team's player
 * list for the logged-in uid to read that player's length and MVP flag. shareScore picks an upload
 * share type from the game mode and fetches a QR bitmap. Off the main thread it computes the
 * player's share of their team's total and renders a share image, then opens the share view on the
 * main thread and reports the channel the user picks.
 */
package com.talvavia.snake.module.olgame.over.helper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.talvavia.snake.json.JsonBuilder;
import com.talvavia.snake.lib.plugin.QrCodeFactory;
import com.talvavia.snake.lib.plugin.ShareBitmapFactory;
import com.talvavia.snake.lib.plugin.ShareInfo;
import com.talvavia.snake.model.entity.game.OlCupClanInfo;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.UploadApi;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.unity.ipc.internal.UnityIPCMsg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import gamemode.GameModeChecks;

public class OGameScoreHelper {

    /**
     * 获得自己的积分
     */
    private static int getSelfScore(ArrayList<TeamScoreInfo> scoreInfos) {
        // Returns the length of the first entry whose uid matches the logged-in uid, searching
        // teams and players in list order. Returns 0 when the player is absent or the lists are
        // empty. selfUid must be non-null, since equals is called on it.
        String selfUid = LoginHelper.getUid();

        int teamScoreInfosSize = scoreInfos.size();
        for (int i = 0; i < teamScoreInfosSize; i++) {
            List<OlGamerScore> userInfos = scoreInfos.get(i).userInfos;

            int userInfosSize = userInfos.size();
            for (int m = 0; m < userInfosSize; m++) {
                OlGamerScore scoreInfo = userInfos.get(m);
                if (selfUid.equals(scoreInfo.uid)) {
                    return scoreInfo.length;
                }
            }
        }

        return 0;
    }

    /**
     * 自己是否是MVP
     */
    private static boolean isSelfMvp(ArrayList<TeamScoreInfo> scoreInfos) {
        // Uses the same scan as getSelfScore. Returns the first matching entry's isMvp flag, or
        // false if the player is not found.
        String selfUid = LoginHelper.getUid();

        int teamScoreInfosSize = scoreInfos.size();
        for (int i = 0; i < teamScoreInfosSize; i++) {
            List<OlGamerScore> userInfos = scoreInfos.get(i).userInfos;

            int userInfosSize = userInfos.size();
            for (int m = 0; m < userInfosSize; m++) {
                OlGamerScore scoreInfo = userInfos.get(m);
                if (selfUid.equals(scoreInfo.uid)) {
                    return scoreInfo.isMvp;
                }
            }
        }

        return false;
    }

    /**
     * 发送消息到Unity
     */
    public static void sendClanScoreMsg(@NonNull ArrayList<TeamScoreInfo> teamScoreInfos, @NonNull List<OlCupClanInfo> gameModeCupClanInfos, boolean isParty) {

        // 按道理不会为空
        if (teamScoreInfos.size() == 0 || gameModeCupClanInfos.size() == 0) {
            // Returning here means Unity receives no score message at all for this match.
            return;
        }

        String content = TeamScoreInfo.buildInfoToJson(teamScoreInfos, gameModeCupClanInfos, isParty).toString();

        // Clan-mode games are sent as media type 10 and all other games as 9. The JSON content is
        // built the same way in both cases.
        int media_type_shareBook = 9;
        int media_type_shareStandings = 10;

        sendClanScoreMsg(content, GameStatus.gameInfo.isGameModeClan() ? media_type_shareStandings : media_type_shareBook);
    }

    /**
     * 分享积分
     */
    public static void shareScore(final Context context, @NonNull final ArrayList<TeamScoreInfo> teamScoreInfos, final int selfRank, final int gameMode) {

        // Final so that the share callback below can report it. The mode checks run in order (team
        // competition, team battle, kill) and the first match wins. Any other mode falls back to
        // TEAM_MODE.
        final UploadApi.ShareType shareType;

        // 分享类型
        if (GameModeChecks.isTeamCompetitionMode(gameMode)) {
            shareType = UploadApi.ShareType.TEAM_RACE;
        } else if (GameModeChecks.isTeamBattleMode(gameMode)) {
            shareType = UploadApi.ShareType.CLAN_MODE;
        } else if (GameModeChecks.isKillMode(gameMode)) {
            shareType = UploadApi.ShareType.TEAM_KILL;
        } else {
            shareType = UploadApi.ShareType.TEAM_MODE;
        }

        QrCodeFactory.rqQrCode()
                .map(qrBitmap -> {
                    int selfScore = getSelfScore(teamScoreInfos);

                    // 自己的积分占总积分的比例
                    int mRank_total_score = teamScoreInfos.get(selfRank - 1).total_score;
                    float f_per = 0;
                    if (mRank_total_score > 0) {
                        // Rounds half-up to one decimal: a selfScore of 37 against a total of 120
                        // gives 30.8333, which becomes 30.8 and the string "30.8%". A zero or
                        // negative total leaves "0.0%" and avoids a division by zero.
                        f_per = new BigDecimal(selfScore * 100f / mRank_total_score).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                    }
                    String percentage = f_per + "%";
                    boolean mvpFlag = isSelfMvp(teamScoreInfos);

                    return ShareBitmapFactory.makeOnlineGameOverBitmap(context,
                            selfScore, selfRank, percentage, mvpFlag, qrBitmap, gameMode);
                })
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        super.onSuccess(bitmap);
                        ShareView.share(context, new ShareInfo.Builder()
                                .setShareMode(ShareInfo.ShareMode.Picture)
                                .setBitmap(bitmap).build(), new ShareView.ShareCallback() {
                            @Override
                            public void sharePlatform(UploadApi.ShareChannel shareChannel) {
                                // Each platform the user picks in the share view is reported with
                                // the share type chosen before the image was made.
                                UploadApi.uploadShareEvent(shareChannel, shareType, null);
                            }
                        });
                    }
                });
    }

    public static void sendClanScoreMsg(String content, int mediaType) {
        // Sends a Unity IPC request named SendScoreShareMsg whose data is a JSON object with a
        // "content" string and a "media_type" number.
        UnityIPCMsg ipcMsg = new UnityIPCMsg("SendScoreShareMsg");
        String data = new JsonBuilder()
                .put("content", content)
                .put("media_type", mediaType)
                .toJson();
        ipcMsg.sendReqData(data);
    }
}
