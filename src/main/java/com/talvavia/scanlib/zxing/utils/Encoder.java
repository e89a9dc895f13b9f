/*
 * Renders text as a QR bitmap. Builder collects size, colours, quiet-zone margin and
 * error-correction level, and build freezes them into an immutable Encoder that can be reused for
 * many texts. encode asks zxing's QRCodeWriter for a module matrix already scaled to the requested
 * size. It then paints each cell in one of the two colours into an ARGB_8888 bitmap.
 */
package com.talvavia.scanlib.zxing.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code (zxing) into a bitmap of the configured size, colours, quiet-zone padding and
 * error correction. encode returns null when the text cannot be encoded.
 */
public class Encoder {
    private final int backgroundColor;
    private final int codeColor;
    private final int padding;
    private final int width;
    private final int height;
    private final ErrorCorrectionLevel errorCorrectionLevel;

    private Encoder(Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.codeColor = builder.codeColor;
        this.padding = builder.padding;
        this.width = builder.width;
        this.height = builder.height;
        this.errorCorrectionLevel = builder.errorCorrectionLevel;
    }

    public Bitmap encode(String content) {
        // Null or empty text, or a non-positive size, returns null before zxing is called.
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 makes non-ASCII text go into the code as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN counts modules of quiet zone, not pixels.
        hints.put(EncodeHintType.MARGIN, padding);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        try {
            // The matrix can come back larger than width×height when the code needs more modules
            // than fit, hence w and h are read from the matrix. For example, a 21-module code with
            // margin 1 spans 23 modules; at 400 px each module becomes 17 px (391 px in total),
            // with 4 px of padding on the left and top.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // Row-major layout, index y*w+x, which matches the stride w passed to setPixels.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? codeColor : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    public static class Builder {
        /**
         * Defaults: opaque white background, black modules, a 1-module margin, 400×400 px.
         */
        private int backgroundColor = 0xFFFFFFFF;
        private int codeColor = 0xFF000000;
        private int padding = 1;
        private int width = 400;
        private int height = 400;
        /**
         * L is the lowest QR error-correction level, recovering roughly 7% of damaged codewords.
         */
        private ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setCodeColor(int codeColor) {
            this.codeColor = codeColor;
            return this;
        }

        public Builder setOutputBitmapPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder setOutputBitmapWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setOutputBitmapHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setErrorCorrectionLevel(ErrorCorrectionLevel level) {
            this.errorCorrectionLevel = level;
            return this;
        }

        public Encoder build() {
            return new Encoder(this);
        }
    }
}
