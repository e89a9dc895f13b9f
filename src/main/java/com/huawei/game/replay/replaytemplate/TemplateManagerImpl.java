/*
 * Provides the singleton that lists the replay templates usable for video export, builds a video
 * by filling a template with the caller's files, and uploads a file to obtain a share link,
 * reporting results through one ReplayCallback. Each operation is a chain of asynchronous steps.
 * Queries ask the server which templates are effective, then ask the video editor SDK for its
 * column, paged template lists or a template project, which is then prepared and exported. Sharing
 * runs apply-upload, file PUT, confirm-upload and apply-share in order. State shared across calls
 * is the callback, the output path set by init and the last-export timestamp.
 */
package com.huawei.game.replay.replaytemplate;

import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.APPLY_SHARE_FAILED;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.APPLY_UPLOAD_FILE_FAILED;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.CONFIRM_UPLOAD_FILE_FAILED;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.EXPORT_VIDEO_FAIL;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.EXPORT_VIDEO_TOO_FREQUENT;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.FILE_NOT_EXIST;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.GET_TEMPLATE_FAIL;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.PARAM_INVALID;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.PREPARE_TEMPLATE_FAIL;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.QUERY_TEMPLATES_FAILED;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.SUCCESS;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.TEMPLATE_NOT_VALID;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.TEMPLATE_UNSUPPORTED_EDIT;
import static com.huawei.game.replay.common.exceptions.ReplayErrorCode.UPLOAD_FILE_FAILED;

import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import com.huawei.game.replay.GameReplayManager;
import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.exceptions.ReplayException;
import com.huawei.game.replay.common.grs.GrsManager;
import com.huawei.game.replay.common.https.response.ApplyShareResponse;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.FileUploadApplyResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.https.response.QueryTemplateResponse;
import com.huawei.game.replay.common.https.response.TemplateInfo;
import com.huawei.game.replay.common.https.service.PgsEdgeService;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.RtnCode;
import com.huawei.game.replay.common.model.ShareParam;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateDetail;
import com.huawei.game.replay.common.model.TemplateResult;
import com.huawei.game.replay.common.threads.SdkThreadPool;
import com.huawei.game.replay.common.utils.CollectionUtils;
import com.huawei.game.replay.common.utils.FileUtils;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.game.replay.common.utils.RtnCodeUtils;
import com.huawei.game.replay.common.utils.StringUtils;
import com.huawei.game.replay.common.utils.UploadUtils;
import com.huawei.game.replay.internal.api.TemplateManagerApi;
import com.huawei.hms.videoeditor.materials.HVEColumnInfo;
import com.huawei.hms.videoeditor.sdk.HVEExportManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.LicenseException;
import com.huawei.hms.videoeditor.sdk.MediaApplication;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.template.HVETemplateElement;
import com.huawei.hms.videoeditor.template.HVETemplateInfo;
import com.huawei.hms.videoeditor.template.HVETemplateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 精彩瞬间模板导片、分享实现类
 */
public class TemplateManagerImpl extends TemplateManagerApi {
    /**
     * Log tag used by every LogUtils and Log call in this class.
     */
    public static final String TAG = TemplateManagerImpl.class.getSimpleName();

    /**
     * Created eagerly, and the static block below registers this same instance with
     * GameReplayManager once, when the class is initialized.
     */
    public static final TemplateManagerImpl INSTANCE = new TemplateManagerImpl();

    /**
     * Editor column whose templates are listed; afterGetColumnsSuccess compares column names with
     * Objects.equals, so only an exact match counts.
     */
    public static final String GAME_COLUMN_NAME = "游戏";

    /**
     * Minimum gap in ms between accepted exports; e.g. last accepted at 10000 and a new call at
     * 13000 gives 3000 < 5000, so EXPORT_VIDEO_TOO_FREQUENT is thrown.
     */
    public static final long EXPORT_INTERVAL_TIME = 5000L;

