/*
 * Declares the currency module's contract: opening the currency store or buy dialog, checking,
 * spending and updating balances per currency type, and formatting amounts for display.
 */
package com.talvavia.snake.assembly.module.pay;

import android.content.Context;

import com.talvavia.snake.assembly.internal.IAssembly;

public interface ICurrencyAssembly extends IAssembly {
    void showCurrencyStore(Context context, int type);

    void showBuyHappyCoinDialog(Context context);

    boolean hasEnoughMoney(int type, int num);

    void castCurrency(int type, int num);

    // 更新货币
    void updateCurrencyNum(int type, int num);

    // 货币数目
    long getCurrencyNum(int type);

    String commonConvertNum(int num);

    /**
     * Takes a long, matching getCurrencyNum's return type, while commonConvertNum takes an int.
     */
    String convertHappyCoinUnit(long coinNum);
}
