/*
 * Opens the send-gift panel from a link. It reads tab, from_source, gift_id and target_uid from
 * the query and turns each into an int, then loads the target user and passes an
 * OpenSendGiftVEvent to SendGiftHelper.start. The user lookup runs on
 * RxSchedulers.MiddleIOScheduler and its result is handled on the main thread, so the callback
 * fires after jump has returned. Either way the panel can finish reports onJumpBack. A null user
 * or a lookup error reports onJumpFailed.
 */
package com.talvavia.snake.helper.jump.internal.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.annotation.jump.InjectJump;
import com.talvavia.snake.helper.jump.internal.IJumpChain;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.eventbus.home.jump.OpenSendGiftVEvent;
import com.talvavia.snake.model.storage.UserRepo;
import com.talvavia.snake.module.gift.send.SendGiftHelper;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.rxjava.RxSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

@InjectJump(Host = "sendGift")
public class SendGiftViewJump extends IJumpChain {

    public static final String Host = "sendGift";

    @Override
    public void jump(@Nullable Context context, int from, @Nullable Uri uri, @Nullable IJumpCallback callback) {
        if (context==null || uri == null){
            if (callback!=null){
                callback.onJumpFailed();
            }
            return;
        }
        String tab = uri.getQueryParameter("tab");
        String fromSource = uri.getQueryParameter("from_source");
        String giftId = uri.getQueryParameter("gift_id");
        String targetUid = uri.getQueryParameter("target_uid");

        // A missing, unparsable or zero from_source ends as 5: "abc" keeps 5, "0" is reset to 5,
        // and "3" gives 3.
        int mFromSource = 5; //默认
        if (!TextUtils.isEmpty(fromSource)) {
            try {
                mFromSource = Integer.parseInt(fromSource);
                if (mFromSource == 0) {
                    mFromSource = 5;
                }
            }catch (Throwable e){
            }
        }
        // A gift_id that is missing or unparsable stays 0.
        int mGiftId = 0;
        if (!TextUtils.isEmpty(giftId)) {
            try {
                mGiftId = Integer.parseInt(giftId);
            }catch (Throwable e){}
        }

        // Tab names map to ids as all=0, wish=1, activity=2 and backpack=3. Any other value, or a
        // missing one, leaves -1.
        int tabId = -1;
        if (!TextUtils.isEmpty(tab)) {
            if (StringUtil.equal(tab, "all")) {
                tabId = 0;
            } else if (StringUtil.equal(tab, "activity")) {
                tabId = 2;
            } else if (StringUtil.equal(tab, "wish")) {
                tabId = 1;
            } else if (StringUtil.equal(tab, "backpack")) {
                tabId = 3;
            }
        }

        // Without target_uid the panel targets the logged-in user's own uid.
        if (TextUtils.isEmpty(targetUid)){
            targetUid = LoginHelper.getUid();
        }
        // These effectively final copies let the lambdas below capture the parsed values.
        int finalFromSource = mFromSource;
        int finalGiftId = mGiftId;
        int finalTabId = tabId;
        UserRepo.getTargetUser(targetUid)
                .subscribeOn(RxSchedulers.MiddleIOScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(person -> {
                    // A null person reports failure and opens no panel.
                    if (person==null){
                        if (callback!=null){
                            callback.onJumpFailed();
                        }
                        return;
                    }
                    // The event takes uid and nickname from the loaded person, not from the raw
                    // target_uid query value.
                    OpenSendGiftVEvent openSendGiftVEvent = new OpenSendGiftVEvent(person.uid, person.nickname, finalFromSource, finalGiftId);
                    openSendGiftVEvent.tabId = finalTabId;
                    // Both runnables given to SendGiftHelper.start report onJumpBack, so the
                    // caller cannot tell the two endings apart.
                    SendGiftHelper.start(context, openSendGiftVEvent,()->{
                        if (callback!=null){
                            callback.onJumpBack();
                        }
                    },()->{
                        if (callback!=null){
                            callback.onJumpBack();
                        }
                    });
                }).doOnError( e -> {
                    // A failed user lookup reports onJumpFailed, and no panel is opened.
                    if (callback!=null){
                        callback.onJumpFailed();
                    }
                }
                ).subscribe();
    }

    @Override
    public String getHost(){
        return Host;
    }


}
