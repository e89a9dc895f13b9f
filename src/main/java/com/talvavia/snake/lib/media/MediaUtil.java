/*
 * Uses MediaCodecList to find H.264 encoder capabilities and to list per-decoder video limits for
 * AVC or HEVC. It probes media paths with MediaMetadataRetriever to take a frame or to check that
 * a source opens. Video file checks use the JDK file-name map, which judges a path by its name
 * alone. Each codec query builds a fresh list over all codecs and caches nothing.
 */
package com.talvavia.snake.lib.media;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.talvavia.snake.lib.media.bean.SupportedMpegDecoderInfo;

import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MediaUtil {

    /**
     * The codec queries require types to start with this prefix, while isVideoFile only checks
     * that the MIME contains it.
     */
    private static final String PREFIX_VIDEO = "video/";

    /**
     * Returns the capabilities of the first encoder, in MediaCodecList order, with a video type
     * containing "avc" (for example "video/avc"). A null capability moves on to the next match;
     * null means no such encoder.
     */
    public static MediaCodecInfo.CodecCapabilities getH264EncoderCap() {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        if (codecInfos == null) {
            return null;
        }

        for (MediaCodecInfo codecInfo : codecInfos) {
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            if (types == null) {
                continue;
            }
            for (String type : types) {
                if (!type.startsWith(PREFIX_VIDEO)) {
                    continue;
                }
                if (!type.contains("avc")) {
                    continue;
                }
                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
                if (codecCapabilities != null) {
                    return codecCapabilities;
                }
            }
        }
        return null;
    }

    /**
     * Looks the path up by its file name extension; an unknown extension gives null.
     */
    private static String getMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(path);
    }

    /**
     * getFrameAtTime with no time lets the retriever pick a representative frame. Only
     * IllegalArgumentException, such as a bad path, is caught and returns null; other exceptions
     * propagate after the finally block releases the retriever.
     */
    public static Bitmap getVideoFirstFrameBitmap(String videoPath) {
        MediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    // Release runs in finally, so native retriever resources are freed whether
                    // setDataSource succeeded or not.
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * A path counts as available when setDataSource accepts it; any Throwable gives false. A null
     * or empty path returns false before a retriever is created.
     */
    public static boolean isMediaAvailable(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
        } catch (Throwable e) {
            // The finally block still releases the retriever before this false is returned.
            return false;
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static boolean isVideoFile(String path) {
        String mimeType = getMimeType(path);
        // The MIME lookup runs before the empty check. A name mapped to a type such as "video/mp4"
        // passes; a name the map does not know gives null and false.
        return !TextUtils.isEmpty(path) && mimeType != null && mimeType.contains(PREFIX_VIDEO);
    }

    /**
     * 查询media解码器信息
     *
     * @param mime 类型关键字，如 "avc"、"hevc"
     */
    private static List<SupportedMpegDecoderInfo> queryMediaDecoderConfig(final String mime) {
        // Adds one entry per decoder and matching type, so a decoder listing two matching types
        // adds two entries. For example, mime "hevc" matches "video/hevc". Encoders and types with
        // no video capabilities are skipped, and no match leaves the list empty.
        List<SupportedMpegDecoderInfo> infoList = new ArrayList<>();
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        if (codecInfos == null) {
            return infoList;
        }

        for (MediaCodecInfo codecInfo : codecInfos) {
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            if (types == null) {
                continue;
            }
            for (String type : types) {
                if (!type.startsWith(PREFIX_VIDEO)) {
                    continue;
                }
                if (!type.contains(mime)) {
                    continue;
                }
                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
                MediaCodecInfo.VideoCapabilities videoCap = codecCapabilities.getVideoCapabilities();
                if (videoCap == null) {
                    continue;
                }
                SupportedMpegDecoderInfo decoderInfo = new SupportedMpegDecoderInfo();
                decoderInfo.decoderName = codecInfo.getName();
                decoderInfo.heightRange = videoCap.getSupportedHeights();
                decoderInfo.widthRange = videoCap.getSupportedWidths();
                decoderInfo.frameRange = videoCap.getSupportedFrameRates();
                decoderInfo.bitrateRange = videoCap.getBitrateRange();
                // getSupportedWidthsFor takes 1500 as a height and getSupportedHeightsFor takes it
                // as a width. Either throws when 1500 is out of range; the fields not yet set keep
                // their defaults and the entry is still added.
                try {
                    decoderInfo.supportedWFor1500 = videoCap.getSupportedWidthsFor(1500);
                    decoderInfo.supportedHFor1500 = videoCap.getSupportedHeightsFor(1500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stores the capabilities' own colorFormats array reference.
                decoderInfo.supportedColorFormat = codecCapabilities.colorFormats;
                infoList.add(decoderInfo);
            }
        }
        return infoList;
    }

    /**
     * Matches decoder types containing "avc", such as "video/avc".
     */
    public static List<SupportedMpegDecoderInfo> getH264Info() {
        return queryMediaDecoderConfig("avc");
    }

    /**
     * Matches decoder types containing "hevc", such as "video/hevc".
     */
    public static List<SupportedMpegDecoderInfo> getH265Info() {
        return queryMediaDecoderConfig("hevc");
    }
}
