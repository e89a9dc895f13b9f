package com.talvavia.snake.lib.clip;

import com.talvavia.snake.config.SkConfig;

/**
 * MD5 (lower-case hex, as SignatureHelper.getPackageSignature gives it) of the certificate the
 * official package is signed with. Each build puts it in the manifest meta-data SK_SIGN_APPID
 * (read through SkConfig); a package signed with another key fails the start-up check.
 */
public final class SignatureConfig {

    private SignatureConfig() {
    }

    public static String getSignature() {
        return SkConfig.getId("sign");
    }
}
