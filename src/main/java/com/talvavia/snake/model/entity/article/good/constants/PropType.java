/*
 * Integer ids for prop goods, held as interface constants; the values lie between 20001 and 20017
 * with gaps, so they are ids, not array indexes.
 */
package com.talvavia.snake.model.entity.article.good.constants;

public interface PropType {

    int PROP_NAME_CARD_ID = 20001;
    int PROP_BROADCAST_ID = 20002;
    int PROP_CLAN_NAME_CARD_ID = 20003;
    int PROP_LOTTERY_ID = 20004;
    int PROP_HELMET_ID = 20005;
    int PROP_HAPPY_BROADCAST_ID = 20011;
    int PROP_REVIVE_COIN_ID = 20012;
    int PROP_DAN_PROTECT = 20013;
    int PROP_SHOW_INCREASE = 20014;
    int PROP_CHARGE_REWARD = 20015;
    int PROP_PAY_DISCOUNT = 20016;
    int PROP_REVIVE_BADGE_ID = 20017;

}
