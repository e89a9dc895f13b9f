/*
 * Static helpers for the rob-coin screens: they map a coin amount to a configured title, format
 * coin counts with 万 or 亿 units, style rank and score views, and run the low-coin flow. When a
 * player lacks coins, showCoinInsufficient opens the daily relief dialog if claims remain or a new
 * day has begun, and otherwise opens a diamond-exchange dialog whose tier findLeastExchangDiamond
 * picks. Exchanges and relief claims go through RobCoinManager, and successes post a
 * RobCoinScoreChangeEvent on EventBus so listeners can refresh balances. The remaining relief
 * count lives in LoginHelper, and the pref "low_promise_count_time" records when that count
 * reached zero.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.HappyCoinCate;
import com.talvavia.snake.app.config.robcoin.RobCoinConfig;
import com.talvavia.snake.app.config.robcoin.RobCoinTitle;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.model.manager.game.RobCoinManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayApi;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.callback.PayCallback;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinBuyCoinHandler;
import com.talvavia.snake.net.http.handler.robcoin.RobCoinLowPromiseHandler;
import com.talvavia.snake.online.eventbus.event.RobCoinScoreChangeEvent;
import com.talvavia.snake.storage.UserPrefUtil;
import com.talvavia.snake.ui.widget.progressdialog.ProgressDialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RobCoinTool {

    /**
     * 根据称号,金额 取得称号背景
     */
    public static RobCoinTitle convertTitle(int currentType, float happyCoinNum, boolean isGlobalRank) {
        // This default-constructed title is returned when the config list is null or empty, or
        // when no threshold is reached.
        RobCoinTitle result_title = new RobCoinTitle();//0,空称号

        List<RobCoinTitle> robCoinTitleList = ConfigManager.getInstance().getRobCoinConfig().robCoinTitleList;
        if (null == robCoinTitleList)
            return result_title;

        int titleSize = robCoinTitleList.size();
        if (titleSize == 0)
            return result_title;

        // The global board always takes the first entry, whatever the type or amount.
        if (isGlobalRank) {//全服榜 ，无论 happyCoinNum是多少
            return robCoinTitleList.get(0);
        }

        RobCoinTitle resultTitle = robCoinTitleList.get(0);

        // Entry 0 is picked directly only when currentType is 0 and the amount reaches its
        // startCoinNum. Otherwise the search starts at index 1 and takes the first entry whose
        // threshold the amount reaches. For thresholds "1000","500","100": type 0 with 1500 gives
        // entry 0, type 1 with 1500 gives entry 1, and any type with 50 gives the empty title.
        // Thresholds are parsed with Float.parseFloat, which throws on non-numeric text.
        if (!(currentType == 0 &&
                happyCoinNum >= Float.parseFloat(resultTitle.startCoinNum))) {

            int i = 1;
            for (; i < titleSize; i++) {
                resultTitle = robCoinTitleList.get(i);
                if (happyCoinNum >= Float.parseFloat(resultTitle.startCoinNum))
                    break;
            }

            // The loop ran to the end without a match, so no title applies.
            if (i == titleSize)
                return result_title;

        }

        return resultTitle;

    }



    /**
     * 转换称号--NAME
     */
    public static String converTitle(int currentType, float happyCoinNum) {
        // Always uses the per-table ranking (isGlobalRank false) and returns only the title name.
        return convertTitle(currentType, happyCoinNum, false).name;
    }

    /**
     * 转换称号--背景url
     */
    public static String convertTitleBgUrl(int currentType, float happyCoinNum) {
        return convertTitle(currentType, happyCoinNum, false).bgUrl;
    }



    /**
     * 将金币数字转换成合适的带单位的数
     * 0～9999  原样不变
     * 10000~99999999 万的单位 eg：1.523万
     * >= 100000000 亿的单位 eg：1.234亿
     *
     * @param happyCoinValue 金币数, 负数时结果带 "-"
     */
    public static String converHappyCoinUnit(long happyCoinValue) {

        // The value is formatted without its sign, and a "-" is put back at the end.
        long tempValue = Math.abs(happyCoinValue);

        String result;

        if (tempValue < 10000) {//0～9999  原样不变
            result = "" + tempValue;
        } else if (tempValue < 100000000) {// 10000~99999999 万的单位
            // Dividing by 10 and truncating leaves the last three digits as thousandths of 万. For
            // 15230 this gives "1523", which splits after index 1 into "1.523万". For 20000 it
            // gives "2000", whose trailing zeros are trimmed to "2万".
            String strKValue = String.valueOf((int) (tempValue / 10.0));
            // end is capped at five characters, so longer integer parts keep fewer decimals. For
            // 99999999 the digits are "9999999", the split falls after index 4, and the result is
            // "9999.9万".
            int end = Math.min(5, strKValue.length());
            int splitPointIndex = strKValue.length() - 3;
            // Trailing zeros in the fraction are dropped. If every fraction digit is zero, the
            // decimal point is left out too.
            while (end > splitPointIndex && strKValue.charAt(end - 1) == '0' ) {
                end--;
            }

            result = strKValue.substring(0, splitPointIndex);
            if (end > splitPointIndex) {
                result += ".";
                result += strKValue.substring(splitPointIndex, end);
            }

            result += "万";

        } else {//>= 100000000
            // Dividing by 100000 leaves the last three digits as thousandths of 亿. For 123400000
            // this gives "1234", which becomes "1.234亿".
            String strKValue = String.valueOf((int) (tempValue / 100000.0));

            int end = Math.min(5, strKValue.length());
            int splitPointIndex = strKValue.length() - 3;
            while (end > splitPointIndex && strKValue.charAt(end - 1) == '0') {
                end--;
            }

            result = strKValue.substring(0, splitPointIndex);
            if (end > splitPointIndex) {
                result += ".";
                result += strKValue.substring(splitPointIndex, end);
            }

            result += "亿";

        }

        // The sign is restored here because the formatting above used the absolute value.
        if (happyCoinValue < 0) {
            result = "-" + result;
        }

        return result;
    }


    public static void displayCurrentTypeScore(int currentType, long value, TextView textView) {
        // Type 1 shows a signed change. Positive values get "+" in #FF5758, negative ones get
        // #69C66D, and zero shows "+0" in white. Other types show the plain amount in #FDD44E.
        if (currentType == 1) {
            String prefix = "+";
            if (value > 0) {
                textView.setTextColor(Color.parseColor("#FF5758"));
            } else if (value < 0) {
                textView.setTextColor(Color.parseColor("#69C66D"));
                // The prefix is cleared because converHappyCoinUnit already puts "-" in front of
                // negative values.
                prefix = "";
            } else {
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            }
            textView.setText(prefix + converHappyCoinUnit(value));
        } else {
            textView.setTextColor(Color.parseColor("#FDD44E"));
            textView.setText(converHappyCoinUnit(value));
        }
    }

    public static void displayRankDecor(int rank, ImageView imageView) {
        // rank is zero-based, and only ranks 0 to 2 get a mood icon.
        switch (rank) {
            case 0:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_moods_1);
                break;
            case 1:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_moods_2);

                break;
            case 2:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_moods_3);

                break;
            default:
                imageView.setVisibility(View.GONE);
                // Clearing the image along with hiding it means a reused view keeps no earlier
                // icon.
                imageView.setImageResource(0);
                break;
        }
    }

    public static void displayRankIndexLabel(int rank, TextView rankIndexView, ImageView rankIndexIndicator) {
        // The top three ranks hide the number and show an indicator image instead.
        if (rank >= 0 && rank < 3) {
            rankIndexView.setVisibility(View.GONE);
            rankIndexIndicator.setVisibility(View.VISIBLE);
            switch (rank) {
                case 0:
                    rankIndexIndicator.setImageResource(R.drawable.online_robcoin_rank_first_indicator);
                    break;
                case 1:
                    rankIndexIndicator.setImageResource(R.drawable.online_robcoin_rank_second_indicator);
                    break;
                case 2:
                    rankIndexIndicator.setImageResource(R.drawable.online_robcoin_rank_third_indicator);
                    break;
            }
        } else {
            rankIndexView.setVisibility(View.VISIBLE);
            rankIndexIndicator.setVisibility(View.GONE);
            // Ranks below 50 show as one-based numbers, so rank 0 would read "1". A negative rank
            // also lands here, so -1 shows "0". Ranks of 50 and above show "未上榜".
            if (rank < 50) {
                rankIndexView.setText(String.valueOf(rank + 1));
            } else {
                rankIndexView.setText("未上榜");
            }
        }
    }


    /**
     * 显示金币不足 (排除 有救济金可以领)
     */
    public static void showCoinInsufficient(Context context, int requiredNum, int buyEntryCoinValue) {
        // The relief dialog opens when claims remain, or when the count is 0 and the recorded
        // exhaustion day is not today. With no recorded day, isRecordDaySame returns true, so a
        // zero count leads to the exchange dialog.
        if (LoginHelper.getRobCoinLowPromiseNum() > 0 ||
                (LoginHelper.getRobCoinLowPromiseNum() == 0 && !isRecordDaySame())) {
            showLowGiftDialog(context);
        }else {
            showCoinNotEnoughDialog(context, requiredNum, buyEntryCoinValue);
        }
    }

    /**
     * 游戏中金币不足 (允许时优先领取救济金)
     */
    public static void showCoinInsufficient(Context context, boolean canReceiveLowGift, int requiredNum, int currentNum) {
        // This follows the same relief rule as the other overload, but only when the caller allows
        // relief. Otherwise the in-game exchange dialog opens.
        if (canReceiveLowGift && (LoginHelper.getRobCoinLowPromiseNum() > 0 ||
                (LoginHelper.getRobCoinLowPromiseNum() == 0 && !isRecordDaySame()))) {
            showLowGiftDialog(context);
        } else {
            showCoinNotEnoughDialogInGame(context, requiredNum, currentNum);
        }
    }

    /**
     * 判断记录的Count时间和当前时间 是否是同一天
     * @return true : 同一天 (或没有记录)
     */
    private static boolean isRecordDaySame() {
        // The dates are compared as yyyy-MM-dd strings in the default time zone. The pref holds
        // epoch milliseconds written by receiveLowPromiseCoin, and Long.parseLong throws if that
        // text is not numeric.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String strLowPromiseCountDate = UserPrefUtil.getInstance().getString("low_promise_count_time");

        String dateNow = sdf.format(new Date());
        String dateRecord =  TextUtils.isEmpty(strLowPromiseCountDate) ? "" :
                sdf.format(new Date(Long.parseLong(strLowPromiseCountDate)));

        return TextUtils.isEmpty(strLowPromiseCountDate) ||
                dateNow.equals(dateRecord);
    }





    /**
     * 当前幸福币不足以进入游戏
     *
     * @param requiredNum 最低进入游戏所需金额
     * @param buyEntryCoinValue 幸福币差额
     */
    public static void showCoinNotEnoughDialog(final Context context, int requiredNum, int buyEntryCoinValue) {
        // The message shows buyEntryCoinValue, while the exchange tier is chosen from requiredNum.
        String msg = String.format(Locale.getDefault(), "您的欢乐币不足%s，无法进入本场游戏", RobCoinTool.converHappyCoinUnit(buyEntryCoinValue));
        final HappyCoinCate coinExCate = RobCoinTool.findLeastExchangDiamond(requiredNum);
        new RobCoinPromptDialog.Builder(context)
                .setTitle("欢乐币不足啦")
                .setMessage(msg)
                .setSubIcon(R.drawable.robcoin_prompt_happy_coin)
                .setSubText("x" + coinExCate.coinValule)
                .setNegativeButton("放弃", new RobCoinPromptDialog.OnRobCoinClickListener() {
                    @Override
                    public void onClicked(RobCoinPromptDialog dialog) {
                        dialog.close();
                    }
                })
                .setPositiveLayout(String.valueOf(coinExCate.costDiamond), "兑换", new RobCoinPromptDialog.OnRobCoinClickListener() {
                    @Override
                    public void onClicked(RobCoinPromptDialog dialog) {
                        // Passes "5" as the secondary pay scene, which is used only if the
                        // exchange fails for lack of diamonds. The dialog closes right away, and
                        // exchangeHappyCoin shows its own loading dialog.
                        exchangeHappyCoin(context, coinExCate, "5");
                        dialog.close();
                    }
                })
                .show();
    }

    /**
     * 游戏中幸福币不足以复活
     *
     * @param requiredNum 所需金额
     * @param currentNum 当前拥有金额
     */
    private static void showCoinNotEnoughDialogInGame(final Context context, int requiredNum, int currentNum) {
        // The tier is chosen from the shortfall. Needing 5000 with 2000 on hand searches for a
        // tier with coinValule of at least 3000.
        final HappyCoinCate coinExCate = RobCoinTool.findLeastExchangDiamond(requiredNum - currentNum);
        String msg = String.format(Locale.getDefault(), "您的欢乐币不足%s，无法复活", RobCoinTool.converHappyCoinUnit(requiredNum));
        new RobCoinPromptDialog.Builder(context)
                .setTitle("欢乐币不足啦")
                .setMessage(msg)
                .setSubIcon(R.drawable.robcoin_prompt_happy_coin)
                .setSubText("x" + coinExCate.coinValule)
                .setNegativeButton("放弃", new RobCoinPromptDialog.OnRobCoinClickListener() {
                    @Override
                    public void onClicked(RobCoinPromptDialog dialog) {
                        dialog.close();
                    }
                })
                .setPositiveLayout(String.valueOf(coinExCate.costDiamond), "兑换", new RobCoinPromptDialog.OnRobCoinClickListener() {
                    @Override
                    public void onClicked(RobCoinPromptDialog dialog) {
                        // Passes "7" as the secondary pay scene, which marks the in-game revive
                        // case.
                        exchangeHappyCoin(context, coinExCate, "7");
                        dialog.close();
                    }
                })
                .show();
    }


    /**
     * 使用钻石兑幸福币
     */
    private static void exchangeHappyCoin(final Context context,final HappyCoinCate coinExCate, final String sceneValueV2) {
        // Each call creates its own loading dialog, and both callbacks hide it.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
        progressDialogUtil.showLoading(context, null, true);
        RobCoinManager.getInstance().buyHappyCoin(coinExCate.coinId, RobCoinFragment.TYPE_MONEY_DIAMOND, new RobCoinBuyCoinHandler.Callback() {
            @Override
            public void onSuccess(int remainDiamond, long remainCoin) {
                progressDialogUtil.hideLoading();

                RobCoinScoreChangeEvent resultChangeEvent = RobCoinScoreChangeEvent.newInstance(remainCoin, remainDiamond);
                // The success dialog counts the tier's free bonus together with the purchased
                // coins.
                int buyCoinNum = coinExCate.coinValule + coinExCate.freeCoin;
                showBuySuccessDialog(context, buyCoinNum);
                // Posts the balances the server reported, so listeners can refresh coins and
                // diamonds.
                EventBus.getDefault().post(resultChangeEvent);
            }

            @Override
            public void onFail(String errMsg) {
                progressDialogUtil.hideLoading();

                ToastUtil.show(errMsg);
                // 如果钻石不足 跳出支付流程
                if (coinExCate.costDiamond > LoginHelper.getDiamond()) {
                    PayApi.checkApple2Pay(context, coinExCate.costDiamond, PaySence.create(22)
                            .setSceneV2(sceneValueV2), new PayCallback() {
                        @Override
                        public void onFail(String errMsg) {
                            ToastUtil.show(errMsg);
                        }

                        @Override
                        public void onSuccess(AppleInfo mail) {
                            // After a payment, the event carries -1L for coins along with the
                            // current diamond count from LoginHelper.
                            EventBus.getDefault().post(RobCoinScoreChangeEvent.newInstance(-1L, LoginHelper.getDiamond()));
                        }
                    });
                }
            }
        });
    }


    /**
     * @param needHappyCoinNum 需要的幸福币数量
     */
    private static HappyCoinCate findLeastExchangDiamond(int needHappyCoinNum) {
        // The search returns the first tier in list order whose coinValule covers the need, and
        // falls back to the first tier. With tiers of 1000, 5000 and 20000 coins, a need of 3000
        // picks 5000 and a need of 50000 picks 1000. An empty list makes get(0) throw.
        List<HappyCoinCate> happyCoinCateList = ConfigManager.getInstance().getRobCoinConfig().happyCoinCateList;

        // 没有足够的档位时 用第一档处理
        HappyCoinCate cateResult = happyCoinCateList.get(0);

        for (HappyCoinCate cate : happyCoinCateList) {
            if (cate.coinValule >= needHappyCoinNum) {
                cateResult = cate;
                break;
            }
        }

        return cateResult;
    }


    private static void receiveLowPromiseCoin(final Context context) {
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
        progressDialogUtil.showLoading(context, null, true);
        RobCoinManager.getInstance().receiveLowPromiseCoin(new RobCoinLowPromiseHandler.Callback() {
            @Override
            public void onSuccess(int remainPromiseNum, int promiseCoin) {
                progressDialogUtil.hideLoading();
                // The event carries the claimed relief amount and -1 for diamonds.
                RobCoinScoreChangeEvent resultChangeEvent = RobCoinScoreChangeEvent.newInstance(promiseCoin, -1);
                EventBus.getDefault().post(resultChangeEvent);
                // The local count is replaced by the remaining number the server reported, rather
                // than decremented.
                LoginHelper.setRobCoinLowPromiseNum(remainPromiseNum);

                // When the count reaches zero, today's timestamp is stored so that isRecordDaySame
                // can later detect a new day and allow claims again.
                if (remainPromiseNum == 0) {
                    Date today = new Date();
                    UserPrefUtil.getInstance().setString("low_promise_count_time", String.valueOf(today.getTime()));
                }
            }

            @Override
            public void onFail(String reason) {
                progressDialogUtil.hideLoading();
                ToastUtil.show(reason);
            }
        });
    }

    /**
     * 显示买币成功后弹框
     */
    private static void showBuySuccessDialog(Context context, int coinNum) {
        // The dialog has a single button, which only closes it.
        new RobCoinPromptDialog.Builder(context)
                .setTitle("购买成功")
                .setSubIcon(R.drawable.robcoin_prompt_happy_coin)
                .setSubText("x" + coinNum)
                .setNegativeButton("确定", new RobCoinPromptDialog.OnRobCoinClickListener() {
                    @Override
                    public void onClicked(RobCoinPromptDialog dialog) {
                        dialog.close();
                    }
                })
                .show();
    }

    /**
     * 显示救济金Dialog
     */
    private static void showLowGiftDialog(final Context context) {
        RobCoinConfig config = ConfigManager.getInstance().getRobCoinConfig();
        int remainNum = LoginHelper.getRobCoinLowPromiseNum();
        // The daily claim total comes from config as a string and is parsed here, so non-numeric
        // text throws NumberFormatException.
        int totalNum = Integer.parseInt(config.lowGiftCoin.num);
        // On a new day the local count is still 0, but all claims are available again.
        if (remainNum == 0 && !isRecordDaySame()) {
            remainNum = totalNum;
        }
        new RobCoinPromptDialog.Builder(context)
                .setTitle("领取救济金")
                .setMessage(String.format(Locale.getDefault(), "今天第%d次领取，一共可以领取%d次", (totalNum - remainNum + 1), totalNum))
                .setSubIcon(R.drawable.robcoin_prompt_happy_coin)
                .setSubText("x" + config.lowGiftCoin.happycoin)
                .setConfirmButton("立即领取", new RobCoinPromptDialog.OnRobCoinClickListener() {
                    @Override
                    public void onClicked(RobCoinPromptDialog dialog) {
                        // The claim runs asynchronously with its own loading dialog, so closing
                        // this dialog right away does not cancel it.
                        receiveLowPromiseCoin(context);
                        dialog.close();
                    }
                })
                .show();
    }




}
