/* Stand-in for the HMS video editor SDK (com.huawei.hms.videoeditor), which is not available: template services answer failure (code 1), nothing is edited or exported; only the members the app calls. */
package com.huawei.hms.videoeditor.template;

public class HVETemplateElement {
    private int order;
    private String url;

    public int getOrder() { return order; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
