/* Stand-in for the HMS secure library (com.huawei.secure.android.common), which is not available: plain platform TLS and string helpers; only the members the app calls. */
package com.huawei.secure.android.common.ssl;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

public class SSLUtil {
    /** A TLS context (not yet initialised) of the platform. */
    public static SSLContext setSSLContext() throws IOException, NoSuchAlgorithmException, CertificateException,
            KeyStoreException, KeyManagementException {
        return SSLContext.getInstance("TLS");
    }
}
