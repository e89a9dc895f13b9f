/*
 * Fluent builder for the string parameter map sent with A/B requests. Every instance starts with
 * app_key and with client_id, which is empty when ABSys has no client id.
 */
package com.talvavia.snake.lib.absys;

import java.util.HashMap;

public class ABParams {

    private HashMap<String, String> map = new HashMap<>();

    public ABParams() {
        super();
        map.put("app_key", ABSys.appKey);
        map.put("client_id", ABSys.clientId == null ? "" : ABSys.clientId);
    }

    public ABParams addExperimentIds() {
        if (ABSys.abTestGroup == null) {
            return this;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        map.put("experiment_ids", hashMap.toString());
        return this;
    }

    public ABParams addParams(String key, String value) {
        if (value == null) {
            return this;
        }
        map.put(key, value);
        return this;
    }

    public static ABParams Builder() {
        return new ABParams();
    }

    /**
     * Returns the internal map itself, so later addParams calls still show up in it.
     */
    public HashMap<String, String> Build() {
        return map;
    }

}
