/*
 * Formats a count for display. Absolute values under 10000 are shown in full, those under 1e8 in
 * 万, and larger ones in 亿; a negative input gets its minus sign put back in front.
 */
package com.talvavia.snake.agame.ui;

public class ALifeGameUtils {
    public static String commonConvertNum(int gold) {
        String leftStr = "";
        long goldCNumInt = Math.abs(gold);
        if (goldCNumInt < 10000l) {
            //小万
            leftStr = "" + goldCNumInt;
        } else if (goldCNumInt < 100000000l) {
            //大万
            String value = String.valueOf((int) (goldCNumInt / 10.0));
            int length = value.length();
            int spitIndex = Math.min(5, length);
            int oneIndex = length - 3;
            while (spitIndex > oneIndex && value.charAt(spitIndex - 1) == '0') {
                spitIndex--;
            }
            String left = value.substring(0, oneIndex);
            if (spitIndex > oneIndex) {
                left = left + "." + value.substring(oneIndex, spitIndex);
            }
            leftStr = left + "万";
        } else {
            // The same split is applied to the value in units of 1e5, so three digits form the
            // fraction of 亿; for example, 150000000 gives 1500, shown as 1.5亿.
            String value = String.valueOf((int) (goldCNumInt / 100000.0));
            int length = value.length();
            int spitIndex = Math.min(5, length);
            int oneIndex = length - 3;
            while (spitIndex > oneIndex && value.charAt(spitIndex - 1) == '0') {
                spitIndex--;
            }
            String left = value.substring(0, oneIndex);
            if (spitIndex > oneIndex) {
                left = left + "." + value.substring(oneIndex, spitIndex);
            }
            leftStr = left + "亿";
        }
        if (gold < 0)  {
            leftStr = "-" + leftStr ;
        }
        return leftStr;
    }
}
