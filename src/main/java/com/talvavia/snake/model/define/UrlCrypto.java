package com.talvavia.snake.model.define;

/**
 * Debug environment addresses are kept in the code in a hidden form. That form is not
 * reproduced here: values pass through unchanged.
 */
public class UrlCrypto {

    public static String decrypt(String value) {
        return value == null ? "" : value;
    }
}
