/*
 * Reads gift_id and add_num from the JSON payload and passes them to
 * GiftIllustrationRepo.receiveNewGift.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;
import com.talvavia.snake.module.user.gift.data.repo.GiftIllustrationRepo;

/**
 * 获得新礼物通知
 */
public class CmdReceiveNewGift implements ICommandProcessor {

    @Override
    public void process(int cmd, String data) {
        JsonParsing jsonParsing = new JsonParsing(data);
        // Missing keys default to 0, and the repo call still runs with those zeros.
        int giftId = jsonParsing.get("gift_id",0);
        int addNum = jsonParsing.get("add_num",0);

        GiftIllustrationRepo.receiveNewGift(giftId, addNum);
    }
}
