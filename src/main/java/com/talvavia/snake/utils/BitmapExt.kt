/*
 * Bitmap helpers for circular cropping, power-of-two downsampling when decoding resources, drawing
 * any drawable into a bitmap, and loading resource bitmaps with a fallback. The circle path
 * renders a rounded drawable through drawable2Bitmap, and the sampled decode relies on
 * calculateInSampleSize between its two decode passes.
 */
@file:JvmName("BitmapExt")
@file:JvmMultifileClass

package com.talvavia.snake.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.talvavia.snake.lib.util.resource.BitmapUtil
import com.talvavia.snake.system.image.ImageLoaderUtil

fun bitmap2Circle(context: Context, bitmap: Bitmap): Bitmap {
    val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
    circularBitmapDrawable.isCircular = true
    return drawable2Bitmap(circularBitmapDrawable)
}

/**
 * Doubles the factor while both halved sides still meet the request. For a 4000x3000 image with a
 * 1000x750 request, the factor goes 1→2→4 and stops at 4, because 375 is less than 750; the
 * decoded image is then 1000x750.
 */
fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

fun decodeSampleBitmapFromResource(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap {
    val options = BitmapFactory.Options()
    // The first pass only fills outWidth and outHeight and decodes no pixels.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeResource(res, resId, options)
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
    // This flag must be reset, or the second decode would also return no bitmap.
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeResource(res, resId, options)
}

fun drawable2Bitmap(drawable: Drawable): Bitmap {

    val width = drawable.intrinsicWidth
    val height = drawable.intrinsicHeight
    // Drawables that are not opaque need an alpha channel; opaque ones use RGB_565, which takes
    // half the memory per pixel.
    val config = if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888
    else Bitmap.Config.RGB_565
    // The drawable needs a positive intrinsic size, because createBitmap rejects widths or heights
    // of zero or less.
    val bitmap = Bitmap.createBitmap(width, height, config)
    val canvas = Canvas(bitmap)
    // Bounds must be set before drawing so the drawable fills the whole bitmap.
    drawable.setBounds(0, 0, width, height)
    drawable.draw(canvas)
    return bitmap
}

/**
 * 获取与resid对应的资源，若不存在返回空白图片
 */
fun getBitmapWithDefault(resid: Int): Bitmap? {
    var result: Bitmap? = null
    try {
        // Resource id 0 is not looked up and goes straight to the 2x2 empty bitmap.
        if (resid == 0) {
            result = BitmapUtil.getEmptyBitmap(2, 2)
        } else {
            result = ImageLoaderUtil.loadDrawableBitmap(resid)
            if (result == null) {
                result = BitmapUtil.getEmptyBitmap(2, 2)
            }
        }
    } catch (e: Exception) {
        // Any exception from the loader also falls back to the 2x2 empty bitmap.
        result = BitmapUtil.getEmptyBitmap(2, 2)
    }
    return result
}

/**
 * 从R中获取对应的Bitmap
 */
fun getBitmapFromRes(resid: Int): Bitmap? {
    // Unlike getBitmapWithDefault, this has no fallback and no catch, so the loader's null or
    // exception reaches the caller.
    return ImageLoaderUtil.loadDrawableBitmap(resid)
}
