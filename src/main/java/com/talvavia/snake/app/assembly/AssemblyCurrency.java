/*
 * Adapts the currency assembly interface to CurrencyHelper for reading, updating, checking and
 * spending balances. It also reaches UI helpers for the coin purchase dialog, number formatting
 * and the currency store. It holds no state.
 */
package com.talvavia.snake.app.assembly;

import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.ui.ALifeGameUtils;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.model.manager.article.CurrencyHelper;
import com.talvavia.snake.module.consume.currency.CurrencyStoreView;
import com.talvavia.snake.online.robcoin.ui.RobCoinBuyHappyCoinDialog;
import com.talvavia.snake.online.robcoin.ui.RobCoinTool;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;

public final class AssemblyCurrency implements ICurrencyAssembly {
    @Override
    public long getCurrencyNum(int type) {
        return CurrencyHelper.getCurrencyNum(type);
    }

    @Override
    public void updateCurrencyNum(int type, int num) {
        CurrencyHelper.updateCurrencyNum(type, num);
    }

    @Override
    public boolean hasEnoughMoney(int i, int i1) {
        // The odd parameters i and i1 are passed to CurrencyHelper.hasEnoughMoney in the same
        // order.
        return CurrencyHelper.hasEnoughMoney(i, i1);
    }

    @Override
    public void castCurrency(int type, int castNum) {
        CurrencyHelper.castCurrency(type, castNum);
    }

    @Override
    public void showBuyHappyCoinDialog(Context context) {
        // The dialog view is created first and then shown as a fragment through DialogBuilder.
        // Both the back key and a touch outside close it, and no outside-click or cancel listener
        // is attached.
        RobCoinBuyHappyCoinDialog dialog = new RobCoinBuyHappyCoinDialog(context);
        DialogBuilder.newBuilder()
                .setContentView(dialog)
                .setAnimType(1)
                .setStyle(R.style.dialog_full_70_tran)
                .setCanBackClose(true)
                .setCanceledOnTouchOutside(true)
                .setOutSideClickListener(null)
                .setCancelListener(null)
                .showFragment();
    }

    @Override
    public String convertHappyCoinUnit(long happyCoin) {
        return RobCoinTool.converHappyCoinUnit(happyCoin);
    }

    @Override
    public String commonConvertNum(int number) {
        return ALifeGameUtils.commonConvertNum(number);
    }

    @Override
    public void showCurrencyStore(Context context, int goTab) {
        // goTab is passed through unchanged to choose the store's opening tab.
        CurrencyStoreView.show(context, goTab);
    }
}
