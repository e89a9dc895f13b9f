/*
 * Runs the real-name verification UI. The static show entry reads the stored certification status.
 * For passed or under-review users it shows only an alert. Otherwise it shows the form dialog, and
 * for status 3 it adds a one-time rejection notice. The form submits the name and ID number
 * through UserApi. On success it stores the certified status and age, posts VerifyIDSuccessEvent
 * for VerifyApi, and closes after a confirmation alert. The caller's CloseListener runs from the
 * finish listener of whichever dialog was shown. The canClose flag set by refreshView decides
 * whether closing finishes the dialog or opens VerifyExitDialog.
 */
package com.talvavia.snake.module.setting.verifyID.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.lib.framework.SystemUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.framework.TouchEffectUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.entity.user.VerifyModel;
import com.talvavia.snake.model.eventbus.CommonRefreshEvent;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.eventbus.verify.VerifyIDSuccessEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.customerservice.QYCustomerServiceHelper;
import com.talvavia.snake.module.friend.LoginSwitchDialog;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.module.setting.verifyID.VerifyManager;
import com.talvavia.snake.module.setting.verifyID.base.IVerifyApi;
import com.talvavia.snake.net.http.api.UserApi;
import com.talvavia.snake.net.http.handler.base.RPCCall;
import com.talvavia.snake.net.http.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.base.impl.CloseListener;
import com.talvavia.snake.ui.dialog.v1.DialogTextContentFragment;
import com.talvavia.snake.ui.widget.LargeMemoryImageView;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.ui.widget.text.LinkClickMovementMethod;
import com.talvavia.snake.ui.widget.text.UrlClickSpan;
import com.talvavia.snake.uiframework.fragment.AutoBindDialogFragmentBase;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;
import com.talvavia.snake.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyDialog extends AutoBindDialogFragmentBase {
    /**
     * Preference key recording that the rejection alert was shown; nothing in this class clears
     * it, so the alert appears at most once per stored preferences.
     */
    private static final String HasShowReject = "HasShowReject";

    ImageView verifyChangeAccountIv;
    Group verifyOfficialGroup;
    ImageView verifyThirdIv;
    ImageView verifyThirdChangeAccountIv;
    Group verifyThirdGroup;


    ImageView verifyCloseIv;
    EditText verifyNameEt;
    EditText verifyIdEt;
    ImageView verifySubmitIv;
    TextView verifyTipsTv;
    LargeMemoryImageView verifyRewardIv;
    ConstraintLayout verifyUserInfoLay;
    ImageView verifyAvatarIv;
    TextView verifyNicknameTv;
    ImageView verifyGradeTv;
    TextView verifyScoreTv;
    /**
     * Created lazily on the first showLoading and reused for later requests.
     */
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Assigned in refreshView; read by onBackPress and onVerifyDialogClose, so refreshView must
     * run before the dialog is shown, as show does.
     */
    private boolean canClose;

    public VerifyDialog(@NonNull Context context) {
        super(context);
        // initView reads view fields assigned in bindView, so those must already be bound when
        // super(context) returns.
        initView();
    }

    private void initView() {
        Spanned html = Html.fromHtml(getResources().getString(R.string.verify_tips));
        verifyTipsTv.setText(html);
        // Setting a movement method makes the TextView keep its text as a Spannable, which the
        // cast below relies on.
        verifyTipsTv.setMovementMethod(LinkClickMovementMethod.getInstance());
        CharSequence text = verifyTipsTv.getText();

        int end = text.length();
        Spannable spannable = (Spannable) verifyTipsTv.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
        // The copy keeps the characters but drops the URLSpans from the HTML, which are replaced
        // by UrlClickSpans over the same start and end offsets.
        spannableBuilder.clearSpans();
        for (URLSpan urlSpan : urlSpans) {
            spannableBuilder.setSpan(new UrlClickSpan.Builder(urlSpan.getURL())
                            .setLinkColor(getResources().getColor(R.color.color_fff352))
                            .setShowUnderLine(true)
                            .setTypeface(Typeface.DEFAULT_BOLD)
                            .setUrlClickListener((textView, url) -> {
                                // Only the link whose URL is "service" opens customer service; any
                                // other URL does nothing in this listener.
                                if ("service".equals(url)) {
                                    QYCustomerServiceHelper.openCustomerService(getContext(), "VerifyDialog", "实名认证弹窗");
                                }
                            }).build(),
                    spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        verifyTipsTv.setText(spannableBuilder);
        // A highlight colour of 0 is fully transparent, so tapping a link leaves no coloured
        // background.
        verifyTipsTv.setHighlightColor(0);
        TouchEffectUtil.addTouchEffect(verifySubmitIv);
        TouchEffectUtil.addTouchEffect(verifyChangeAccountIv);

        TouchEffectUtil.addTouchEffect(verifyThirdIv);
        TouchEffectUtil.addTouchEffect(verifyThirdChangeAccountIv);

        //埋点
        EventBuilder builder = new EventBuilder("PopUpMessage")
                .addParam("title", "real_name");
        builder.execute(4);
    }

    private void refreshNormal() {
        verifyChangeAccountIv.setVisibility(View.VISIBLE);
        verifyOfficialGroup.setVisibility(View.VISIBLE);

        verifyThirdGroup.setVisibility(View.GONE);
    }

    private void refreshThird() {
        verifyChangeAccountIv.setVisibility(View.GONE);
        verifyOfficialGroup.setVisibility(View.GONE);

        verifyThirdGroup.setVisibility(View.VISIBLE);
    }

    public static void show(Context context, boolean canClose, boolean isRealNameLimit, CloseListener closeListener) {
        // Status other than 1, 2 or 3, for example 0, falls to the form branch.
        int certifiedStatus = LoginHelper.getCertified();
        //1已通过认证；2审核中；3未通过审核
        //已认证或审核中
        if (certifiedStatus == 1 || certifiedStatus == 2) {
            // Example: status 2 with canClose false gives canExit false, so dismissing the alert
            // calls SystemUtil.exitApp before the CloseListener; status 1 can always leave.
            boolean canExit = certifiedStatus == 1 || canClose;

            DialogFragmentBase.OnFinishListener finishListener = () -> {
                if (!canExit) {
                    SystemUtil.exitApp();
                }
                if (closeListener != null) {
                    closeListener.onClose();
                }
            };
            String content = getAlertContent(certifiedStatus);
            // In this branch no form is shown, so the caller hears only that the alert closed,
            // through closeListener.
            showAlert(context, content, true, finishListener);
        } else {
            VerifyDialog dialog = new VerifyDialog(context);
            dialog.refreshView(canClose, isRealNameLimit);
            // Back must not dismiss the form; back handling goes through onBackPress instead.
            dialog.setBackToDismiss(false);
            dialog.setOnFinishListener(() -> {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            });
            FragmentUtil.show(context, dialog);
            // The rejection alert is shown on top of the form, after it, and has no finish
            // listener, so dismissing it leaves the form open.
            if (certifiedStatus == 3) {
                boolean hasShowed = UserPrefUtil.getInstance().getBoolean(HasShowReject, false);
                if (hasShowed) {
                    return;
                }
                String content = getAlertContent(certifiedStatus);
                showAlert(context, content, true, null);
                // The flag is written after the alert is requested, so later calls with status 3
                // show only the form.
                UserPrefUtil.getInstance().setBoolean(HasShowReject, true);
            }
        }
    }


    /**
     * Every caller passes isShowBtn true, so the close icon stays visible and back dismisses the
     * alert.
     */
    private static void showAlert(Context context, String content, boolean isShowBtn, DialogFragmentBase.OnFinishListener finishListener) {
        DialogTextContentFragment textContentFragment = new DialogTextContentFragment.Builder()
                .setTitle("提示")
                .setButton("好的")
                .setContent(content)
                .showBtn(isShowBtn)
                .create(context);
        if (!isShowBtn) {
            textContentFragment.hideCloseIcon();
        }

        textContentFragment.setConfirmBtmBackground(R.drawable.button_blue_selector);
        textContentFragment.setContextGravity(Gravity.CENTER);
        textContentFragment.setContextCenter();
        textContentFragment.setTextSize(context.getResources().getDimension(R.dimen.qb_px_16));
        // Back dismissal follows isShowBtn, so an alert without a button can only close through
        // its own logic.
        textContentFragment.setBackToDismiss(isShowBtn);

        textContentFragment.setOnFinishListener(finishListener);


        textContentFragment.show(true);
    }


    private void showUserInfo() {
        // Logged-out users never see the profile card and no score request is made.
        if (!LoginHelper.isLogin()) {
            verifyUserInfoLay.setVisibility(View.GONE);
            return;
        }
        FriendRankManage.getInstance().getUserScoreInfo(LoginHelper.getUid(), new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(@Nullable UserScoreInfo info, JsonObject json) {
                if (info == null) {
                    verifyUserInfoLay.setVisibility(View.GONE);
                    return;
                }
                Person person = LoginHelper.getLoginPerson();
                // Hides the card unless the score is at least 2000 or the grade star is at least
                // 18; example: end_len 1500 with star 20 passes, end_len 1500 with star 5 or no
                // grade_info hides it.
                if (info.end_len < 2000 && !(person.grade_info != null && person.grade_info.star >= 18)) {
                    verifyUserInfoLay.setVisibility(View.GONE);
                    return;
                }
                verifyUserInfoLay.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadNormalImage(person.avatar, verifyAvatarIv);
                if (!TextUtils.isEmpty(person.nickname)) {
                    verifyNicknameTv.setText(person.nickname);
                }
                // The grade icon is loaded only from the star threshold; with end_len 2500 and
                // star 5 the card shows the score but no grade image.
                if (person.grade_info != null && person.grade_info.star >= 18) {
                    RankConfig.LevelInfo levelInfo = QualifyingManage.getInstance().
                            checkReturnMaxChallenger(person.uid, person.grade_info.star, person.grade_info.isChallenger());
                    if (levelInfo != null) {
                        ImageLoaderUtil.loadNormalImage(levelInfo.url, verifyGradeTv);
                    }
                }

                // Score text appears only at 2000 or more, so a card shown only because of the
                // star has no score line.
                if (info.end_len >= 2000) {
                    verifyScoreTv.setVisibility(View.VISIBLE);
                    verifyScoreTv.setText("历史最高分：" + info.end_len);
                } else {
                    verifyScoreTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed score request hides the card instead of leaving stale or empty views.
                verifyUserInfoLay.setVisibility(View.GONE);
            }
        });
    }

    private void updateVerify(String realName, String idcardNo) {

        // The two analytics events are sent before the request, so they count attempts whatever
        // the server answers.
        showLoading();
        EventBuilder builder = new EventBuilder("RealNameRequest");
        builder.execute(4);

        //手动申请
        EventBuilder builder2 = new EventBuilder("PopUpClick")
                .addParam("title", "real_name")
                .addParam("button_name", "manual");
        builder2.execute(4);

        UserApi.updateVerify(realName, idcardNo, new RPCCall<VerifyModel>() {
            @Override
            public void onSuccess(VerifyModel result) {
                hideLoading();
                // Stores status 1 and the returned age locally before posting events, so
                // VerifyApi's close callback reads the new age through LoginHelper.getIdAge.
                LoginHelper.setCertified(1);
                LoginHelper.setIdAge(result.age);
                EventBus.getDefault().post(new CommonRefreshEvent());
                // VerifyApi's subscriber sets its success flag on this event, which decides
                // whether its callback later reports success.
                EventBus.getDefault().post(new VerifyIDSuccessEvent());
                // getAlertContent(1) is never empty, so the alert always appears and the form
                // finishes only when the alert is dismissed.
                String content = getAlertContent(1);
                if (!TextUtils.isEmpty(content)) {
                    showAlert(getContext(), content, true, () -> finish());
                }
            }

            @Override
            public void onFail(int code, int msgCode, String message) {
                hideLoading();
                // When both codes are 200 the passed alert is shown and the form finishes on
                // dismissal. This path does not store status 1 or post VerifyIDSuccessEvent, so
                // VerifyApi's flag stays false.
                if (code == msgCode && msgCode == 200) {
                    String content = getAlertContent(1);
                    if (!TextUtils.isEmpty(content)) {
                        showAlert(getContext(), content, true, () -> finish());
                    }
                } else {
                    // Any other failure keeps the form open with the server message as a toast, so
                    // the user can correct the input and resubmit.
                    ToastUtil.show(message);
                }
            }
        });
    }


    /**
     * Maps the status to alert text; any status other than 1, 2 or 3 returns the empty string,
     * which callers check with TextUtils.isEmpty where it matters.
     */
    private static String getAlertContent(int certifiedStatus) {
        String content = "";
        if (certifiedStatus == 1) {
            content = "你的实名认证信息已通过验证，祝您游戏愉快！";
        } else if (certifiedStatus == 2) {
            content = "你的实名认证正在审核中，预计审核时间为1-2个工作日，如有问题，请前往【设置】-【联系客服】。";
        } else if (certifiedStatus == 3) {
            content = "你的实名认证信息未通过验证，如有问题，请前往【设置】-【联系客服】。";
        }
        return content;
    }


    @Override
    protected void bindView() {
        super.bindView();
        verifyRewardIv = find(R.id.verify_reward_iv);
        verifyUserInfoLay = find(R.id.verify_user_lay);
        verifyAvatarIv = find(R.id.verify_user_avatar_iv);
        verifyNicknameTv = find(R.id.verify_user_nickname_tv);
        verifyGradeTv = find(R.id.verify_user_grade_iv);
        verifyScoreTv = find(R.id.verify_user_score_iv);


        verifyTipsTv = find(R.id.verify_tips_tv);
        verifyNameEt = find(R.id.verify_name_et);
        verifyIdEt = find(R.id.verify_id_et);
        verifySubmitIv = find(R.id.verify_submit_iv);

        verifyChangeAccountIv = find(R.id.verify_change_user_iv);

        verifyOfficialGroup = find(R.id.official_verify_group);

        verifyThirdIv = find(R.id.verify_third_iv);
        verifyThirdChangeAccountIv = find(R.id.verify_third_change_user_iv);
        verifyThirdGroup = find(R.id.third_verify_group);

        verifyCloseIv = find(R.id.verify_close_iv);

        // Both change-account buttons, official and third-party, share one handler.
        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                onSwitchAccount(view);
            }
        }, this, R.id.verify_change_user_iv, R.id.verify_third_change_user_iv);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                onOfficialVerify();
            }
        }, this, R.id.verify_submit_iv);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                onThirdVerify();
            }
        }, this, R.id.verify_third_iv);

        ViewUtils.bind(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                onVerifyDialogClose();
            }
        }, this, R.id.verify_close_iv);


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if an object registers twice, so the guard covers a repeated attach;
        // registration lets a UserChangeEvent close the dialog.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int inflateId() {
        return R.layout.layout_verify_dialog;
    }

    @Override
    public boolean onBackPress() {

        // Returns the opposite of canClose, so the result depends on refreshView having run first.
        return !canClose;
    }

    void onOfficialVerify() {
        //正式
        String name = verifyNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入姓名");
            return;
        }
        String id = verifyIdEt.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            ToastUtil.show("请输入身份证号");
            return;
        }
        updateVerify(name, id);
    }

    void onSwitchAccount(View view) {
        // Users without a bound account get the login dialog instead of the account switcher.
        if (LoginHelper.notBindAccount()) {
            LoginDialog.show(getContext(), "LP05", null);
        } else {
            LoginSwitchDialog.show(getContext());
        }
    }

    private boolean isThirdVerify() {
        return false;
    }

    void onThirdVerify() {
        EventBuilder builder = new EventBuilder("PopUpClick")
                .addParam("title", "real_name")
                .addParam("button_name", "automatical");
        builder.execute(4);

        // Success closes the dialog only if VerifyManager reports verified afterwards; failures
        // leave it open with no message.
        VerifyManager.doVerify(getContext(), new IVerifyApi.VerifyCallback() {
            @Override
            public void onSuccess(int age) {
                if (VerifyManager.isVerified()) {
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchAccount(UserChangeEvent event) {
        // Any account change closes the dialog, since the shown profile and status belong to the
        // previous user.
        finish();
    }

    void onVerifyDialogClose() {
        // When closing is not allowed, the close icon opens VerifyExitDialog instead of finishing,
        // and the CloseListener does not run.
        if (!canClose) {
            VerifyExitDialog.show(getContext());
        } else {
            finish();
        }
    }

    public void refreshView(boolean canClose, boolean isRealNameLimit) {
        this.canClose = canClose;
        // The close icon is always visible; whether it actually closes depends on canClose in
        // onVerifyDialogClose.
        verifyCloseIv.setVisibility(View.VISIBLE);

        // limitError is 2 when LoginHelper reports the visitor login limit after a failed
        // third-party check, otherwise 1.
        int limitError = LoginHelper.isThirdFailedVisitorLoginLimit() ? 2 : 1;
        if (isThirdVerify() && limitError != 2) {
            refreshThird();
        } else {
            refreshNormal();
            // With limitError 2 the normal layout is used but its change-account button is hidden.
            if (limitError == 2) {
                verifyChangeAccountIv.setVisibility(View.GONE);
            }
        }

        UserConfig config = ConfigManager.getInstance().getmConfig().userConfig;
        // The reward image is loaded only when the config has a non-empty URL; otherwise the view
        // keeps its layout default.
        if (config != null && !TextUtils.isEmpty(config.certify_reward_image)) {
            ImageLoaderUtil.loadNormalImage(config.certify_reward_image, verifyRewardIv);
        }
        showUserInfo();
    }

    public static void show(Context context, CloseListener closeListener) {
        show(context, true, false, closeListener);
    }

    private void showLoading() {
        // Both loading helpers post to the UI thread, so they can be called from the request
        // callbacks on any thread.
        MainHandlerUtil.runOnUiThread(() -> {
            if (progressDialogUtil == null) {
                progressDialogUtil = new ProgressDialogUtil();
            }
            progressDialogUtil.showLoading(getContext(), null, false);
        });
    }

    private void hideLoading() {
        MainHandlerUtil.runOnUiThread(() -> {
            // Hiding is skipped when no loading was created or it is not showing, so an extra call
            // has no effect.
            if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
                progressDialogUtil.hideLoading();
            }
        });
    }
}
