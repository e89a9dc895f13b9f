/*
 * Shows a dialog for selling a stack of one chip item. The constructor picks normal or
 * activity-limited selling from the item's activity window, inflates the layout and fills it from
 * the item model. The plus and minus buttons (tap and long-press repeat) and the seek bar all
 * change desireSellCount, and each change goes through updateSellCountInfo to redraw the count and
 * income text. Tapping the sell area opens a confirm dialog. On confirm, the activity window is
 * checked again and ChipApi.sellChip is called; on success the local backpack and currency totals
 * are updated, this dialog closes and a success dialog opens.
 */
package com.talvavia.snake.module.consume.chip;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.LongClickButton;
import com.talvavia.snake.lib.widget.progress.SeekbarView;
import com.talvavia.snake.model.entity.article.good.articleInfo.MaterialInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.repo.MiddlewareRepo;
import com.talvavia.snake.model.repo.WorthLevelIconRepo;
import com.talvavia.snake.module.consume.article.base.detail.DialogWithDoubleButtonAndDesc;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.http.api.ChipApi;
import com.talvavia.snake.net.http.handler.ChipTransactHandler;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.base.DialogBuilder;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;
import com.talvavia.snake.ui.dialog.base.DialogMainView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import com.talvavia.snake.ui.dialog.base.impl.OutSideClickListener;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 出售/兑换碎片Dialog
 */
public class ChipTransactionDialog extends DialogContainerView {
    /**
     * Values of sellType; the chosen value is also sent to ChipApi.sellChip as the sell type.
     */
    private static final int SELL_TYPE_NORMAL = 0;
    private static final int SELL_TYPE_ACTIVITY = 1;
    public TextView chipTransactNameTv;
    public ImageView chipTransactImv;
    public TextView chipTransactSellBuyTv;
    public View chipTransactSellLayout;
    public TextView chipSellNumTipTv;
    public TextView chipIncomeTv;
    public MaterialBaseModel chipInfo;
    private ImageView chipTransactCloseImv;
    private ImageView chipTransactCurrencyIv;
    private LongClickButton chipTransactMinusIv;
    private LongClickButton chipTransactPlusIv;
    private SeekbarView chipTransactSeekBarView;
    private RelativeLayout chipSellLay;
    private TextView chipSellExplainTv;
    private ImageView ivChipTransactLevel;
    private LinearLayout chipSellNumTipLay;
    /**
     * Upper bound for desireSellCount, taken from the owned count in refreshUI; the plus button,
     * both on tap and on long-press repeat, stops here.
     */
    private int maxCanSellCount;
    /**
     * Number of chips the user chose to sell; it starts at 1, which is also the seek bar minimum,
     * and the minus paths never take it below 1.
     */
    private int desireSellCount = 1;
    /**
     * Either SELL_TYPE_NORMAL or SELL_TYPE_ACTIVITY, set once in the constructor from the clock at
     * that moment and not updated while the dialog stays open.
     */
    private int sellType;


    /**
     * initSellType must run before init, because refreshUI, called from init, reads sellType to
     * choose the button text, the income and the currency icon.
     */
    public ChipTransactionDialog(Context context, MaterialBaseModel chipInfo) {
        super(context);
        this.chipInfo = chipInfo;
        initSellType();
        init();
    }

    /**
     * Compares Unix seconds and treats the window as inclusive at both ends, so a time equal to
     * act_start_time or act_end_time counts as activity selling. It casts getInfo() to
     * MaterialInfoModel, so the item info must be of that type.
     */
    private void initSellType() {
        long nowSecond = System.currentTimeMillis() / 1000;
        if (nowSecond >= ((MaterialInfoModel) chipInfo.getInfo()).act_start_time && nowSecond <= ((MaterialInfoModel) chipInfo.getInfo()).act_end_time) {
            //限定兑换
            sellType = SELL_TYPE_ACTIVITY;
        } else {
            //普通兑换
            sellType = SELL_TYPE_NORMAL;
        }
    }

