/*
 * Implements the game replay manager as a single shared instance that clients use to record, clip,
 * export and share gameplay video, reporting every outcome through a registered callback. The
 * order of calls matters: register wraps the callback in a dynamic proxy, init loads the record
 * and template managers and starts an asynchronous login, and only a successful login response
 * sets the inited flag. Every later operation first calls checkInited, and any ReplayException it
 * or a permission or file check throws is turned into the matching callback event instead of
 * reaching the caller. Recording starts on a pool thread; the other operations run on the caller's
 * thread.
 */
package com.huawei.game.replay.impl;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.callback.ReplayInvocationHandler;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.exceptions.ReplayErrorCode;
import com.huawei.game.replay.common.exceptions.ReplayException;
import com.huawei.game.replay.common.grs.GrsManager;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.https.response.LoginResponse;
import com.huawei.game.replay.common.https.service.PgsEdgeService;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordParam;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.RtnCode;
import com.huawei.game.replay.common.model.ShareParam;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateResult;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.FileUtils;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.common.utils.RtnCodeUtils;
import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.game.replay.internal.callback.InnerReplayCallback;
import com.huawei.hmf.tasks.Task;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Optional;

/**
 * The callback, inited, recordManager and templateManager fields used throughout are inherited, so
 * their initial values are set outside this class.
 */
@SuppressWarnings({"UnusedReturnValue", "unused"})
public class GameReplayManagerImpl extends GameReplayManager {
    public static final String TAG = "GameReplayManagerImpl";

    // Path length limit handed to FileUtils.isValidFilePath when checking files for sharing.
    public static final int MAX_FILE_PATH_LENGTH = 256;

    /**
     * 文件大小上限： 50M.
     */
    public static final int MAX_UPLOAD_FILE_SIZE = 52428800;

    // Returns this so calls can be chained, or null when the callback is null; in that case the
    // callback set before stays in place.
    public GameReplayManager register(ReplayCallback replayCallback) {
        if (replayCallback == null) {
            LogUtils.e(TAG, "register replay manger failed by ReplayCallback is null");
            return null;
        }

        // Every event goes through an InnerReplayCallback wrapped in a proxy, so the client's
        // callback is never called directly.
        callback = getProxy(new InnerReplayCallback(replayCallback));

        return this;
    }

    private GameReplayManagerImpl() {
        // singleton class
    }

    public static GameReplayManagerImpl getInstance() {
        return Singleton.INSTANCE;
    }

    // Reports the result only through callback.onInit, never by return value or exception; on the
    // login path that report comes later, from a login listener.
    @Override
    public void init(InitParam param) {
        // Nothing can be reported without a callback, so init only logs and returns.
        if (callback == null) {
            LogUtils.e(TAG, "Please set callback by invoke GameReplayManager.create(callback) first.");
            return;
        }

        if (inited) {
            LogUtils.w(TAG, "GameReplayManager had inited.");
            return;
        }

        // The || short-circuits, so if the record manager fails to initialise the template manager
        // is never loaded.
        if (!loadRecordManager(param) || !loadTemplateManager(param)) {
            callback.onInit(new InitResult(ReplayErrorCode.PARAM_INVALID));
            return;
        }

        // The context cache is filled before GrsManager.init reads the context back from it.
        SDKContextCache.getInstance().setInitParam(param);
        GrsManager.getInstance().init(SDKContextCache.getInstance().getContext());
        LogUtils.init(param);

        // A client secret takes priority: when both a secret and an access token are set, only
        // credential login runs.
        if (!StringUtils.isEmpty(param.getClientSecret())) {
            credentialLogin(param);
        } else if (!StringUtils.isEmpty(param.getAccessToken())) {
            login(param);
        } else {
            callback.onInit(new InitResult(ReplayErrorCode.PARAM_INVALID));
        }
    }

    @Override
    public void startAutoRecord(RecordParam param) {
        // The checks and the start run on a pool thread, so a missing init or a missing permission
        // comes back through onStart and not on the caller's thread.
        SdkThreadPool.CALL_THREAD_POOL.defaultExecutor().execute(() -> doAutoRecord(param));
    }

    @Override
    public void startManualRecord(RecordParam param) {
        SdkThreadPool.CALL_THREAD_POOL.defaultExecutor().execute(() -> doManualRecord(param));
    }

    @Override
    public void stopRecord() {
        try {
            checkInited();
            recordManager.stopRecord();
        } catch (ReplayException e) {
            getCallback().ifPresent(callback -> callback.onStop(RecordResult.of(e)));
        }
    }

    @Override
    public void clipVideo(ClipParam param) {
        try {
            checkInited();
            recordManager.clipVideo(param);
        } catch (ReplayException e) {
            getCallback().ifPresent(callback ->
                    callback.onVideoClipped(RecordResult.of(e).setTag(param.getTag())));
        }
    }

