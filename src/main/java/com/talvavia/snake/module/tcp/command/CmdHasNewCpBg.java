/*
 * Merges a pushed couple background into the logged-in user's score info. It loads UserScoreInfo
 * from FriendRankRepo, observes it on the Android main thread, and in onNext parses item_id,
 * expire_time and owner from the payload. An existing entry with the same unique id only gets its
 * expiry updated; otherwise the new entry is appended. In both cases the id is flagged for a red
 * dot and a HasNewCpBgEvent is posted.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.eventbus.HasNewCpBgEvent;
import com.talvavia.snake.model.storage.CoupleBgRedDotRepo;
import com.talvavia.snake.model.storage.FriendRankRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;
import com.talvavia.snake.rxjava.SimpleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知更新配偶背景信息
 */
public class CmdHasNewCpBg implements ICommandProcessor {
    @Override
    public void process(int cmd, final String data) {
        // Payload parsing is deferred into onNext, which is why data is captured as final for the
        // anonymous observer.
        FriendRankRepo.getUserScoreInfo(LoginHelper.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserScoreInfo>() {
                    @Override
                    public void onNext(UserScoreInfo userScoreInfo) {
                        super.onNext(userScoreInfo);
                        // Without score info or marriage info, no background is merged, no red dot
                        // is flagged and no event is posted.
                        if (userScoreInfo == null || userScoreInfo.marryInfo == null) {
                            return;
                        }
                        JsonParsing parsing = new JsonParsing(data);
                        // Missing fields fall back to the defaults passed to JsonParsing.get: 0
                        // for the numbers and an empty string for owner.
                        int mItemId = parsing.get("item_id", 0);
                        int mExpireTime = parsing.get("expire_time", 0);
                        String mOwner = parsing.get("owner", "");

                        List<UserScoreInfo.MarryInfo.CoupleBg> coupleBgs = userScoreInfo.marryInfo.getCoupleBgList();
                        UserScoreInfo.MarryInfo.CoupleBg bgInfo = new UserScoreInfo.MarryInfo.CoupleBg();
                        bgInfo.itemId = mItemId;
                        bgInfo.expireTime = mExpireTime;
                        bgInfo.owner = mOwner;
                        boolean isReplaceBg = false;
                        // Entries are matched by getUniqueId and the loop stops at the first
                        // match. For example, an entry with expiry 100 and a push with the same
                        // unique id and expiry 200 leave one entry, now expiring at 200.
                        for (UserScoreInfo.MarryInfo.CoupleBg cb : coupleBgs) {
                            if (cb.getUniqueId().equals(bgInfo.getUniqueId())) {
                                isReplaceBg = true;
                                cb.expireTime = bgInfo.expireTime;
                                break;
                            }
                        }

                        if (!isReplaceBg) {
                            coupleBgs.add(bgInfo);
                        }

                        // The red dot is flagged for both new and replaced backgrounds.
                        CoupleBgRedDotRepo.getInstance().addNeedShowRedDot(bgInfo.getUniqueId());

                        EventBus.getDefault().post(new HasNewCpBgEvent());
                    }
                });
    }
}
