/*
 * Turns currency types into display data. Names and image URLs come from CurrencyRepo, amounts are
 * shortened with 万 and 亿 units, and a tag in a text is replaced by a colored span or a currency
 * icon span. Icons are fetched through ImageLoaderUtil.loadImageSync, either directly in
 * getCurrencySpan or, in the Observable form, on a background scheduler that then applies the span
 * on the main thread. Most methods are static; the rest run on a lazily created singleton.
 */
package com.talvavia.snake.model.manager.article;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.annotation.ColorInt;

import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.repo.CurrencyRepo;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.widget.text.CenterImageSpan;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public class CurrencyManager {
    /**
     * Set once by getInstance's double-checked lock. volatile makes other threads see the instance
     * only after its construction completes.
     */
    private volatile static CurrencyManager instance;


    /**
     * Formats the absolute value and adds a leading minus for negatives. Values below 10000 are
     * returned as plain digits. Larger values are shown in 万 or 亿 with up to three decimals,
     * keeping at most five leading digits, truncating rather than rounding, and dropping trailing
     * zeros.
     */
    public static String converHappyCoinUnit(long num) {
        String res = "";
        long num2 = Math.abs(num);
        if (num2 < 10000) {
            res += num2;
        } else if (num2 < 100000000) {
            //小于一亿
            String tmp = String.valueOf((int) (num2 / 10.0));
            int max = Math.min(5, tmp.length());
            int pointIndex = tmp.length() - 3;
            int end = max;
            while (end > pointIndex && tmp.charAt(end - 1) == '0') {
                end--;
            }
            res += tmp.substring(0, pointIndex);
            if (end > pointIndex) {
                res += "." + tmp.substring(pointIndex, end);
            }
            res += "万";
        } else {
            //大于等于一亿
            String tmp = String.valueOf((int) (num2 / 100000.0));
            int max = Math.min(5, tmp.length());
            int pointIndex = tmp.length() - 3;
            int end = max;
            while (end > pointIndex && tmp.charAt(end - 1) == '0') {
                end--;
            }
            res += tmp.substring(0, pointIndex);
            if (end > pointIndex) {
                res += "." + tmp.substring(pointIndex, end);
            }
            res += "亿";
        }
        if (num < 0) {
            res = "-" + res;
        }
        return res;
    }

    /**
     * The prompt text and the button text share one amount, shortened with units only for type 3.
     * "ImageStub" marks where the icon goes; with a null span it stays as literal text.
     */
    public static CharSequence[] generateDialogText(int num, int type, ImageSpan imageSpan) {
        CharSequence text1, text2;
        String num_tmp = String.valueOf(num);
        if (type == 3) {
            num_tmp = converHappyCoinUnit(num);
        }

        text1 = "背包内的该礼物不足是否消费\n" + num_tmp + "ImageStub" + "购买该礼物并赠送";
        text2 = num_tmp + "ImageStub" + "购买";

        if (imageSpan != null) {
            text1 = replaceToIcon(text1, imageSpan, "ImageStub");
            text2 = replaceToIcon(text2, imageSpan, "ImageStub");
        }

        return new CharSequence[]{text1, text2};
    }

    public static String getCurrencyNameWithType(int type) {
        Currency currency = getCurrencyWithType(type);
        if (currency != null) {
            return currency.getName();
        }
        return null;
    }

    public static String getCurrencyName(int type) {
        String s = getCurrencyNameWithType(type);
        // Falls back to a generic "货币" label when the repo has no entry for the type.
        return s == null ? "货币" : s;
    }

    public static Currency getCurrencyWithRewardType(int type) {
        return CurrencyRepo.getInstance().getDataByRewardType(type);
    }

    public static Currency getCurrencyWithType(int type) {
        return CurrencyRepo.getInstance().getData(type);
    }

    public static CurrencyManager getInstance() {
        if (instance == null) {
            synchronized (CurrencyManager.class) {
                if (instance == null) {
                    instance = new CurrencyManager();
                }
            }
        }
        return instance;
    }


    /**
     * Colors only the first occurrence of replaceTag. The tag must occur in text, because indexOf
     * returns -1 otherwise and setSpan then throws.
     */
    public static CharSequence replaceToColorText(CharSequence text, String replaceTag, @ColorInt int color) {
        SpannableString spannableString = new SpannableString(text);
        int start = text.toString().indexOf(replaceTag);
        int end = text.toString().indexOf(replaceTag) + replaceTag.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same first-occurrence rule and precondition as replaceToColorText. With INCLUSIVE_EXCLUSIVE,
     * text inserted at the start of the placeholder also takes the span.
     */
    public static CharSequence replaceToIcon(CharSequence text, ImageSpan imageSpan, String replaceTag) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(imageSpan, text.toString().indexOf(replaceTag),text.toString().indexOf(replaceTag) + replaceTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns null when the type has no image URL or the bitmap fails to load. Otherwise the image
     * is scaled to a 16dp square and aligned to the baseline. The image is loaded before the
     * method returns, so the caller decides the thread.
     */
    public ImageSpan getCurrencySpan(Context context, int type) {
        String url = getCurrencyUrlWithType(type);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bitmap bitmap = ImageLoaderUtil.loadImageSync(url);

        if(bitmap == null){
            return null;
        }

        int size = ScreenUtil.dip2px(16);
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

        return new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
    }

    public String getCurrencyUrlWithType(int type) {
        Currency currency = getCurrencyWithType(type);
        if (currency != null) {
            return currency.getImgurl();
        }
        return null;
    }

    public String getCurrencyThumbnailUrlWithType(int type) {
        Currency currency = getCurrencyWithType(type);
        if (currency != null) {
            return currency.getThumbnailOrImgUrl();
        }
        return null;
    }


    /**
     * Image loading and scaling run on RxSchedulers.MiddleIOScheduler, and the span is applied on
     * the main thread. If no bitmap loads, the first map returns null, which RxJava 3 reports
     * through onError. Subscribers therefore need an error handler to fall back to the original
     * text.
     */
    public static Observable<CharSequence> replaceToIcon(Context context, CharSequence originText, int type, String targetText, int imgWidthPx, int imgHeightPx) {
        return Observable.just(type)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .map(new Function<Integer, ImageSpan>() {
                    @Override
                    public ImageSpan apply(Integer type) throws Throwable {
                        Bitmap bitmap = ImageLoaderUtil.loadImageSync(CurrencyManager.getInstance().getCurrencyUrlWithType(type));
                        if (bitmap == null) {
                            return null;
                        }
                        bitmap = Bitmap.createScaledBitmap(bitmap, imgWidthPx, imgHeightPx, true);
                        return new CenterImageSpan(context, bitmap);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ImageSpan, CharSequence>() {
                    @Override
                    public CharSequence apply(ImageSpan imageSpan) throws Throwable {
                        return replaceToIcon(originText, imageSpan, targetText);
                    }
                });
    }

    /**
     * True when CurrencyRepo has data for the type, using the same lookup as getCurrencyWithType.
     */
    public boolean isCurrency(int type) {
        return CurrencyRepo.getInstance().getData(type) != null;
    }

}
