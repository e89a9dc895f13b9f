/* Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): only the members the app calls; see WXAPIFactory. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;
}
