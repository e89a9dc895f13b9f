/*
 * Turns an integer into the digit bitmaps that draw it: one bitmap for each character of its
 * decimal string, found through the digit-indexed resource table numbersRes and fetched by
 * NumberBmpCache. load replaces bmps only when every character resolves to a bitmap. If any
 * character fails, it returns false and bmps keeps its previous contents.
 */
package com.talvavia.snake.ui.widget.numText;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class LoadTask {
    public int numbers;
    public List<Bitmap> bmps = new ArrayList<>();
    private int[] numbersRes;

    public LoadTask(int numbers, int[] numbersRes) {
        this.numbers = numbers;
        this.numbersRes = numbersRes;
    }


    /**
     * 获取数字img
     */
    private Bitmap getNumberBitmap(char c, boolean isCacheOnly) {
        int resId = getResIdByIndex(c);
        if (resId == 0){
            return null;
        }
        return NumberBmpCache.loadDefault(resId, isCacheOnly);
    }

    private int getResIdByIndex(char c){
        int resId = 0;
        try {
            // A minus sign fails to parse, and a digit beyond the end of numbersRes or a null
            // table throws. All of these are caught and give resId 0, so getNumberBitmap returns
            // null.
            int index = Integer.valueOf(String.valueOf(c));
            resId = numbersRes[index];
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        return resId;
    }

    public boolean load(boolean isCacheOnly) {
        List<Bitmap> bmpList = new ArrayList<>();
        char[] chars = String.valueOf(numbers).toCharArray();
        for (char aChar : chars) {
            Bitmap bitmap = getNumberBitmap(aChar, isCacheOnly);
            if(bitmap == null){
                return false;
            }
            bmpList.add(bitmap);
        }
        bmps.clear();
        bmps.addAll(bmpList);
        return true;
    }
}
