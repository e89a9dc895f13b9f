/* Stand-in for the HMS video editor SDK (com.huawei.hms.videoeditor), which is not available: template services answer failure (code 1), nothing is edited or exported; only the members the app calls. */
package com.huawei.hms.videoeditor.materials;

public class HVEColumnInfo {
    private String columnId;
    private String columnName;

    public String getColumnId() { return columnId; }

    public String getColumnName() { return columnName; }
}
