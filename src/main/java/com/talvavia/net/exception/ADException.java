/*
 * Checked exception for ad failures, carrying a numeric code, an ad type and an error text.
 */
package com.talvavia.net.exception;

public class ADException extends Exception {
    /**
     * Used when no code is given.
     */
    private static final int ERROR_CUSTOM = -1;
    private final int code;

    private final String error;
    private final String adType;

    public ADException() {
        // Both strings become empty, so getMessage returns "".
        this(ERROR_CUSTOM ,"","");
    }

    /**
     * Arguments go adType then error, the same order as in the three-argument constructor.
     */
    public ADException(String adType,String error){
        this(ERROR_CUSTOM ,adType,error);
    }

    public ADException(int code, String adType, String error){
        this.code = code;
        this.adType = adType;
        this.error = error;
    }

    public  String getAdType(){
        return this.adType;
    }

    /**
     * Returns the error field, so the plain Throwable message is never used.
     */
    @Override
    public String getMessage() {
        return getError();
    }

    public int getCode(){
        return code;
    }

    public String getError(){
        return error;
    }
}
