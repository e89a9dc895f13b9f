/*
 * Carries out the native actions a Cocos page requests: hiding the loading view and closing the
 * page through a Listener posted to the main looper, short vibrations, forcing portrait
 * orientation, caching a head image under resPath, and copying a file into resPath. Head-image
 * requests run one at a time on a background thread, and each answers the page through
 * callbackHeadImg with the request's seq. Writes are kept inside resPath by canonical-path checks,
 * and copies from the app's databases or shared_prefs folders are refused. After release() the
 * executor accepts no new head-image task.
 */
package com.talvavia.skcocosbridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.talvavia.snake.lib.util.framework.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * cocos 本地能力实现：只通过接口和回调处理震动、取头像、拷贝资源等能力，不直接管理 fragment。
 */
public class CocosLocalAbility {
    private static final String TAG = "CocosLocalAbility";
    /**
     * Kept as given so findActivity can unwrap it. System services and the private-folder check
     * use applicationContext instead, and a null context leaves both null, which makes vibration a
     * no-op.
     */
    private final Context context;
    private final Context applicationContext;
    /**
     * Null becomes an empty string so the File constructors below never receive null.
     */
    private final String resPath;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs downloads in submission order, so two requests for the same URL never
     * write the same file at the same time.
     */
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    public interface Listener {
        void onHideLoading();

        void onCloseWebView(String data);
    }

    public CocosLocalAbility(Context context, String resPath, Listener listener) {
        this.context = context;
        this.applicationContext = context == null ? null : context.getApplicationContext();
        this.resPath = resPath == null ? "" : resPath;
        this.listener = listener;
    }

    /**
     * Without a listener this does nothing; otherwise the listener runs later on the main looper,
     * never inline.
     */
    public void hideLoadingView() {
        if (listener != null) {
            mainHandler.post(listener::onHideLoading);
        }
    }

    /**
     * The duration is read in seconds from an optional "duration" field and defaults to 0.05 s.
     * Empty or malformed data is logged and still vibrates for the default, while {"duration":0.2}
     * gives 200 ms.
     */
    public void playVibrate(String data) {
        float duration = 0.05f;
        try {
            JSONObject obj = parseJson(data);
            if (obj != null) {
                duration = (float) obj.optDouble("duration", duration);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "playVibrate parse error, data=" + data + ", error=" + e.getMessage());
        }
        vibrate(duration);
    }

