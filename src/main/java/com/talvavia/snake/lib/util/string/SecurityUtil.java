package com.talvavia.snake.lib.util.string;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests used for cache names, check sums and request signing. All results are lower-case hex.
 */
public final class SecurityUtil {

    private SecurityUtil() {
    }

    /**
     * MD5 of the UTF-8 text; "" for null.
     */
    public static String md5String(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5Hash(String text) {
        return md5String(text);
    }

    /**
     * HMAC-SHA1 of the UTF-8 text under key.
     */
    public static String hmacSHA1(byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return toHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
