// Stand-in for the Xiaohongshu (RED) share SDK (com.xingin.xhssharesdk). The RED app is never
// installed here; registration succeeds locally and a share answers onError.
package com.xingin.xhssharesdk.model.sharedata;

import java.util.List;

public class XhsImageInfo {
    private final List<XhsImageResourceBean> images;

    public XhsImageInfo(List<XhsImageResourceBean> images) {
        this.images = images;
    }

    public List<XhsImageResourceBean> getImages() {
        return images;
    }
}
