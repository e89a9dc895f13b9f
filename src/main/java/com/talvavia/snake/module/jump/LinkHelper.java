/*
 * Static helpers for link strings and Uris: one appends a query parameter to a raw link, the rest
 * read the scheme, the snake host or a query value. Lookup helpers return "" for empty input or a
 * parse failure.
 */
package com.talvavia.snake.module.jump;

import android.net.Uri;
import android.text.TextUtils;

public final class LinkHelper {

    /**
     * 给链接添加参数
     */
    public static String addUrlParam(String link, String param) {
        try {
            Uri uri = Uri.parse(link);
            String query = uri.getEncodedQuery();
            // No query yet: the param must go before any '#' fragment, e.g. "page#top" plus "k=1"
            // gives "page?k=1#top".
            if (TextUtils.isEmpty(query)) {
                int hash = link.indexOf('#');
                if (hash >= 0) {
                    link = link.substring(0, hash) + "?" + param + link.substring(hash);
                } else {
                    link += "?" + param;
                }
            } else {
                // param is joined with & and used as written, so it must already be key=value
                // text.
                String newQuery = query + "&" + param;
                link = link.replace(query, newQuery);
            }
            return link;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only after an exception, returning the link as it stood when the exception was
        // thrown.
        return link;
    }



    /**
     * 获取Snake Scheme的host
     */
    public static String getSnakeUrlHost(String link) {
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        Uri uri;
        try {
            uri = Uri.parse(link);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        if ("snake".equalsIgnoreCase(uri.getScheme())) {
            return uri.getHost();
        } else {
            return "";
        }
    }


    /**
     * 获取uri中某个参数的值
     */
    public static String getUriQuery(Uri uri, String key) {
        if (uri == null) {
            return "";
        }
        try {
            // getQueryParameter returns null, not "", when the key is absent, and throws for
            // non-hierarchical Uris such as mailto:x, which the catch turns into "".
            return uri.getQueryParameter(key);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUrlQuery(String link, String key) {
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        Uri uri = null;
        try {
            uri = Uri.parse(link);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return "";
        }

        try {
            return uri.getQueryParameter(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUrlScheme(String link) {
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        Uri uri = null;
        try {
            uri = Uri.parse(link);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri != null) {
            // A link without a scheme, such as "store?id=1", yields "".
            String scheme = uri.getScheme();
            if (scheme != null) {
                return scheme;
            }
        }
        return "";
    }

}
