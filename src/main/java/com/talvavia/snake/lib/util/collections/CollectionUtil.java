/*
 * Provides static helpers for string lists, collections and maps, and compares strings with the
 * null-safe TextUtils.equals.
 */
package com.talvavia.snake.lib.util.collections;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

    /**
     * The list itself must not be null; a null id matches a null element.
     */
    public static boolean isContainedInList(List<String> list, String id){
        for (String temp : list) {
            if (TextUtils.equals(temp, id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Appends each item followed by a comma, then cuts off the final comma. For example, ["a","b"]
     * becomes "a,b," and then "a,b". An empty list gives an empty string.
     */
    public static String parseToString(List<String> list){
        StringBuilder builder = new StringBuilder();

        for(String item : list){
            builder.append(item + ",");
        }
        String result = builder.toString();
        int length = result.length();
        if (length > 0) {
            result = result.substring(0, length - 1);
        }

        return result;
    }

    /**
     * Every match is removed. No earlier element matched, so remove(Object) deletes the one at i,
     * and i-- rechecks the element that moved into that slot. For example, ["a","b","b"] with "b"
     * becomes ["a"].
     */
    public static void removeFromListIfContain(List<String> data, String id){
        for (int i = 0; i < data.size(); i++) {
            String tempId = data.get(i);
            if (TextUtils.equals(tempId, id)) {
                data.remove(tempId);
                i--;
            }
        }
    }

    /**
     * old -> new
     */
    public static <T> void update(Collection<T> collection, Collection<T> newData){
        // Clearing first means the collection ends up empty when newData is null.
        collection.clear();
        if(newData != null){
            collection.addAll(newData);

        }
    }

    /**
     * old -> new
     */
    public static <T,E> void update(Map<T,E> map, Map<T,E> newMap){
        // Same replace-all rule as the collection overload; a null newMap leaves the map empty.
        map.clear();
        if(newMap != null){
            map.putAll(newMap);
        }
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
