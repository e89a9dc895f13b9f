package com.talvavia.mdid;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755159;

        private string() {
        }
    }
}
