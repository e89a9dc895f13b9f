/*
 * Shows a modal FAQ panel of numbered question and answer pairs about purchases that have not
 * arrived, with the text chosen by the app's distribution channel. init inflates the layout into
 * this container and wires the OK button to close(). It then builds the entries with
 * getAppleQuestionByChannel and hands them to a QuestionAdapter on the ListView. The list is built
 * once, when the dialog is constructed, and its last entry is a contact line taken from the shared
 * order config. The static show helper creates a fresh instance and passes it to
 * DialogUtil.showCommonView.
 */
package com.talvavia.snake.module.pay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.cmppay.R;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.model.entity.ApplePayQuestionInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.util.ArrayList;

public class BuyAppleNormalQuestionDialog extends DialogContainerView {
    /**
     * Read-only adapter over a fixed list: each row shows a 1-based number before the title, with
     * the answer below it, and rows cannot be selected.
     */
    private class QuestionAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<ApplePayQuestionInfo> mQuestionInfos;

        public QuestionAdapter(Context context, ArrayList<ApplePayQuestionInfo> questionInfos) {
            this.mContext = context;
            this.mQuestionInfos = questionInfos;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView stays empty rather than failing;
            // getView is then never asked for a row.
            return (mQuestionInfos == null) ? 0 : mQuestionInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return (mQuestionInfos == null) ? null : mQuestionInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the item's root layout params are not resolved
                // against the ListView and the list applies its own defaults.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.buy_apple_normal_question_dialog_item, null);
                holder = new ViewHolder();
                holder.mQuestionTitle = (TextView) convertView.findViewById(R.id.question_title_tv);
                holder.mQuestionAnswer = (TextView) convertView.findViewById(R.id.question_answer_tv);
                // The holder rides in the view tag so that recycled rows reuse the two TextViews
                // and skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ApplePayQuestionInfo info = mQuestionInfos.get(position);
            if (info != null) {
                // Numbering comes from the position rather than the data: position 0 shows "1."
                // followed by the title, position 2 shows "3.".
                holder.mQuestionTitle.setText((position + 1) + "." + info.question_title);
                holder.mQuestionAnswer.setText(info.question_answer);
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports disabled, so taps neither highlight a row nor fire item clicks;
            // the list only displays information.
            return false;
        }

        private class ViewHolder {
            TextView mQuestionTitle;
            TextView mQuestionAnswer;
        }
    }

    private ListView mNormalQuestionLv;
    private TextView mOkBt;

    public BuyAppleNormalQuestionDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuyAppleNormalQuestionDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Three specific channel names each get two entries, a channel-specific explanation and a
     * shared re-login answer; any other channel gets one generic entry. The contact entry is
     * always appended, so the result holds three or two items.
     */
    private ArrayList<ApplePayQuestionInfo> getAppleQuestionByChannel() {
        ArrayList<ApplePayQuestionInfo> questionInfos = new ArrayList<>();
        final String channel = PacketUtil.getChannel();
        if (channel.equals("oppo")) {
            ApplePayQuestionInfo questionInfo = new ApplePayQuestionInfo();
            questionInfo.question_title = "oppo手机为什么充值不到账，操作方法是什么？";
            questionInfo.question_answer = "oppo充值后兑换成可币券了，需要再次到“百宝箱”-“皮肤商店”选择支付，支付时再次用可币券买苹果就可以了。";
            questionInfos.add(questionInfo);

            ApplePayQuestionInfo questionInfo1 = new ApplePayQuestionInfo();
            questionInfo1.question_title = "按照操作方法充值仍然没有到账怎么处理呢？";
            questionInfo1.question_answer = "登录游戏首页，在“设置”中点击“退出登录”，再登录游戏首页，在“设置”中点击“请登录”，再次登录就可以了。";
            questionInfos.add(questionInfo1);
        } else if (channel.equals("vivo")) {
            ApplePayQuestionInfo questionInfo = new ApplePayQuestionInfo();
            questionInfo.question_title = "vivo手机为什么充值不到账，操作方法是什么？";
            questionInfo.question_answer = "vivo充值后兑换成v钻了，需要再次到“百宝箱”-“皮肤商店”选择支付，支付时再次用v钻买苹果就可以了。";
            questionInfos.add(questionInfo);

            ApplePayQuestionInfo questionInfo1 = new ApplePayQuestionInfo();
            questionInfo1.question_title = "按照操作方法充值仍然没有到账怎么处理呢？";
            questionInfo1.question_answer = "登录游戏首页，在“设置”中点击“退出登录”，再登录游戏首页，在“设置”中点击“请登录”，再次登录就可以了。";
            questionInfos.add(questionInfo1);
        } else if (channel.equals("newxiaomi")) {
            ApplePayQuestionInfo questionInfo = new ApplePayQuestionInfo();
            questionInfo.question_title = "小米手机为什么充值不到账，操作方法是什么？";
            questionInfo.question_answer = "小米充值后兑换成米币了，需要再次到“百宝箱”-“皮肤商店”选择支付，支付时再次用米币买苹果就可以了。";
            questionInfos.add(questionInfo);

            ApplePayQuestionInfo questionInfo1 = new ApplePayQuestionInfo();
            questionInfo1.question_title = "按照操作方法充值仍然没有到账怎么处理呢？";
            questionInfo1.question_answer = "登录游戏首页，在“设置”中点击“退出登录”，再登录游戏首页，在“设置”中点击“请登录”，再次登录就可以了。";
            questionInfos.add(questionInfo1);
        } else {
            ApplePayQuestionInfo questionInfo = new ApplePayQuestionInfo();
            questionInfo.question_title = "为什么充值不到账，操作方法是什么？";
            questionInfo.question_answer = "登录游戏首页，在“设置”中点击“退出登录”，再登录游戏首页，在“设置”中点击“请登录”，再次登录就可以了。";
            questionInfos.add(questionInfo);
        }

        ApplePayQuestionInfo questionInfo = new ApplePayQuestionInfo();
        questionInfo.question_title = "以上方法均未解决问题？";
        // service_contact is expected to hold two parts split by a full-width comma "，", and only
        // the second part becomes the answer. For example "A，B" splits into ["A","B"] and the
        // answer is "B". With no such comma, or with two of them (three parts), the default
        // contact text is kept.
        String service_contact = ConfigManager.getInstance().getmConfig().orderConfig.service_contact;
        String contact = "请联系客服。";
        if (service_contact != null && service_contact.contains("，")) {
            String[] tmp = service_contact.split("，");
            if (tmp != null && tmp.length == 2) {
                contact = tmp[1];
            }
        }
        questionInfo.question_answer = contact;
        questionInfos.add(questionInfo);

        return questionInfos;
    }

    private void init() {
        // Inflates into this view itself, so the layout becomes the dialog's content; it must run
        // before the findViewById calls below, which would otherwise return null.
        FrameLayout.inflate(getContext(), R.layout.buy_apple_normal_question_dialog, this);
        mNormalQuestionLv = (ListView) findViewById(R.id.question_lv);
        mOkBt = (TextView) findViewById(R.id.question_normal_ok_bt);
        mOkBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // close() comes from DialogContainerView; the button has no other effect.
                close();
            }
        });

        // The entries are computed only here, so a later config or channel change does not reach a
        // dialog that is already built.
        QuestionAdapter adapter = new QuestionAdapter(getContext(), getAppleQuestionByChannel());
        mNormalQuestionLv.setAdapter(adapter);
    }

    public static void show(Context context) {
        DialogUtil.showCommonView(context, new BuyAppleNormalQuestionDialog(context), 1);
    }
}
