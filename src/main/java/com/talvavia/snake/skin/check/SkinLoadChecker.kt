/*
 * Reads stored preferences to tell whether a skin counts as loaded. The is_load_skin flag must be
 * set, and the stored sign must match sign_svc.
 */
package com.talvavia.snake.skin.check

import android.text.TextUtils
import com.talvavia.snake.lib.util.framework.LogUtils
import com.talvavia.snake.lib.util.string.StringUtil
import com.talvavia.snake.storage.sp.SKPrefUtil
import java.util.Locale

class SkinLoadChecker {
    companion object {
        @JvmStatic
        fun isSkinLoaded() : Boolean {
            // The flag is checked first. Because of &&, the sign check and its debug log run only
            // when the flag is true.
            return SKPrefUtil.getBoolean("is_load_skin", false) && isSkinSignMatched()
        }

        // An empty server sign counts as a match.
        @JvmStatic
        fun isSkinSignMatched() : Boolean {
            val skinSign = SKPrefUtil.getString("sign", "")
            val skinSignSVC = SKPrefUtil.getString("sign_svc", "")

            LogUtils.d("aaa:", skinSign, "sss:", skinSignSVC)
            return if (TextUtils.isEmpty(skinSignSVC)) true else StringUtil.equal(skinSignSVC.uppercase(Locale.getDefault()), skinSign.uppercase(Locale.getDefault()))
        }

    }
}
