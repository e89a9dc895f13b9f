/*
 * Shows the identity verification dialog for the IDCertify host, and through checkIsUseCertify
 * decides whether a URL asks for certification. jump calls onJumpBack when the dialog's Runnable
 * runs.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.module.jump.LinkHelper;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;

import java.net.URLDecoder;

@InjectJump(Host = IDCertifyJump.Host)
public class IDCertifyJump extends IJumpChain {
    public static final String Host = "IDCertify";

    public static boolean checkIsUseCertify(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);

        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();

        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        String outterGameBridge = "";

        // A snake URL matches at once when its host is IDCertify in any letter case; otherwise its
        // url parameter is decoded twice and then checked for use=certify.
        if ("snake".equalsIgnoreCase(scheme)) {
            String snakeHost = uri.getHost();
            if (!TextUtils.isEmpty(snakeHost) && IDCertifyJump.Host.equalsIgnoreCase(snakeHost)) {
                return true;
            }
            outterGameBridge = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(outterGameBridge)) {
                try {
                    // Two decode passes undo double encoding, so %253D becomes %3D and then =. A
                    // malformed escape makes URLDecoder throw IllegalArgumentException, and the
                    // check returns false.
                    outterGameBridge = URLDecoder.decode(URLDecoder.decode(outterGameBridge));
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            try {
                // For http and https the whole URL is decoded twice, so a use=certify parameter is
                // found whether it was written plainly or encoded once or twice.
                outterGameBridge = URLDecoder.decode(URLDecoder.decode(url));
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        // For any scheme other than snake, http or https, outterGameBridge is still the empty
        // string at this lookup.
        String use = LinkHelper.getUrlQuery(outterGameBridge, "use");
        return TextUtils.equals(use, "certify");
    }

    @Override
    public String getHost() {
        return Host;
    }


    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable final IJumpCallback callback) {

        VerifyManager.showVerifyDialog(context, new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.onJumpBack();
                }
            }
        });

    }
}
