/*
 * Prices and performs revivals paid with apples or revival coins in each game mode. The static
 * lookups read one of three level-config lists by mode: limit for 2, endless for 1, excite for 8.
 * They index the list by revive number starting at 1 to tell whether a method is offered and what
 * it costs. revive picks the method. If the balance covers the cost, doRevive asks the server to
 * revive and stores the returned balance. Otherwise the user gets a purchase flow, and a
 * successful purchase reports onReviveBuySuccess instead. Results reach the caller through the
 * IReviveCallback.
 */
package com.talvavia.snake.module.game.logic;

import android.content.Context;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.module.game.ui.GameReviveButton;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.net.http.api.PropApi;
import com.talvavia.snake.net.http.handler.prop.ReliveHandler;

public class OffGameRevivePackManager {

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and once, through JVM class initialisation.
     */
    private static class SingletonHolder {
        static final OffGameRevivePackManager instance = new OffGameRevivePackManager();
    }

    public static OffGameRevivePackManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Maps game modes 1, 2 and 8 to the scene strings passed with payments. Any other mode yields
     * "unknow".
     */
    private String getReviveSource(int gameMode) {
        switch (gameMode) {
            case 1:
                return "2";
            case 2:
                return "3";
            case 8:
                return "4";
        }
        return "unknow";
    }

    /**
     * Charges price in currency payType under pay scene 3, tagged with the mode and level. A
     * successful payment does not revive by itself; it reports onReviveBuySuccess so the caller
     * can retry. A failure shows the message and reports onReviveFail.
     */
    private void pay2Revive(Context context, final int gameMode, final int reviveType, int payType, int price, int level,
                            final GameReviveButton.IReviveCallback reviveCallback) {
        PayApi.checkCurrency2Pay(context, payType, price, "LP11",
                PaySence.create(3).addExtraGameMode(gameMode).addExtraCount(level).setSceneV2(getReviveSource(gameMode)),
                new PayCallback() {
                    @Override
                    public void onSuccess(AppleInfo appleInfo) {
                        LogUtils.e("复活的时候购买苹果成功");
                        reviveCallback.onReviveBuySuccess(reviveType);
                    }

                    @Override
                    public void onFail(String err_msg) {
                        ToastUtil.show(err_msg);
                        reviveCallback.onReviveFail();
                    }
                });
    }

