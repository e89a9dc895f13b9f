/*
 * Game-side contract reached through AssemblyServer. It covers exit checks, match and gaming
 * state, Unity score recording, endless-mode records, infant checks, group creation and texture
 * previews. If no implementation is registered, booleans read false, ints read zero, and objects,
 * arrays and Singles are null.
 */
package com.talvavia.snake.assembly.module.game;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.assembly.internal.IAssembly;
import com.talvavia.snake.json.JsonParsing;

import io.reactivex.rxjava3.core.Single;

public interface IGameAssembly extends IAssembly {

    void checkExitGame(Activity activity, Runnable onConfirm);

    int groupId();

    int gameMode();

    boolean isShowMatch();

    void recordUnityGameScore(int score, JsonParsing result, String extInfo, JsonParsing resultData);

    void recordEndlessStart(Context context, boolean fromScreenAd, boolean requestExchangeRes);

    void recordEndlessScore(JsonParsing result);

    String getFloatingProgress();

    String getSgGameInfo();

    void stopCheckInfant();

    void startCheckInfant();

    /**
     * These return raw Class arrays, so callers get no element type and must handle a null array
     * from the stub.
     */
    Class[] getFloatingWindowFilterGameFragment();

    Class[] getFloatingWindowFilterGameActivity();

    boolean isGamingOrMatching();

    Single<Integer> createGroup(int gameMode);

    /**
     * Returns a plain Object, so callers cast it to whatever the implementation creates.
     */
    Object createTexturePreview(Context context);

    boolean checkMatching();

    void notifyUnityUploadSuccess(int playId);

    boolean isOpenOGameActivity();

    boolean isUnityShown();

    boolean isGaming();

    void resetNewPlayerReward();

    boolean isSupportOpenGL3();

    boolean isUnityGameTop();

    boolean isEndlessHugeSupportVersion();

    boolean canShowGiftAnimInUnity();



    boolean inEndlessHugeTime();

}
