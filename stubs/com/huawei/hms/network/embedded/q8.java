/* Stand-in for obfuscated HMS network-kit internals (com.huawei.hms.network.embedded), which are not available; only the members the app names. */
package com.huawei.hms.network.embedded;

/** The kit's shared client. */
public class q8 {
    public static final q8 a = new q8();
}
