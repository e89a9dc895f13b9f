/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal.
 */
package com.talvavia.download.core.utils;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * description：自定义字符串工具类
 */
public final class InnerStringUtils {
    /**
     * 计算md5摘要
     */
    @Nullable
    public static String md5Str(String input) {
        byte[] secretBytes = null;
        try {
            // 生成一个MD5摘要计算器
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算字符串的摘要
            secretBytes = md.digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException ignore) {
        }

        if (secretBytes != null) {
            // 字节数组转换为 十六进制 数
            StringBuilder sb = new StringBuilder(secretBytes.length * 2);
            for (byte secretByte : secretBytes) {
                // Masking to 0..255 stops negative bytes from being sign-extended. Values below 16
                // get a leading 0, so each byte takes two characters and the result is 32 long.
                int value = secretByte & 0xff;
                if (value < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        } else {
            // Null only when the runtime offers no MD5 implementation; a null input throws
            // NullPointerException instead.
            return null;
        }
    }
}
