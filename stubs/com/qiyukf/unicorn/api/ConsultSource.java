// Stand-in for the Qiyu customer-service SDK (com.qiyukf, "Unicorn"), which cannot be had here.
// Only the members the app calls; no chat service behind it.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;
    public boolean robotFirst;
    public long groupId;
    public long robotId;
    public int vipLevel;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
