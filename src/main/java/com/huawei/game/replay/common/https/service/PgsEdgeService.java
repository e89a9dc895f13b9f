package com.huawei.game.replay.common.https.service;

import com.huawei.game.replay.common.https.request.ApplyShareRequest;
import com.huawei.game.replay.common.https.request.CrendentialLoginRequest;
import com.huawei.game.replay.common.https.request.EventReportRequest;
import com.huawei.game.replay.common.https.request.FileUploadApplyRequest;
import com.huawei.game.replay.common.https.request.FileUploadConfirmRequest;
import com.huawei.game.replay.common.https.request.LoginRequest;
import com.huawei.game.replay.common.https.request.QueryTemplateRequest;
import com.huawei.game.replay.common.https.request.ReportEventData;
import com.huawei.game.replay.common.https.response.ApplyShareResponse;
import com.huawei.game.replay.common.https.response.BaseResponse;
import com.huawei.game.replay.common.https.response.FileUploadApplyResponse;
import com.huawei.game.replay.common.https.response.HttpBaseResponse;
import com.huawei.game.replay.common.https.response.LoginResponse;
import com.huawei.game.replay.common.https.response.QueryTemplateResponse;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.utils.DigestUtils;
import com.huawei.game.replay.common.utils.HttpsUtils;
import com.huawei.game.replay.common.utils.LogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Calls of the replay edge service: each builds its request (JSON POST to the PGS url, method name
 * set by the request class) and answers asynchronously with the HTTP result.
 */
public class PgsEdgeService {
    private static final String TAG = "PgsEdgeService";

    private static final class Holder {
        private static final PgsEdgeService INSTANCE = new PgsEdgeService();
    }

    public static PgsEdgeService getInstance() {
        return Holder.INSTANCE;
    }

    public Task<HttpBaseResponse<LoginResponse>> login(InitParam param) {
        LoginRequest request = new LoginRequest().buildRequest(param);
        return HttpsUtils.asyncHttpPost(request, LoginResponse.class);
    }

    public Task<HttpBaseResponse<LoginResponse>> credentialLogin(InitParam param) {
        LoginRequest request = new CrendentialLoginRequest().buildRequest(param);
        return HttpsUtils.asyncHttpPost(request, LoginResponse.class);
    }

    public Task<HttpBaseResponse<FileUploadApplyResponse>> applyFileUpload(File file) {
        FileUploadApplyRequest request = new FileUploadApplyRequest();
        request.setFileName(file.getName());
        request.setFileSize(String.valueOf(file.length()));
        try {
            request.setFileSha256(DigestUtils.getHashSha256(file, "SHA-256"));
        } catch (IOException e) {
            LogUtils.e(TAG, "file digest failed", e);
            return Tasks.fromException(e);
        }
        return HttpsUtils.asyncHttpPost(request, FileUploadApplyResponse.class);
    }

    public Task<HttpBaseResponse<BaseResponse>> confirmFileUpload(String fileId) {
        return HttpsUtils.asyncHttpPost(new FileUploadConfirmRequest(fileId), BaseResponse.class);
    }

    public Task<HttpBaseResponse<ApplyShareResponse>> applyShare(String templateId, String fileId) {
        return HttpsUtils.asyncHttpPost(new ApplyShareRequest(templateId, fileId), ApplyShareResponse.class);
    }

    /**
     * A null templateId asks for every effective template.
     */
    public Task<HttpBaseResponse<QueryTemplateResponse>> queryEffectiveTemplate(String templateId) {
        QueryTemplateRequest request = templateId == null ? new QueryTemplateRequest() : new QueryTemplateRequest(templateId);
        return HttpsUtils.asyncHttpPost(request, QueryTemplateResponse.class);
    }

    public Task<HttpBaseResponse<BaseResponse>> clientEventReport(List<ReportEventData> events) {
        return HttpsUtils.asyncHttpPost(new EventReportRequest(events), BaseResponse.class);
    }
}
