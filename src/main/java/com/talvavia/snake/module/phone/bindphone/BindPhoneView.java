/*
 * A dialog view that either logs the user in with a phone number and SMS verification code, or
 * binds or replaces the phone number on the current account. showUI picks one of four layouts from
 * forceShowLoginMode, isFromSwitchAccount and the bind state in LoginHelper. The verify button
 * requests a code and starts a 60-second countdown, and the confirm button routes to login() or
 * bindPhone() on the same condition that chose the code type. Numbers that succeed are stored
 * newest-first as JSON in preferences and offered in a drop-down list. close() reports the outcome
 * to an optional LoginCallback, and a UserChangeEvent marks success and closes.
 */
package com.talvavia.snake.module.phone.bindphone;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.eventbus.BindChangeEvent;
import com.talvavia.snake.model.eventbus.UserChangeEvent;
import com.talvavia.snake.model.manager.activity.PromotionManager;
import com.talvavia.snake.model.manager.login.PhoneLoginManager;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUtil;
import com.talvavia.snake.module.login.LoginUtilDefault;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.phone.LoginPhoneFailedView;
import com.talvavia.snake.module.phone.bindphone.selectPhone.PhoneViewHolder;
import com.talvavia.snake.module.phone.bindphone.selectPhone.SelectPhoneAdapter;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.storage.PrefUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.widget.AlarmTextView;
import com.talvavia.snake.ui.widget.landEditText.LandEditTextActivity;
import com.talvavia.snake.ui.widget.landEditText.LandEditTextView;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneView extends DialogContainerView {
    //发验证码倒计时
    private final static int CountForCode = 60;

    /**
     * Points at the same object as dialogPhoneSelectRv (assigned in initView). It is kept as a
     * plain View only for visibility toggling and isShown checks.
     */
    private View dialogPhoneSelectLayout;
    private RecyclerView dialogPhoneSelectRv;
    private RelativeLayout dialogBindContentLay;
    private TextView dialogBindTitleTv, dialogBindTipTv, dialogBindConfirmBtn;
    private LandEditTextView dialogBindPhoneTxt, dialogBindVerifyTxt;
    private AlarmTextView dialogBindVerifyBtn;
    private ImageView dialogBindPhoneSelectBtn;
    private SelectPhoneAdapter bindAdapter;
    private ProgressDialogUtil progressDialogUtil;
    private Context mContext;
    /**
     * Only when this is true does finishing an edit of the phone field re-enable the verify button
     * for a different number.
     */
    private boolean countClearWhenPhoneChanged = false;//手机号变更时是否重置验证码按钮
    /**
     * Set to true only by onUserChangeEvent. close() reads it to choose between the success and
     * failure callbacks.
     */
    private boolean loginResult = false;
    private TextView otherLoginBtn;//从其他账号登陆的入口
    private boolean forceShowLoginMode = false;//强制只有登录的模式（没有绑定功能）
    private boolean isFromSwitchAccount = false;//从更换账号界面跳转过来的
    private LoginCallback loginCallback;
    //上次发验证码时的手机号码
    private String lastPhoneForSendCode;

    /**
     * The adapter must exist before initView, because initView attaches it to the RecyclerView.
     * showUI runs here with default flags, and the setters run it again once show() supplies the
     * real ones.
     */
    public BindPhoneView(Context context) {
        super(context);
        mContext = context;
        bindAdapter = new SelectPhoneAdapter();
        bindAdapter.setOnItemClickListener(onItemClickListener);
        progressDialogUtil = new ProgressDialogUtil();
        LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_phone_view, this);
        initView();
        showUI();
    }

    LandEditTextActivity.EditCompleteListener editCompleteListener = new LandEditTextActivity.EditCompleteListener() {
        @Override
        public boolean onEditComplete(Editable s) {
            // Example: a code was sent to number A, so the button is counting down, and the user
            // then types a valid number B. The countdown is stopped so B can request its own code.
            // Retyping A leaves the countdown running.
            if (countClearWhenPhoneChanged &&
                    s != null && StringUtil.isChinaPhoneNumber(s.toString())
                    && !StringUtil.equal(lastPhoneForSendCode, s.toString())) { //上一次的验证码不是对当前手机号的
                switchCodeBtnEnable(true);
            }
            showSelectUI(false);
            return false;
        }
    };

    AlarmTextView.TimeFormatter timeFormatter = new AlarmTextView.TimeFormatter() {
        @Override
        public CharSequence convert(long second) {
            // Turns the remaining seconds into the button label, e.g. 42 becomes "重新发送（42s）".
            return String.format("重新发送（%ds）", second);
        }
    };

    AlarmTextView.OnAlarmHappenListener onAlarmHappenListener = new AlarmTextView.OnAlarmHappenListener() {
        @Override
        public void onAlarmHappen() {
            // Runs when the countdown reaches its target time and restores the clickable "获取验证码"
            // state.
            switchCodeBtnEnable(true);
        }
    };

    PhoneViewHolder.OnItemClickListener onItemClickListener = new PhoneViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(String phone) {
            // Picking a stored number fills the phone field and collapses the list.
            dialogBindPhoneTxt.setText(phone);
            showSelectUI(false);
        }
    };

    /**
     * Reads the saved number list from the "bind_phone_list" preference. If the key is missing or
     * empty, or the JSON fails to parse, it returns the empty list created on the first line.
     * Callers still null-check the result.
     */
    private List<String> getPhoneData() {
        List<String> dataList = new ArrayList<>();
        String json = PrefUtil.getInstance().getString("bind_phone_list", "");
        if (TextUtils.isEmpty(json)) {
            return dataList;
        }
        try {
            dataList = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
        }
        return dataList;
    }

    private void loadPhoneData() {
        List<String> dataList = getPhoneData();
        bindAdapter.setData(dataList);
        // insertPhoneToLocal keeps the newest number at index 0, so the field is prefilled with
        // the number used most recently.
        if (dataList != null && dataList.size() > 0) {
            dialogBindPhoneTxt.setText(dataList.get(0));
        }
    }

    private boolean isValidVerifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // Accepts 4 to 10 characters inclusive. For example, "123" is rejected and "123456"
        // passes. Characters are not checked to be digits.
        if (code.length() < 4 || code.length() > 10) {
            return false;
        }
        return true;
    }

    private void showSelectUI(boolean show) {
        // The list opens only if the adapter has items, so an empty history never shows an empty
        // box. Any other call, including show=true with no items, hides it.
        if (show && bindAdapter.getItemCount() > 0) {
            if (dialogPhoneSelectLayout.isShown()) {
                return;
            }
            dialogPhoneSelectLayout.setVisibility(VISIBLE);
        } else {
            dialogPhoneSelectLayout.setVisibility(GONE);
        }
    }

    private void switchCodeBtnEnable(boolean enable) {
        if (enable) {
            // Stopping the timer first keeps a running countdown from overwriting the restored
            // label.
            dialogBindVerifyBtn.stop();
            dialogBindVerifyBtn.setEnabled(true);
            dialogBindVerifyBtn.setText("获取验证码");
        } else {
            // The target time must be set before start() so the timer counts toward the new
            // deadline.
            dialogBindVerifyBtn.setTargetTime(System.currentTimeMillis() + CountForCode * 1000);
            dialogBindVerifyBtn.setEnabled(false);
            dialogBindVerifyBtn.start();
        }
    }

    /**
     * 点击获取验证码按钮
     */
    private void sendVerifyCode() {
        String phoneNumber = dialogBindPhoneTxt.getText().toString().trim();
        // The number is checked locally first, so no request or loading dialog is started for an
        // invalid number.
        if (TextUtils.isEmpty(phoneNumber) || !StringUtil.isChinaPhoneNumber(phoneNumber))
            ToastUtil.show("请输入正确的手机号码");
        else {
            progressDialogUtil.showLoading(getContext(), null, false);
            /*
             * 如果走do_login 时验证码类型一定是登录
             * 否则走更新手机号
             */
            int codeType = 0;
            // This condition matches the confirm button's routing, so the code is issued for the
            // same request (login or phone update) that will later use it.
            if(forceShowLoginMode || LoginHelper.notBindAccount() || isNeedCallLogin()) {
                codeType = 3;
            } else {
                codeType = PhoneLoginManager.getCodeType();
            }

            PhoneLoginManager.getPhoneVerifyCode(phoneNumber, codeType,
                    new BaseHandler.CallbackWithCode<String>() {
                        @Override
                        public void onFail(String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(msg);
                            }
                            progressDialogUtil.hideLoading();
                        }

                        @Override
                        public void onFailWithType(int type, int code) {
                            // On error 508, the login-failed view is shown only on the not-bound
                            // or forced-login paths, not for the switch-account login from
                            // isNeedCallLogin.
                            if (code == 508 && (LoginHelper.notBindAccount() || forceShowLoginMode)) {
                                LoginPhoneFailedView.show(getContext());
                            }
                        }

                        @Override
                        public void onSuccess(String obj, String okMsg) {
                            // The number is stored before the countdown starts so a later edit can
                            // be compared with the number that actually received the code.
                            lastPhoneForSendCode = phoneNumber;
                            progressDialogUtil.hideLoading();
                            switchCodeBtnEnable(false);
                        }
                    });
        }
    }

    /**
     * 登录
     */
    private void login() {
        final String phone = dialogBindPhoneTxt.getText().toString().trim();
        String code = dialogBindVerifyTxt.getText().toString().trim();
        // Phone is validated before code, so only the first problem is shown as a toast.
        if (TextUtils.isEmpty(phone) || !StringUtil.isChinaPhoneNumber(phone)) {
            ToastUtil.show("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(code) || !isValidVerifyCode(code)) {
            ToastUtil.show("请输入正确的验证码");
        } else {
            progressDialogUtil.showLoading(getContext(), null, false);
            LoginUtilDefault.loginWithPhone(ContextUtil.scanActivity(getContext()), phone, code, new UserLoginCallback() {
                @Override
                public void onLoginSuccess(UserInfo info) {
                    // The number is saved to the history only after a successful login, then the
                    // loading dialog is hidden and the view closed.
                    insertPhoneToLocal(phone);
                    progressDialogUtil.hideLoading();
                    close();
                }

                @Override
                public void onFail(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                    progressDialogUtil.hideLoading();
                }

                @Override
                public void onFailWithType(int type, int code) {
                    // Error 508 replaces this dialog with the login-failed view by closing it
                    // after showing that view.
                    if (code == 508) {
                        LoginPhoneFailedView.show(getContext());
                        close();
                    }
                }
            });
        }
    }

    /**
     * 绑定电话号码
     */
    private void bindPhone() {
        final String phone = dialogBindPhoneTxt.getText().toString().trim();
        String code = dialogBindVerifyTxt.getText().toString().trim();

        if (TextUtils.isEmpty(phone) || !StringUtil.isChinaPhoneNumber(phone)) {
            ToastUtil.show("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(code) || !isValidVerifyCode(code)) {
            ToastUtil.show("请输入正确的验证码");
        } else {
            progressDialogUtil.showLoading(getContext(), null, false);
            // The server returns any reward items granted for binding, and the success path shows
            // them.
            PhoneLoginManager.updatePhone(phone, code, new BaseHandler.Callback<List<RewardInfo>>() {
                @Override
                public void onFail(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                    progressDialogUtil.hideLoading();
                }

                @Override
                public void onSuccess(List<RewardInfo> rewardInfos, String okMsg) {
                    // The local bind state is updated first, so anything triggered by the reward
                    // view or the event below already sees the phone as bound.
                    LoginHelper.setPhoneBindState(true);
                    // Rewards are shown and saved only when the list is non-null and non-empty.
                    if ((rewardInfos != null && rewardInfos.size() > 0)) {
                        GeneralRewardView.show(getContext(), rewardInfos);
                        PromotionManager.savePromotionReward(rewardInfos);
                    }
                    insertPhoneToLocal(phone);
                    progressDialogUtil.hideLoading();
                    close();
                    // The event is posted after close(), so listeners run once the dialog has
                    // begun closing.
                    EventBus.getDefault().post(new BindChangeEvent());
                }
            });
        }
    }

    /**
     * Moves the number to the front without duplicates. Example: with [A, B] stored, inserting B
     * gives [B, A], and inserting C gives [C, A, B]. Any exception is swallowed, leaving the
     * stored preference as it was.
     */
    private void insertPhoneToLocal(String phone) {
        List<String> dataList = getPhoneData();
        try {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            if (dataList.contains(phone)) {
                dataList.remove(phone);
            }
            dataList.add(0, phone);
            String json = new Gson().toJson(dataList);
            PrefUtil.getInstance().setString("bind_phone_list", json);
        } catch (Exception e) {
        }
    }

    private void showUI() {
        // The other-login entry is hidden by default and shown only in the login and
        // switch-account modes, when onlyBindPhoneIng() is true and the bind config allows
        // closing.
        otherLoginBtn.setVisibility(GONE);
        // Branch order matters: forced login or an unbound account wins over an existing phone
        // binding.
        if (forceShowLoginMode || LoginHelper.notBindAccount()) { //未绑定或者只有手机登录需要绑定
            dialogBindTitleTv.setText("手机号登录");
            dialogBindConfirmBtn.setText("登录");
            dialogBindConfirmBtn.setBackgroundResource(R.drawable.button_blue_selector);
            dialogBindPhoneTxt.setHint("填入手机号");
            dialogBindTipTv.setVisibility(INVISIBLE);
            dialogBindPhoneSelectBtn.setVisibility(VISIBLE);
            loadPhoneData();
            if(LoginHelper.onlyBindPhoneIng() && UserConfig.getBindConfig().canClose()) {
                otherLoginBtn.setVisibility(VISIBLE);
            }
        } else if (LoginHelper.hasBindPhone()) { //已绑定
            //从切换账号过来
            if (isFromSwitchAccount) {
                dialogBindTitleTv.setText("切换账号");
                dialogBindConfirmBtn.setText("登录");
                dialogBindConfirmBtn.setBackgroundResource(R.drawable.button_yellow_selector);
                dialogBindPhoneTxt.setHint("填入手机号");
                dialogBindTipTv.setVisibility(INVISIBLE);
                dialogBindPhoneSelectBtn.setVisibility(VISIBLE);
                loadPhoneData();
                if(LoginHelper.onlyBindPhoneIng() && UserConfig.getBindConfig().canClose()) {
                    otherLoginBtn.setVisibility(VISIBLE);
                }
            } else { //登陆后的绑定
                // Rebind mode hides the selector and skips loadPhoneData, so the field starts
                // empty with a "new number" hint.
                dialogBindTitleTv.setText("更换手机号绑定");
                dialogBindConfirmBtn.setText("确定");
                dialogBindConfirmBtn.setBackgroundResource(R.drawable.button_yellow_selector);
                dialogBindPhoneTxt.setHint("填入新的手机号");
                dialogBindTipTv.setVisibility(INVISIBLE);
                dialogBindPhoneSelectBtn.setVisibility(GONE);
            }
        } else {
            // The remaining case is a logged-in account without a phone, which is the only mode
            // that shows the tip text.
            dialogBindTitleTv.setText("绑定手机号");
            dialogBindConfirmBtn.setText("完成");
            dialogBindConfirmBtn.setBackgroundResource(R.drawable.button_yellow_selector);
            dialogBindPhoneTxt.setHint("填入新的手机号");
            dialogBindTipTv.setVisibility(VISIBLE);
            dialogBindPhoneSelectBtn.setVisibility(GONE);
        }
    }

    View.OnClickListener onClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                // The drop-down is collapsed before submitting. The routing condition is the same
                // one sendVerifyCode used to pick the code type.
                case R.id.dialog_bind_confirm_btn:
                    showSelectUI(false);
                    if (forceShowLoginMode || LoginHelper.notBindAccount() || isNeedCallLogin()) {
                        login();
                    } else {
                        bindPhone();
                    }
                    break;
                // Taps on the content area or either input field simply collapse the drop-down.
                case R.id.dialog_bind_content_lay:
                case R.id.dialog_bind_phone_txt:
                case R.id.dialog_bind_verify_txt:
                    showSelectUI(false);
                    break;
                case R.id.dialog_bind_phone_select_btn:
                    // The select button toggles the list based on its current on-screen state.
                    showSelectUI(!dialogPhoneSelectLayout.isShown());
                    break;
                case R.id.dialog_bind_verify_btn:
                    showSelectUI(false);
                    sendVerifyCode();
                    break;
                case R.id.other_login_btn: //从其他账号登陆
                    // This starts the switch-login flow with no callback and leaves this dialog
                    // open.
                    LoginUtil.doSwitchLogin(ContextUtil.scanActivity(getContext()), null);
                    break;
            }
        }
    };

    private void initView() {
        otherLoginBtn = findViewById(R.id.other_login_btn);
        dialogBindContentLay = findViewById(R.id.dialog_bind_content_lay);
        dialogBindTitleTv = findViewById(R.id.dialog_bind_title_tv);
        dialogBindTipTv = findViewById(R.id.dialog_bind_tip_tv);
        dialogBindVerifyTxt = findViewById(R.id.dialog_bind_verify_txt);
        dialogBindVerifyBtn = findViewById(R.id.dialog_bind_verify_btn);
        dialogBindConfirmBtn = findViewById(R.id.dialog_bind_confirm_btn);
        dialogPhoneSelectRv = findViewById(R.id.dialog_phone_select_rv);
        // The RecyclerView itself is used as the drop-down container.
        dialogPhoneSelectLayout = dialogPhoneSelectRv;
        dialogBindPhoneTxt = findViewById(R.id.dialog_bind_phone_txt);
        dialogBindPhoneSelectBtn = findViewById(R.id.dialog_bind_phone_select_btn);
        // Registers the close button id with the DialogContainerView base class.
        setCloseButtonEnable(R.id.dialog_bind_close_bt);
        dialogPhoneSelectRv.setLayoutManager(new LinearLayoutManager(getContext()));
        dialogPhoneSelectRv.setAdapter(bindAdapter);
        dialogBindVerifyBtn.setTimeFormatter(timeFormatter);
        dialogBindVerifyBtn.setOnAlarmHappenListener(onAlarmHappenListener);
        dialogBindPhoneTxt.setEditCompleteListener(editCompleteListener);
        dialogBindVerifyBtn.setOnClickListener(onClickListener);
        dialogBindConfirmBtn.setOnClickListener(onClickListener);
        dialogBindContentLay.setOnClickListener(onClickListener);
        dialogBindPhoneSelectBtn.setOnClickListener(onClickListener);
        dialogBindPhoneTxt.setOnClickListener(onClickListener);
        dialogBindVerifyTxt.setOnClickListener(onClickListener);
        otherLoginBtn.setOnClickListener(onClickListener);
        // Both fields use the IME "done" action with "完成" as the button label.
        dialogBindPhoneTxt.ime = EditorInfo.IME_ACTION_DONE;
        dialogBindPhoneTxt.button = "完成";
        dialogBindVerifyTxt.ime = EditorInfo.IME_ACTION_DONE;
        dialogBindVerifyTxt.button = "完成";
    }

    public static void show(Context context) {
        // The shorter overloads default to forceShowLogin false, isFromSwitchAccount false and
        // null callbacks.
        show(context, false);
    }

    public static void show(Context context, boolean forceShowLogin) {
        show(context, forceShowLogin, false, null, null);
    }

    public static void show(Context context, boolean forceShowLogin, boolean isFromSwitchAccount, LoginCallback loginCallback) {
        show(context, forceShowLogin, isFromSwitchAccount, loginCallback, null);
    }

    public static void show(Context context, boolean forceShowLogin, boolean isFromSwitchAccount, LoginCallback loginCallback, CancelListener cancelListener) {
        // The callback and flags are set before the dialog is built. Each flag setter re-runs
        // showUI, so the layout already reflects both flags when the fragment is shown.
        BindPhoneView view = new BindPhoneView(context);
        view.setLoginCallback(loginCallback);
        view.setForceShowLoginMode(forceShowLogin);
        view.setFromSwitchAccount(isFromSwitchAccount);
        DialogBuilder.newBuilder().setContentView(view).setAnimType(1)
                .setCancelListener(cancelListener).showFragment();
    }

    @Override
    public void close() {
        // Whenever close() runs with a callback set, it reports success if a UserChangeEvent
        // arrived and otherwise reports failure with "登录失败". The base close() runs after the
        // callback.
        if (loginCallback != null) {
            if (loginResult) {
                loginCallback.onLoginSuccess();
            } else {
                loginCallback.onLoginFail("登录失败");
            }
        }
        super.close();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Any user change counts as a successful login and closes the
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangeEvent(UserChangeEvent event) {
        loginResult = true;
        close();
    }

    public void setForceShowLoginMode(boolean forceShowLoginMode) {
        // showUI is re-run so the title, button and field hints switch to the matching mode.
        this.forceShowLoginMode = forceShowLoginMode;
        showUI();
    }

    public void setFromSwitchAccount(boolean fromSwitchAccount) {
        // Re-running showUI moves a bound account from rebind mode to switch-account mode.
        isFromSwitchAccount = fromSwitchAccount;
        showUI();
    }

    public boolean isNeedCallLogin(){
        // Coming from the switch-account screen with a phone already bound means the confirm
        // button performs a login instead of a rebind.
        return isFromSwitchAccount && LoginHelper.hasBindPhone();
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        // Read only in close(), so it may be set at any time before the dialog closes.
        this.loginCallback = loginCallback;
    }
}