    @Override
    public boolean isRecording() {
        // Returns false before init rather than throwing, so it can be polled at any time.
        if (!inited) {
            return false;
        }
        return recordManager.isRecording();
    }

    @Override
    public void destroy() {
        if (!inited) {
            return;
        }
        // The finally block clears the flag and the shared caches even if recordManager.destroy
        // throws, though that exception still reaches the caller; the callback is kept, so init
        // can be called again without registering again.
        try {
            recordManager.destroy();
        } finally {
            inited = false;
            SDKContextCache.getInstance().clear();
            GrsManager.getInstance().clear();
        }
    }

    @Override
    public void queryTemplates() {
        try {
            checkInited();
            templateManager.queryTemplates();
        } catch (ReplayException e) {
            getCallback().ifPresent(callback ->
                    callback.onQueryTemplates(TemplateResult.of(e)));
        }
    }

    @Override
    public void exportVideo(ExportParam param) {
        try {
            checkInited();
            // Export needs the INTERNET permission; without it the caller gets NOT_ALLOW through
            // onVideoExported.
            checkExportVideoPermission();
            templateManager.exportVideo(param);
        } catch (ReplayException e) {
            getCallback().ifPresent(callback ->
                    callback.onVideoExported(RecordResult.of(e)));
        }
    }

    @Override
    public void applyShare(ShareParam param) {
        try {
            checkInited();
            // The file is validated here, before the template manager sees the request.
            checkFile(param.getFilePath());
            templateManager.applyShare(param);
        } catch (ReplayException e) {
            getCallback().ifPresent(callback ->
                    callback.onApplyShare(new ShareResult().of(e)));
        }
    }

    // Class.forName loads and initialises the named class; if that class is not on the classpath,
    // a warning is logged and the result still counts as success. When templateManager is
    // non-null, its init result decides the outcome.
    private boolean loadTemplateManager(InitParam param) {
        try {
            Class.forName("com.huawei.game.replay.replaytemplate.TemplateManagerImpl");
            if (templateManager != null && !templateManager.init(param)) {
                LogUtils.e(TAG, "loadTemplateManager failed by init failed");
                return false;
            }
        } catch (ClassNotFoundException e) {
            LogUtils.w(TAG, "loadTemplateManager warning by ClassNotFoundException:" + e.getException());
        }
        return true;
    }

    // Same as loadTemplateManager, but for the record manager class and the recordManager field.
    private boolean loadRecordManager(InitParam param) {
        try {
            Class.forName("com.huawei.game.replay.replayrecord.RecordManagerImpl");
            if (recordManager != null && !recordManager.init(param)) {
                LogUtils.e(TAG, "loadRecordManager failed by init failed");
                return false;
            }
        } catch (ClassNotFoundException e) {
            LogUtils.w(TAG, "loadRecordManager warning by ClassNotFoundException:" + e.getException());
        }
        return true;
    }

    // Returns the task with listeners attached; init ignores it and relies on the listeners to
    // report the result.
    private Task<HttpBaseResponse<LoginResponse>> credentialLogin(final InitParam param) {
        return PgsEdgeService.getInstance().credentialLogin(param)
                .addOnSuccessListener(response -> handleCredentialLoginResponse(response))
                .addOnFailureListener(throwable -> handleCredentialLoginException(throwable));
    }

    private Task<HttpBaseResponse<LoginResponse>> login(final InitParam param) {
        return PgsEdgeService.getInstance().login(param)
                .addOnSuccessListener(response -> handleLoginResponse(param, response))
                .addOnFailureListener(throwable -> handleLoginException(throwable));
    }

    private void handleCredentialLoginException(Exception throwable) {
        LogUtils.e(TAG, "Login exception, msg: " + throwable.getMessage());
        getCallback().ifPresent(callback -> callback.onInit(new InitResult(ReplayErrorCode.INNER_ERR)));
    }

    // On success all three values come from the server response, including the access token, which
    // is what sets this path apart from handleLoginResponse.
    private void handleCredentialLoginResponse(HttpBaseResponse<LoginResponse> loginHttpBaseResponse) {
        RtnCode rtnCode = RtnCodeUtils.getRtn(loginHttpBaseResponse);
        if (rtnCode.isSuccess()) {
            // The flag is set before the cached tokens are filled in, so another thread calling
            // checkInited meanwhile could pass before the tokens are stored.
            inited = true;
            SDKContextCache.getInstance().setServiceToken(loginHttpBaseResponse.getResponse().getServiceToken());
            SDKContextCache.getInstance().setAccessToken(loginHttpBaseResponse.getResponse().getAccessToken());
            SDKContextCache.getInstance().setPlayerId(loginHttpBaseResponse.getResponse().getPlayerId());
            getCallback().ifPresent(callback -> callback.onInit(new InitResult(ReplayErrorCode.SUCCESS)));
        } else {
            LogUtils.e(TAG, "Login failed, rtcCode: " + rtnCode.getCode() + ", rtnMsg: " + rtnCode.getMsg());
            getCallback().ifPresent(callback -> callback.onInit(new InitResult(rtnCode)));
        }
    }

