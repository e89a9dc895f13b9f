/* Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which is not available: WeChat counts as not installed and no request is sent; only the members the app calls. */
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
