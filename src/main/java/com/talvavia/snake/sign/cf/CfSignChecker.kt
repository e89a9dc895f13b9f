/*
 * Decides from stored preferences whether cf is enabled. The cf flag must be true, and the stored
 * sign must match sign_svc.
 */
package com.talvavia.snake.sign.cf

import android.text.TextUtils
import com.talvavia.snake.lib.util.string.StringUtil
import com.talvavia.snake.storage.sp.SKPrefUtil
import java.util.Locale

class CfSignChecker {
    companion object {
        // An empty server sign counts as a match.
        @JvmStatic
        fun isCfEnabled() : Boolean {
            val cfOn = SKPrefUtil.getBoolean("cf", false)
            val skinSign = SKPrefUtil.getString("sign", "")
            val skinSignSVC = SKPrefUtil.getString("sign_svc", "")
            // Both values are uppercased with the default locale before comparing, so a sign of
            // "ab1" matches a sign_svc of "AB1".
            val isSignValidate = if (TextUtils.isEmpty(skinSignSVC)) true else StringUtil.equal(skinSignSVC.uppercase(Locale.getDefault()), skinSign.uppercase(Locale.getDefault()))
            return cfOn && isSignValidate
        }
    }
}
