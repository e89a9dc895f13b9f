/*
 * String helpers for display and checks: coloring a text range, comparing dotted version strings,
 * turning byte counts, distances and large counts into short labels, parsing HTML, formatting
 * decimals, and checking or trimming names and phone numbers. Every method is static and keeps no
 * state, so calls can come in any order; the phone pattern and the name pattern are the only
 * shared constants.
 */
package com.talvavia.snake.lib.util.string;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtil {

    public static final String CHINESE_TELEPHONE = "^1\\d{10}$";


    /**
     * start and end index into content and must lie within it, or setSpan throws;
     * EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge uncolored.
     */
    public static CharSequence changeTextColor(String content, int start, int end, int color) {
        SpannableString pre_text = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        pre_text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return pre_text;
    }

    /**
     * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     *
     * @param versionLeft
     * @param versionRight
     * @return
     * @throws NumberFormatException
     */
    public static int compareVersion(String versionLeft, String versionRight) throws NumberFormatException {
        // If either side is null or empty, plain string order decides, with null treated as "", so
        // "" against "1.0" gives a negative number.
        if (TextUtils.isEmpty(versionLeft) || TextUtils.isEmpty(versionRight)) {
            String s1 = (versionLeft == null) ? "" : versionLeft;
            String s2 = (versionRight == null) ? "" : versionRight;
            return s1.compareTo(s2);
        }

        String[] versionArray1 = versionLeft.split("\\.");
        String[] versionArray2 = versionRight.split("\\.");
        int result = 0;
        int idx = 0;
        // Runs over the longer array; a missing segment counts as 0, so "1.0" and "1" compare
        // equal.
        int minLength = Math.max(versionArray1.length, versionArray2.length);

        int diff = 0;
        // Stops at the first segment pair that differs and returns their difference, not just its
        // sign: "1.2" against "1.10" gives 2 - 10 = -8; a non-numeric segment throws
        // NumberFormatException.
        while (idx < minLength
                && (diff = (versionArray1.length > idx ? Integer.parseInt(versionArray1[idx]) : 0)
                - (versionArray2.length > idx ? Integer.parseInt(versionArray2[idx]) : 0)) == 0) {
            ++idx;
        }
        //如果已经分出大小
        result = (diff != 0) ? diff : 0;
        return result;
    }


    /**
     * 转化字节数到下列格式 (方法/ xx bytes / xx KB / xx MB / xx GB):
     *
     * @param length  字节长度
     * @return 转化完成的格式化数据
     */
    public static String convertByteToString(long length) {

        long result = length;
        String suffix = "B"; // 后缀
        // 若字节数小于 1024
        if (result < 1024) {
            return String.valueOf(result) + suffix;
        }

        // 若字节数在 1024 和 1024 * 1024 之间
        result = result / 1024;
        suffix = "KB";
        if (result < 1024) {
            return String.valueOf(result) + suffix;
        }

        // 若字节数在 1024 * 1024 和 1024 * 1024 * 1024 之间
        result = result / 1024;
        suffix = "MB";
        if (result < 1024) {
            long lastResult = result;
            // MB gets two decimals by scaling the original length by 100 before dividing: 1536000
            // bytes gives 153600000 / 1048576 = 146, shown as "1.46MB".
            result = length * 100 / 1024 / 1024;
            long resultInt = result / 100;
            long resultDouble = result % 100;
            return String.valueOf(resultInt) + "." + (resultDouble < 10 ? "0" : "") + String.valueOf(resultDouble) + suffix;
        }

        // 若字节数大于 1024 * 1024 * 1024
        result = result * 100 / 1024;
        suffix = "GB";
        long resultInt = result / 100;
        long resultDouble = result % 100;
        return String.valueOf(resultInt) + "." + (resultDouble < 10 ? "0" : "") + String.valueOf(resultDouble) + suffix;

    }

    /**
     * 距离格式化
     *
     * @param distance 距离，单位：m
     * @return
     */
    public static String convertDistanceToDisplay(int distance) {
        if (distance < 100) {
            return "<100m";
        }
        if (distance < 1000) {
            return String.format("%dm", distance);
        }
        int decimals = 2;
        if (distance < 10000) {
            decimals = 2;
        } else if (distance < 100000) {
            decimals = 1;
        } else {
            decimals = 0; //100.00保留整数
        }

        if (distance >= 100000) {
            return ">100km";
        }
        // valueOf with scale 3 turns meters into kilometers, and ROUND_CEILING rounds up: 1234 m
        // gives 1.24km and 12345 m gives 12.4km.
        BigDecimal b = BigDecimal.valueOf(distance, 3);
        return b.setScale(decimals, BigDecimal.ROUND_CEILING).toPlainString() + "km";
    }

    /**
     * 把整数转化成k单位
     */
    public static String convertIntToKUint(long data) {
        String result = "";

        // Up to 99999 the number is shown as is; above it, it is cut to whole thousands, so 123456
        // gives "123k", capped at "999999k".
        if (data > 99999) {
            long k = data / 1000;
            long max_k = 999999;
            k = k > max_k ? max_k : k;
            result = k + "k";
        } else {
            result = data + "";
        }
        return result;
    }

    /**
     * String转html,自动适配android7.0所需要的不同参数
     *
     * @param html html内容
     * @return
     */
    @SuppressWarnings("deprecation")
    public static CharSequence convertStringToHtml(String html) {
        // From Android N the two-argument fromHtml is used; older versions only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY是常量0
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }


    /**
     * 获取小数点位数
     *
     * @param value    小数字
     * @param decimals 保留几位
     * @return
     */
    public static String decimalsFormat(float value, int decimals) {
        StringBuilder formatStr = new StringBuilder();
        // With decimals 2 the pattern is "##0.00", with 0 it is "##0", so at least one integer
        // digit always shows; DecimalFormat rounds HALF_EVEN by default.
        formatStr.append("##0");
        for (int i = 0; i < decimals; i++) {
            if (i == 0) {
                formatStr.append(".");
            }
            formatStr.append("0");
        }
        return new DecimalFormat(formatStr.toString()).format(value);
    }

    /**
     * @param a
     * @param b
     * @return 如果两个字符串都为空那么算相等
     */
    public static boolean equal(String a, String b) {
        // null and "" count as equal to each other; otherwise a plain equals decides.
        if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return true;
        }
        return !TextUtils.isEmpty(a) && a.equals(b);
    }


    /**
     * 去掉手机号码开头的+86、86或+
     *
     * @return
     */
    public static String formatChinaPhoneNumber(String phone) {
        if (phone == null) {
            return phone;
        }
        // Only one prefix is removed, and "+86" is tested before "+" so "+8613800000000" loses all
        // three characters.
        if (phone.startsWith("+86")) {
            phone = phone.substring(3);
        } else if (phone.startsWith("86")) {
            phone = phone.substring(2);
        } else if (phone.startsWith("+")) {
            phone = phone.substring(1);
        }
        return phone;
    }


    private static final Pattern hanziNumberEnglish = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");

    /**
     * 检查名称是否为汉字和字母、数字的组合
     *
     * @param str
     * @return
     */
    public static boolean isAllHanziNumberEnglish(String str) {
        // The pattern is anchored at both ends, so find must match the whole string; the empty
        // string gives false because of the "+".
        return hanziNumberEnglish.matcher(str).find();
    }

    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String replacePointZero(String s) {
        // Trims only when a dot appears after the first character: "1.500" becomes "1.5" and
        // "2.00" becomes "2." and then "2".
        if (s.indexOf(".") > 0) {
            //正则表达
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }


    /*
         * 获取一段字符串的所占字节长度（计算中文字符为两个，英文和数字长度为一）
         * @param str
         * @return 字符串换算成英文字母的数量
         */
    public static int visibleLengthOf(String str) {
        int charLength = 0;
        // Counts by UTF-16 unit: each one in the common CJK range adds 2 and any other adds 1, so
        // "ab中" gives 4.
        for (int i = 0; i < str.length(); i++) {
            String temp = str.substring(i, i + 1);
            if (temp.matches("[\\u4e00-\\u9fa5]")) {
                charLength += 2;
            } else {
                charLength += 1;
            }
        }
        return charLength;
    }


    /**
     * //比较大小(注意)：不能直接相减，产生错误！
     * return 0 first == secondtime
     * -1 first < secondtime
     * 1 first > secondtime
     */
    public static int compare(int first, int secondtime) {
        // Returns only the sign of the comparison, so a result never depends on how far apart the
        // values are.
        if (first < secondtime) {
            return -1;
        } else if (first == secondtime) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * //比较大小(注意)：不能直接相减，产生错误！
     * return 0 first == secondtime
     * -1 first < secondtime
     * 1 first > secondtime
     */
    public static int compare(long first, long secondtime) {
        if (first < secondtime) {
            return -1;
        } else if (first == secondtime) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Uses the same k formatting as convertIntToKUint.
     */
    public static String convertIntForCharmValue(long number) {
        return convertIntToKUint(number);

    }

    /**
     * 是否是中国手机号
     *
     * @param phone
     * @return
     */
    public static boolean isChinaPhoneNumber(String phone) {
        // Accepts exactly 11 digits starting with 1, with no prefix, so a number with "+86" should
        // go through formatChinaPhoneNumber first; null gives false.
        return phone != null && phone.matches(CHINESE_TELEPHONE);
    }

}
