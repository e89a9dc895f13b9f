/*
 * Shows a two-step newbie guide as a transparent full-screen page for the card bag, only when
 * MyCardBagManager says it should appear. The first step shows only the first panel, and its
 * button swaps to the second panel. The second panel presents the first newbie reward, with its
 * amount highlighted in the description. Its button requests the guide reward from the server; on
 * success the page shows the reward popup, resets the card bag state, asks for coin displays to
 * refresh and closes. Closing always runs the caller's finishTask.
 */
package com.talvavia.snake.module.cardbag.cardguide;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonElement;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.helper.other.font.FontHelper;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagGuideResult;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.eventbus.RefreshCoinEvent;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.backpack.MyCardBagManager;
import com.talvavia.snake.module.cardbag.widget.VerticalCenterSpanWithColor;
import com.talvavia.snake.net.SKDrawCardApi;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.uiframework.fragment.FragmentLayoutWrapper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Built through show(), which gates creation; the constructor inflates the layout and starts at
 * the first step right away.
 */
public class CardGuidePage extends FragmentLayoutWrapper {

    private ConstraintLayout cardGuidePage1;
    private TextView cardGuidePage1NextBt;
    private ConstraintLayout cardGuidePage2;
    private TextView cardGuideRewardDesc;
    private ImageView cardGuideRewardIcon;
    private TextView cardGuideRewardTv;
    private TextView cardGuidePage2NextBt;

    /**
     * Optional callback run by finish() after the page closes; null is allowed and skipped.
     */
    private Runnable finishTask;

    /**
     * Font asset applied only to the reward amount inside the description text.
     */
    private static final String FontName = "num_card_guide.ttf";

    public CardGuidePage(@NonNull Context context, Runnable finishTask) {
        super(context);
        this.finishTask = finishTask;
        initView();
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.card_bag_guide_page, this);

        cardGuidePage1 = findViewById(R.id.card_guide_page1);
        cardGuidePage1NextBt = findViewById(R.id.card_guide_page1_next_bt);
        cardGuidePage2 = findViewById(R.id.card_guide_page2);
        cardGuideRewardDesc = findViewById(R.id.card_guide_reward_desc);
        cardGuideRewardIcon = findViewById(R.id.card_guide_reward_icon);
        cardGuideRewardTv = findViewById(R.id.card_guide_reward_tv);
        cardGuidePage2NextBt = findViewById(R.id.card_guide_page2_next_bt);

        // Semi-transparent backdrop behind both panels, matching isTransparent() returning true.
        setBackgroundResource(R.color.color_transparent80);
        showPage1();
    }


    public static void show(Context context, Runnable finishTask) {
        // When the manager reports the guide should not show, no page is built and finishTask is
        // never run.
        if (!MyCardBagManager.getInstance().checkShowCardGuide()) {
            return;
        }
        FragmentUtil.show(context, new CardGuidePage(context, finishTask));
    }

    private void showPage1() {
        cardGuidePage1.setVisibility(VISIBLE);
        cardGuidePage2.setVisibility(GONE);
        cardGuidePage1NextBt.setOnClickListener(v -> {
            showPage2();
        });
    }

    private void showPage2() {
        cardGuidePage1.setVisibility(GONE);
        cardGuidePage2.setVisibility(VISIBLE);
        // Requires at least one newbie reward; only the first entry is shown, and an empty list
        // makes get(0) throw.
        RewardInfo rewardInfo = MyCardBagManager.getInstance().getCardBagState().newbieReward.get(0);
        int coinType = RewardInfo.convert2CurrencyType(rewardInfo.type, rewardInfo.skinId);
        String contentStr = "现在送你 " + rewardInfo.num + " " + CurrencyManager.getCurrencyName(coinType) + "，快开始你的寻宝之旅吧！";

        SpannableString spannableString = new SpannableString(contentStr);

        // The prefix "现在送你 " is four characters plus a space, so the amount always starts at index
        // 5.
        int numStart = 5;
        // The span covers exactly the amount's digits; for num 100 the end is 5 + 3 = 8, covering
        // indices 5 to 7.
        int numEnd = String.valueOf(rewardInfo.num).length() + numStart;
        spannableString.setSpan(new VerticalCenterSpanWithColor(ScreenUtil.dip2px(20), "#FFC518"), numStart, numEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        Object fontSpan = FontHelper.getFontSpan(FontName);
        spannableString.setSpan(fontSpan, numStart, numEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        cardGuideRewardDesc.setText(spannableString);
        ImageLoaderUtil.loadNormalImage(rewardInfo.imgUrl, cardGuideRewardIcon);
        // The currency name becomes part of the format string, so num 100 gives the name followed
        // by "x100".
        cardGuideRewardTv.setText(String.format(CurrencyManager.getCurrencyName(coinType) + "x%d", rewardInfo.num));

        cardGuidePage2NextBt.setOnClickListener(v -> {
            doGetGuideReward();
        });
    }

    private void doGetGuideReward() {
        // The response is handled on the main thread. The observer is bound to this view's
        // lifecycle, so a reply arriving after the page is gone is dropped.
        NetAssemblyExt.getApi(SKDrawCardApi.class)
                .getDrawCardGuideReward(HttpRqBody.create().build())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<HttpResult<JsonElement>>(RxLifeDisposeExt.bind(this)) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the page stays open, so the user can tap the button again to
                        // retry.
                        if (e == null) {
                            return;
                        }
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<JsonElement> response) {
                        super.onSuccess(response);
                        // The reward popup shows the list the server returned, not the
                        // newbieReward entry displayed on the panel.
                        CardBagGuideResult cardBagGiveMoney = GsonExt.get().fromJson(response.getData(), CardBagGuideResult.class);
                        AssemblyServer.get(ICommAssembly.class).showGeneralReward(getContext(), cardBagGiveMoney.rewardInfos, true, null);
                        MyCardBagManager.getInstance().resetCardState();

                        // Posting after resetCardState lets listeners refresh currency once the
                        // new balance applies.
                        EventBus.getDefault().post(new RefreshCoinEvent());
                        finish();
                    }
                });
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Both the success path and any other close go through here, so finishTask runs once per
     * close.
     */
    @Override
    public void finish() {
        super.finish();

        if (finishTask != null) {
            finishTask.run();
        }
    }

}
