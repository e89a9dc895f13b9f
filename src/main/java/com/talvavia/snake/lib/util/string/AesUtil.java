/*
 * Encrypts and decrypts text with AES in CBC mode and PKCS5 padding, carrying the ciphertext as
 * Base64 text, so a string from encrypt can be passed back to decrypt with the same key and IV.
 * Each call builds its own Cipher and shares no state.
 */
package com.talvavia.snake.lib.util.string;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's 16, or init throws; that
     * failure, like bad Base64 or bad padding, is caught, printed, and turned into a null return.
     */
    public static String decrypt(String sKey, String sIv, String sSrc) {
        try {
            IvParameterSpec iv = new IvParameterSpec(sIv.getBytes("UTF-8"));// 使用CBC模式，需要一个向量iv，可增加加密算法的强度
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] encrypted = Base64.decode(sSrc,Base64.DEFAULT);
        return new String(cipher.doFinal(encrypted));
        } catch (Exception ex) {
    ex.printStackTrace();
    return null;
}
              }

    /**
     * The output is Base64 with the DEFAULT flag, which wraps long output with line breaks;
     * decrypt's Base64.decode accepts them. Any failure prints the stack trace and returns null.
     */
    public static String encrypt(String sKey,String sIv,String sSrc){
        try{
            IvParameterSpec iv = new IvParameterSpec(sIv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE ,skeySpec, iv);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes());
            return Base64.encodeToString(encrypted,Base64.DEFAULT);

    }catch (Exception ex){
            ex.printStackTrace();
        return null;
    }
    }



}
