/*
 * Holds process-wide A/B test state in static fields: the app key and client id read by ABParams,
 * the experiment group list, and a list of interface substrings. Init sets the identity, clear
 * resets the group data, and isInit reports only whether a group list is present.
 */
package com.talvavia.snake.lib.absys;

import com.talvavia.snake.lib.did.DeviceIdHelper;
import com.talvavia.snake.lib.json.GsonInstance;

import java.util.ArrayList;

public class ABSys {
    /**
     * 可处理的接口列表
     */
    public static ArrayList<String> abInterfaceList = new ArrayList<>();
    /**
     * Null means no groups are loaded; isInit and getGroupId both depend on this null.
     */
    public static ArrayList<String> abTestGroup ;
    public static String abGroups = "";

    static String appKey =  "snake_app";
    static String clientId;

    public static void Init() {
        ABSys.Init("snake_app", DeviceIdHelper.getDid());
    }

    public static void Init(String appKey, String clientId) {
        ABSys.appKey = appKey;
        ABSys.clientId = clientId;
    }

    public static boolean isInit() {
        return abTestGroup !=null;
    }

    public static void clear(){
        abTestGroup = null;
        abInterfaceList.clear();
        abGroups = "";
    }

    /**
     * A null or empty group list gives an empty string; otherwise the list is serialised through
     * GsonInstance.
     */
    public static String getGroupId() {
        if (abTestGroup != null && abTestGroup.size() > 0) {
            return GsonInstance.getInstance().toJson(getGroupIdArray());
        }
        return "";
    }

    /**
     * Never returns null; when no groups are loaded it returns a new empty list, so anything added
     * to that list is not kept.
     */
    public static ArrayList<String> getGroupIdArray() {
        return  abTestGroup != null ? abTestGroup : new ArrayList<String>();
    }

    /**
     * 一个Url如果包含abInterfaceList列表的任一项目，返回true
     *
     * @param url 需要判断的url
     * @return 是否命中列表
     */
    public static boolean needInterrupt(String url) {
        // The url is read only when the list has entries, so an empty list returns false even for
        // a null url.
        if (abInterfaceList != null && abInterfaceList.size() > 0) {
            for (int i = 0; i < abInterfaceList.size(); i++) {
                if (url.contains(abInterfaceList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

}
