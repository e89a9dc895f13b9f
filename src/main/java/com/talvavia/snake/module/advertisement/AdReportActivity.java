/*
 * Captures one screenshot through MediaProjection for an ad report, with open and close animations
 * disabled. onCreate asks for screen-capture permission. onActivityResult turns the grant into a
 * MediaVideoProject, directly below API 26 or through MediaVideoServices from 26 on, and hands it
 * to the callback built in doScreenshot. startCapture draws the screen into an ImageReader, polls
 * for a frame, saves it to ScreenShotPath and shows AdReportSubmitDialog as the content. The
 * static sNextAction set by start runs at most once, after a capture or on finish, and onDestroy
 * deletes the saved file.
 */
package com.talvavia.snake.module.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.lib.media.project.MediaVideoProject;
import com.talvavia.snake.lib.media.project.MediaVideoServices;
import com.talvavia.snake.lib.media.recorder.IMediaVideoProject;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class AdReportActivity extends Activity {
    /**
     * A single fixed path shared by every report; each capture overwrites it and onDestroy deletes
     * it.
     */
    public static final String ScreenShotPath = FileContracts.IMG_BASE_FOLDER + "screenshot_temp";

    public static final int MaxRetryCount = 5;
    public static final int RECORD_REQUEST_CODE = 0x6d;


    /**
     * Static so the caller's runnable crosses into the new activity; a second start before the
     * first runs replaces it.
     */
    private static Runnable sNextAction = null;

    private MediaVideoProject mediaVideoProject;
    private Action<IMediaVideoProject> projectionCallback;
    private MediaProjectionManager projectionManager;
    /**
     * Counts empty frames across polls; once it reaches MaxRetryCount the capture is abandoned.
     */
    private int retryCount = 0;


    public static void start(@NonNull Activity context, Runnable runnable) {
        Intent intent = new Intent(context, AdReportActivity.class);
        sNextAction = runnable;
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    private void startCapture(int width, int height, ImageReader reader) {
        // Also stops the polling chain once the projection has been released, closing the reader
        // so it is not left open.
        if (mediaVideoProject == null) {
            reader.close();
            return;
        }

        // Every retry calls createDisplay again on the same reader surface.
        mediaVideoProject.createDisplay(null, width, height, ResHelper.getResources().getDisplayMetrics().densityDpi, reader.getSurface());
        // Polls 100 ms later on a background scheduler, giving the display time to deliver a
        // frame. Five empty frames mean six polls, about 600 ms, before the failure toast.
        RxSchedulers.runMIO(() -> {
            if (retryCount >= MaxRetryCount) {
                ToastUtil.show("截取屏幕失败");
                RxSchedulers.runUI(() -> {
                    finish();
                    reader.close();
                }, 100, TimeUnit.MILLISECONDS);
                return;
            }

            Image image = reader.acquireLatestImage();
            if (image == null) {
                retryCount++;
                startCapture(width, height, reader);
                return;
            }
            int _width = image.getWidth();
            int _height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();

            // Rows may be padded, so rowStride can exceed pixelStride times width. The bitmap is
            // widened by the padding, counted in pixels, to match the buffer, then cropped back.
            // Example: width 1080, pixelStride 4 and rowStride 4352 give 1080 + (4352 - 4320) / 4
            // = 1088 columns, cropped to 1080.
            Bitmap bitmap = Bitmap.createBitmap(
                    _width + ((rowStride - pixelStride * _width) / pixelStride),
                    _height,
                    Bitmap.Config.ARGB_8888
            );
            bitmap.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, _width, _height);
            // The frame is closed only after its pixels have been copied into the bitmap.
            image.close();
            BitmapUtil.saveBitmap(bitmap, new File(ScreenShotPath));

            // The callback runs before the dialog is shown and is cleared so that finish does not
            // run it again.
            RxSchedulers.runUI(() -> {
                if (sNextAction != null) {
                    sNextAction.run();
                    sNextAction = null;
                }

                AdReportSubmitDialog dialog = new AdReportSubmitDialog(this);
                setContentView(dialog);
            });

            // Releasing the projection here leaves finish nothing to release later.
            if (mediaVideoProject != null) {
                mediaVideoProject.release();
                mediaVideoProject = null;
            }
            reader.close();
        }, 100, TimeUnit.MILLISECONDS);
    }

    private void doScreenshot() {
        if (projectionManager != null) {
            projectionCallback = new Action<IMediaVideoProject>() {
                @Override
                public void onAction(IMediaVideoProject project) {
                    if (project instanceof MediaVideoProject) {
                        mediaVideoProject = (MediaVideoProject) project;
                        try {
                            int width = ScreenUtil.getScreenWidth();
                            int height = ScreenUtil.getScreenHeight();
                            // The reader is sized to the full screen and holds at most two frames.
                            ImageReader reader = ImageReader.newInstance(width, height, 1, 2);
                            startCapture(width, height, reader);
                        } catch (Exception e) {
                            LogUtils.e(e);
                            ToastUtil.show("截取屏幕异常");
                            RxSchedulers.runUI(() -> AdReportActivity.this.finish(), 100, TimeUnit.MILLISECONDS);
                        }
                    } else {
                        ToastUtil.show("截取屏幕失败");
                        RxSchedulers.runUI(() -> AdReportActivity.this.finish(), 100, TimeUnit.MILLISECONDS);
                    }
                }
            };
            // The callback is assigned before the permission request so onActivityResult can use
            // it.
            Intent intent = projectionManager.createScreenCaptureIntent();
            startActivityForResult(intent, RECORD_REQUEST_CODE);
        } else {
            // Without the projection service the activity closes after a short delay.
            ToastUtil.show("截取屏幕失败");
            RxSchedulers.runUI(() -> finish(), 100, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void finish() {
        // Runs a pending callback even when capture fails or is cancelled, so the caller is still
        // resumed.
        super.finish();
        if (sNextAction != null) {
            sNextAction.run();
            sNextAction = null;
        }
        if (mediaVideoProject != null) {
            mediaVideoProject.release();
            mediaVideoProject = null;
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECORD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Below API 26 the projection is taken here directly. From 26 on,
                // MediaVideoServices receives the callback and the permission result and supplies
                // the projection.
                if (Build.VERSION.SDK_INT < 26) {
                    MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                    if (projectionCallback != null) {
                        projectionCallback.onAction(new MediaVideoProject(mediaProjection));
                    }
                } else {
                    MediaVideoServices.registerAction(projectionCallback);
                    MediaVideoServices.startIntent(this, resultCode, data);
                }
            } else {
                // A denied request passes null, which the callback treats as failure: it shows a
                // toast and finishes.
                if (projectionCallback != null) {
                    projectionCallback.onAction(null);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.hideBottomUIMenu(this);
        ScreenUtil.autoHideBottomUIMenu(this);
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        doScreenshot();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtil.safeDeleteFile(ScreenShotPath);
    }
}
