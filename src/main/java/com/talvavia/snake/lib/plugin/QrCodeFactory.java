/*
 * Builds QR code bitmaps lazily as RxJava Singles. The shorter overloads fill in the share URL
 * from ConfigManager, default colors or the default 138 by 138 size, and all of them end in the
 * five-argument version, which does the encoding.
 */
package com.talvavia.snake.lib.plugin;

import android.graphics.Bitmap;

import com.talvavia.scanlib.zxing.utils.Encoder;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import io.reactivex.rxjava3.core.Single;

public final class QrCodeFactory {


    /**
     * 生成QR CODE
     */
    public static Single<Bitmap> rqQrCode(){
       return rqQrCode(ConfigManager.getInstance().getShareUrl());
    }

    public static Single<Bitmap> rqQrCode(int backColor,int codeColor,int outWidth,int outHeight){
        return rqQrCode(ConfigManager.getInstance().getShareUrl(),backColor,codeColor,outWidth,outHeight);
    }

    /**
     * 生成QR CODE
     */
    public static Single<Bitmap> rqQrCode(final String url){
        // Defaults used by the short overloads: fixed background and code colors and a 138 by 138
        // output.
        return rqQrCode(url,0xffffff,0xff000000,138,138);
    }

    /**
     * 生成QR CODE
     */
    public static Single<Bitmap> rqQrCode(final String url,final int backColor){
        return rqQrCode(url,backColor,0xff000000,138,138);
    }

    /**
     * 生成QR CODE
     */
    public static Single<Bitmap> rqQrCode(final String url,final int backColor,final int codeColor,final int outWidth,final int outHeight){
        // Encoding runs at subscription time on whatever scheduler the caller picks, and each new
        // subscription encodes again; an exception from encode reaches the subscriber as an error.
        return Single.create(emitter->{
            Bitmap qrCode = new Encoder.Builder()
                    .setBackgroundColor(backColor)
                    .setCodeColor(codeColor)
                    .setOutputBitmapPadding(0)
                    .setOutputBitmapWidth(outWidth)
                    .setOutputBitmapHeight(outHeight)
                    .build()
                    .encode(url);

            // A null result becomes a 1 by 1 bitmap, so subscribers always get a bitmap rather
            // than null.
            if(qrCode == null){
                qrCode = Bitmap.createBitmap(1,1, Bitmap.Config.RGB_565);
            }
            emitter.onSuccess(qrCode);
        });
    }
}
