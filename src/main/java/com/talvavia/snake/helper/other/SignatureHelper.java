/*
 * Computes the app's signing certificate fingerprint as a lowercase MD5 hex string. It finds this
 * package's first signature either in the list of all installed packages or directly by package
 * name, then hashes its bytes with digest.
 */
package com.talvavia.snake.helper.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.talvavia.snake.system.policy.UserPolicyApi2;

import java.security.MessageDigest;
import java.util.List;

public class SignatureHelper {

    private final static char hexDigits[] =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns 32 hex chars for MD5's 16 bytes, or null if hashing fails.
     */
    public final static String digest(byte[] bytes) {
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(bytes);

            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];

            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, and masking after the shift keeps only its
                // high nibble: byte 0xAB gives 0xA then 0xB, writing 'a' and 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
        }
        return null;
    }

    public static String getInstalledSignature(Object context) {
        // Returns an empty string for a non-Context, but null when this package is not in the
        // installed list.
        if (!(context instanceof Context)) {
            return "";
        }
        Context originContext = (Context)context;
        originContext.getPackageManager();
        String myPkgName = originContext.getPackageName();
        List<PackageInfo> packageInfoList = UserPolicyApi2.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packageInfoList) {
            String pkgName = packageInfo.packageName;
            Signature[] signs = packageInfo.signatures;
            if (pkgName.equals(myPkgName)) {
                return digest((signs[0].toByteArray()));
            }
        }
        return null;
    }

    public static String getPackageSignature(Context context) {
        Signature signature = null;
        // Stays empty if the lookup or signature access throws.
        String signatureStr= "";
        try {
            context.getPackageManager();
            PackageInfo packageInfo = UserPolicyApi2.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signature = packageInfo.signatures[0];
            signatureStr = digest(signature.toByteArray());
        } catch (Exception e) {
            //堆栈信息没有明显意义
        }
        return signatureStr;
    }
}
