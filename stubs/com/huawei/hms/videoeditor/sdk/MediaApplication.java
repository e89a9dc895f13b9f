/* Stand-in for the HMS video editor SDK (com.huawei.hms.videoeditor), which is not available: template services answer failure (code 1), nothing is edited or exported; only the members the app calls. */
package com.huawei.hms.videoeditor.sdk;

public class MediaApplication {
    private static final MediaApplication INSTANCE = new MediaApplication();
    private String apiKey;

    public static MediaApplication getInstance() { return INSTANCE; }

    public void setApiKey(String apiKey) { this.apiKey = apiKey; }
}
