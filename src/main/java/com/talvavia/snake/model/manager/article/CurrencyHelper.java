/*
 * Reads, sets and adjusts the user's balances by integer currency type. Each type maps to a
 * LoginHelper getter or setter, except type 15, which maps to the pass-check state model. Types
 * without a case are ignored on write and read as 0, so add and hasEnoughMoney accept any type.
 * add reads through getCurrencyNum and writes through updateCurrencyNum.
 */
package com.talvavia.snake.model.manager.article;

import com.talvavia.snake.model.manager.activity.PassCheckManager;
import com.talvavia.snake.module.login.LoginHelper;

public final class CurrencyHelper {

    /**
     * Subtracts without checking the balance first, so callers run hasEnoughMoney beforehand where
     * needed. Types 8 and 9 use add-style calls with a negative amount, and unlisted types do
     * nothing.
     */
    public static void castCurrency(int type, int castNum) {
        switch (type) {
            case 1:
                LoginHelper.setCoin(LoginHelper.getCoin() - castNum);
                break;
            case 2:
                LoginHelper.setDiamond(LoginHelper.getDiamond() - castNum);
                break;
            case 6:
                LoginHelper.setGoldCoin(LoginHelper.getGoldCoin() - castNum);
                break;
            case 8:
                LoginHelper.addCrystal(-castNum);
                break;
            case 9:
                LoginHelper.addHonorCrystal(-castNum);
                break;
            case 3:
                LoginHelper.setHappyCoin(LoginHelper.getHappyCoin() - castNum);
                break;
            case 4:
                LoginHelper.setTicket(LoginHelper.getTicket() - castNum);
                break;
            case 10:
                LoginHelper.setColorfulBeanNum(LoginHelper.getColorfulBeanNum() - castNum);
                break;
            case 15:
                PassCheckManager.getInstance().getStateModel().addCoin(-castNum);
                break;
        }
    }

    /**
     * Types without a case read as 0. Type 4 reads prop
     * 20004, while castCurrency and updateCurrencyNum use the ticket count.
     */
    public static long getCurrencyNum(int type) {
        switch (type) {
            case 1:
                return LoginHelper.getCoin();
            case 15:
                return PassCheckManager.getInstance().getTotalCoin();
            case 2:
                return LoginHelper.getDiamond();
            case 3:
                return LoginHelper.getHappyCoin();
            case 6:
                return LoginHelper.getGoldCoin();
            case 4:
                return LoginHelper.getPropCount(20004);
            case 8:
                return LoginHelper.getCrystal();
            case 9:
                return LoginHelper.getHonorCrystal();
            case 10:
                return LoginHelper.getColorfulBeanNum();
        }
        return 0;
    }

    public static void updateCurrencyNum(int type, int num) {
        updateCurrencyNum(type, num, false);
    }

    /**
     * silent is forwarded for every listed type except 1 and 15, whose setters take only the
     * value.
     */
    public static void updateCurrencyNum(int type, int num, boolean silent) {
        switch (type) {
            case 1:
                LoginHelper.setCoin(num);
                break;
            case 2:
                LoginHelper.setDiamond(num,silent);
                break;
            case 6:
                LoginHelper.setGoldCoin(num,silent);
                break;
            case 8:
                LoginHelper.setCrystal(num,silent);
                break;
            case 9:
                LoginHelper.setHonorCrystal(num,silent);
                break;
            case 3:
                LoginHelper.setHappyCoin(num,silent);
                break;
            case 4:
                LoginHelper.setTicket(num,silent);
                break;
            case 10:
                LoginHelper.setColorfulBeanNum(num,silent);
                break;
            case 15:
                PassCheckManager.getInstance().getStateModel().setCoin(num);
                break;
        }
    }

    /**
     * A read-then-write: type 2 with balance 100 and rewardNum 50 stores 150. The long balance is
     * cast to int before the sum. Any Throwable from either step is swallowed, so the caller never
     * sees a failure.
     */
    public static void add(int type, int rewardNum) {
        try {
            updateCurrencyNum(type, (int) getCurrencyNum(type) + rewardNum);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Types that getCurrencyNum does not know read as 0, so they pass only for a price of 0 or
     * less.
     */
    public static boolean hasEnoughMoney(int price, int type) {
        return getCurrencyNum(type) >= price;
    }
}
