/*
 * Decodes images with power-of-two subsampling toward a target size and saves bitmaps as JPEG or
 * PNG, raising compression quality in steps when the output is small. Both are static helpers used
 * by the crop screen.
 */
package com.talvavia.lib.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ClipUtil {


    /**
     * 根据目标宽高计算合适的inSampleSize
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int heightRatio = 1;
        int widthRatio = 1;

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Halves both sides first, then doubles inSampleSize while both halves still exceed the
        // target. For example, 2400x3200 against 600x800 halves to 1200x1600 and doubles once to
        // 2, then stops because 1600/2 = 800 is not above 800, so it returns 2. An image within
        // bounds keeps 1.
        if (height > reqHeight || width > reqWidth) {
            heightRatio = height / 2;//高度的一半
            widthRatio = width / 2;//宽度的一半
            while ((heightRatio / inSampleSize) > reqHeight
                    && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据情况压缩图片
     * @param pathName 文件路径
     * @param reqWidth 宽度
     * @param reqHeight 高度
     * @return
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the second
        // pass decodes for real with the computed sample size.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap src = null;
        try {
            src = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return src;
    }

    /**
     * 保存图片
     *
     * @param img       bitmap
     * @param file      保存的文件路径
     * @param isSaveAsPng 保存为png格式图片为true,else :false
     * @return 保存成功否
     */
    public static boolean saveBitmap(Bitmap img, File file, boolean isSaveAsPng) {

        boolean success;

        try {

            // Any old file is removed and a fresh one created before writing.
            FileUtil.safeDeleteFile(file);
            FileUtil.createFile(file);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG; // 默认是jpg格式
            if (isSaveAsPng) format = Bitmap.CompressFormat.PNG;
            int quality = 60;
            img.compress(format, quality, bos);

            // 小于60K,则提高压缩质量
            if ((bos.size() / 1024) < 60) {
                bos.reset();
                img.compress(format, 70, bos);
                if ((bos.size() / 1024) < 60) {
                    bos.reset();
                    img.compress(format, 80, bos);
                }
            }

            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(bos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }

            bos.reset();
            bos.close();

            // Reached only once the whole buffer has been written and the file stream closed.
            success = true;

        } catch (Exception e) {

            //保存过程中出现异常 删除当前文件，避免有空文件
            FileUtil.safeDeleteFile(file);
            success = false;
        }

        return success;
    }
}
