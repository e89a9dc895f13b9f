/*
 * Integer codes for the currencies a price or reward can be given in, held as interface constants;
 * the codes skip 11 to 14 and 16.
 */
package com.talvavia.snake.model.entity.article.good.constants;

public interface CurrencyType {

    int GOLD = 1;
    int APPLE = 2;
    int HAPPY_COIN = 3;
    int LOTTERY_TICKET = 4;
    int RMB = 5;
    int GOLD_BEAN=6;    // 金币豆
    int GUESS_COIN=7; // 竞猜币
    /**
     * 水晶
     */
    int CRYSTAL = 8;
    /**
     * 荣耀水晶
     */
    int HONOR_CRYSTAL = 9;
    int COLORFUL_BEAN = 10;
    int METAL = 15;//金属

    /**
     * 复活币
     */
    int ReviveCoin = 17;
}
