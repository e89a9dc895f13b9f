/*
 * Opens the camera behind the SurfaceView and pulls preview frames one at a time. Each frame goes
 * to a background HandlerThread for QR decoding, and the loop repeats until a code is found or the
 * activity leaves the foreground. The camera opens either when the surface is created or, on
 * resume with a still-valid surface, by calling surfaceCreated directly. It is closed on pause and
 * when the surface is destroyed. The decode thread lives from onResume to onPause.
 */
package com.talvavia.scanlib.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talvavia.scanlib.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner: camera preview behind the crop frame; each preview frame is decoded (zxing) on a
 * worker thread. The first QR text found is returned as the "scan_result" extra with RESULT_OK.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Key under which the caller finds the decoded text in onActivityResult.
     */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set once the first result is delivered. After that requestFrame asks for no more frames, and
     * any later result is dropped.
     */
    private volatile boolean finished;

    /**
     * Starts the scanner for a result. Closing the screen without a code leaves the platform's
     * default RESULT_CANCELED.
     */
    public static void show(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.close_iv).setOnClickListener(v -> finish());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the hints to QR_CODE keeps MultiFormatReader from trying other barcode formats
        // on every frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is made on each resume, because onPause quits the previous one.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        // A surface that survived a pause gets no new surfaceCreated call, so the camera is opened
        // here. The camera == null test avoids opening it a second time.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (decodeThread != null) {
            // quitSafely still runs decodes already posted. Their follow-up requestFrame returns
            // at once, because closeCamera has already set camera to null.
            decodeThread.quitSafely();
            decodeThread = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait. The frame bytes passed to decode
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the device lists it. Otherwise the camera keeps
            // its default focus mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            // Starts the decode loop. Each request yields one frame, and the next is asked for
            // only after that frame is decoded.
            requestFrame();
        } catch (Exception e) {
            // Any failure, such as the camera being busy or refused, releases what was opened,
            // tells the user, and closes the screen without a result.
            closeCamera();
            Toast.makeText(this, R.string.sc_camera_open_error_try_later, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /**
     * A one-shot callback keeps a single frame in flight at a time, so frames never pile up on the
     * decode thread.
     */
    private void requestFrame() {
        Camera c = camera;
        if (c == null || finished) {
            return;
        }
        c.setOneShotPreviewCallback((data, cam) -> {
            Handler handler = decodeHandler;
            Camera.Size size;
            try {
                // This fails once the camera is released. The frame is then dropped and no new one
                // is requested, which ends the loop.
                size = cam.getParameters().getPreviewSize();
            } catch (RuntimeException e) {
                return;
            }
            if (handler == null) {
                return;
            }
            final int w = size.width;
            final int h = size.height;
            handler.post(() -> decode(data, w, h));
        });
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Uses the whole frame, from (0,0) at full width and height and not mirrored, as the
            // luminance area. Only the first width*height bytes, the Y plane of the default NV21
            // preview format, are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception ignored) {
            // no code in this frame
        } finally {
            // Clears the reader's per-decode state, while the QR-only hints set in onCreate are
            // kept for the next frame.
            reader.reset();
        }
        final Result found = result;
        // Handles the outcome on the UI thread, where finished and camera are also changed.
        runOnUiThread(() -> {
            // The finished check drops a second hit that arrives before finish() has taken effect.
            if (found != null && !finished) {
                finished = true;
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SCAN_RESULT, found.getText());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                requestFrame();
            }
        });
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }
}
