/*
 * Stores the mail list as one Gson JSON string under the key mail, plus two long timestamps for
 * public mail, in a KV store looked up from StorageKeys.getMailKey() on every call, so a change of
 * that key applies at once. Reads return defaults when a key is absent.
 */
package com.talvavia.snake.model.storage;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.talvavia.lib.IKVStore;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.system.MailInfo;
import com.talvavia.snake.storage.kv.KVStorageUtil;

import java.util.ArrayList;
import java.util.List;

import app.context.StorageKeys;

public class MailPreUtil {

    @NonNull
    public static List<MailInfo> getMailList() {
        // A missing key yields a new empty list, and so does any parse error, which is printed and
        // not rethrown.
        String mailListStr = getKVStore().get("mail", null, String.class);
        if (mailListStr == null) {
            return new ArrayList<>();
        }
        try {
            return GsonExt.get().fromJson(mailListStr, new TypeToken<ArrayList<MailInfo>>() {
            }.getType());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static IKVStore getKVStore() {
        return KVStorageUtil.getKV(StorageKeys.getMailKey());
    }

    public static String getMailListStr() {
        // Unlike getMailList, returns the raw JSON, or an empty string when nothing is stored.
        return getKVStore().get("mail", "", String.class);
    }

    public static long getMaxPublicMailReadTimestamp() {
        return getKVStore().get("public_mail_read_time", 0L, Long.class);
    }

    public static long getPublicMailTimestamp() {
        return getKVStore().get("last_public_mail_time", 0L, Long.class);
    }

    public static boolean hasMailList() {
        return getKVStore().contains("mail");
    }

    public static void putMailList(List<MailInfo> list) {
        getKVStore().put("mail", GsonExt.get().toJson(list), String.class);
    }

    public static void setMaxPublicMailReadTimestamp(long readTime) {
        getKVStore().put("public_mail_read_time", readTime, Long.class);
    }

    public static void setPublicMailTimestamp(long mailTimestamp) {
        getKVStore().put("last_public_mail_time", mailTimestamp, Long.class);
    }
}
