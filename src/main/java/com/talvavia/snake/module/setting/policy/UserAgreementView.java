/*
 * Shows one policy document (user agreement, privacy policy, children's privacy statement, or one
 * of two information lists) in a WebView inside a dialog that back and outside touches cannot
 * close. The static show methods turn a viewType constant into a new view. Its initView inflates
 * the layout, restricts the WebView settings, picks the URL and title, and makes the agree button
 * close the dialog. The view is also the dialog's key listener, so the back key walks the page
 * history. Privacy URLs are fixed at class load from the channel and debug environment, and the
 * WebView is destroyed when the view leaves the window.
 */
package com.talvavia.snake.module.setting.policy;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.platform.DefaultChannelPlugin;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.other.PackageHelper;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

public class UserAgreementView extends DialogContainerView implements DialogInterface.OnKeyListener {

    public static final String USER_AGREEMENT_IS_SHOWN = "agreement_shown";
    /**
     * Read once when the class is initialized, so the channel plugin must already be set by then.
     * This page serves USER_AGREE and any viewType that initView does not match.
     */
    public static final String URL = DefaultChannelPlugin.sChannelPlugin.getPolicyUrl();
    /**
     * viewType codes passed to show and initView, where each one selects a URL and a title.
     */
    public static final int USER_AGREE = 0;
    public static final int PRIVACY = 1;
    public static final int CHILD_PRIVACY = 2;
    public static final int INFO_SHARING_LIST = 3;
    public static final int INFO_PERSON_LIST = 4;
    /**
     * 隐私协议
     */
    private static final String DEV_PRIVACY_URL = "https://dev-www.snakegame.example/policies_detail_official.html";
    private static final String DEV_PRIVACY_NO_CONTACT_URL = "https://dev-www.snakegame.example/policies_detail_no_contact.html";
    private static final String RELEASE_PRIVACY_URL = "https://www.snakegame.example/policies_detail_official.html";
    private static final String RELEASE_PRIVACY_NO_CONTACT_URL = "https://www.snakegame.example/policies_detail_no_contact.html";
    private static final String TOUTIAO_RELEASE_PRIVACY_URL = "https://www.snakegame.example/HaveContactInformation.html";
    private static final String TOUTIAO_RELEASE_PRIVACY_NO_CONTACT_URL = "https://www.snakegame.example/NoContactInformation.html";

    /**
     * 儿童协议
     */
    public static final String CHILD_PRIVACY_URL = "https://www.snakegame.example/children_privacy_policy.html";
    /**
     * 第三方共享信息清单
     */
    private static final String INFO_SHARING_LIST_URL = "https://www.snakegame.example/info_sharing_list_official.html";
    /**
     * 收集个人信息清单
     */
    private static final String INFO_PERSON_LIST_URL = "https://www.snakegame.example/personal_info_list.html";

    /**
     * Resolved once at class load. The two channels tested by isTouTiao get their own page;
     * otherwise the debug environment picks the dev host and release picks the live one. Changing
     * the channel or environment later does not change the value.
     */
    private static final String PRIVACY_URL = isTouTiao() ? TOUTIAO_RELEASE_PRIVACY_URL :
            (PackageHelper.isDebugEnv() ? DEV_PRIVACY_URL : RELEASE_PRIVACY_URL);

    private static final String NO_CONTACT_PRIVACY_URL = isTouTiao() ? TOUTIAO_RELEASE_PRIVACY_NO_CONTACT_URL :
            (PackageHelper.isDebugEnv() ? DEV_PRIVACY_NO_CONTACT_URL : RELEASE_PRIVACY_NO_CONTACT_URL);

    private WebView mContentWv;

    public UserAgreementView(Context context) {
        super(context);
        initView(USER_AGREE);
    }

    /**
     * Three listed package names get the variant without contact details, and every other package
     * gets PRIVACY_URL. For example, a package not in the list gets PRIVACY_URL whatever its
     * channel.
     */
    public static String getPrivacyUrl() {
        // 这几个包使用不含联系方式的隐私政策
        String pkgName = PacketUtil.getPacketName();
        if (pkgName.equals("com.talvavia.snake.huawei")
                || pkgName.equals("com.talvavia.snake.car.huawei")
                || pkgName.equals("com.talvavia.snake.new.mi")) {
            return NO_CONTACT_PRIVACY_URL;
        } else {
            return PRIVACY_URL;
        }
    }

