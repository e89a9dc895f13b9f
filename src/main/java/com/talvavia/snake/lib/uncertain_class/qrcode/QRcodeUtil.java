/*
 * Renders a text string as a square QR code bitmap and can place a logo in its center, loaded from
 * a URL or from a clan icon's drawable. Encoding runs in an AsyncTask background step. The logo is
 * then framed with rounded corners, scaled to a fifth of the code's width and drawn over it on a
 * worker thread. The result, or the plain code if the logo cannot be used, is handed to the
 * Callback on the main thread. Callers only use the static encode methods; each call creates and
 * runs a new task.
 */
package com.talvavia.snake.lib.uncertain_class.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.talvavia.scanlib.zxing.utils.Encoder;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.model.manager.social.clan.ClanIconManager;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class QRcodeUtil {
    /**
     * Main-looper handler, shared by all tasks, that carries the result of the drawable-logo path
     * from the IO thread back to the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds one request: the size, the corner radius, the logo source and the callback that gets
     * the finished bitmap.
     */
    private static class QRcodeEncoder extends AsyncTask<String, Void, Bitmap> {
        private int qrcodeSizeInPx;
        private int qrcodeCornerSizeInPx;
        private Encoder encoder;
        private String logoUrl;
        @DrawableRes
        private int logoResId;
        private Callback callback;

        QRcodeEncoder(int defaultQRcodeSizeInPx, int qrcodeCornerSizeInPx, String logoUrl, Callback callback) {
            this.qrcodeSizeInPx = defaultQRcodeSizeInPx;
            this.qrcodeCornerSizeInPx = qrcodeCornerSizeInPx;
            this.logoUrl = logoUrl;
            this.logoResId = 0;
            this.callback = callback;

            // Black modules on white, no padding and a square output. Error correction level H is
            // the highest QR level, so modules hidden by the logo can still be recovered when
            // scanning.
            this.encoder = new Encoder.Builder()
                    .setBackgroundColor(0xFFFFFFFF)
                    .setCodeColor(0xFF000000)
                    .setOutputBitmapPadding(0)
                    .setOutputBitmapWidth(defaultQRcodeSizeInPx)
                    .setOutputBitmapHeight(defaultQRcodeSizeInPx)
                    .setErrorCorrectionLevel(ErrorCorrectionLevel.H)
                    .build();
        }

        /**
         * Takes both the image URL and the drawable id from the clan icon. onPostExecute tries the
         * URL first and uses the resource id only when the URL is empty.
         */
        QRcodeEncoder(int defaultQRcodeSizeInPx, int qrcodeCornerSizeInPx, ClanIconManager.ClanIcon clanIcon, Callback callback) {
            this.qrcodeSizeInPx = defaultQRcodeSizeInPx;
            this.qrcodeCornerSizeInPx = qrcodeCornerSizeInPx;
            this.logoUrl = clanIcon.imageUrl;
            this.logoResId = clanIcon.resId;
            this.callback = callback;

            this.encoder = new Encoder.Builder()
                    .setBackgroundColor(0xFFFFFFFF)
                    .setCodeColor(0xFF000000)
                    .setOutputBitmapPadding(0)
                    .setOutputBitmapWidth(defaultQRcodeSizeInPx)
                    .setOutputBitmapHeight(defaultQRcodeSizeInPx)
                    .setErrorCorrectionLevel(ErrorCorrectionLevel.H)
                    .build();
        }

        /**
         * Returns the QR bitmap unchanged when the logo is null or either bitmap has zero width or
         * height. It returns null when the QR bitmap is null or when drawing throws.
         */
        private Bitmap addLogo(Bitmap qrbitmap, Bitmap logo) {
            Bitmap qcBitmap = null;
            if (qrbitmap == null) {
                return null;
            }
            if (logo == null) {
                return qrbitmap;
            }
            int qrW = qrbitmap.getWidth();
            int qrH = qrbitmap.getHeight();
            int logoW = logo.getWidth();
            int logoH = logo.getHeight();
            if (qrW == 0 || qrH == 0) {
                return qrbitmap;
            }
            if (logoW == 0 || logoH == 0) {
                return qrbitmap;
            }
            // Makes the drawn logo one fifth of the QR width. For example, a 500 px code and a 200
            // px logo give 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide.
            float scaleFactor = qrW * 1f / 5 / logoW;
            //创建一个新的空白图片视图,这个图片的宽和高均和二维码图片一致
            Bitmap canvasBitmap = BitmapUtil.createBitmap(qrW, qrH, Bitmap.Config.ARGB_8888);
            try {
                //创建一个基于背景图片的canvas画布
                Canvas canvas = new Canvas(canvasBitmap);
                //绘制二维码图片到画布上(画布是透明的,该画面显示在二维码图片之上)
                canvas.drawBitmap(qrbitmap, 0, 0, null);
                //指定logo的缩放比例
                canvas.scale(scaleFactor, scaleFactor, qrW / 2, qrH / 2);
                //绘制logo(logo显示在画布中间)
                canvas.drawBitmap(logo, (qrW - logoW) / 2, (qrH - logoH) / 2, null);
                //保存
                canvas.save();
                canvas.restore();
                qcBitmap = canvasBitmap;
            } catch (Exception e) {
                e.getStackTrace();
            }
            return qcBitmap;
        }

        /**
         * Turns the logo into a framed tile of the same size. The logo is drawn over a light grey
         * fill and clipped to a rounded rectangle. That tile is then shrunk to 85% and centered on
         * a white rounded rectangle. For a 100 px logo, the tile covers 7.5 to 92.5 px, leaving a
         * 7.5 px white border. The same corner radius is used for the clip and for the white
         * frame. On any exception the unframed input is returned.
         */
        private Bitmap getRoundedCornerBitmap(Bitmap qrbitmap) {
            try {
                //创建一个基于背景图片的canvas画布
                Bitmap bitmap = BitmapUtil.createBitmap(qrbitmap.getWidth(), qrbitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Fills the canvas first, so transparent areas of the logo show grey instead of
                // staying transparent.
                canvas.drawColor(Color.parseColor("#ebecf4"));
                canvas.drawBitmap(qrbitmap, 0, 0, null);
                //创建一个圆角二维码
                Bitmap roundBitmap = BitmapUtil.createBitmap(qrbitmap.getWidth(), qrbitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas roundCanvas = new Canvas(roundBitmap);
                Paint roundPaint = new Paint();
                float roundPx = qrcodeCornerSizeInPx;
                roundPaint.setAntiAlias(true);

                roundCanvas.drawRoundRect(new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())), roundPx,
                        roundPx, roundPaint);
                // With SRC_IN, the next drawBitmap keeps only the pixels that overlap the rounded
                // rectangle just painted, which cuts the corners off the logo.
                roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                roundCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0,
                        bitmap.getWidth(), bitmap.getHeight()), roundPaint);
                //创建一个圆角白色扩围
                Bitmap whiteBgBitmap = BitmapUtil.createBitmap(qrbitmap.getWidth(), qrbitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas whiteCanvas = new Canvas(whiteBgBitmap);
                Paint whitePaint = new Paint();
                float bgRoundPx = qrcodeCornerSizeInPx;
                whitePaint.setAntiAlias(true);
                whitePaint.setColor(Color.WHITE);
                whiteCanvas.drawRoundRect(new RectF(new Rect(0, 0, whiteBgBitmap.getWidth(), bitmap.getHeight())),
                        bgRoundPx, bgRoundPx, whitePaint);

                // The target rectangle runs from (1 - 0.85) / 2 = 7.5% to 92.5% of each side,
                // which centers the tile at 85% of its size.
                whiteCanvas.drawBitmap(roundBitmap, new Rect(0, 0, roundBitmap.getWidth(), roundBitmap.getHeight()),
                        new RectF(roundBitmap.getWidth() * (1 - 0.85f) / 2,
                                roundBitmap.getHeight() * (1 - 0.85f) / 2,
                                roundBitmap.getWidth() * 0.925f,
                                roundBitmap.getHeight() * 0.925f), null);
                return whiteBgBitmap;
            } catch (Exception e) {
                return qrbitmap;
            }
        }

        /**
         * params[0] is never null here, because both encode methods replace a null string with an
         * empty one before calling execute.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            String content = params[0];
            return encoder.encode(content);
        }

        @Override
        protected void onPostExecute(final Bitmap qrbitmap) {
            if (!TextUtils.isEmpty(logoUrl)) {
                // The logo load and both compositing steps run on the middle IO scheduler. Results
                // are observed on the main thread. A load or drawing error falls back to the plain
                // QR code.
                ImageLoaderUtil.loadBitmap(logoUrl)
                        .map(logoBitmap -> addLogo(qrbitmap, getRoundedCornerBitmap(logoBitmap)))
                        .subscribeOn(RxSchedulers.MiddleIOScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSingleObserver<Bitmap>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                update(qrbitmap);
                            }

                            @Override
                            public void onSuccess(Bitmap value) {
                                super.onSuccess(value);
                                update(value);
                            }
                        });
                return;
            }
            if (logoResId != 0) {
                // The drawable is decoded synchronously on the main thread. Only the compositing
                // is moved to an IO thread, and its result is posted back through the main-looper
                // handler.
                Bitmap logoBitmap = ImageLoaderUtil.loadDrawableBitmap(logoResId);
                if (logoBitmap == null) {
                    update(qrbitmap);
                    return;
                }
                RxSchedulers.runIO(() -> {
                    Bitmap bitmap = addLogo(qrbitmap, getRoundedCornerBitmap(logoBitmap));
                    handler.post(() -> update(bitmap));
                });
                return;
            }
            update(qrbitmap);
        }

        /**
         * Callback is optional; with a null callback the finished bitmap is dropped.
         */
        private void update(Bitmap bitmap) {
            if (callback != null) {
                callback.opUpdate(bitmap);
            }
        }
    }

    /**
     * A null qrString is encoded as an empty string. The task must be created and executed on the
     * main thread so that onPostExecute runs there.
     */
    public static void encode(int qrSizeInPixels, int qrCornerSizeInPixels, String qrString, String logoUrl, Callback callback) {
        qrString = qrString == null ? "" : qrString;
        QRcodeEncoder encoder = new QRcodeEncoder(qrSizeInPixels, qrCornerSizeInPixels, logoUrl, callback);
        encoder.execute(qrString);
    }

    /**
     * Same as the URL overload, but the logo comes from a clan icon, either its image URL or its
     * drawable id.
     */
    public static void encode(int qrSizeInPixels, int qrCornerSizeInPixels, String qrString, ClanIconManager.ClanIcon clanIcon, Callback callback) {
        qrString = qrString == null ? "" : qrString;
        QRcodeEncoder encoder = new QRcodeEncoder(qrSizeInPixels, qrCornerSizeInPixels, clanIcon, callback);
        encoder.execute(qrString);
    }

    public interface Callback {
        @UiThread
        void opUpdate(@NonNull Bitmap bitmap);
    }
}
