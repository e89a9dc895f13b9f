/*
 * Dialog for editing the wish message attached to a gift and sending the selected gift with it. A
 * confirm click shows a loading dialog and picks the typed text or, when blank, the last message
 * saved for this gift, else the default. It then runs an optional pre-send task and asks the
 * presenter to send. onSendGiftFinish hides the loading dialog, forwards the result to a
 * registered callback and closes the dialog on success.
 */
package com.talvavia.snake.module.gift.sendGift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.dialog.v1.DialogSmallSizeFragment;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

// 礼物留言类型
public class SendGiftWishMsgView extends DialogSmallSizeFragment implements SendGiftContract.View {
    private TextView sureTv;
    private SendGiftWishMsgCallback giftWishMsgCallback;
    private EditText wishMsgEt;
    private SendGiftContract.Presenter mPresenter;
    /**
     * Optional task run just before each send request.
     */
    private Runnable sendGiftBeforeTask;

    private String defaultWishMsg;
    private GiftDataModel mData;

    /**
     * Created anew on each confirm click.
     */
    private ProgressDialogUtil progressDialogUtil;
    /**
     * Uses the given presenter as is; the other constructor instead builds a SendGiftPresenter
     * with this dialog as its view.
     */
    public SendGiftWishMsgView(@NonNull Context context, GiftDataModel data, SendGiftContract.Presenter presenter, String defaultWishMsg) {
        super(context);
        mData = data;
        mPresenter = presenter;
        this.defaultWishMsg = defaultWishMsg;

        initView();
    }

    /**
     * Empty when there is no data or no selected gift. Otherwise it returns the message stored for
     * that gift id, falling back to defaultWishMsg.
     */
    private String getWishMsg() {
        if (mData == null) {
            return "";
        }

        ArticleBaseModel model = mData.getSelectedGift();
        if (model == null) {
            return "";
        }

        String msg = UserPrefUtil.getInstance().getString("KEY_GIFT_WISHMSG" + model.getId());
        msg = TextUtils.isEmpty(msg) ? defaultWishMsg : msg;
        return msg;
    }

    private void initView() {
        getTitle().setText("赠言编辑");

        wishMsgEt = (EditText) findViewById(R.id.dialog_input_et);
        // The saved or default message is only a hint, so a blank input is sent as that same
        // message.
        wishMsgEt.setHint(getWishMsg());

        sureTv = (TextView) findViewById(R.id.dialog_confirm_btn);
        sureTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The loading dialog is hidden again in onSendGiftFinish, or in sendGift when nothing is sent.
                progressDialogUtil = new ProgressDialogUtil();
                progressDialogUtil.showLoading(getContext(),null,false);
                String wishMsg = wishMsgEt.getText().toString().trim();
                if (wishMsg.length() == 0) {
                    sendGift(getWishMsg());
                } else {
                    sendGift(wishMsg);
                }
            }
        });
    }

    private void sendGift(String wishMsg) {
        // Nothing is sent for a zero count; only the loading dialog is hidden.
        if (mData.selectedNumber == 0) {
            progressDialogUtil.hideLoading();
            return;
        }
        if (sendGiftBeforeTask != null) {
            sendGiftBeforeTask.run();
        }
        // 连赠数直接传 0
        mPresenter.sendGift(getContext(), mData.selectedNumber, 0, wishMsg);
    }

    @Override
    public void onSendGiftFinish(boolean ok) {
        if (progressDialogUtil != null && progressDialogUtil.isShowing()) {
            progressDialogUtil.hideLoading();
        }
        if (giftWishMsgCallback != null) {
            giftWishMsgCallback.onSendGiftFinish(ok);
        }
        // A failed send keeps the dialog open for another try.
        if (ok) {
            close();
        }

    }

    /**
     * Also replaces the presenter, binding a new SendGiftPresenter to this dialog and the new
     * data.
     */
    public void setData(GiftDataModel data) {
        this.mData = data;
        mPresenter = new SendGiftPresenter(data, this);
    }


    public SendGiftWishMsgView(@NonNull Context context, GiftDataModel model, String defaultWishMsg) {
        super(context);
        this.defaultWishMsg = defaultWishMsg;
        // setData must run before initView, because getWishMsg reads mData to build the hint.
        setData(model);

        initView();
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.send_gift_wish_msg_view;
    }

    public void setGiftWishMsgCallback(SendGiftWishMsgCallback giftWishMsgCallback) {
        this.giftWishMsgCallback = giftWishMsgCallback;
    }

    public void setSendGiftBeforeTask(Runnable sendGiftBeforeTask) {
        this.sendGiftBeforeTask = sendGiftBeforeTask;
    }

    public void show() {
        FragmentUtil.show(getContext(), this);
    }

    public interface SendGiftWishMsgCallback {
        void onSendGiftFinish(boolean ok);
    }
}
