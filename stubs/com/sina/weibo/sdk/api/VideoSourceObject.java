/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not available: nothing is shared; only the members the app calls. */
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
