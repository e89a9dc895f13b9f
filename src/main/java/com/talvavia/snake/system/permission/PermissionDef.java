/*
 * Maps six integer permission ids to the user-facing title, request message, toast and hint texts,
 * and tracks request state in two ways. Whether an id has ever been requested is stored in the
 * key-value store from SharePrefUtil under a per-id key, so it survives restarts. The id currently
 * being requested lives in a static field that lasts only as long as the process.
 * setCurrentPermissionRequesting and resetCurrentPermission set and clear that field, and
 * isPermissionRequesting compares an id against it.
 */
package com.talvavia.snake.system.permission;

import android.util.SparseArray;

import com.talvavia.snake.storage.sp.SharePrefUtil;

public final class PermissionDef {
    /**
     * Ids start at 1, so 0 can mean that no request is in progress. Each id is a key in all four
     * text maps below.
     */
    public final static int STORAGE_PERMISSION_SHARE = 1;
    public final static int STORAGE_PERMISSION = 2;
    public final static int CAMERA_PERMISSION = 3;
    public final static int RECORD_AUDIO_PERMISSION = 4;
    public final static int LOCATION_PERMISSION = 5;
    public final static int SYSTEM_ALERT_WINDOW_PERMISSION = 6;

    static final String MSG_STORAGE_PERMISSION_SHARE = "为了存储录制的图片或视频素材，需要开启手机存储权限哦~";
    static final String MSG_STORAGE_PERMISSION = "当您更换头像、录屏截图、上传照片墙、上传自定义皮肤、发送图片至客服时，我们会申请您的相册权限。";
    static final String MSG_CAMERA_PERMISSION = "允许我们访问您的相机使用扫一扫添加好友、上传头像或者进行AR游戏模式";
    static final String MSG_RECORD_AUDIO_PERMISSION = "允许我们访问您的麦克风来使用游戏内语音和队友沟通、参与休闲区派对等功能";
    static final String MSG_LOCATION_PERMISSION = "允许我们访问您的位置以帮助您查找附近的蛇友";
    static final String MSG_SYSTEM_ALERT_WINDOW_PERMISSION = "允许我们使用悬浮窗展示派对信息";

    static final String TITLE_STORAGE_PERMISSION_SHARE = "申请储存权限";
    static final String TITLE_STORAGE_PERMISSION = "申请相册权限";
    static final String TITLE_CAMERA_PERMISSION = "申请相机权限";
    static final String TITLE_RECORD_AUDIO_PERMISSION = "申请麦克风权限";
    static final String TITLE_LOCATION_PERMISSION = "申请定位权限";
    static final String TITLE_SYSTEM_ALERT_WINDOW_PERMISSION = "申请悬浮窗权限";

    static final String TOAST_STORAGE_PERMISSION_SHARE = "无法访问您的储存卡";
    static final String TOAST_STORAGE_PERMISSION = "无法访问您的相册";
    static final String TOAST_CAMERA_PERMISSION = "无法访问您的相机";
    static final String TOAST_RECORD_AUDIO_PERMISSION = "无法访问您的麦克风";
    static final String TOAST_LOCATION_PERMISSION = "无法访问您的位置";
    static final String TOAST_SYSTEM_ALERT_WINDOW_PERMISSION = "无法使用悬浮窗";

    static final String HINT_STORAGE_PERMISSION_SHARE = "使用分享功能需要存储分享的图片或视频素材，需要开启手机存储权限哦~";
    static final String HINT_STORAGE_PERMISSION = "如需使用上传照片、上传头像等功能，需要开启手机存储权限哦~";
    static final String HINT_CAMERA_PERMISSION = "如需使用扫码加好友/加战队、上传头像等功能，需要开启手机照相权限哦~";
    static final String HINT_RECORD_AUDIO_PERMISSION = "如需在游戏内使用组队语音、聊天发语音消息、婚礼发语音、休闲区派对等功能。需要开启手机麦克风权限哦~";
    static final String HINT_LOCATION_PERMISSION = "如需在组队界面、社交界面、好友界面使用附近的人等功能，需要开启手机定位权限哦~";
    static final String HINT_SYSTEM_ALERT_WINDOW = "如需使用派对悬浮窗等功能，需要开启悬浮窗权限哦~";
    /**
     * Unlike the other texts, the two notification hints have no id and sit in no map, so they can
     * only be reached by name.
     */
    public static final String HINT_NOTIFICATION_PERMISSION_FOR_CHAT = "离线消息早知道，开启消息推送，不错过任何一个聊天消息哦~";
    public final static String HINT_NOTIFICATION_PERMISSION_FOR_WELFARE = "在贪吃蛇的世界玩的还开心嘛~ 如果不想错过福利活动，记得开启推送哦~";

    /**
     * SparseArray maps int keys without boxing. All four maps are filled once in the static block,
     * and this class does not change them afterwards.
     */
    static final SparseArray<String> HintKV;
    static final SparseArray<String> ReqTitleKV;
    static final SparseArray<String> ReqMsgKV;
    static final SparseArray<String> ReqToastKV;

