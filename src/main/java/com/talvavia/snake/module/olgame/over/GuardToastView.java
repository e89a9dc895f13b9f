/*
 * Shows a vertically centered long toast telling the player that their guard value toward one or
 * more users has risen. The static show fetches each uid's profile through UserManager and joins
 * the shortened nicknames in the order the callbacks arrive. When the last callback lands, it
 * builds the message, colors the names and hands the text to the private show, which wraps a
 * GuardToastView in a ToastCompat.
 */
package com.talvavia.snake.module.olgame.over;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.toast.ToastCompat;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.user.UserManager;
import com.talvavia.snake.net.http.handler.user.UserInfoCallback;

import java.util.List;

public class GuardToastView extends FrameLayout {

    private TextView guardToastTv;

    public GuardToastView(@NonNull Context context, CharSequence toast) {
        super(context);
        initView(toast);
    }

    private void initView(CharSequence toast) {
        inflate(getContext(), R.layout.care_guard_toast_view, this);
        guardToastTv = findViewById(R.id.guard_toast_tv);
        guardToastTv.setText(toast);
    }

    /**
     * Names collect in sb and are counted in a one-element array, because the anonymous callbacks
     * can only change state held in effectively final locals. onFail does not advance the count,
     * so no toast appears unless every lookup succeeds, and an empty list never shows one.
     */
    public static void show(final Context context, final List<String> uidList, final int care, final String cp) {
        final StringBuilder sb = new StringBuilder();
        final int[] userNameSize = {0};
        for (String uid: uidList) {
            UserManager.getInstance().getUserInfo(uid, new UserInfoCallback() {
                @Override
                public void onSuccess(Person person) {
                    userNameSize[0]++;
                    String nickname;
                    // A nickname longer than six characters keeps its first six characters plus
                    // "...", so an eight-character name loses its last two characters.
                    if (person.nickname.length() > 6){
                        nickname = person.nickname.substring(0, 6) + "...";
                    }else {
                        nickname = person.nickname;
                    }
                    // The callback that brings the count up to the list size appends its name
                    // without a separator and builds the message; earlier callbacks append a name
                    // followed by "、". With two uids giving A and B, sb ends as "A、B" or "B、A",
                    // depending on which reply arrives first.
                    if (userNameSize[0] == uidList.size()){
                        sb.append(nickname);
                        String content;
                        // More than one uid picks the wording that contains "各"; a single uid uses
                        // the same sentence without it.
                        if (uidList.size() > 1){
                            content = "您对" + sb.toString() + "的守护值各增加" + care + "点！";
                        }else {
                            content = "您对" + sb.toString() + "的守护值增加" + care + "点！";
                        }
                        // The optional suffix cp goes after the sentence; a null or empty cp is
                        // skipped.
                        if (!TextUtils.isEmpty(cp)){
                            content += cp;
                        }
                        SpannableString spannableString = new SpannableString(content);
                        // The offsets assume the two-character prefix "您对". Characters 0 to 2 are
                        // white, the names from 2 to 2 + sb.length() are teal, and the rest,
                        // including cp, is white again.
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sk_white)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#71BFB5")), 2, 2 + sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sk_white)), 2 + sb.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        show(context, spannableString);
                    }else {
                        sb.append(nickname).append("、");
                    }
                }

                @Override
                public void onFail(String errorCode) {

                }
            });
        }
    }

    private static void show(Context context, CharSequence toast) {
        // The empty text is not what shows, because setView below replaces the toast's content
        // with a GuardToastView holding the styled message.
        ToastCompat toastCompat = ToastCompat.makeText(context, "", Toast.LENGTH_LONG);
        toastCompat.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        GuardToastView view = new GuardToastView(context.getApplicationContext(), toast);
        toastCompat.setView(view);
        toastCompat.setDuration(Toast.LENGTH_LONG);
        toastCompat.show();
    }
}
