package com.talvavia.snake.lib.clip;

/**
 * The expected package signature as the game screens read it; the same value as SignatureConfig.
 */
public final class SignatureSource {

    private SignatureSource() {
    }

    public static String getSignature() {
        return SignatureConfig.getSignature();
    }
}