    /**
     * Checks only that the mode's list has at least reviveNumber entries. For example, a list of 3
     * allows revivals 1 to 3 and rejects 4. A reviveNumber of 0 or less also passes, and an
     * unknown mode returns false.
     */
    public static boolean canRevive(int gameMode, int reviveNumber) {
        OfflineGameConfig gameConfig = ConfigManager.getInstance().getmConfig().offlineGameConfig;

        if (gameMode == 2) {
            if (gameConfig.limitLevelConfig.size() >= reviveNumber) {
                return true;
            }
        } else if (gameMode == 1) {
            if (gameConfig.endlessLevelConfig.size() >= reviveNumber) {
                return true;
            }
        } else if (gameMode == 8) {
            if (gameConfig.exciteLevelConfig.size() >= reviveNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * reviveNumber is 1-based: 2 reads the second entry. It must be at least 1, because 0 would
     * reach get(-1) and throw. A revival is offered when that entry's appleRevive is positive.
     */
    public static boolean isRevivalAppleSupport(int gamMode, int reviveNumber) {
        OfflineGameConfig gameConfig = ConfigManager.getInstance().getmConfig().offlineGameConfig;

        if (gamMode == 2) {
            if (gameConfig.limitLevelConfig.size() >= reviveNumber) {
                return gameConfig.limitLevelConfig.get(reviveNumber - 1).appleRevive > 0;
            }
        } else if (gamMode == 1) {
            if (gameConfig.endlessLevelConfig.size() >= reviveNumber) {
                return gameConfig.endlessLevelConfig.get(reviveNumber - 1).appleRevive > 0;
            }
        } else if (gamMode == 8) {
            if (gameConfig.exciteLevelConfig.size() >= reviveNumber) {
                return gameConfig.exciteLevelConfig.get(reviveNumber - 1).appleRevive > 0;
            }
        }
        return false;
    }

    /**
     * Same lookup as isRevivalAppleSupport, but it tests revivalCoinRevive.
     */
    public static boolean isRevivalCoinSupport(int gamMode, int reviveNumber) {
        OfflineGameConfig gameConfig = ConfigManager.getInstance().getmConfig().offlineGameConfig;

        if (gamMode == 2) {
            if (gameConfig.limitLevelConfig.size() >= reviveNumber) {
                return gameConfig.limitLevelConfig.get(reviveNumber - 1).revivalCoinRevive > 0;
            }
        } else if (gamMode == 1) {
            if (gameConfig.endlessLevelConfig.size() >= reviveNumber) {
                return gameConfig.endlessLevelConfig.get(reviveNumber - 1).revivalCoinRevive > 0;
            }
        } else if (gamMode == 8) {
            if (gameConfig.exciteLevelConfig.size() >= reviveNumber) {
                return gameConfig.exciteLevelConfig.get(reviveNumber - 1).revivalCoinRevive > 0;
            }
        }
        return false;
    }

    /**
     * Same lookup as isRevivalAppleSupport, but it tests adRevive.
     */
    public static boolean isReviveByAdSupport(int gamMode, int reviveNumber) {
        OfflineGameConfig gameConfig = ConfigManager.getInstance().getmConfig().offlineGameConfig;

        if (gamMode == 2) {
            if (gameConfig.limitLevelConfig.size() >= reviveNumber) {
                return gameConfig.limitLevelConfig.get(reviveNumber - 1).adRevive > 0;
            }
        } else if (gamMode == 1) {
            if (gameConfig.endlessLevelConfig.size() >= reviveNumber) {
                return gameConfig.endlessLevelConfig.get(reviveNumber - 1).adRevive > 0;
            }
        } else if (gamMode == 8) {
            if (gameConfig.exciteLevelConfig.size() >= reviveNumber) {
                return gameConfig.exciteLevelConfig.get(reviveNumber - 1).adRevive > 0;
            }
        }
        return false;
    }

    /**
     * Returns the apple cost of revival number revive_count. For example, with endless costs 10
     * and 20, a count of 2 returns 20. A count past the list, or an unknown mode, returns 0.
     */
    public static int getRequiredApple(int gameMode, int revive_count) {
        OfflineGameConfig gameConfig = ConfigManager.getInstance().getmConfig().offlineGameConfig;
        if (gameMode == 2) {
            if (gameConfig.limitLevelConfig.size() >= revive_count) {
                return gameConfig.limitLevelConfig.get(revive_count - 1).appleRevive;
            }
        } else if (gameMode == 1) {
            if (gameConfig.endlessLevelConfig.size() >= revive_count) {
                return gameConfig.endlessLevelConfig.get(revive_count - 1).appleRevive;
            }
        } else if (gameMode == 8) {
            if (gameConfig.exciteLevelConfig.size() >= revive_count) {
                return gameConfig.exciteLevelConfig.get(revive_count - 1).appleRevive;
            }
        }
        return 0;
    }

    /**
     * Same as getRequiredApple, reading revivalCoinRevive instead.
     */
    public static int getRequiredRevivalCoin(int gameMode, int revive_count) {
        OfflineGameConfig gameConfig = ConfigManager.getInstance().getmConfig().offlineGameConfig;
        if (gameMode == 2) {
            if (gameConfig.limitLevelConfig.size() >= revive_count) {
                return gameConfig.limitLevelConfig.get(revive_count - 1).revivalCoinRevive;
            }
        } else if (gameMode == 1) {
            if (gameConfig.endlessLevelConfig.size() >= revive_count) {
                return gameConfig.endlessLevelConfig.get(revive_count - 1).revivalCoinRevive;
            }
        } else if (gameMode == 8) {
            if (gameConfig.exciteLevelConfig.size() >= revive_count) {
                return gameConfig.exciteLevelConfig.get(revive_count - 1).revivalCoinRevive;
            }
        }
        return 0;
    }

    /**
     * Because a cost past the config is 0, this returns true for any non-negative balance in that
     * case.
     */
    public static boolean isRevivalAppleEnough(int gameMode, int reviveCount) {
        int requiredApple = getRequiredApple(gameMode, reviveCount);
        return LoginHelper.getDiamond() >= requiredApple;
    }

    public static boolean isRevivalCoinEnough(int gameMode, int reviveCount) {
        int requiredCoin = getRequiredRevivalCoin(gameMode, reviveCount);
        return LoginHelper.getRevivalCoin() >= requiredCoin;
    }

    /**
     * Only the apple and revival-coin types are acted on; other types return true with no
     * callback. The result is false when a server revival started and true when a purchase flow
     * started.
     */
    public boolean revive(Context context, int gameMode, int reviveCount, int reviveType, final GameReviveButton.IReviveCallback reviveCallback) {
        boolean result = true;
        if (reviveType == OffGameRevivalHelper.REVIVE_TYPE_APPLE) {
            result = reviveByApple(context, gameMode, reviveCount, reviveCallback);
        } else if (reviveType == OffGameRevivalHelper.REVIVE_TYPE_REVIVAL_COIN) {
            result = reviveByRevivalCoin(context, gameMode, reviveCount, reviveCallback);
        }
        return result;
    }

    /**
     * Apples are read from the diamond balance. When it is short, the user gets a toast and a
     * purchase of the full cost with pay type 2, and reviveCount is passed as the level.
     */
    public boolean reviveByApple(Context context, final int gameMode, final int reviveCount, final GameReviveButton.IReviveCallback reviveCallback) {
        int requiredApple = getRequiredApple(gameMode, reviveCount);
        if (LoginHelper.getDiamond() >= requiredApple) {
            doRevive(gameMode, OffGameRevivalHelper.REVIVE_TYPE_APPLE, requiredApple, reviveCallback);
            return false;
        } else {
            ToastUtil.show("苹果不足");
            pay2Revive(context, gameMode, OffGameRevivalHelper.REVIVE_TYPE_APPLE, 2, requiredApple, reviveCount, reviveCallback);
        }
        return true;
    }

    /**
     * Mirrors reviveByApple for revival coins, using pay type 17 when the balance is short.
     */
    public boolean reviveByRevivalCoin(Context context, final int gameMode, final int reviveCount, final GameReviveButton.IReviveCallback reviveCallback) {
        int requiredRevivalCoin = getRequiredRevivalCoin(gameMode, reviveCount);
        if (LoginHelper.getRevivalCoin() >= requiredRevivalCoin) {
            doRevive(gameMode, OffGameRevivalHelper.REVIVE_TYPE_REVIVAL_COIN, requiredRevivalCoin, reviveCallback);
            return false;
        } else {
            ToastUtil.show("复活卡不足");
            pay2Revive(context, gameMode, OffGameRevivalHelper.REVIVE_TYPE_REVIVAL_COIN, 17, requiredRevivalCoin, reviveCount, reviveCallback);
        }
        return true;
    }

    /**
     * The revival number sent to the server is the shared OffGameOverUiHelper.reviveCount plus
     * one, not the count used for pricing. The balance is not reduced locally; the server's
     * returned count replaces it. Apples go to the diamond balance and coins to prop 20012.
     * callback must be non-null.
     */
    private void doRevive(final int gameMode, final int reviveType, int cost, final GameReviveButton.IReviveCallback callback) {
        int reviveCount = OffGameOverUiHelper.reviveCount + 1;
        PropApi.relive(gameMode, reviveCount, reviveType, cost, new ReliveHandler.ReliveCallback() {
            @Override
            public void onSuccess(int count) {
                if (reviveType == OffGameRevivalHelper.REVIVE_TYPE_APPLE) {
                    LoginHelper.setDiamond(count);
                } else if (reviveType == OffGameRevivalHelper.REVIVE_TYPE_REVIVAL_COIN) {
                    LoginHelper.updatePropCount(20012, count);
                }
                callback.onReviveSuccess(reviveType);
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.show(errorMsg);
                callback.onReviveFail();
            }
        });
    }

}