    private void handleLoginException(Exception throwable) {
        LogUtils.e(TAG, "Login exception, msg: " + throwable.getMessage());
        getCallback().ifPresent(callback -> callback.onInit(new InitResult(ReplayErrorCode.INNER_ERR)));
    }

    // Unlike the credential path, the access token cached here is the one the client passed in
    // InitParam, not one from the server.
    private void handleLoginResponse(InitParam param, HttpBaseResponse<LoginResponse> loginResponse) {
        RtnCode rtnCode = RtnCodeUtils.getRtn(loginResponse);
        if (rtnCode.isSuccess()) {
            inited = true;
            SDKContextCache.getInstance().setServiceToken(loginResponse.getResponse().getServiceToken());
            SDKContextCache.getInstance().setAccessToken(param.getAccessToken());
            SDKContextCache.getInstance().setPlayerId(loginResponse.getResponse().getPlayerId());
            getCallback().ifPresent(callback -> callback.onInit(new InitResult(ReplayErrorCode.SUCCESS)));
        } else {
            // A non-success code is passed to onInit as is, so the client sees the server's code
            // rather than a generic error.
            LogUtils.e(TAG, "Login failed, rtcCode: " + rtnCode.getCode() + ", rtnMsg: " + rtnCode.getMsg());
            getCallback().ifPresent(callback -> callback.onInit(new InitResult(rtnCode)));
        }
    }

    // Checks run in order: not-initialised is reported before a missing RECORD_AUDIO permission.
    private void doAutoRecord(RecordParam param) {
        try {
            checkInited();
            checkRecordPermission();
            recordManager.startAutoRecord(param);
        } catch (ReplayException e) {
            getCallback().ifPresent(replayCallback -> replayCallback.onStart(RecordResult.of(e)));
        }
    }

    private void doManualRecord(RecordParam param) {
        try {
            checkInited();
            checkRecordPermission();
            recordManager.startManualRecord(param);
        } catch (ReplayException e) {
            getCallback().ifPresent(replayCallback -> replayCallback.onStart(RecordResult.of(e)));
        }
    }

    // Lets the error paths run safely when no callback has been registered.
    private Optional<ReplayCallback> getCallback() {
        return Optional.ofNullable(callback);
    }

    // ReplayException is unchecked here, since no throws clause is declared; each public operation
    // catches it and maps it to its own callback event.
    private void checkInited() {
        if (!inited) {
            LogUtils.e(TAG, "Not init yet, please call init method first.");
            throw new ReplayException(ReplayErrorCode.NOT_INIT);
        }
    }

    private void checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(SDKContextCache.getInstance().getContext(),
                android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new ReplayException(ReplayErrorCode.NOT_RECORD_AUDIO);
        }
    }

    private void checkExportVideoPermission() {
        if (ContextCompat.checkSelfPermission(SDKContextCache.getInstance().getContext(),
                android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            throw new ReplayException(ReplayErrorCode.NOT_ALLOW);
        }
    }

    // Three rejection reasons: a bad path, a missing file, or a bad size.
    private void checkFile(String filePath) {
        if (!FileUtils.isValidFilePath(filePath, ".mp4",
                MAX_FILE_PATH_LENGTH)) {
            LogUtils.e(TAG, "Upload file failed. Filepath invalid.");
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID, "File path error.");
        }

        File uploadFile = new File(filePath);
        if (!uploadFile.exists()) {
            LogUtils.e(TAG, "Upload file failed. Fle is not exists");
            throw new ReplayException(ReplayErrorCode.FILE_NOT_EXIST);
        }
        // Both bounds are exclusive: an empty file fails, and so does one of exactly 52428800
        // bytes (50 × 1024 × 1024), while 52428799 bytes passes.
        if (uploadFile.length() <= 0 || uploadFile.length() >= MAX_UPLOAD_FILE_SIZE) {
            LogUtils.e(TAG, "upload file failed. File size exceed");
            throw new ReplayException(ReplayErrorCode.PARAM_INVALID,
                    "File size exceed limit.");
        }
    }

    // getInterfaces lists only the interfaces the wrapper's class declares directly, so the cast
    // works only if that class itself implements ReplayCallback; every call on the proxy is routed
    // through ReplayInvocationHandler.
    private ReplayCallback getProxy(ReplayCallback callback) {
        return (ReplayCallback) Proxy.newProxyInstance(GameReplayManagerImpl.class.getClassLoader(),
                callback.getClass().getInterfaces(), new ReplayInvocationHandler(callback));
    }

    // Holder class: INSTANCE is created when Singleton is first initialised, which the JVM does
    // only once, on the first call to getInstance.
    public static class Singleton {
        public static final GameReplayManagerImpl INSTANCE = new GameReplayManagerImpl();
    }
}
