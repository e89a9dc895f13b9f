/*
 * Decides which world gift banner is shown, favouring the highest charm, as a singleton. A new
 * gift replaces the shown one if its charm is at least as high, which posts a GiftMsgLayerEvent;
 * otherwise it waits in a list kept in ascending charm order. getGiftMsgLayerInfo takes waiting
 * gifts from the high end and makes the first one with enough time left the current gift.
 */
package com.talvavia.snake.model.manager.social.chat;

import com.talvavia.snake.model.entity.social.chat.GiftMsgLayerInfo;
import com.talvavia.snake.model.eventbus.GiftMsgLayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

public class WorldGiftMsgLayerManager  {

    private List<GiftMsgLayerInfo> giftMsgLayerInfos = new ArrayList<>();
    private GiftMsgLayerInfo currentMsgLayerInfo;  // 当前显示的消息

    /**
     * Inserts after the last entry whose charm is not above the new one, so equal charms keep
     * their arrival order. For example, charms [10, 30] plus 20 scans 30, then 10, and gives [10,
     * 20, 30]. A charm below all others goes to index 0.
     */
    private void insertWithCharmRank(GiftMsgLayerInfo msgStackInfo) {
        int size = giftMsgLayerInfos.size();
        boolean done = false;
        for (int i = size - 1; i >= 0; i--) {
            if (giftMsgLayerInfos.get(i).charm <= msgStackInfo.charm) {
                giftMsgLayerInfos.add(i + 1, msgStackInfo);
                done = true;
                break;
            }
        }
        if (!done) {
            giftMsgLayerInfos.add(0, msgStackInfo);
        }
    }

    // 添加礼物消息
    public void addGiftMsgLayer(GiftMsgLayerInfo msgLayerInfo) {
        if (giftMsgLayerInfos.size() == 0) {
            if (currentMsgLayerInfo == null) {
                currentMsgLayerInfo = msgLayerInfo;
                // Only the first gift, shown when nothing is displayed, posts isEnterWorld true.
                // Every replacement posts false.
                updateGiftMsgLayer(msgLayerInfo, true);
            } else {
                if (msgLayerInfo.charm >= currentMsgLayerInfo.charm) {
                    currentMsgLayerInfo = msgLayerInfo;
                    updateGiftMsgLayer(msgLayerInfo, false);
                } else {
                    giftMsgLayerInfos.add(msgLayerInfo);
                }
            }
            return;
        }

        // 只有魅力值不低于当前显示的礼物才刷新显示
        if (msgLayerInfo.charm >= currentMsgLayerInfo.charm) {
            currentMsgLayerInfo = msgLayerInfo;
            updateGiftMsgLayer(msgLayerInfo, false);
        } else {
            insertWithCharmRank(msgLayerInfo);
        }
    }

    // 获取最新的礼物信息
    public GiftMsgLayerInfo getGiftMsgLayerInfo() {
        long currentTime = System.currentTimeMillis();
        ListIterator<GiftMsgLayerInfo> iterator = giftMsgLayerInfos.listIterator(giftMsgLayerInfos.size());
        while (iterator.hasPrevious()) {
            GiftMsgLayerInfo info = iterator.previous();
            // At least 200 ms must remain. An end 5000 ms ahead sets showTime to 5000, and entries
            // closer to their end are removed.
            if (info.schduleShowTimeEnd >= currentTime + 200) {
                info.showTime = info.schduleShowTimeEnd - currentTime ;
                iterator.remove();
                currentMsgLayerInfo = info;
                return info;
            }
            iterator.remove();
        }
        currentMsgLayerInfo = null;
        return null;
    }


    private static class SingleHolder {
        static final WorldGiftMsgLayerManager INSTANCE = new WorldGiftMsgLayerManager();
    }

    public static WorldGiftMsgLayerManager getInstance() {
        return SingleHolder.INSTANCE;
    }


    public void updateGiftMsgLayer(GiftMsgLayerInfo msgLayerInfo, boolean isEnterWorld) {
        EventBus.getDefault().post(new GiftMsgLayerEvent(msgLayerInfo, isEnterWorld));
    }

}