    static {
        HintKV = new SparseArray<>();
        HintKV.put(STORAGE_PERMISSION_SHARE, HINT_STORAGE_PERMISSION_SHARE);
        HintKV.put(STORAGE_PERMISSION, HINT_STORAGE_PERMISSION);
        HintKV.put(CAMERA_PERMISSION, HINT_CAMERA_PERMISSION);
        HintKV.put(RECORD_AUDIO_PERMISSION, HINT_RECORD_AUDIO_PERMISSION);
        HintKV.put(LOCATION_PERMISSION, HINT_LOCATION_PERMISSION);
        HintKV.put(SYSTEM_ALERT_WINDOW_PERMISSION, HINT_SYSTEM_ALERT_WINDOW);

        ReqTitleKV = new SparseArray<>();
        ReqTitleKV.put(STORAGE_PERMISSION_SHARE, TITLE_STORAGE_PERMISSION_SHARE);
        ReqTitleKV.put(STORAGE_PERMISSION, TITLE_STORAGE_PERMISSION);
        ReqTitleKV.put(CAMERA_PERMISSION, TITLE_CAMERA_PERMISSION);
        ReqTitleKV.put(RECORD_AUDIO_PERMISSION, TITLE_RECORD_AUDIO_PERMISSION);
        ReqTitleKV.put(LOCATION_PERMISSION, TITLE_LOCATION_PERMISSION);
        ReqTitleKV.put(SYSTEM_ALERT_WINDOW_PERMISSION, TITLE_SYSTEM_ALERT_WINDOW_PERMISSION);

        ReqMsgKV = new SparseArray<>();
        ReqMsgKV.put(STORAGE_PERMISSION_SHARE, MSG_STORAGE_PERMISSION_SHARE);
        ReqMsgKV.put(STORAGE_PERMISSION, MSG_STORAGE_PERMISSION);
        ReqMsgKV.put(CAMERA_PERMISSION, MSG_CAMERA_PERMISSION);
        ReqMsgKV.put(RECORD_AUDIO_PERMISSION, MSG_RECORD_AUDIO_PERMISSION);
        ReqMsgKV.put(LOCATION_PERMISSION, MSG_LOCATION_PERMISSION);
        ReqMsgKV.put(SYSTEM_ALERT_WINDOW_PERMISSION, MSG_SYSTEM_ALERT_WINDOW_PERMISSION);

        ReqToastKV = new SparseArray<>();
        ReqToastKV.put(STORAGE_PERMISSION_SHARE, TOAST_STORAGE_PERMISSION_SHARE);
        ReqToastKV.put(STORAGE_PERMISSION, TOAST_STORAGE_PERMISSION);
        ReqToastKV.put(CAMERA_PERMISSION, TOAST_CAMERA_PERMISSION);
        ReqToastKV.put(RECORD_AUDIO_PERMISSION, TOAST_RECORD_AUDIO_PERMISSION);
        ReqToastKV.put(LOCATION_PERMISSION, TOAST_LOCATION_PERMISSION);
        ReqToastKV.put(SYSTEM_ALERT_WINDOW_PERMISSION, TOAST_SYSTEM_ALERT_WINDOW_PERMISSION);
    }

    /**
     * Returns null for an id with no entry, such as 0 or 7, because SparseArray.get falls back to
     * null. The three getters below behave the same way.
     */
    public static String getHintContent(int permission) {
        return HintKV.get(permission);
    }

    private static String getPrefKey(int permission) {
        // Example: CAMERA_PERMISSION (3) gives the key permission_3.
        return "permission_" + permission;
    }

    public static String getReqMsg(int permission) {
        return ReqMsgKV.get(permission);
    }

    public static String getReqTitle(int permission) {
        return ReqTitleKV.get(permission);
    }

    public static String getReqToast(int permission) {
        return ReqToastKV.get(permission);
    }

    public static final String PERMISSION_GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";

    public static boolean hasRequestPermission(int permission) {
        // Defaults to false, so an id never marked by setRequestPermission reads as not yet
        // requested.
        return SharePrefUtil.getKVStore().get(getPrefKey(permission), false, Boolean.class);
    }

    public static boolean isPermissionRequesting(int permission) {
        // Only one request is tracked at a time. Setting a new id replaces the old one, and after
        // a reset every real id reads false.
        return PermissionDef.mCurrentPermission == permission;
    }

    public static void resetCurrentPermission() {
        PermissionDef.mCurrentPermission = 0;
    }

    public static void setCurrentPermissionRequesting(int permission) {
        PermissionDef.mCurrentPermission = permission;
    }

    public static void setRequestPermission(int permission) {
        // This is the only place the flag is written, and always as true, so no method in this
        // class clears it.
        SharePrefUtil.getKVStore().put(getPrefKey(permission), true, Boolean.class);
    }

    /**
     * Static state shared by every caller. It starts at 0 and returns to 0 on reset.
     */
    private static int mCurrentPermission = 0;
}
