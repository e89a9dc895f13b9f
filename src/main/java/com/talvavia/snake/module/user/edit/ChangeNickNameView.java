/*
 * Dialog for changing the logged-in user's nickname, paid for either with today's free change or
 * with prop 20001. The constructor reads the free-change flag and builds the view; the confirm
 * button validates the input, passes a verification dialog, and then update sends the request. A
 * 408 failure marks the free change as used and switches to the prop, offering a purchase if none
 * is held. Success updates the stored nickname, the prop count and the remaining-change count,
 * logs analytics and closes. close notifies the optional CancelListener.
 */
package com.talvavia.snake.module.user.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.exception.NetException;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.user.IUserAssembly;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.eventbus.UserRefreshEvent;
import com.talvavia.snake.module.game.nick.NickManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.buy.BuyPropDialogHelper;
import com.talvavia.snake.net.http.api.UserHttpApi;
import com.talvavia.snake.net.http.handler.UpdateUserInfoHandler;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.profile.R;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.dialog.v1.DialogSmallSizeFragment;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class ChangeNickNameView extends DialogSmallSizeFragment {

    /**
     * Compared with the UTF-8 byte length in afterTextChanged; when the length is over it, the
     * text is cut to this many characters.
     */
    private static final int LIMIT_LEN = 100;
    private TextView mCancelTv;

    private TextView mSureTv;
    public static String EXPOSE = "change_nickname_expose";
    public static String SUCCESS = "change_nickname_success";
    /**
     * Values sent as cost_type: 1 spends the free change and 0 spends prop 20001.
     */
    public static int COST_TYPE_FREE = 1;
    public static int COST_TYPE_CARD = 0;
    /**
     * Read from LoginHelper at construction and cleared by processUseFreeCountFail; it decides
     * cost_type and the title and tip texts.
     */
    private boolean hasFreeCount = false;// 是否还有免费修改名字次数
    /**
     * True for the automatic first-naming flow; it forces the create-name title and tip whatever
     * the free count.
     */
    private boolean isNewGuide = false;
    private TextView mCardNumTv;
    /**
     * When true, a successful free change skips mCallback.onSuccess; changes paid with the prop
     * still call it.
     */
    private boolean isFromUseProp;

    private CancelListener cancelListener;

    // 点击确认弹窗关闭时回调
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 昵称变更来源
     * 包含所有自动唤起的弹窗
     */
    public static String SOURCE_AUTO = "source_auto";

    /**
     * 普通行为
     * 包含手动点击头像框改名、右侧工具栏改名等
     */
    public static String SOURCE_OTHER = "source_other";

    /**
     * 事件携带的key
     */
    public static String SOURCE = "source";
    /**
     * Source tag attached to the exposure and success analytics events.
     */
    private String source;


    @Override
    protected int onCreateLayoutId() {
        return R.layout.change_nick_name_view;
    }

    EditText mNickEt;

    /**
     * Builds a dialog outside the new-guide flow.
     */
    public ChangeNickNameView(Context context, String source, boolean isFromUseProp) {
        this(context, source, false, isFromUseProp);
    }


    public ChangeNickNameView(Context context, String source, boolean isNewGuide, boolean isFromUseProp) {
        super(context);
        this.source = source;
        this.isNewGuide = isNewGuide;
        this.hasFreeCount = LoginHelper.getToadyHasFreeChangeName();
        this.isFromUseProp = isFromUseProp;
        // initView must run after the fields above are set, because it logs source and refreshView
        // reads isNewGuide and hasFreeCount.
        initView();
    }

    /**
     * 各事件打点包含弹窗来源属性
     */
    protected void initView() {
        // 曝光
        new EventBuilder(ChangeNickNameView.EXPOSE)
                .addParam(ChangeNickNameView.SOURCE, source).execute(2);
        // 新手侧
        new EventBuilder("NewbieChangeNameBannerView")
                .addParam("change_name_source", source)
                .execute(4);

        mNickEt = findViewById(R.id.nick_input_et);
        mCardNumTv = findViewById(R.id.card_num);
        mSureTv = findViewById(R.id.dialog_confirm_btn);
        mCancelTv = findViewById(R.id.dialog_cancel_btn);


        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through close, so the CancelListener fires.
                close();
            }
        });

        mNickEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String value = mNickEt.getText().toString();
                    // Example: 40 CJK characters are 120 UTF-8 bytes but only 40 chars, so the
                    // inner check fails and nothing is cut, while 120 ASCII letters are cut to
                    // 100.
                    if (getStringByteLen(value) > LIMIT_LEN) {
                        if (value.length() > 0 && LIMIT_LEN < value.length()) {
                            // setText re-enters this watcher; on that pass the text is 100 chars,
                            // which is not above the limit, so no further cut happens.
                            mNickEt.setText(value.substring(0, LIMIT_LEN));
                            // Moves the cursor to the end, since setText resets it.
                            mNickEt.setSelection(mNickEt.getText().length());
                        }
                    }
                } catch (Throwable e) {
                }

            }
        });
        mSureTv.setOnClickListener(new SingleClickListener() {

            @Override
            public void onClicked(View view) {
                // Trimmed, so input of only whitespace counts as empty.
                String newName = mNickEt.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.show(R.string.sk_nickname_update_tip_not_empty);
                    return;
                }
                if (!NickManager.getInstance().isNickValid(newName)) {
                    ToastUtil.show(R.string.sk_nickname_update_tip_has_ban_words);
                    return;
                }
                // Compared after trimming, so a name equal to the current one is rejected without
                // a request.
                if (LoginHelper.getNickname().equals(newName)) {
                    ToastUtil.show(R.string.sk_nickname_update_tip_repeat);
                    return;
                }

                // 校验通过后更新昵称
                AssemblyServer.get(IUserAssembly.class).showChatWorldVerifyDialog(getContext(), () -> update(newName));
            }
        });
        // Sets the first title, tip and bottom text from the constructor's flags.
        refreshView();
    }

    // 免费次数使用失败时改用改名卡
    private void processUseFreeCountFail() {
        // Called on response code 408 for a request: the free change is treated as spent and
        // recorded through LoginHelper, so the next confirm sends cost_type 0.
        hasFreeCount = false;
        LoginHelper.setTodayUsedFreeChangeName();
        // With at least one prop held, the dialog stays open for a retry; with none, a purchase of
        // 20001 is offered, refreshing on success and closing the dialog on failure.
        if (LoginHelper.getPropCount(20001) > 0) {
            refreshView();
        } else {
            BuyPropDialogHelper.buyPropByType(getContext(), "20001", new CommonHandler.CommonCallback() {
                @Override
                public void onSuccess() {
                    refreshView();
                }

                @Override
                public void onFail(String msg) {
                    close();
                }
            });
        }
    }

    private void refreshView() {
        // The confirm-update title needs both a free change and no new-guide flow; any other case
        // shows create-name.
        if (!isNewGuide && hasFreeCount) {
            getTitle().setText(R.string.sk_nickname_update_title_confirm_update);
        } else {
            getTitle().setText(R.string.sk_nickname_update_title_create_name);
        }
        if (isNewGuide) {
            mCardNumTv.setText(R.string.sk_nickname_update_tip_create_name);
        } else {
            // The prop tip is filled with the current count of 20001, e.g. 2 held shows the
            // use-card text with 2.
            mCardNumTv.setText(hasFreeCount ? ResHelper.getString(R.string.sk_nickname_update_tip_use_privilege)
                    : ResHelper.getString(R.string.sk_nickname_update_tip_use_card,  LoginHelper.getPropCount(20001)));
        }

        TextView bottomTips = getDialogBaseContainerView().getBottomTips();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomTips.getLayoutParams();
        //设置边距与字体大小
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_6);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        bottomTips.setVisibility(View.VISIBLE);
        bottomTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.qb_px_12));
        //设置颜色
        bottomTips.setTextColor(Color.parseColor("#E8F2FF"));
        bottomTips.setTypeface(Typeface.DEFAULT);
        // A positive remaining count is shown as HTML-formatted text holding the number; zero or
        // less shows the limit message.
        int nickRemain = LoginHelper.getNicknameRemain();
        if (nickRemain > 0) {
            String tips = getResources().getString(R.string.sk_nickname_remain_tips, nickRemain);
            bottomTips.setText(Html.fromHtml(tips));
        } else {
            bottomTips.setText(getResources().getString(R.string.sk_nickname_remain_limit_tips));
        }
    }

    /**
     * Optional callback told of success, or of failures other than 408.
     */
    UpdateUserInfoHandler.UpdateUserInfoCallback mCallback;

    public void setOnNickChangeCallback(UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        mCallback = callback;
    }

    /**
     * Automatic first-naming entry: new-guide mode, SOURCE_AUTO, not opened from prop use.
     */
    public static void start(final Context context, CancelListener cancelListener) {
        ChangeNickNameView changeNickNameView = new ChangeNickNameView(context, ChangeNickNameView.SOURCE_AUTO, true, false);
        changeNickNameView.setCancelListener(cancelListener);
        FragmentUtil.show(context, changeNickNameView);
    }

    /**
     * Shows an instance the caller has already built and configured.
     */
    public static void start(Context context, ChangeNickNameView changeNickNameView) {
        FragmentUtil.show(context, changeNickNameView);
    }

    @Override
    public void close() {
        // The listener is told after the base close, on every close, including the one after a
        // successful update.
        super.close();
        CancelListener cancelListener = this.cancelListener;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    void update(final String newName) {

        // The loading indicator is hidden in both onSuccess and onError.
        final ProgressDialogUtil pd = new ProgressDialogUtil();
        pd.showLoading(getContext(), null, false);

        // Fixed when the request is sent, so the bookkeeping in onSuccess matches the cost type
        // actually sent even if hasFreeCount changes meanwhile.
        final int costType = hasFreeCount ? COST_TYPE_FREE : COST_TYPE_CARD;
        NetAssemblyExt.getApi(UserHttpApi.class).updateNick(HttpRqBody.create()
                .put("nickname", newName)
                .put("cost_type", String.valueOf(costType))
                .build())
                .flatMap(result -> {
                    // When nickname_remain is present the stored count is updated before delivery,
                    // so a later refreshView shows the new value.
                    JsonObject data = result.getData();
                    if (data.has("nickname_remain")) {
                        LoginHelper.setNicknameRemain(data.get("nickname_remain").getAsInt());
                    }
                    return Single.just(result);
                })
                .subscribeOn(RxSchedulers.SmallIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<HttpResult<JsonObject>>(RxLifeDisposeExt.bind(ChangeNickNameView.this)) {
                    @Override
                    public void onError(Throwable e) {
                        pd.hideLoading();
                        // Only NetException errors show a toast and reach the branches below;
                        // other throwables just hide the loading indicator.
                        if (e instanceof NetException) {
                            ToastUtil.show(e.getMessage());
                            int responseCode = ((NetException) e).getCode();
                            // 408 is handled by switching from the free change to the prop; any
                            // other code is passed to mCallback.onFail.
                            if (responseCode == 408) {
                                processUseFreeCountFail();
                            } else {
                                if (mCallback != null) {
                                    mCallback.onFail(e.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(HttpResult<JsonObject> result) {
                        RenamePopupRuleHelper.setRenameFlag(false);
                        // 曝光
                        new EventBuilder(ChangeNickNameView.SUCCESS)
                                .addParam(ChangeNickNameView.SOURCE, source).execute(2);
                        // 新手侧
                        new EventBuilder("ChangeNameSuccess")
                                .addParam("change_name_source", source)
                                .execute(4);
                        pd.hideLoading();
                        ToastUtil.show(R.string.sk_update_success);
                        // The local nickname is updated and UserRefreshEvent is posted on EventBus
                        // for listeners to reload user info.
                        LoginHelper.updateNick(newName);
                        EventBus.getDefault().post(new UserRefreshEvent());
                        // Free change: today's free change is marked used and the callback is
                        // skipped when opened from prop use; prop change: the local count of 20001
                        // drops by one, e.g. 3 becomes 2, and the callback runs.
                        if (costType == COST_TYPE_FREE) {
                            LoginHelper.setTodayUsedFreeChangeName();
                            if (mCallback != null && !isFromUseProp) {
                                mCallback.onSuccess();
                            }
                        } else {
                            LoginHelper.updatePropCount(20001, LoginHelper.getPropCount(20001) - 1);
                            if (mCallback != null) {
                                mCallback.onSuccess();
                            }
                        }
                        close();
                    }
                });
    }

    /**
     * 获得字符串的真实长度
     *
     * @return 字符串长度
     */
    int getStringByteLen(String source) {
        // Starts from the default-charset byte count and replaces it with the UTF-8 count: "abc"
        // gives 3, and each CJK character adds 3.
        int len = source.getBytes().length;
        try {
            len = source.getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return len;
    }

}