    /**
     * Timeout in ms handed to UploadUtils.fileUpload for the file PUT step of sharing.
     */
    public static final int MS_TIMEOUT = 35000;

    /**
     * Template paging starts here and each request asks for GET_TEMPLATE_BATCH_SIZE items, so
     * offsets run 0, 20, 40 and so on until the SDK reports no more.
     */
    public static final int GET_TEMPLATE_START_OFFSET = 0;

    public static final int GET_TEMPLATE_BATCH_SIZE = 20;

    /**
     * Time of the last export that passed the throttle; it starts at 0, so a first call always
     * passes, and it is never rolled back when the later asynchronous export fails.
     */
    public long lastExportVideoTimestamp;

    /**
     * Directory prefix for exported videos, set by init; the export target is outputPath +
     * fileName with no separator inserted between them.
     */
    public String outputPath;

    /**
     * Single result listener; while it is null, getCallback yields empty and every result is
     * silently dropped.
     */
    public ReplayCallback callback = null;

    static {
        // 注册模板管理器单例
        GameReplayManager.initTemplateManager(INSTANCE);
    }

    /**
     * get singleton
     *
     * @return TemplateManagerImpl 单例
     */
    public static TemplateManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean init(InitParam initParam) {
        // A null param or empty output path returns false before any state changes.
        if (Objects.isNull(initParam) || StringUtils.isEmpty(initParam.getOutputPath())) {
            return false;
        }
        // outputPath is stored before the apiKey check, so a call that fails on an empty key still
        // changes the output path.
        this.outputPath = FileUtils.normalizePath(initParam.getOutputPath());

        String apiKey = initParam.getApiKey();
        if (StringUtils.isEmpty(apiKey)) {
            LogUtils.e(TAG, "Template manager init failed by apiKey is null.");
            return false;
        }

        // The key goes to the editor SDK's MediaApplication singleton; true is returned only after
        // this succeeds.
        MediaApplication.getInstance().setApiKey(apiKey);
        return true;
    }


    @Override
    public void setCallback(ReplayCallback callback) {
        // Replaces any earlier listener; results from operations already in flight go to whichever
        // callback is set when they finish.
        this.callback = callback;
    }

    @Override
    public void queryTemplates() {
        // Passing null instead of a template id asks for the whole effective list, unlike
        // exportVideo which checks one id; the method returns at once and results arrive through
        // the listeners.
        PgsEdgeService.getInstance()
            .queryEffectiveTemplate(null)
            .addOnSuccessListener(response -> handleQueryTemplatesResponse(response))
            .addOnFailureListener(e -> handleTemplateQueryException(e));
    }

    private void handleQueryTemplatesResponse(HttpBaseResponse<QueryTemplateResponse> response) {
        // RtnCodeUtils turns the HTTP response into a return code; any non-success is reported as
        // QUERY_TEMPLATES_FAILED and the chain stops.
        RtnCode rtnCode = RtnCodeUtils.getRtn(response);
        if (!rtnCode.isSuccess()) {
            getCallback().ifPresent(callback ->
                callback.onQueryTemplates(new TemplateResult().of(QUERY_TEMPLATES_FAILED))
            );
            LogUtils.e(TAG, "query effective templates failed, by rtcCode: " +
                rtnCode.getCode() + ", rtnMsg: " + rtnCode.getMsg());
            return;
        }
        List<TemplateInfo> effectiveTemplateList = response.getResponse().getData();
        // An empty server list is a success with an empty template list, not a failure, and the
        // editor SDK is not contacted.
        if (CollectionUtils.isEmpty(effectiveTemplateList)) {
            // 没有有效模板
            getCallback().ifPresent(callback ->
                callback.onQueryTemplates(new TemplateResult().of(SUCCESS).setTemplates(new ArrayList<TemplateDetail>()))
            );
            return;
        }
        // A non-empty list is intersected with the editor's game-column templates, which are
        // fetched asynchronously.
        filterEffectiveTemplate(effectiveTemplateList);
    }

