package com.talvavia.download.okhttp3;

public final class R {
    private R() {
    }
}