    /**
     * Inflates the layout into this container and binds every view before initListener and
     * refreshUI use them; the seek bar style is switched before its range is set in refreshUI.
     */
    private void init() {
        inflate(getContext(), R.layout.chip_transaction_dialog, this);

        chipTransactNameTv = (TextView) findViewById(R.id.chip_transact_name_tv);
        chipTransactImv = (ImageView) findViewById(R.id.chip_transact_imv);
        chipSellNumTipTv = (TextView) findViewById(R.id.chip_sell_num_tip_tv);
        chipTransactSellBuyTv = (TextView) findViewById(R.id.chip_transact_sell_buy_tv);
        chipIncomeTv = (TextView) findViewById(R.id.chip_final_income_tv);
        chipTransactSellLayout = findViewById(R.id.chip_transact_sell_layout);
        chipTransactMinusIv = (LongClickButton) findViewById(R.id.chip_transact_minus_iv);
        chipTransactPlusIv = (LongClickButton) findViewById(R.id.chip_transact_plus_iv);
        chipTransactSeekBarView = (SeekbarView) findViewById(R.id.chip_transact_seek_bar_view);
        chipTransactCurrencyIv = (ImageView) findViewById(R.id.chip_transact_currency_iv);
        chipTransactCloseImv = (ImageView) findViewById(R.id.chip_transact_close_iv);
        chipSellLay = (RelativeLayout) findViewById(R.id.chip_sell_lay);
        chipSellExplainTv = (TextView) findViewById(R.id.chip_sell_explain_tv);
        ivChipTransactLevel = (ImageView) findViewById(R.id.iv_chip_transact_level);
        chipSellNumTipLay = (LinearLayout) findViewById(R.id.chip_sell_num_tip_lay);

        chipTransactSeekBarView.change2ChipTransactionStyle();

        initListener();
        refreshUI();
    }

