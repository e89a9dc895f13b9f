package com.talvavia.kcp.core;

public final class R {
    private R() {
    }
}