    @Override
    public void exportVideo(ExportParam exportParam) {
        // Parameter checks below run on the caller's thread and throw ReplayException; everything
        // after the throttle reports through onVideoExported instead.
        String templateId = exportParam.getTemplateId();
        List<String> importFilePaths = exportParam.getImportFilePaths();
        String fileName = exportParam.getFileName();
        if (StringUtils.isEmpty(templateId) || CollectionUtils.isEmpty(importFilePaths) || StringUtils.isEmpty(fileName)) {
            throw new ReplayException(PARAM_INVALID);
        }
        // The suffix test is case-sensitive, so a name ending in ".MP4" is rejected.
        if (!exportParam.getFileName().endsWith(".mp4")) {
            throw new ReplayException(PARAM_INVALID, "FileName should be end with .mp4.");
        }
        // Each import path must exist; the first missing one throws FILE_NOT_EXIST and no export
        // starts.
        for (String importFilePath : importFilePaths) {
            if (!FileUtils.isPathExist(importFilePath)) {
                throw new ReplayException(FILE_NOT_EXIST);
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Only calls at least EXPORT_INTERVAL_TIME after the last accepted one proceed.
        if (currentTimeMillis - lastExportVideoTimestamp < EXPORT_INTERVAL_TIME) {
            throw new ReplayException(EXPORT_VIDEO_TOO_FREQUENT);
        } else {
            // The timestamp is taken before the asynchronous template check, so an export that
            // later fails still blocks new exports for five seconds.
            lastExportVideoTimestamp = System.currentTimeMillis();
        }
        // query whether the template is effective before exporting
        PgsEdgeService.getInstance()
            .queryEffectiveTemplate(templateId)
            .addOnSuccessListener(response ->
                handleEffectiveTemplatesResponse(exportParam, templateId, importFilePaths, response)
            )
            .addOnFailureListener(e -> handleExportQueryException(e));
    }

    /**
     * Continues an export after the server check: a non-success code yields
     * QUERY_TEMPLATES_FAILED, an empty list means the id is no longer effective.
     */
    private void handleEffectiveTemplatesResponse(ExportParam exportParam, String templateId,
            List<String> importFilePaths, HttpBaseResponse<QueryTemplateResponse> response) {
        RtnCode rtnCode = RtnCodeUtils.getRtn(response);
        if (!rtnCode.isSuccess()) {
            getCallback().ifPresent(callback ->
                callback.onVideoExported(RecordResult.of(QUERY_TEMPLATES_FAILED))
            );
            LogUtils.e(TAG, "query effective templates failed, by rtcCode: " +
                rtnCode.getCode() + ", rtnMsg: " + rtnCode.getMsg());
            return;
        }
        List<TemplateInfo> usedTemplateList = response.getResponse().getData();
        // 模板无效
        if (CollectionUtils.isEmpty(usedTemplateList)) {
            getCallback().ifPresent(callback ->
                callback.onVideoExported(RecordResult.of(TEMPLATE_NOT_VALID))
            );
        } else {
            // 模板有效，需要查询模板，再执行后续操作
            exportVideo(exportParam, templateId, importFilePaths);
        }
    }

    @Override
    public void applyShare(ShareParam shareParam) {
        // The whole share chain starts on the SDK default executor, so applyShare returns
        // immediately and never throws on the caller's thread.
        SdkThreadPool.DEFAULT_THREAD_POOL.defaultExecutor().execute(() -> uploadShareFile(shareParam));
    }

    /**
     * 过滤模板，获取有效模版
     *
     * @param effectiveTemplateList 查询到的有效模板列表
     */
    private void filterEffectiveTemplate(List<TemplateInfo> effectiveTemplateList) {
        // One-element array so the anonymous callback can change it; only the first onSuccess runs
        // afterGetColumnsSuccess, and later ones are ignored.
        final boolean[] alreadySuccessCallback = { false };
        HVETemplateManager.getInstance().getColumnInfos(new HVETemplateManager.HVETemplateColumnsCallback() {
            @Override
            public void onSuccess(List<HVEColumnInfo> hveColumnInfos) {
                if (!alreadySuccessCallback[0]) {
                    afterGetColumnsSuccess(hveColumnInfos, effectiveTemplateList);
                    alreadySuccessCallback[0] = true;
                }
            }

            @Override
            public void onFail(int i) {
                // The SDK error code is not logged; the caller only receives
                // QUERY_TEMPLATES_FAILED.
                Log.e(TAG, "get custom list failed");
                getCallback().ifPresent(callback ->
                    callback.onQueryTemplates(new TemplateResult().of(QUERY_TEMPLATES_FAILED)));
            }
        });
    }

    private void afterGetColumnsSuccess(List<HVEColumnInfo> hveColumnInfos,
            List<TemplateInfo> effectiveTemplateList) {
        HVEColumnInfo customColumn = null;
        String columnId;
        // Linear search that skips null entries; the first column whose name equals
        // GAME_COLUMN_NAME wins.
        for (int colIndex = 0; colIndex < hveColumnInfos.size(); colIndex++) {
            HVEColumnInfo columnInfo = hveColumnInfos.get(colIndex);
            if (Objects.nonNull(columnInfo) && Objects.equals(columnInfo.getColumnName(), GAME_COLUMN_NAME)) {
                customColumn = columnInfo;
                break;
            }
        }
        // 没有游戏栏目
        if (Objects.isNull(customColumn)) {
            // Without a game column no templates can be listed, so the query fails as a whole.
            Log.e(TAG, "get custom column failed.");
            getCallback().ifPresent(callback ->
                callback.onQueryTemplates(new TemplateResult().of(QUERY_TEMPLATES_FAILED))
            );
            return;
        }
        // Column id used for every page request that follows.
        columnId = customColumn.getColumnId();
        // 递归获取模板分页列表
        getTemplateAndFilter(columnId, GET_TEMPLATE_START_OFFSET, effectiveTemplateList, new ArrayList<>());
    }

    /**
     * Fetches one page and recurses with offset + 20 while the SDK says hasMore; existTemplateList
     * is the same list on every call, so pages accumulate in it.
     */
    private void getTemplateAndFilter(String columnId, int offset,
            List<TemplateInfo> effectiveTemplateList, List<HVETemplateInfo> existTemplateList) {
        HVETemplateManager.getInstance()
            .getTemplateInfos(columnId, GET_TEMPLATE_BATCH_SIZE, offset, true, new HVETemplateManager.HVETemplateInfosCallback() {
            @Override
            public void onSuccess(List<HVETemplateInfo> templateInfos, boolean hasMore) {
                // An empty or null page adds nothing, but paging still follows hasMore.
                if (CollectionUtils.isNotEmpty(templateInfos)) {
                    existTemplateList.addAll(templateInfos);
                }
                if (hasMore) {
                    // 继续获取模板列表
                    getTemplateAndFilter(columnId, offset + GET_TEMPLATE_BATCH_SIZE, effectiveTemplateList, existTemplateList);
                } else {
                    // Ids the server reported as effective; only editor templates whose id is in
                    // this list are returned.
                    List<String> availableTemplateIdList = effectiveTemplateList.stream()
                        .map(TemplateInfo::getTemplateId)
                        .collect(Collectors.toList());
                    // The result keeps the editor's page order, not the server's; server ids
                    // absent from the editor column simply do not appear.
                    List<HVETemplateInfo> hveEffectiveTemplateInfos = existTemplateList.stream().filter(
                        template -> availableTemplateIdList.contains(template.getId())).collect(Collectors.toList());
                    getCallback().ifPresent(callback -> notifyTemplates(hveEffectiveTemplateInfos, callback));
                }
            }

            // Wraps the filtered templates into a SUCCESS TemplateResult for onQueryTemplates.
            private void notifyTemplates(List<HVETemplateInfo> hveEffectiveTemplateInfos, ReplayCallback callback) {
                callback.onQueryTemplates(
                    new TemplateResult().of(SUCCESS).setTemplates(toTemplateDetails(hveEffectiveTemplateInfos))
                );
            }

            @Override
            public void onFail(int error) {
                // A failure on any page aborts the query, and templates gathered from earlier
                // pages are discarded.
                Log.e(TAG, "get template list failed.");
                getCallback().ifPresent(callback ->
                    callback.onQueryTemplates(new TemplateResult().of(QUERY_TEMPLATES_FAILED))
                );
            }
        });
    }

    /**
     * Copies only the id and segment count of each editor template; null input yields an empty
     * list.
     */
    private List<TemplateDetail> toTemplateDetails(List<HVETemplateInfo> hveEffectiveTemplateInfos) {
        if (hveEffectiveTemplateInfos == null) {
            return new ArrayList<>();
        }
        List<TemplateDetail> templateDetails = new ArrayList<>();
        for (HVETemplateInfo templateInfo : hveEffectiveTemplateInfos) {
            TemplateDetail templateDetail = new TemplateDetail();
            templateDetail.setTemplateId(templateInfo.getId());
            templateDetail.setSegmentsCount(templateInfo.getSegmentsCount());
            templateDetails.add(templateDetail);
        }
        return templateDetails;
    }

    /**
     * Loads the template's element list, assigns one import file to each element, then hands off
     * to preparation.
     */
    private void exportVideo(ExportParam exportParam, String templateId, List<String> importFilePaths) {
        HVETemplateManager.getInstance().getTemplateProject(templateId, new HVETemplateManager.HVETemplateProjectCallback() {
            @Override
            public void onSuccess(List<HVETemplateElement> templateElements) {
                // Copy so that padding never changes the caller's import list.
                List<String> usedImportFilePaths = new ArrayList<>(importFilePaths);
                int importFilePathsSize = importFilePaths.size();
                int templateElementsSize = templateElements.size();
                // With fewer files than elements, files are reused cyclically; e.g. files [a, b]
                // and 5 elements add 3 entries a, b, a, giving [a, b, a, b, a].
                if (importFilePathsSize < templateElementsSize) {
                    for (int i = 0; i < templateElements.size() - importFilePaths.size(); i++) {// 素材不足从头继续插入
                        usedImportFilePaths.add(importFilePaths.get(i % importFilePaths.size()));
                    }
                }
                // A template with no elements cannot be filled, so TEMPLATE_UNSUPPORTED_EDIT is
                // reported.
                if (CollectionUtils.isEmpty(templateElements)) {
                    getCallback().ifPresent(callback ->
                        callback.onVideoExported(RecordResult.of(TEMPLATE_UNSUPPORTED_EDIT))
                    );
                    return;
                }
                // Elements are ordered by getOrder ascending so the i-th import file fills the
                // i-th slot; extra files beyond the element count are unused.
                List<HVETemplateElement> usedTemplateElements = templateElements.stream()
                    .sorted(Comparator.comparingInt(HVETemplateElement::getOrder))
                    .collect(Collectors.toList());
                for (int i = 0; i < usedTemplateElements.size(); i++) {
                    HVETemplateElement hveTemplateElement = usedTemplateElements.get(i);
                    // Sets the i-th import path as the URL of the element in that slot.
                    hveTemplateElement.setUrl(usedImportFilePaths.get(i));
                }
                afterTemplateProjectSuccess(exportParam, usedTemplateElements);
            }

            @Override
            public void onFail(int error) {
                // Any SDK error while loading the project ends the export with GET_TEMPLATE_FAIL.
                LogUtils.e(TAG, "get template detail failed. error:" + error);
                getCallback().ifPresent(callback ->
                    callback.onVideoExported(RecordResult.of(GET_TEMPLATE_FAIL))
                );
            }

            @Override
            public void onProgress(int progress) {
                // Progress is only logged; the caller's callback hears nothing until success or
                // failure.
                LogUtils.d(TAG, "get template info : " + progress + "%");
            }
        });
    }

    /**
     * Prepares the template, then builds an editor from the id and the filled elements and exports
     * on the SDK executor.
     */
    private void afterTemplateProjectSuccess(ExportParam exportParam, List<HVETemplateElement> usedTemplateElements) {
        String templateId = exportParam.getTemplateId();
        HVETemplateManager.getInstance().prepareTemplateProject(templateId,
            new HVETemplateManager.HVETemplateProjectPrepareCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.i(TAG, "prepareTemplateProject success.");
                    // The editor is built from the same ordered elements whose URLs were set in
                    // exportVideo.
                    HuaweiVideoEditor editor = HuaweiVideoEditor.create(templateId, usedTemplateElements);
                    try {
                        // initEnvironment may throw LicenseException, which ends the export with
                        // EXPORT_VIDEO_FAIL before any encoding starts.
                        editor.initEnvironment();
                        editor.a(true);
                        // Encoding is moved off the SDK's callback thread onto the default
                        // executor.
                        SdkThreadPool.DEFAULT_THREAD_POOL.defaultExecutor().execute(() -> exportPreparedProject(editor, exportParam));
                    } catch (LicenseException e) {
                        LogUtils.e(TAG, "editor initEnvironment ERROR.");
                        getCallback().ifPresent(callback ->
                            callback.onVideoExported(RecordResult.of(EXPORT_VIDEO_FAIL)));
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    // Preparation failure is reported as PREPARE_TEMPLATE_FAIL with the SDK code
                    // only in the log.
                    LogUtils.e(TAG, "prepareTemplateProject failed. error:" + errorCode);
                    getCallback().ifPresent(callback ->
                        callback.onVideoExported(RecordResult.of(PREPARE_TEMPLATE_FAIL))
                    );
                }

                @Override
                public void onProgress(int progress) {
                    LogUtils.d(TAG, "prepareTemplateProject : " + progress + "%");
                }

                // Forwards just the file name, since the output directory comes from the
                // outputPath field.
                private void exportPreparedProject(HuaweiVideoEditor editor, ExportParam exportParam) {
                    exportVideo(editor, exportParam.getFileName());
                }
            });
    }

    private void exportVideo(HuaweiVideoEditor editor, String fileName) {
        // Output width and height come from the export size held in SDKContextCache, as point.x
        // and point.y.
        Point point = SDKContextCache.getInstance().getExportSize();
        HVEVideoProperty property = new HVEVideoProperty(point.x, point.y);
        HVEExportManager manager = new HVEExportManager();
        manager.exportVideo(editor, new HVEExportManager.HVEExportVideoCallback() {
            @Override
            public void onCompileProgress(long current, long duration) {
                LogUtils.d(TAG, "exportVideo current time: " + current + ", duration: " + duration);
            }

            @Override
            public void onCompileFinished(String path, Uri thumbUri) {
                // The path reported to the caller is the one the export manager gives back, not
                // the one built here.
                LogUtils.i(TAG, "exportVideo onCompileFinished success, export video path: " + path);
                getCallback().ifPresent(callback ->
                    callback.onVideoExported(RecordResult.of(SUCCESS).setFilePath(path)));
            }

            @Override
            public void onCompileFailed(int errCode, String errorMessage) {
                // The SDK code and message only reach the log; the caller sees EXPORT_VIDEO_FAIL.
                LogUtils.e(TAG, "exportVideo failed. errCode:" + errCode + ", errorMsg:" + errorMessage);
                getCallback().ifPresent(callback ->
                    callback.onVideoExported(RecordResult.of(EXPORT_VIDEO_FAIL)));
            }
        }, property, outputPath + fileName);
    }

    /**
     * A failed effective-template check during export is reported through onVideoExported, not
     * onQueryTemplates.
     */
    private void handleExportQueryException(Exception exception) {
        LogUtils.e(TAG, "query effective templates failed.", exception);
        getCallback().ifPresent(callback ->
            callback.onVideoExported(RecordResult.of(QUERY_TEMPLATES_FAILED))
        );
    }

    /**
     * Network or listener failure of queryTemplates, reported through onQueryTemplates.
     */
    private void handleTemplateQueryException(Exception exception) {
        LogUtils.e(TAG, "query effective templates failed.", exception);
        getCallback().ifPresent(callback ->
            callback.onQueryTemplates(new TemplateResult().of(QUERY_TEMPLATES_FAILED))
        );
    }

    /**
     * Runs on the executor thread; failures of later asynchronous steps arrive through their own
     * failure listeners, not this catch.
     */
    private void uploadShareFile(ShareParam shareParam) {
        // Any exception thrown while starting the upload is logged here and reported through
        // onApplyShare.
        try {
            uploadFile(shareParam);
        } catch (Exception exception) {
            LogUtils.e(TAG, "apply share failed by exception: ", exception);
            getCallback().ifPresent(callback ->
                callback.onApplyShare(new ShareResult().of(APPLY_SHARE_FAILED)));
        }
    }

    private void uploadFile(ShareParam shareParam) {
        // The path is not checked here, and a missing file surfaces later through the upload
        // steps.
        File shareFile = new File(shareParam.getFilePath());
        // 申请上传传值
        PgsEdgeService.getInstance().applyFileUpload(shareFile)
            .addOnSuccessListener(response -> handleApplyUploadResponse(shareFile, shareParam, response))
            .addOnFailureListener(e -> handleApplyUploadException(e));
    }

    private void handleApplyUploadResponse(File shareFile, ShareParam shareParam,
                              HttpBaseResponse<FileUploadApplyResponse> response) {
        // Only the template id is kept from the share param; it is needed at the final apply-share
        // step.
        processApplyUploadSuccess(shareFile, shareParam.getTemplateId(), response);
    }

    private void handleApplyUploadException(Exception e) {
        LogUtils.e(TAG, "Exception happened when apply upload.", e);
        // A failed apply-upload request reports APPLY_UPLOAD_FILE_FAILED with a fixed message.
        getCallback().ifPresent(callback ->
            callback.onApplyShare(new ShareResult().of(APPLY_UPLOAD_FILE_FAILED, "Exception happened when apply upload.")));
    }

    private void processApplyUploadSuccess(File shareFile, String templateId,
                                           HttpBaseResponse<FileUploadApplyResponse> response) {
        RtnCode rtnCode = RtnCodeUtils.getRtn(response);
        // Both a success code and non-null data are required, because the data carries the upload
        // info and file id.
        if (rtnCode.isSuccess() && response.getResponse().getData() != null) {
            // The returned upload result is checked at once, so the PUT finishes on this
            // listener's thread before confirmation starts.
            RtnCode putFileRtn = RtnCodeUtils.getRtn(
                    UploadUtils.fileUpload(shareFile, response.getResponse().getData().getFileUploadInfo(), MS_TIMEOUT));
            // A failed PUT stops the chain, so the file is never confirmed or shared.
            if (!putFileRtn.isSuccess()) {
                getCallback().ifPresent(callback -> callback.onApplyShare(new ShareResult().of(UPLOAD_FILE_FAILED)));
                LogUtils.e(TAG, "Upload file failed. rtnCode:" +
                    putFileRtn.getCode() + ",rtnMsg:" + putFileRtn.getMsg());
                return;
            }
            // confirm file upload
            String fileId = response.getResponse().getData().getFileId();
            // The file id from the apply step identifies the upload to confirm and later to share.
            PgsEdgeService.getInstance()
                .confirmFileUpload(fileId)
                .addOnSuccessListener(res -> handleConfirmUploadResponse(fileId, templateId, res))
                .addOnFailureListener(e -> handleConfirmUploadException(e));
        } else {
            // Covers both a non-success code and a success without data.
            getCallback().ifPresent(callback ->
                callback.onApplyShare(new ShareResult().of(APPLY_UPLOAD_FILE_FAILED)));
            LogUtils.e(TAG, "Apply upload file failed, rtcCode:" +
                rtnCode.getCode() + ", rtnMsg:" + rtnCode.getMsg());
        }
    }

    private void handleConfirmUploadResponse(String fileId, String templateId,
                                             HttpBaseResponse<BaseResponse> response) {
        // Argument order differs from the handler; the response comes first here.
        processConfirmUploadSuccess(response, fileId, templateId);
    }

    private void handleConfirmUploadException(Exception e) {
        LogUtils.e(TAG, "Exception happened when confirm upload.", e);
        // Exception during confirmation ends the share with CONFIRM_UPLOAD_FILE_FAILED and a fixed
        // message.
        getCallback().ifPresent(callback ->
            callback.onApplyShare(new ShareResult().of(CONFIRM_UPLOAD_FILE_FAILED, "Exception happened when confirm upload.")));
    }

    private void processConfirmUploadSuccess(HttpBaseResponse<BaseResponse> response,
                                             String fileId, String templateId) {
        RtnCode rtnCode = RtnCodeUtils.getRtn(response);
        // Only a confirmed upload may be shared, so a non-success code stops here.
        if (!rtnCode.isSuccess()) {
            LogUtils.e(TAG, "Confirm file upload failed. FileId:" + fileId + ",rtnCode:" + rtnCode.getCode());
            getCallback().ifPresent(
                callback -> callback.onApplyShare(new ShareResult().of(CONFIRM_UPLOAD_FILE_FAILED))
            );
            return;
        }
        // apply share
        PgsEdgeService.getInstance()
            .applyShare(templateId, fileId)
            .addOnSuccessListener(res -> handleApplyShareResponse(res))
            .addOnFailureListener(e -> handleApplyShareException(e));
    }

    private void handleApplyShareResponse(HttpBaseResponse<ApplyShareResponse> response) {
        // Last step: a success code yields the URL from the response data.
        RtnCode rtnCode = RtnCodeUtils.getRtn(response);
        if (!rtnCode.isSuccess()) {
            LogUtils.e(TAG, "Apply share failed, rtcCode:" + rtnCode.getCode() + ", shareRtn:" + rtnCode.getMsg());
            getCallback().ifPresent(
                callback -> callback.onApplyShare(new ShareResult().of(APPLY_SHARE_FAILED))
            );
            return;
        }
        String url = response.getResponse().getData().getUrl();
        // The raw URL is turned into a landing-page URL by GrsManager before reaching the caller.
        getCallback().ifPresent(callback ->
            callback.onApplyShare(new ShareResult().of(SUCCESS).setUrl(GrsManager.getInstance().getLandingPageUrl(url))));
    }

    private void handleApplyShareException(Exception e) {
        LogUtils.e(TAG, "Exception happened when get share url.", e);
        // Exception while requesting the share URL ends with APPLY_SHARE_FAILED and a fixed
        // message.
        getCallback().ifPresent(callback ->
            callback.onApplyShare(new ShareResult().of(APPLY_SHARE_FAILED, "Exception happened when get share url.")));
    }

    private Optional<ReplayCallback> getCallback() {
        // Read at each report rather than captured, so the callback current at completion time
        // receives the result.
        return Optional.ofNullable(this.callback);
    }

}
