// Stand-in for the Qiyu customer-service SDK (com.qiyukf, "Unicorn"), which cannot be had here.
// Only the members the app calls; no chat service behind it.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int screenOrientation;
    public boolean hideKeyboardOnEnterConsult;
    public String msgBackgroundUri;
    public String rightAvatar;
}
