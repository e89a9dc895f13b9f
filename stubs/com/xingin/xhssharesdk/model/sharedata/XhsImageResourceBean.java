// Stand-in for the Xiaohongshu (RED) share SDK (com.xingin.xhssharesdk). The RED app is never
// installed here; registration succeeds locally and a share answers onError.
package com.xingin.xhssharesdk.model.sharedata;

import java.io.File;

public class XhsImageResourceBean {
    private final File file;

    public XhsImageResourceBean(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