    public void changeOrientation() {
        // The activity is looked up inside the posted task, so the orientation change always runs
        // on the main looper.
        mainHandler.post(() -> {
            Activity activity = findActivity(context);
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                LogUtils.e(TAG, "changeOrientation failed, activity is null");
            }
        });
    }

    public void closeWebView(String data) {
        LogUtils.d(TAG, "closeWebView data=" + data);
        if (listener != null) {
            mainHandler.post(() -> listener.onCloseWebView(data));
        }
    }

    /**
     * Expects JSON with "seq" and "headimg_url" and returns at once. Each outcome ends in
     * callbackHeadImg: an empty name and path on failure, or the file name and absolute path on
     * success.
     */
    public void getUserHeadImg(String data, CocosBridgeEngine engine) {
        ioExecutor.execute(() -> {
            // Set before parsing so a reply sent after a parse failure still carries -1.
            int seq = -1;
            try {
                JSONObject obj = parseJson(data);
                if (obj != null) {
                    seq = obj.optInt("seq", -1);
                }
                String url = obj == null ? "" : obj.optString("headimg_url", "");
                if (TextUtils.isEmpty(url)) {
                    LogUtils.e(TAG, "getUserHeadImg empty url, data=" + data);
                    callbackHeadImg(engine, seq, "", "");
                    return;
                }
                // URL_SAFE keeps '/' out of the file name so it stays a single file in dir
                String encodeUrl = Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
                // The encoded URL is the cache key, so one URL always maps to one file and a
                // repeat request finds it below and skips the network.
                String fileName = encodeUrl + ".png";
                File dir = new File(resPath, "web-mobile/res/raw-assets/resources");
                File target = new File(dir, fileName);
                // Zero-length files count as missing and are fetched again.
                if (target.exists() && target.length() > 0) {
                    callbackHeadImg(engine, seq, fileName, target.getAbsolutePath());
                    return;
                }
                if (!dir.exists() && !dir.mkdirs()) {
                    LogUtils.e(TAG, "getUserHeadImg mkdirs failed, dir=" + dir.getAbsolutePath());
                    callbackHeadImg(engine, seq, "", "");
                    return;
                }
                if (download(url, target)) {
                    callbackHeadImg(engine, seq, fileName, target.getAbsolutePath());
                } else {
                    callbackHeadImg(engine, seq, "", "");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "getUserHeadImg error, data=" + data + ", error=" + Log.getStackTraceString(e));
                callbackHeadImg(engine, seq, "", "");
            }
        });
    }

    /**
     * Runs on the caller's thread. Returns false for empty or malformed data, a missing field, or
     * any refusal or error in copyFile.
     */
    public boolean copyToCocos(String data) {
        try {
            JSONObject obj = parseJson(data);
            String source = obj == null ? "" : obj.optString("source", "");
            String target = obj == null ? "" : obj.optString("target", "");
            return copyFile(source, target);
        } catch (Exception e) {
            LogUtils.e(TAG, "copyToCocos error, data=" + data + ", error=" + Log.getStackTraceString(e));
            return false;
        }
    }

    public void release() {
        ioExecutor.shutdownNow();
    }

    /**
     * A null engine drops the reply. If a put fails, the partly filled object is still sent.
     * "headimg_path" is the bare file name and "headimg_full_path" the absolute path.
     */
    private void callbackHeadImg(CocosBridgeEngine engine, int seq, String path, String fullPath) {
        if (engine == null) {
            return;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("seq", seq);
            info.put("headimg_path", path);
            info.put("headimg_full_path", fullPath);
        } catch (Exception e) {
            LogUtils.e(TAG, "callbackHeadImg build error=" + e.getMessage());
        }
        engine.invokeH5("Java2Js.GetUserHeadImgRsp", CocosBridgeEngine.formAndBase64(200, info.toString()));
    }

    /**
     * Fetches with a 15 s connect timeout and a 20 s read timeout, then streams the body into
     * target in 8 KB chunks, overwriting it. A non-2xx status returns false before the file is
     * opened, and an empty 2xx body also returns false.
     */
    private boolean download(String spec, File target) {
        HttpURLConnection connection = null;
        boolean success = false;
        try {
            connection = (HttpURLConnection) new URL(spec).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                LogUtils.e(TAG, "download http error code=" + code + ", url=" + spec);
                return false;
            }
            try (InputStream input = connection.getInputStream();
                 FileOutputStream output = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            }
            success = target.exists() && target.length() > 0;
            return success;
        } catch (Exception e) {
            LogUtils.e(TAG, "download error url=" + spec + ", error=" + Log.getStackTraceString(e));
            // Deletes a partial file so the cache check never takes it for a finished image.
            safeDelete(target);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The checks run in this order: both paths given, target inside resPath, source outside
     * private storage. After that, an existing non-empty target counts as already copied, without
     * comparing contents.
     */
    private boolean copyFile(String sourcePath, String targetPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        File target = new File(targetPath);
        if (!isInResPath(target)) {
            LogUtils.e(TAG, "copyFile target outside resPath, target=" + targetPath);
            return false;
        }
        if (isPrivateStore(applicationContext, new File(sourcePath))) {
            LogUtils.e(TAG, "copyFile source not allowed, source=" + sourcePath);
            return false;
        }
        if (target.exists() && target.length() > 0) {
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtils.e(TAG, "copyFile mkdirs failed, dir=" + parent.getAbsolutePath());
            return false;
        }
        try (FileInputStream input = new FileInputStream(sourcePath);
             FileOutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "copyFile error=" + Log.getStackTraceString(e));
            // Removes what was written so no partial file passes the length check on the next
            // call.
            safeDelete(target);
            return false;
        }
    }

    private void vibrate(float duration) {
        try {
            if (applicationContext == null) {
                return;
            }
            Vibrator vibrator = (Vibrator) applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            // Converts seconds to milliseconds with truncation, so 0.05f becomes 50. On API 26 and
            // later, zero or negative values make createOneShot throw, which the catch below logs.
            long ms = (long) (duration * 1000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                //noinspection deprecation
                vibrator.vibrate(ms);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "vibrate error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Null or empty input gives null; anything else that is not a JSON object throws.
     */
    private JSONObject parseJson(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new JSONObject(json);
    }

    private boolean isInResPath(File file) {
        try {
            String base = new File(resPath).getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links, so a target is judged by where it
            // really points.
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/res2" from matching base
            // "/data/res", and the base folder itself does not count as inside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            LogUtils.e(TAG, "isInResPath error=" + e.getMessage());
            return false;
        }
    }

    /** True for a file in the app's databases or shared_prefs folder, which no page may copy out. */
    public static boolean isPrivateStore(Context context, File file) {
        if (context == null) {
            return false;
        }
        try {
            String path = file.getCanonicalPath();
            File[] dirs = {context.getDatabasePath("db").getParentFile(),
                    new File(context.getApplicationInfo().dataDir, "shared_prefs")};
            for (File dir : dirs) {
                if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            LogUtils.e(TAG, "isPrivateStore error=" + e.getMessage());
            // A path that can't be resolved is treated as private, so the copy is refused; a null
            // context, by contrast, protects nothing.
            return true;
        }
    }

    private void safeDelete(File file) {
        if (file != null && file.exists() && !file.delete()) {
            LogUtils.e(TAG, "safeDelete failed, path=" + file.getAbsolutePath());
        }
    }

    /**
     * Unwraps base contexts until an Activity appears; an application context or a non-wrapper
     * context yields null.
     */
    private Activity findActivity(Context ctx) {
        Context cur = ctx;
        while (cur instanceof ContextWrapper) {
            if (cur instanceof Activity) {
                return (Activity) cur;
            }
            cur = ((ContextWrapper) cur).getBaseContext();
        }
        return null;
    }

}
