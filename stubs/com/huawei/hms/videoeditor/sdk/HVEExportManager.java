/* Stand-in for the HMS video editor SDK (com.huawei.hms.videoeditor), which is not available: template services answer failure (code 1), nothing is edited or exported; only the members the app calls. */
package com.huawei.hms.videoeditor.sdk;

import android.net.Uri;

import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;

public class HVEExportManager {
    public interface HVEExportVideoCallback {
        void onCompileProgress(long current, long duration);

        void onCompileFinished(String path, Uri thumbUri);

        void onCompileFailed(int errCode, String errorMessage);
    }

    public void exportVideo(HuaweiVideoEditor editor, HVEExportVideoCallback callback, HVEVideoProperty property, String path) {
        if (callback != null) callback.onCompileFailed(1, "video editor not available");
    }
}
