/*
 * Reads and toggles the player's on/off game settings, which are kept in the GameSettingInfo held
 * by LoginHelper. Each enum constant carries the string sent to the server. updateGameSetting asks
 * UserApi to change one setting and, only after the server succeeds, flips the local field and
 * saves the info back through LoginHelper. A status of 1 reads as on and any other value as off,
 * with 2 as the fallback.
 */
package com.talvavia.snake.model.manager.game;

import androidx.annotation.Nullable;

import com.talvavia.net.exception.NetException;
import com.talvavia.snake.model.entity.game.GameSettingInfo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.UserApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import io.reactivex.rxjava3.core.Single;

public class GameSettingManager {

    public enum GameSettingType {
        FRIEND_NOTIFY("friend_notify"),
        FANS_NOTIFY("follower_notify"),
        FANS_MSG_FOLD("follower_msg_fold"),
        CLAN_NOTIFY("clan_notify"),
        IGNORE_CHEST("ignore_chest"),
        NEARBY_INVITE("nearby_invite"),
        NEARBY_JOIN("nearby_join"),
        LIKE_AUTO_FOLLOW("like_auto_follow"),
        RECENT_JOIN("recent_join"),
        HIDE_VOICE_ROOM("hide_voice_room"),
        VOICE_ROOM_INVITE("voice_room_invite"),
        HIDE_MENTORSHIP("hide_mentorship"),
        HIDE_MODE("hide_mode"),
        SUPER_AD_CARD("super_ad_card"),
        CHARGE_EXP_FLAG("charge_exp_flag");
        /**
         * Wire string, returned by toString and matched by getValue.
         */
        private String type;

        GameSettingType(String type) {
            this.type = type;
        }


        @Nullable
        public static GameSettingType getValue(String type) {
            for (GameSettingType item : GameSettingType.values()) {
                if (item.type.equals(type)) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    public static String getNextChange(GameSettingType type) {
        // The value to request next: a current 1 becomes "2", and any other value, including the
        // fallback 2 or an unset 0, becomes "1".
        int status = getStatus(type) == 1 ? 2 : 1;
        return String.valueOf(status);
    }

    private static int getStatus(GameSettingType type) {
        // Fallback kept for a type without a case, which then reads as off.
        int status = 2;
        // Each case copies the matching int field; a null info or null type makes this throw a
        // NullPointerException.
        GameSettingInfo settingInfo = LoginHelper.getGameSettingInfo();
        switch (type) {
            case FRIEND_NOTIFY:
                status = settingInfo.friend_notify;
                break;
            case FANS_NOTIFY:
                status = settingInfo.follower_notify;
                break;
            case FANS_MSG_FOLD:
                status = settingInfo.follower_msg_fold;
                break;
            case CLAN_NOTIFY:
                status = settingInfo.clan_notify;
                break;
            case IGNORE_CHEST:
                status = settingInfo.ignore_chest;
                break;
            case NEARBY_INVITE:
                status = settingInfo.nearby_invite;
                break;
            case NEARBY_JOIN:
                status = settingInfo.nearby_join;
                break;
            case LIKE_AUTO_FOLLOW:
                status = settingInfo.like_auto_follow;
                break;
            case RECENT_JOIN:
                status = settingInfo.recent_join;
                break;
            case HIDE_VOICE_ROOM:
                status = settingInfo.hide_voice_room;
                break;
            case VOICE_ROOM_INVITE:
                status = settingInfo.voice_room_invite;
                break;
            case HIDE_MENTORSHIP:
                status = settingInfo.hide_mentorship;
                break;
            case HIDE_MODE:
                status = settingInfo.hide_mode;
                break;
            case SUPER_AD_CARD:
                status = settingInfo.super_ad_card;
                break;
            case CHARGE_EXP_FLAG:
                status = settingInfo.charge_exp_flag;
            default:
                break;
        }
        return status;
    }


    public static void saveGameChangeStatus(GameSettingType type) {
        // Each case calls the info's own change method for that setting, and the whole info is
        // then saved back so the flip persists.
        GameSettingInfo settingInfo = LoginHelper.getGameSettingInfo();

        switch (type) {
            case FRIEND_NOTIFY:
                settingInfo.changeFriendInformationNotify();
                break;
            case FANS_NOTIFY:
                settingInfo.changeFansInformationNotify();
                break;
            case FANS_MSG_FOLD:
                settingInfo.changeFansInformationFold();
                break;
            case CLAN_NOTIFY:
                settingInfo.changeClanInformationNotify();
                break;
            case IGNORE_CHEST:
                settingInfo.changeBoxIgnore();
                break;
            case NEARBY_INVITE:
                settingInfo.changeNearbyInvite();
                break;
            case NEARBY_JOIN:
                settingInfo.changeNearbyJoin();
                break;
            case LIKE_AUTO_FOLLOW:
                settingInfo.changeLikeAutoFollow();
                break;
            case RECENT_JOIN:
                settingInfo.changeRecentJoin();
                break;
            case HIDE_VOICE_ROOM:
                settingInfo.changeHideVoiceRoom();
                break;
            case VOICE_ROOM_INVITE:
                settingInfo.changeVoiceRoomInvite();
                break;
            case HIDE_MENTORSHIP:
                settingInfo.changeHideMentorship();
                break;
            case HIDE_MODE:
                settingInfo.changeHideMode();
                break;
            case SUPER_AD_CARD:
                settingInfo.changeSuperAd();
                break;
            case CHARGE_EXP_FLAG:
                settingInfo.changeChargeExpFlag();
                break;
            default:
                break;
        }
        LoginHelper.saveGameSettingInfo(settingInfo);
    }

    /**
     * 修改游戏设置
     *
     * @param type 设置类型
     * @return 是否修改成功
     */
    public static Single<Boolean> updateGameSetting(GameSettingType type) {
        // Adapts the callback form to RxJava: success emits true and failure emits a NetException
        // with the server message, so the Single never emits false. The request starts when the
        // Single is subscribed.
        return Single.create(emitter -> {
            updateGameSetting(type, new CommonHandler.CommonCallback() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onFail(String msg) {
                    emitter.onError(new NetException(msg));
                }
            });
        });


    }

    public static void updateGameSetting(GameSettingType type, CommonHandler.CommonCallback callback) {
        UserApi.updateGameSetting(type, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
                // The local toggle runs only after the server accepts the change, so a failed
                // request leaves the stored setting as it was.
                saveGameChangeStatus(type);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    /*=================常用配置表==================*/

    /**
     * 是否需要接收来自于工会的聊天信息
     */
    public static boolean isClanMsgNotify() {
        return isGameSettingOpen(GameSettingType.CLAN_NOTIFY);
    }

    public static boolean isFansMsgFold() {
        return isGameSettingOpen(GameSettingType.FANS_MSG_FOLD);
    }

    public static boolean isGameSettingOpen(GameSettingType type) {
        // Only status 1 counts as open.
        int status = getStatus(type);
        return status == 1;
    }

}
