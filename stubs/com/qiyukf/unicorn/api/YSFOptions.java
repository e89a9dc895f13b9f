// Stand-in for the Qiyu customer-service SDK (com.qiyukf, "Unicorn"), which cannot be had here.
// Only the members the app calls; no chat service behind it.
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.event.SDKEvents;

public class YSFOptions {
    public UICustomization uiCustomization;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public OnBotEventListener onBotEventListener;
    public SDKEvents sdkEvents;
}
