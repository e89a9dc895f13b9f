/*
 * Parses HTTP header values and URLs for download metadata: the byte count of a Content-Range
 * span, a file name from Content-Disposition, and a file name from the last path segment of a URL.
 * Each returns a sentinel (-1, null or an empty string) instead of throwing on input it cannot
 * read.
 */
package com.talvavia.download.core.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description：http工具类
 */
public final class InnerHttpUtils {

    public static long parseContentLengthFromContentRange(String contentRange) {
        if (contentRange != null && contentRange.length() != 0) {
            try {
                Pattern pattern = Pattern.compile("bytes (\\d+)-(\\d+)/\\d+");
                Matcher matcher = pattern.matcher(contentRange);
                if (matcher.find()) {
                    long rangeStart = Long.parseLong(matcher.group(1));
                    long rangeEnd = Long.parseLong(matcher.group(2));
                    // The range is inclusive, so "bytes 0-499/1000" gives 499 - 0 + 1 = 500.
                    return rangeEnd - rangeStart + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns -1 when the header is null, empty or unmatched, or when its numbers do not fit
        // in a long.
        return -1;
    }

    /**
     * The filename* form: group 1 is the charset before the first quote, and group 2 is the
     * percent-encoded name after the language tag.
     */
    private static final Pattern CONTENT_DISPOSITION_WITH_ASTERISK_PATTERN = Pattern.compile("attachment;\\s*filename\\*\\s*=\\s*\"*([^\"]*)'\\S*'([^\"]*)\"*");
    private static final Pattern CONTENT_DISPOSITION_WITHOUT_ASTERISK_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"*([^\"\\n]*)\"*");

    public static String parseFileNameFromContentDisposition(String contentDisposition) {
        if (contentDisposition == null)
            return null;
        try {
            Matcher m = CONTENT_DISPOSITION_WITH_ASTERISK_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                String charset = m.group(1);
                String filename = m.group(2);
                // An unknown charset throws UnsupportedEncodingException, which leads to a null
                // result.
                return URLDecoder.decode(filename, charset);
            }
            m = CONTENT_DISPOSITION_WITHOUT_ASTERISK_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                // The plain filename form is returned as it is, without decoding, and the
                // surrounding quotes fall outside the group.
                return m.group(1);
            }
        } catch (IllegalStateException | IllegalArgumentException ex) {
            // This function is defined as returning null when it can't parse the header
        } catch (UnsupportedEncodingException e) {
            // ignore
        }

        return null;
    }

    public static String parseFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";

        // The fragment and then the query are cut off, but only when their marker is not at index
        // 0.
        int i = url.lastIndexOf('#');
        if (i > 0) {
            url = url.substring(0, i);
        }

        i = url.lastIndexOf('?');
        if (i > 0) {
            url = url.substring(0, i);
        }

        i = url.lastIndexOf('/');
        if (i >= 0) {
            url = url.substring(i + 1);
        }

        // Example: "/dir/b.apk?x=1#top" loses "#top", then "?x=1", then "/dir/", and yields
        // "b.apk". A trailing slash, or a name with other characters such as spaces, yields "".
        if (!TextUtils.isEmpty(url) && Pattern.matches("[a-zA-Z_0-9.\\-()%]+", url)) {
            return url;
        }

        return "";
    }
}
