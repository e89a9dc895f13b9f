package com.talvavia.download.core;

public final class R {

    private R() {
    }

    public static final class bool {

        public static final int downloader_util_auto_install = 0x7f050002;

        private bool() {
        }
    }

    public static final class xml {

        public static final int util_provider_paths = 0x7f130015;

        private xml() {
        }
    }
}
