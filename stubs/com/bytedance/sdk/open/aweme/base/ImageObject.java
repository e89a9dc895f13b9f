// Stand-in for the Douyin (TikTok China) open SDK (com.bytedance.sdk.open). Douyin is never
// installed here: authorize and share do nothing and report false.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;
}
