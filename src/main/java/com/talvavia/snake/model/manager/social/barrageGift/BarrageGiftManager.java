/*
 * Queues barrage messages (type 0 gift, 1 ring, 2 broadcast) keyed by message id in a
 * LongSparseArray, which keeps keys sorted ascending. A gift sent by this user enters through
 * onISendGift and savePendingMsg, and an event tells the player to check the queue. The player
 * takes messages with getPlayingMsg, which returns the lowest-id playable message and drops
 * unplayable ones. After playing, savePlayedMsg removes the message and records the highest played
 * id per type in user prefs, so ring and broadcast messages at or below that id are not queued
 * again. canStartPlay is only stored and returned here.
 */
package com.talvavia.snake.model.manager.social.barrageGift;

import androidx.collection.LongSparseArray;

import com.google.gson.JsonObject;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.BroadcastEffectModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.barrageGift.BarrageMsg;
import com.talvavia.snake.model.eventbus.gift.OnBarrageMsgEvent;
import com.talvavia.snake.model.repo.BroadcastEffectModelRepo;
import com.talvavia.snake.model.repo.GiftModelRepo;
import com.talvavia.snake.model.repo.RingModelRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BarrageGiftManager {

    private static class InstanceHolder {
        private static final BarrageGiftManager INSTANCE_HOLDER = new BarrageGiftManager();
    }

    public static BarrageGiftManager getInstance() {
        return InstanceHolder.INSTANCE_HOLDER;
    }

    /**
     * Preference keys under which the highest played id of each message type is kept.
     */
    private static final String EXTRA_GIFT_PLAY_ID = "BARRAGE_GIFT_PLAY_ID";
    private static final String EXTRA_BROADCAST_PLAY_ID = "BARRAGE_BROADCAST_PLAY_ID";
    private static final String EXTRA_RING_PLAY_ID = "BARRAGE_RING_PLAY_ID";

    private boolean canStartPlay = false;

    /**
     * Sorted by id, and guarded by locking on the list itself. Ids of all types share one key
     * space, so a message whose id is already queued replaces the earlier entry whatever its type.
     */
    private LongSparseArray<BarrageMsg> pendingList = new LongSparseArray<>();

    public void getBarrageList() {
    }

    public void onISendGift(String uid, String nickname, int gift_id, int count, String msg) {
        Person sender = new Person();
        sender.uid = uid;
        sender.nickname = nickname;
        // The message passes through savePendingMsg's type checks, so whether it is queued depends
        // on the type the BarrageMsg constructor gives it.
        savePendingMsg(new BarrageMsg(sender, gift_id, count, msg));
        EventBus.getDefault().post(new OnBarrageMsgEvent());
    }

    public void onReceivePendingMsgs(List<BarrageMsg> msgs) {
    }

    public void onReceivePendingMsg(BarrageMsg pendingMsg) {
    }

    public void onBarrageMsgPush(JsonObject jsonObject) {
        BarrageMsg barrageMsg = BarrageMsg.parse(jsonObject);
        //挂起的消息处理逻辑
        onReceivePendingMsg(barrageMsg);
    }

    public void setCanStartPlay(boolean canStartPlay) {
        this.canStartPlay = canStartPlay;
        LogUtils.d("BarrageGiftManager","setCanStartPlay ", canStartPlay);
    }

    private static boolean canReceiveBarrage(BarrageMsg msg) {
        //广播，比当前的播放消息id低不播放
        if (msg.type == 2) {
            if (msg.id <= BarrageGiftManager.getInstance().getMaxBarrageIdInPendingList(2)) {
                return false;
            }
        }

        //收到消息时是联网中 或 自己的消息，则进行播放
        if (canGetBarrageFromServer() || StringUtil.equal(LoginHelper.getUid(), msg.receiver.uid)) {
            return true;
        } else if (msg.type == 1 && msg.expire_time > (ServerTimeHelper.getCorrectTime() / 1000)) {
            //未过期的铃铛消息，直接进行播放
            return true;
        }
        return false;
    }

    private static boolean canGetBarrageFromServer() {
        ICommAssembly commAssembly = AssemblyServer.get(ICommAssembly.class);
        return commAssembly.canPlayOnlineGame();
    }

    /**
     * Because keys are sorted ascending, scanning from the end finds the largest id of the given
     * type first; 0 is returned when no message of that type is queued.
     */
    private long getMaxBarrageIdInPendingList(int type) {
        for (int i = pendingList.size() - 1; i >= 0; i--) {
            if (pendingList.valueAt(i).type == type) {
                return pendingList.keyAt(i);
            }
        }
        return 0;
    }

    public void savePlayedMsg(BarrageMsg msg) {
        //从队列中删除
        synchronized (pendingList) {
            // A linear search; when the message is no longer queued nothing is removed, but its
            // played id below is still recorded.
            int index = pendingList.indexOfValue(msg);
            if (index != -1) {
                pendingList.removeAt(index);
            }
        }
        //更新指定类型的消息id
        switch (msg.type) {
            case 0://礼物
                saveGiftPlayedId(msg.id);
                break;
            case 1://铃铛
                saveRingPlayedId(msg.id);
                break;
            case 2://全服通知
                saveBroadcastPlayedId(msg.id);
                break;
        }
    }

    private long getGiftPlayedId() {
        return UserPrefUtil.getInstance().getLong(EXTRA_GIFT_PLAY_ID, 0);
    }
    private void saveGiftPlayedId(long msgId) {
        // Only ever raises the stored id. Example: with 57 stored, id 42 leaves 57 and id 60
        // stores 60.
        if (msgId > getGiftPlayedId()) {
            UserPrefUtil.getInstance().setLong(EXTRA_GIFT_PLAY_ID, msgId);
        }
    }
    public long getBroadcastPlayedId() {
        return UserPrefUtil.getInstance().getLong(EXTRA_BROADCAST_PLAY_ID, 0);
    }
    private void saveBroadcastPlayedId(long msgId) {
        if (msgId > getBroadcastPlayedId()) {
            UserPrefUtil.getInstance().setLong(EXTRA_BROADCAST_PLAY_ID, msgId);
        }
    }
    private long getRingPlayedId() {
        return UserPrefUtil.getInstance().getLong(EXTRA_RING_PLAY_ID, 0);
    }
    private void saveRingPlayedId(long msgId) {
        if (msgId > getRingPlayedId()) {
            UserPrefUtil.getInstance().setLong(EXTRA_RING_PLAY_ID, msgId);
        }
    }

    private void savePendingMsg(BarrageMsg msg) {
        synchronized (pendingList) {
            // Gifts are always queued, while rings and broadcasts need an id above the last played
            // one of their type. Example: with ring played id 100, ring 100 is ignored and ring
            // 101 is queued. Any other type is not queued.
            switch (msg.type) {
                case 0://礼物
                    pendingList.put(msg.id, msg);
                    break;
                case 1://铃铛
                    if (msg.id > getRingPlayedId()) {
                        pendingList.put(msg.id, msg);
                    }
                    break;
                case 2://全服通知
                    if (msg.id > getBroadcastPlayedId()) {
                        pendingList.put(msg.id, msg);
                    }
                    break;
            }
        }
    }

    /**
     * Walks the queue in ascending id order and returns the first message whose model is found in
     * its repo (and, for rings and broadcasts, whose id is above the played id). The returned
     * message stays queued until savePlayedMsg. Messages that fail their checks are removed on the
     * way. A message of any other type is neither returned nor removed. The result is null when
     * nothing qualifies.
     */
    public BarrageMsg getPlayingMsg() {
        BarrageMsg res = null;
        synchronized (pendingList) {
            loop : for (int i = 0; i < pendingList.size(); i++) {
                BarrageMsg msg = pendingList.valueAt(i);
                switch (msg.type) {
                    case 0://礼物
                        GiftModel giftModel = GiftModelRepo.getInstance().getDataById(msg.gift_id);
                        if (giftModel != null) {
                            res = msg;
                            break loop;
                        } else {
                            // removeAt shifts later entries down one index, so i is stepped back
                            // to re-examine that slot. Example: removing index 0 moves the old
                            // index 1 to 0, and i goes to -1 and then back to 0.
                            pendingList.removeAt(i--);
                        }
                        break;
                    case 1://铃铛
                        RingModel ringModel = RingModelRepo.getInstance().getDataById(msg.ring_id);
                        if (ringModel != null && msg.id > getRingPlayedId()) {
                            res = msg;
                            break loop;
                        } else {
                            pendingList.removeAt(i--);
                        }
                        break;
                    case 2://全服通知
                        // Broadcast effects are looked up by the message's gift_id, not by a
                        // separate field.
                        BroadcastEffectModel effectModel = BroadcastEffectModelRepo.getInstance().getDataById(msg.gift_id);
                        if (effectModel != null && msg.id > getBroadcastPlayedId()) {
                            res = msg;
                            break loop;
                        } else {
                            pendingList.removeAt(i--);
                        }
                        break;
                }
            }
        }
        return res;
    }

    public boolean isQueueEmpty() {
        synchronized (pendingList) {
            // Counts every queued message, including ones getPlayingMsg would still discard, so a
            // non-empty queue can still yield null.
            return pendingList.size() == 0;
        }
    }

    public boolean isCanStartPlay() {
        return canStartPlay;
    }
}