    private void initListener() {
        chipTransactMinusIv.setOnClickListener(listener);
        chipTransactPlusIv.setOnClickListener(listener);
        chipTransactSeekBarView.setOnProgressListener(seekBarListener);

        // Long-press repeat follows the same rule as a single plus tap: each tick adds one until
        // maxCanSellCount, then moves the seek bar and redraws the texts.
        chipTransactPlusIv.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {
                if (desireSellCount < maxCanSellCount) {
                    desireSellCount++;
                    chipTransactSeekBarView.setProgress(desireSellCount);
                    updateSellCountInfo(desireSellCount);
                }
            }
        });
        // Long-press repeat on minus removes one per tick but never goes below 1, the same floor
        // as a single tap.
        chipTransactMinusIv.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {
                if (desireSellCount > 1) {
                    desireSellCount--;
                    chipTransactSeekBarView.setProgress(desireSellCount);
                    updateSellCountInfo(desireSellCount);
                }
            }
        });

        //出售
        chipTransactSellLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Builds the confirm text in one of three forms: personal and complete, personal
                // but incomplete (with coloured spans), or a shared chip. Each form ends with
                // getTailDesc; for example, selling 3 at a price of 10 appends "30" plus the
                // currency name plus "?".
                CharSequence tailDesc = "";
                if (chipInfo.getInfo().isPersonal()) {
                    if (chipInfo.getInfo().hasComplete()) {
                        tailDesc = "是否出售该碎片，获得" + getTailDesc();
                    } else {
                        String messageHead = "该碎片尚未集齐，是否出售该碎片，获得" + getTailDesc();
                        SpannableString spannableString = new SpannableString(messageHead);
                        // The first span colours characters 0 to 6, the leading not-yet-complete
                        // notice; the second colours from index 8 up to seven characters before
                        // the end of the message.
                        spannableString.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#FA2033"))
                                , 0, 7
                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#43478C"))
                                , 8, messageHead.length() - 7
                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tailDesc = spannableString;
                    }
                } else {
                    tailDesc = "该碎片为通用碎片，可兑换多款外观。是否出售该碎片，获得" + getTailDesc();
                }
                DialogWithDoubleButtonAndDesc.show(
                        getContext(),
                        tailDesc,
                        "取消",
                        "确定",
                        null,
                        view -> {
                            //判定时间
                            long nowTime = System.currentTimeMillis() / 1000;
                            // The window is checked again at confirm time because sellType was
                            // fixed when the dialog opened. An activity sale whose window has
                            // since ended only shows the expired toast and makes no server call;
                            // normal sales skip this check.
                            if (!isNormalSell() && (nowTime < ((MaterialInfoModel) chipInfo.getInfo()).act_start_time || nowTime > ((MaterialInfoModel) chipInfo.getInfo()).act_end_time)) {
                                ToastUtil.show(R.string.sk_chip_sell_act_expired);
                            } else {
                                ChipApi.sellChip(chipInfo.getId(), desireSellCount, sellType, new ChipTransactHandler.Callback() {
                                    @Override
                                    public void onFail(String message) {
                                        // On failure the dialog closes before the toast, so the
                                        // user has to reopen it to try again.
                                        ChipTransactionDialog.this.close();
                                        ToastUtil.show(R.string.sk_chip_sell_failed);
                                    }

                                    @Override
                                    public void onSuccess(final int income) {
                                        //刷新我的皮肤
                                        if (chipInfo.getInfo().getChip_type() == 4) {
                                            // Local backpack counts drop by desireSellCount for
                                            // chip type 4 through the skin manager or type 6
                                            // through the kill style manager; other chip types are
                                            // not adjusted here.
                                            MySkinManager.getInstance().removeSkinChip(chipInfo.getId(), desireSellCount);
                                        }
                                        //刷新杀戮
                                        else if (chipInfo.getInfo().getChip_type() == 6) {
                                            MyKillStyleManager.getInstance().removeKillStyleChip(chipInfo.getId(), desireSellCount);
                                        }
                                        // Local currency totals change only for normal sales,
                                        // using the income returned by the server and the item's
                                        // sell price type; activity sales and unlisted price types
                                        // leave the local totals unchanged.
                                        if (isNormalSell()) {
                                            if (chipInfo.getInfo().getSellPriceType() == 8) {
                                                LoginHelper.addCrystal(income);
                                            } else if (chipInfo.getInfo().getSellPriceType() == 9) {
                                                LoginHelper.addHonorCrystal(income);
                                            } else if (chipInfo.getInfo().getSellPriceType() == 10) {
                                                LoginHelper.addColorfulBean(income);
                                            } else if (chipInfo.getInfo().getSellPriceType() == 4) {
                                                LoginHelper.addProp(20004, income);
                                            }
                                        }

                                        // showSuccessToast reads desireSellCount and sellType,
                                        // which have not changed since the sale, so the success
                                        // dialog shows the same income as the confirm text.
                                        ChipTransactionDialog.this.close();
                                        showSuccessToast();
                                    }
                                });
                            }
                        });
            }
        });

        chipTransactCloseImv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Seek bar moves go straight to updateSellCountInfo, which also stores the new progress as
     * desireSellCount.
     */
    SeekbarView.OnProgressListener seekBarListener = new SeekbarView.OnProgressListener() {
        @Override
        public void onProgressChanged(SeekbarView seekbarView, int progress) {
            updateSellCountInfo(progress);
        }

        @Override
        public void onTouchFinish() {
        }
    };

    /**
     * Shared tap handler for both buttons, which tells them apart by object identity; its limits
     * match those of the long-press repeat listeners.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == chipTransactMinusIv) {
                if (desireSellCount > 1) {
                    desireSellCount--;
                    chipTransactSeekBarView.setProgress(desireSellCount);
                    updateSellCountInfo(desireSellCount);
                }
            } else if (v == chipTransactPlusIv) {
                if (desireSellCount < maxCanSellCount) {
                    desireSellCount++;
                    chipTransactSeekBarView.setProgress(desireSellCount);
                    updateSellCountInfo(desireSellCount);
                }
            }
        }
    };

    /**
     * Reads the owned count as the upper limit; with zero or fewer chips the dialog closes at once
     * and nothing else is filled in. Otherwise the seek bar gets the range 1 to max and the
     * current count before any text is set.
     */
    private void refreshUI() {
        //最大可卖出的数量
        maxCanSellCount = chipInfo.getBelongInfo().getCount();
        if (maxCanSellCount <= 0) {
            close();
            return;
        }

        chipTransactSeekBarView.setMaxProgress(maxCanSellCount);
        chipTransactSeekBarView.setMinProgress(1);
        chipTransactSeekBarView.setProgress(desireSellCount);


        chipTransactNameTv.setText(chipInfo.getDisplayName());
        ImageLoaderUtil.loadNormalImage(chipInfo.getGoodInfoModel().getThumbnail(), chipTransactImv);
        chipSellNumTipTv.setText(desireSellCount + "/" + maxCanSellCount);
        chipIncomeTv.setText(getChipIncomeText());

        // Salable items show the sell row with wording for the mode: normal mode names the
        // currency, and activity mode also adds the activity date range. Non-salable items hide
        // the sell row and the count, show the explanation text and disable the sell area.
        if (chipInfo.getInfo().isSalable()) {
            chipSellLay.setVisibility(VISIBLE);
            chipSellExplainTv.setVisibility(GONE);
            chipSellNumTipLay.setVisibility(VISIBLE);
            chipTransactSellLayout.setEnabled(true);

            String currencyName = getNameDesc();
            if (isNormalSell()) {
                chipTransactSellBuyTv.setText(ResHelper.getString(R.string.sk_chip_sell_get, currencyName));
            } else {
                chipTransactSellBuyTv.setText(ResHelper.getString(R.string.sk_chip_sell_limit_get, getActivityTime(), currencyName));
            }
            ImageLoaderUtil.loadNormalImage(getImageUrl(), chipTransactCurrencyIv);
        } else {
            chipSellLay.setVisibility(GONE);
            chipSellNumTipLay.setVisibility(GONE);
            chipSellExplainTv.setVisibility(VISIBLE);
            chipTransactSellLayout.setEnabled(false);
        }

        // 等级
        int worthLevel = chipInfo.getGoodInfoModel().getWorth_level();
        // The worth level icon is shown only when the repository returns a non-empty URL for that
        // level; otherwise it is hidden.
        String imgUrl = WorthLevelIconRepo.getInstance().getIconByWorthLevel(worthLevel);
        if (!TextUtils.isEmpty(imgUrl)) {
            ivChipTransactLevel.setVisibility(VISIBLE);
            ImageLoaderUtil.loadNormalImage(imgUrl, ivChipTransactLevel);
        } else {
            ivChipTransactLevel.setVisibility(GONE);
        }
    }

    private boolean isNormalSell() {
        return sellType == SELL_TYPE_NORMAL;
    }

    /**
     * The currency name comes from CurrencyManager by sell price type in normal mode, or from the
     * name of the middleware item found by middle_item_id in activity mode.
     */
    private String getNameDesc() {
        String currencyName = "";
        if (isNormalSell()) {
            currencyName = CurrencyManager.getInstance().getCurrencyName(chipInfo.getInfo().getSellPriceType());
        } else {
            currencyName = MiddlewareRepo.getInstance().findMiddlewareById(((MaterialInfoModel) chipInfo.getInfo()).middle_item_id).name;
        }
        return currencyName;
    }

    /**
     * Multiplies the per-unit amount by desireSellCount; for example, 4 chips with middle_item_num
     * 5 in activity mode give "20". This is plain int multiplication.
     */
    private String getChipIncomeText() {
        int num;
        if (isNormalSell()) {
            num = chipInfo.getInfo().getSellPrice();
        } else {
            num = ((MaterialInfoModel) chipInfo.getInfo()).middle_item_num;
        }

        return String.valueOf(desireSellCount * num);
    }

    /**
     * Uses the same mode split as getNameDesc, so the icon URL matches the currency name shown
     * beside it.
     */
    private String getImageUrl() {
        if (isNormalSell()) {
            return chipInfo.getInfo().getSellCurrencyIconUrl();
        } else {
            return MiddlewareRepo.getInstance().findMiddlewareById(((MaterialInfoModel) chipInfo.getInfo()).middle_item_id).imageUrl;
        }
    }

    /**
     * Converts the activity bounds from seconds to milliseconds and formats each one as month,day
     * in the default locale, with the two joined by a hyphen.
     */
    private String getActivityTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM,dd", Locale.getDefault());
        Date startDate = new Date(((MaterialInfoModel) chipInfo.getInfo()).act_start_time * 1000L);
        Date endDate = new Date(((MaterialInfoModel) chipInfo.getInfo()).act_end_time * 1000L);
        return simpleDateFormat.format(startDate) + "-" + simpleDateFormat.format(endDate);
    }

    /**
     * The single place that stores a new count and redraws both the count text and the income; the
     * denominator is read again from the owned count each time.
     */
    private void updateSellCountInfo(int num) {
        desireSellCount = num;
        chipSellNumTipTv.setText(desireSellCount + "/" + chipInfo.getBelongInfo().getCount());
        chipIncomeTv.setText(getChipIncomeText());
    }

    /**
     * Builds the dialog with a scale animation and back-key closing, and passes the caller's
     * cancel listener to the builder.
     */
    public static void show(Context context, MaterialBaseModel chipInfo, CancelListener listener) {
        DialogBuilder.newBuilder()
                .setContentView(new ChipTransactionDialog(context, chipInfo))
                .setAnimType(DialogMainView.ANIM_TYPE_SCALE)
                .setCanBackClose(true)
                .setCancelListener(listener)
                .show();
    }

    /**
     * Opens ChipSellSuccessDialog with the income text and the currency icon for the current mode;
     * a click outside it closes it.
     */
    void showSuccessToast() {
        ChipSellSuccessDialog contentView1 = new ChipSellSuccessDialog(getContext(), chipInfo, getChipIncomeText(), getImageUrl());
        DialogUtil.showCommonView(getContext(), contentView1, 1, (OutSideClickListener) contentView1::close, null);
    }

    /**
     * Tail of the confirm message: the income text, then the currency name, then a question mark.
     */
    private String getTailDesc() {
        return getChipIncomeText() + getNameDesc() + "?";
    }

}
