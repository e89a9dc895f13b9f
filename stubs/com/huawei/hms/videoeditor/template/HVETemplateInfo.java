/* Stand-in for the HMS video editor SDK (com.huawei.hms.videoeditor), which is not available: template services answer failure (code 1), nothing is edited or exported; only the members the app calls. */
package com.huawei.hms.videoeditor.template;

public class HVETemplateInfo {
    private String id;
    private int segmentsCount;

    public String getId() { return id; }

    public int getSegmentsCount() { return segmentsCount; }
}
