package com.talvavia.framework;

public final class R {
    private R() {
    }
}
