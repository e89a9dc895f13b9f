/* Stand-in for MMKV (com.tencent.mmkv): the real store needs its native library, which does not load on a desktop JVM under Robolectric. */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
