/* Stand-in for the HMS video editor SDK (com.huawei.hms.videoeditor), which is not available: template services answer failure (code 1), nothing is edited or exported; only the members the app calls. */
package com.huawei.hms.videoeditor.template;

import com.huawei.hms.videoeditor.materials.HVEColumnInfo;

import java.util.List;

public class HVETemplateManager {
    public static final int ERROR_NOT_AVAILABLE = 1;

    public interface HVETemplateColumnsCallback {
        void onSuccess(List<HVEColumnInfo> columnInfos);

        void onFail(int errorCode);
    }

    public interface HVETemplateInfosCallback {
        void onSuccess(List<HVETemplateInfo> templateInfos, boolean hasMore);

        void onFail(int errorCode);
    }

    public interface HVETemplateProjectCallback {
        void onSuccess(List<HVETemplateElement> templateElements);

        void onFail(int errorCode);

        void onProgress(int progress);
    }

    public interface HVETemplateProjectPrepareCallback {
        void onSuccess();

        void onFail(int errorCode);

        void onProgress(int progress);
    }

    private static final HVETemplateManager INSTANCE = new HVETemplateManager();

    public static HVETemplateManager getInstance() { return INSTANCE; }

    /**
     * Each call here runs onFail(ERROR_NOT_AVAILABLE) at once, on the caller's thread and before
     * it returns, and never reaches onProgress or onSuccess; the real manager fetches template
     * data from its online service and answers later.
     */
    public void getColumnInfos(HVETemplateColumnsCallback callback) {
        if (callback != null) callback.onFail(ERROR_NOT_AVAILABLE);
    }

    public void getTemplateInfos(String columnId, int count, int offset, boolean refresh, HVETemplateInfosCallback callback) {
        if (callback != null) callback.onFail(ERROR_NOT_AVAILABLE);
    }

    public void getTemplateProject(String templateId, HVETemplateProjectCallback callback) {
        if (callback != null) callback.onFail(ERROR_NOT_AVAILABLE);
    }

    public void prepareTemplateProject(String templateId, HVETemplateProjectPrepareCallback callback) {
        if (callback != null) callback.onFail(ERROR_NOT_AVAILABLE);
    }
}