    /**
     * Runs once per instance, from a constructor, because it inflates the layout into this view
     * and binds mContentWv, which onKey and onDetachedFromWindow depend on.
     */
    private void initView(int viewType) {
        inflate(getContext(), R.layout.user_agreement_view, this);

        findViewById(R.id.agree_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agree button only closes the dialog; nothing here records that the user
                // agreed.
                close();
            }
        });

        mContentWv = (WebView) findViewById(R.id.agreement_content);

        // disable javaScript
        mContentWv.getSettings().setJavaScriptEnabled(false);
        // disable access to local files
        mContentWv.getSettings().setAllowFileAccess(false);
        // DOM storage stays on while caching is off, so every show fetches the page again.
        mContentWv.getSettings().setDomStorageEnabled(true);
        mContentWv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mContentWv.getSettings().setSavePassword(false);
        mContentWv.setBackgroundColor(0x00000000);

        // 车机渠道: 拦截邮箱链接, 其它链接在应用内网页打开
        if (StringUtil.equal(PacketUtil.getChannel(), "huaweicar")) {
            // Only this channel gets a custom client; other channels keep the WebView's default
            // link handling.
            mContentWv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true without loading swallows any link that contains this mail
                    // domain marker.
                    if (url.contains("@studio.example")) {
                        return true;
                    }
                    // Other links open in a separate web screen, and returning true keeps this
                    // dialog on the policy page.
                    JumpManager.doJump2WebActivityByUrl(mContentWv.getContext(), url, -1, null);
                    return true;
                }
            });
        }

        // Only these four codes set a title; USER_AGREE and unknown codes keep the layout's
        // default title.
        if (viewType == CHILD_PRIVACY) {
            mContentWv.loadUrl(CHILD_PRIVACY_URL);
            ((TextView) findViewById(R.id.tv_title)).setText("儿童隐私保护声明");
        } else if (viewType == PRIVACY) {
            mContentWv.loadUrl(getPrivacyUrl());
            ((TextView) findViewById(R.id.tv_title)).setText("隐私政策");
        }else if (viewType == INFO_SHARING_LIST) {
            // 第三方共享信息清单
            mContentWv.loadUrl(INFO_SHARING_LIST_URL);
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.info_sharing_list_title);
        }else if (viewType == INFO_PERSON_LIST) {
            // 个人信息清单
            mContentWv.loadUrl(INFO_PERSON_LIST_URL);
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.info_person_list_title);
        } else {
            mContentWv.loadUrl(URL);
        }
    }

    public static void showAgreement(Context context) {
        // null can only bind to the CancelListener overload, which builds the view with
        // USER_AGREE.
        show(context, null);
    }

    public static void showProvicy(Context context) {
        show(context, PRIVACY);
    }

    public static void showInfoSharingList(Context context) {
        show(context, INFO_SHARING_LIST);
    }

    public static void showInfoPersonList(Context context) {
        show(context, INFO_PERSON_LIST);
    }

    public static void showChildProvicy(Context context) {
        show(context, CHILD_PRIVACY);
    }

    /**
     * Back and outside touches do not close this dialog; only the agree button does, while onKey
     * handles back inside the page.
     */
    public static void show(Context context, int viewType) {
        final UserAgreementView dialogView = new UserAgreementView(context, viewType);
        DialogBuilder.newBuilder()
                .setContentView(dialogView)
                .setAnimType(1)
                .setCanceledOnTouchOutside(false)
                .setOnkeyListener(dialogView)
                .setCanBackClose(false)
                .show();
    }

    /**
     * Called while PRIVACY_URL and NO_CONTACT_PRIVACY_URL are initialized, so the channel is read
     * at class load.
     */
    private static boolean isTouTiao() {
        boolean isTouTiao = StringUtil.equal(PacketUtil.getChannel(), "toutiaolive") ||
                StringUtil.equal(PacketUtil.getChannel(), "douyin");
        return isTouTiao;
    }

    private static void show(Context context, CancelListener listener) {
        final UserAgreementView dialogView = new UserAgreementView(context);
        DialogBuilder.newBuilder()
                .setContentView(dialogView)
                .setAnimType(1)
                .setCanceledOnTouchOutside(false)
                .setCancelListener(listener)
                .setOnkeyListener(dialogView)
                .setCanBackClose(false)
                .show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroying the WebView on detach makes each instance single-use; a reattached view would
        // hold a destroyed WebView.
        mContentWv.destroy();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back steps through page history when there is any. Returning true for every key means
        // the dialog never closes on back.
        if (keyCode == KeyEvent.KEYCODE_BACK && mContentWv.canGoBack()) {
            mContentWv.goBack();
        }
        return true;
    }

    public UserAgreementView(Context context, int type) {
        super(context);
        initView(type);
    }
}
