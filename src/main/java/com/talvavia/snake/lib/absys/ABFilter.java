/*
 * Fluent builder producing a JSON object string with org.json, where null values are skipped.
 */
package com.talvavia.snake.lib.absys;

import org.json.JSONObject;

public class ABFilter {
    private JSONObject object = new JSONObject();


    public ABFilter put(String key, Object value) {
        if (value == null) {
            return this;
        }
        try {
            // JSONObject.put throws for a null key or a non-finite number; the catch prints it so
            // chaining continues.
            object.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public static ABFilter Builder() {
        return new ABFilter();
    }

    public String Build() {
        return object.toString();
    }

}
