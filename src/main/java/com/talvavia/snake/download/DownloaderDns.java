/*
 * DNS resolver that first asks the system resolver and, for two known CDN hosts, falls back to
 * their backup hostnames when that lookup fails.
 */
package com.talvavia.snake.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

public class DownloaderDns implements Dns {

    private static final Map<String, List<String>> sHostNameMap = new HashMap<>();

    static {
        // 备用域名
        List<String> backupsList = new ArrayList<>();
        backupsList.add("cdn-a-backup.game.example");
        sHostNameMap.put("cdn-a.game.example", backupsList);

        backupsList = new ArrayList<>();
        backupsList.add("cdn-u-backup.game.example");
        sHostNameMap.put("cdn-u.game.example", backupsList);
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            // Empty names and hosts without a backup entry rethrow the original system failure.
            if (TextUtils.isEmpty(hostname)
                    || !sHostNameMap.containsKey(hostname)) {
                throw e;
            }
            // Locked because failed backups are removed from the shared static lists, and
            // concurrent lookups would otherwise iterate and modify them together.
            synchronized (DownloaderDns.class) {
                List<String> hostNameList = sHostNameMap.get(hostname);
                if (hostNameList == null || hostNameList.isEmpty()) {
                    throw e;
                }
                // Backups are tried in order, and the first that resolves wins. One that fails is
                // dropped for the life of the process, so once all are gone the original exception
                // is thrown straight away.
                for (Iterator<String> it = hostNameList.iterator(); it.hasNext();) {
                    String targetHostName = it.next();
                    try {
                        return Dns.SYSTEM.lookup(targetHostName);
                    } catch (UnknownHostException ignored) {
                        // it 中是引用, remove 操作是有效的
                        it.remove();
                    }
                }
            }
            throw e;
        }
    }
}
