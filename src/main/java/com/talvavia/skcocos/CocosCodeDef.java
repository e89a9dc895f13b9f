/*
 * Converts between booleans and the strings "true" and "false"; isTrue accepts only the exact
 * lowercase "true", and treats null, empty or any other text as false.
 */
package com.talvavia.skcocos;

import android.text.TextUtils;

public class CocosCodeDef {
    public static final String True = "true";
    public static final String False = "false";
    public static final String Null = "Null";
    public static final String Unknown = "Unknown";

    public static String covertBool(boolean isTrue){
        return isTrue ? True : False;
    }

    public static boolean isTrue(String tag){
        if(TextUtils.isEmpty(tag)){
            return false;
        }

        return True.equals(tag) ? true : false;
    }
}
