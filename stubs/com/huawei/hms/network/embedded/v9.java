/* Stand-in for obfuscated HMS network-kit internals (com.huawei.hms.network.embedded), which are not available; only the members the app names. */
package com.huawei.hms.network.embedded;

public class v9 {
}
