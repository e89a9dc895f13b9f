/*
 * Drives a carousel of card bags for the view: it keeps the bags still inside their show time,
 * maps an ever-growing pager position onto them by modulo, and turns each bag's configured
 * counters and the user's owned counters into bubble text, titles and purchase options. Purchases
 * start in buyWithCurrency, buyWithFree or buyWithAd; currency buys reach doRealBuy through
 * BuyGoodsHelper, free buys call it directly, and ad buys pass through verifyReward first.
 * doRealBuy posts the draw request and, once the view's buy animation ends, updates the local
 * owned counters, shows the rewards and asks the view to refresh. refreshData reloads owned
 * counters and shared state into MyCardBagManager.
 */
package com.talvavia.snake.module.cardbag;

import com.talvavia.snake.ui.dialog.base.impl.CancelListener;
import android.animation.Animator;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.bizprovider.NetAssemblyExt;
import com.talvavia.net.internal.HttpResult;
import com.talvavia.net.internal.HttpRqBody;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.ad.IAdAssembly;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.assembly.module.pay.ICurrencyAssembly;
import com.talvavia.snake.drawcard.R;
import com.talvavia.snake.helper.statictics.AppStaticsBizUtil;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.lib.animator.AnimatoCompleteCallback;
import com.talvavia.snake.lib.util.collections.CollectionUtil;
import com.talvavia.snake.lib.util.framework.ContextUtil;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel.MultiBuyPriceBean;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagState;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;
import com.talvavia.snake.model.entity.article.good.server.productModel.DrawCardGuideConfig;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MyCardBagManager;
import com.talvavia.snake.model.repo.CardBagModelRepo;
import com.talvavia.snake.model.repo.DrawCardRepo;
import com.talvavia.snake.module.cardbag.cardguide.CardGuidePage;
import com.talvavia.snake.module.cardbag.widget.CardBagView;
import com.talvavia.snake.module.cardbag.widget.VerticalCenterSpanWithColor;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsAction;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.net.SKDrawCardApi;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.rxjava.RxLifeDisposeExt;
import com.talvavia.snake.rxjava.SimpleSingleObserver;
import com.talvavia.snake.uiframework.leak.WeakCallbackWrapper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardBagPresenter implements CardBagContract.Presenter {

    /**
     * Money-type values written into a MultiBuyPriceBean; buyWithFree uses BUY_WITH_FREE, and
     * verifyReward writes the literal 0, the same value as BUY_WITH_AD.
     */
    public static final int BUY_WITH_AD = 0, BUY_WITH_FREE = -1;
    /**
     * Event names and the source value sent through EventBuilder in buyWithCurrency;
     * NOT_ENOUGH_APPLE is logged before paying when the balance check fails, PAY_SUCCESS after a
     * top-up in that case.
     */
    public static final String  DRAW_CARD = "drawCard";
    public static final String  NOT_ENOUGH_APPLE = "orderSuccess";
    public static final String  PAY_SUCCESS = "paySuccess";

    /**
     * Filtered once in the constructor; refreshData updates counters on the stored models but
     * never rebuilds this list, so every position lookup indexes this same list.
     */
    private List<CardBagModel> modelList;
    private CardBagContract.View cardBagView;
    /**
     * Bag the carousel should jump to, set by switchCurrentItem and read by initCurrentItem.
     */
    private CardBagModel targetModel;

    public CardBagPresenter(CardBagContract.View cardBagView){
        modelList = filterList(CardBagModelRepo.getInstance().getAllDataList());
        this.cardBagView = cardBagView;
    }

    /**
     * Picks the coarsest unit that is non-zero: with days present only days are shown, minutes
     * appear only beside hours or alone. Example: 90061 s gives 1 day and uses base_day; 3660 s
     * gives 1 hour 1 minute and uses base_hour_m; 59 s gives 0 minutes and still uses base_m with
     * 0.
     */
    public static String convertTime(long second)
    {
        String s = "";
        int preDay = (int)(second / (24 * 60 * 60));
        int preHour = (int)(second % (24 * 60 * 60) / (60 * 60));
        int preMinute = (int)(second % (24 * 60 * 60) % (60 * 60) / 60);
        if (preDay > 0)
        {
            s = String.format(ResHelper.getString(R.string.base_day),preDay);
        }
        else if (preHour > 0)
        {
            if (preMinute > 0) {
                s = String.format(ResHelper.getString(R.string.base_hour_m),preHour,preMinute);
            }else {
                s = String.format(ResHelper.getString(R.string.base_hour),preHour);
            }
        }
        else
        {
            s = String.format(ResHelper.getString(R.string.base_m),preMinute);
        }

        return s;
    }

    /**
     * Read before the request so the reward dialog's cancel check uses the half-price flag that
     * held when the purchase started.
     */
    private void doRealBuy(View clickView, CardBagModel model,CardBagInfoModel.MultiBuyPriceBean data,CommonHandler.CommonCallback callback){
        boolean isHalfPrice = data.isHalfPrice();
        // The subscription is bound to the view's lifecycle through RxLifeDisposeExt.bind, which
        // requires the view to be a CardBagView, otherwise the cast fails.
        NetAssemblyExt.getApi(SKDrawCardApi.class)
            .drawCard(HttpRqBody.create()
                .put("item_id", model.getId())
                .put("currency_type", data.getMoney_type())
                .put("num", data.getCount()).build())
            .onTerminateDetach()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSingleObserver<HttpResult<JsonElement>>(RxLifeDisposeExt.bind((CardBagView) cardBagView)) {
                @Override
                public void onError(@NonNull Throwable e) {
                    ToastUtil.show(e.getMessage());
                    if (callback != null) {
                        callback.onFail(e.getMessage());
                    }
                }

                @Override
                public void onSuccess(@NonNull HttpResult<JsonElement> jsonElementHttpResult) {
                    // reward_list from the response data is parsed into RewardInfo items for the
                    // reward dialog and for savePromotionReward.
                    JsonElement listJson = jsonElementHttpResult.getData().getAsJsonObject().get("reward_list");
                    ArrayList<RewardInfo> rewardInfos = GsonExt.get().fromJson(listJson, new TypeToken<ArrayList<RewardInfo>>() {}.getType());
                    // The purchase callback is told of success right away, before the animation,
                    // so BuyGoodsHelper's flow finishes without waiting on the UI.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    cardBagView.playBuyItemAnimation(clickView, new AnimatoCompleteCallback() {
                        @Override
                        public void onComplete(Animator animator) {
                            // Counters are updated only after the animation, and before
                            // refreshView below, so the refreshed view reads the new buy,
                            // discount, free and lucky counts.
                            showToast(data,model);
                            saveBelongInfo(model,data);
                            AssemblyServer.get(ICommAssembly.class).showGeneralReward(cardBagView.getContext(), rewardInfos, false, true, (CancelListener) () -> {
                                // On closing the reward dialog the left bubble is refreshed only
                                // after a half-price buy of a type 1 bag or a money type 0 (ad)
                                // buy, the cases that can use up a counter shown in that bubble.
                                if ((isHalfPrice && model.getInfo().getType() == 1) ||
                                    data.getMoney_type() == 0
                                ) {
                                    cardBagView.refreshLeftBubble();
                                }
                            },false);
                            AssemblyServer.get(ICommAssembly.class).savePromotionReward(rewardInfos, true);
                            cardBagView.refreshView();
                        }
                    });
                }
            });
    }

    /**
     * Keeps, in order, every model whose good info is not out of show time; each entry is cast to
     * CardBagModel, so the repo list must hold only that type.
     */
    private List<CardBagModel> filterList(List<CardBagModel> all){
        List<CardBagModel> filtedList = new ArrayList<>();
        for(ArticleBaseModel model: all){
            if(!model.getGoodInfoModel().outOfShowTime()){
                filtedList.add((CardBagModel)model);
            }
        }
        return filtedList;
    }

    /**
     * Half price is offered only while the owned discount counter and the configured discount
     * count are both positive.
     */
    private boolean hasHalfPrice(int position){
        CardBagModel currentCardBag = getCurrentCardBag(position);
        int discountTimes = currentCardBag.getBelongInfo().getDiscount_times();
        int originTimes = currentCardBag.getInfo().getDiscount_times() ;

        return discountTimes > 0 && originTimes > 0;
    }

    /**
     * Mirrors the server-side effect of a purchase on the locally held belong info so the view can
     * update without refetching: buy count grows by the bought count, and the discount or ad/free
     * counters shrink when the bean was flagged for them.
     */
    private void saveBelongInfo(CardBagModel model,CardBagInfoModel.MultiBuyPriceBean data){
        CardBagBelongInfo belongInfo = model.getBelongInfo();
        belongInfo.setBuy_times(belongInfo.getBuy_times() + data.getCount());
        if(data.isHalfPrice()){
            int discountTimes = belongInfo.getDiscount_times();
            discountTimes -= data.getCount();
            belongInfo.setDiscount_times(discountTimes);
        }
        if(data.isUseFreeTime()){
            int adOrFreeTimes = belongInfo.getAdOrFreeTimes();
            adOrFreeTimes -= data.getCount();
            belongInfo.setAd_times(adOrFreeTimes);
        }
        // Lucky counter counts down and wraps into the range 1..configured value. Example:
        // configured 10, remaining 3, buying 5 gives -2, raised once by 10 to 8; reaching exactly
        // 0 becomes 10.
        if(model.getInfo().getLucky_times() > 0){
            int luckyTimes = belongInfo.getLucky_times();
            luckyTimes -= data.getCount();

            // 根据配置的幸运次数将剩余次数校正回循环区间内
            int magicTimes = model.getInfo().getLucky_times();
            if (magicTimes > 0 && luckyTimes <= 0) {
                while (luckyTimes <= 0) {
                    luckyTimes += magicTimes;
                }
            }

            belongInfo.setLucky_times(luckyTimes);
        }
        // The shared skin guarantee in MyCardBagManager is advanced by the bought count only for
        // bags that support it and only while one exists.
        if(model.getInfo().isSupportSkinGuarantee() && MyCardBagManager.getInstance().hasSkinGuarantee()){
            MyCardBagManager.getInstance().refreshSkinGuarantee(data.getCount());
        }
    }

    /**
     * Only num and name of this RewardInfo feed the toast; name is set for types 1 to 4 and for
     * any other type keeps the RewardInfo default.
     */
    private void showToast(CardBagInfoModel.MultiBuyPriceBean data,  CardBagModel model){
        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.num = data.getCount();
        rewardInfo.type = 9;
        int type = model.getInfo().getType();
        if(type == 1 || type == 2 ){
            rewardInfo.name = ResHelper.getString(R.string.sk_rose);
            rewardInfo.skinId = 30001;
        }else if(type == 3 || type == 4){
            rewardInfo.name = ResHelper.getString(R.string.sk_four_leaf_clover);
            rewardInfo.skinId = 30025;
        }


        ToastUtil.show(ResHelper.getString(R.string.sk_draw_card_buy_success,rewardInfo.num , rewardInfo.name));
    }

    @Override
    public void buyWithAd(final int position) {
        IAdAssembly iAdAssembly = AssemblyServer.get(IAdAssembly.class);
        boolean videoAdReady = iAdAssembly.checkVideoAdReady(ContextUtil.scanActivity(cardBagView.getContext()));
        if(videoAdReady){
            iAdAssembly.showVideoAd(ContextUtil.scanActivity(cardBagView.getContext()),
                    17,
                    18,
                    new WeakCallbackWrapper<IAdAssembly.IAdCallback>(null, new IAdAssembly.IAdCallback() {
                        @Override
                        public void onError(String s, String s1) {
                            ToastUtil.show(R.string.sk_draw_card_donot_watch_over_video);
                        }

                        @Override
                        public void onSuccess(String s) {
                            verifyReward(s, position);
                        }
                    }));
        }else{
            ToastUtil.show(R.string.sk_draw_card_video_not_prepared);
            iAdAssembly.checkLoadVideoAdWithOutReport(ContextUtil.scanActivity(cardBagView.getContext()),18);
        }
    }

    @Override
    public void buyWithCurrency(View view, CardBagInfoModel.MultiBuyPriceBean data,int position) {

        CardBagModel model = getCurrentCardBag(position);
        if (model.getInfo().getType() == 3) {
            // Remaining daily buys are buy_limit minus owned buy_times. Example: limit 5 with 5
            // already bought leaves 0 and aborts with a toast.
            int limit = model.getGoodInfoModel().getBuy_limit();
            int buyTimes = model.getBelongInfo().getBuy_times();
            int remainTimes = limit - buyTimes;
            if (remainTimes <= 0) {
                ToastUtil.show(R.string.sk_draw_card_no_left_times_today);
                return;
            }
        }

        if(data.isUseFreeTime()){
            buyWithFree(view,position);
            return;
        }

        String payScence = ResHelper.getString(R.string.sk_draw_card_buy_x_times,data.getCount());

        AppStaticsBizUtil.trackItemClick(payScence, "snake://drawCard", model);

        boolean hasEnoughApple = false;
        // The balance is checked only for money type 2; for any other money type the flag stays
        // false, so the not-enough event below is logged.
        if(data.getMoney_type() == 2){
            hasEnoughApple = AssemblyServer.get(ICurrencyAssembly.class).hasEnoughMoney(data.getPrice(), data.getMoney_type());
        }
        Map<String,String> map = new HashMap<>();
        map.put("source",DRAW_CARD);
        if(!hasEnoughApple){
            new EventBuilder(NOT_ENOUGH_APPLE).addMap(map).execute(2);
        }
        // Copied into an effectively final local so the anonymous BuyGoodsAction can read it in
        // buyAppleSuccess.
        boolean finalHasEnoughApple = hasEnoughApple;
        BuyGoodsHelper.check2BuyGoodsByType(cardBagView.getContext(),
                data.getPrice(),data.getMoney_type() , PaySence.createArticle(model).setSence(17).setSceneV2("20"), true, new BuyGoodsAction() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String msg) {

                    }

                    @Override
                    protected void doBuyGoodsApi(CommonHandler.CommonCallback commonCallback) {
                        // Passes the helper's callback through so doRealBuy reports success or
                        // failure back to BuyGoodsHelper.
                        doRealBuy(view,model,data,commonCallback);
                    }

                    @Override
                    protected void buyAppleSuccess()
                    {
                        // PAY_SUCCESS is logged only when the earlier check found too little
                        // balance, pairing it with the NOT_ENOUGH_APPLE event above.
                        if(!finalHasEnoughApple){
                            new EventBuilder(PAY_SUCCESS).addMap(map).execute(2);
                        }
                    }
                });
    }

    /**
     * Re-checks showFreeTime because the free counter may have changed since the view offered the
     * free buy; if none is left the view is just refreshed.
     */
    public void buyWithFree(View view, int position){
        CardBagModel currentCardBag = getCurrentCardBag(position);

        AppStaticsBizUtil.trackItemClick(ResHelper.getString(R.string.sk_draw_card_free_for_one_time), "snake://drawCard", currentCardBag);
        if(showFreeTime(position)){
            // A one-draw bean flagged useFreeTime, so saveBelongInfo later decrements the ad/free
            // counter by one.
            MultiBuyPriceBean data = new MultiBuyPriceBean();
            data.setCount(1);
            data.setMoney_type(BUY_WITH_FREE);
            data.setUseFreeTime(true);
            doRealBuy(view,currentCardBag,data,null);
        }else{
            cardBagView.refreshView();
        }
    }

    @Override
    public MultiBuyPriceBean getCanBuyPrice(int index,int position) {
        List<List<CardBagInfoModel.MultiBuyPriceBean>> price = getPrice(position);
        CardBagModel currentCardBag = getCurrentCardBag(position);
        boolean isHalfPrice = false;
        if(index == 0){
            isHalfPrice = hasHalfPrice(position);
        }
        // 显示剩余可购买次数
        if (currentCardBag.getInfo().getType() == 3 && index == 1) {
            // Money type and unit price come from the first bean of the first tier. Example: limit
            // 5, bought 2, unit price 10 gives count 3 and price 30; an exceeded limit is clamped
            // to count 0 and price 0.
            MultiBuyPriceBean sampleBean = price.get(0).get(0);

            MultiBuyPriceBean data = new MultiBuyPriceBean();

            int limit = currentCardBag.getGoodInfoModel().getBuy_limit();
            int buyTimes = currentCardBag.getBelongInfo().getBuy_times();
            int remainTimes = limit - buyTimes;

            if (remainTimes < 0) {
                remainTimes = 0;
            }

            data.setMoney_type(sampleBean.getMoney_type());
            data.setCount(remainTimes);
            data.setPrice(remainTimes * sampleBean.getPrice());
            data.setHalfPrice(isHalfPrice);

            return data;
        }

        if(index >= price.size()){
            return null;
        }

        List<CardBagInfoModel.MultiBuyPriceBean> buyPriceBeans = price.get(index);

        if(buyPriceBeans.size() > 0){
            // The configured bean itself is returned and its half-price and free flags are
            // overwritten in place, so each call resets the flags for the current state.
            CardBagInfoModel.MultiBuyPriceBean data = buyPriceBeans.get(0);
            data.setHalfPrice(isHalfPrice);
            if(index == 0 && showFreeTime(position)){
                data.setUseFreeTime(true);
            }else{
                data.setUseFreeTime(false);
            }
            return data;
        }

        CardBagInfoModel.MultiBuyPriceBean data = buyPriceBeans.get(buyPriceBeans.size() - 1);
        data.setHalfPrice(isHalfPrice);
        if(index == 0 && showFreeTime(position)){
            data.setUseFreeTime(true);
        }else{
            data.setUseFreeTime(false);
        }
        return data;
    }

    @Override
    public CharSequence getCenterBubbleText(int position) {
        CardBagModel currentCardBag = getCurrentCardBag(position);
        CardBagInfoModel model = currentCardBag.getInfo();
        if(model.isSupportSkinGuarantee() && MyCardBagManager.getInstance().hasSkinGuarantee()){
            CardBagState cardBagState = MyCardBagManager.getInstance().getCardBagState();
            RewardInfo skinReward = cardBagState.skinReward;
            int skinTotalNum = cardBagState.skinTotalNum;
            int skinRemainNum = cardBagState.skinRemainNum;

            // The first string is used while no draws toward the guarantee have been made, the
            // second once some have.
            String s = ResHelper.getString(skinTotalNum == skinRemainNum ? R.string.sk_draw_card_bubble_text_1 : R.string.sk_draw_card_bubble_text_2
                    ,skinRemainNum,skinReward.name);

            SpannableString ss = new SpannableString(s);
            // Span offsets are fixed and assume the formatted count sits at index 3. Example:
            // remaining 12 gives end 5, so [2,5) is highlighted and bold, and the reward name span
            // starts at 7 and runs for the name's length.
            int skinLengthStart = 3;
            int skinLengthEnd = skinLengthStart + String.valueOf(skinRemainNum).length();

            VerticalCenterSpanWithColor verticalCenterSpanWithColor = new VerticalCenterSpanWithColor(ScreenUtil.dip2px(18f), "#FFE539");
            ss.setSpan(verticalCenterSpanWithColor,2,skinLengthEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
            ss.setSpan(styleSpan1,2,skinLengthEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            VerticalCenterSpanWithColor verticalCenterSpanWithColor1 = new VerticalCenterSpanWithColor(ScreenUtil.dip2px(18f), "#FFE539");
            ss.setSpan(verticalCenterSpanWithColor1,skinLengthEnd + 2,skinLengthEnd + 2 + skinReward.name.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
            ss.setSpan(styleSpan2,skinLengthEnd + 2,skinLengthEnd + 2 + skinReward.name.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            cardBagView.refreshSkinReward(true,skinReward);
            return ss;
        }else{
            cardBagView.refreshSkinReward(false,null);
        }

        // Types 1, 2 and 4 share the same lucky-counter text; type 3 shows remaining daily buys;
        // any other type gets no text.
        int type = model.getType();
        switch (type){
            case 1:
            case 2:
                if(currentCardBag.getGoodInfoModel().outOfShowTime()){
                    return ResHelper.getString(R.string.sk_draw_card_removed);
                }
                int luckyTimes = currentCardBag.getBelongInfo().getLucky_times();
                int luckyTime = currentCardBag.getInfo().getLucky_times();
                String s1 = String.valueOf(luckyTimes);

                RewardInfo cardGuarantee = model.getCardGuarantee();

                // No bubble when the lucky counter is not positive or no card guarantee is
                // configured.
                if(luckyTimes <= 0 || cardGuarantee == null){
                    return "";
                }
                // The first string is used while the remaining count still equals the configured
                // lucky count, that is right after a reset.
                String s = ResHelper.getString(luckyTimes == luckyTime ? R.string.sk_draw_card_bubble_text_3 : R.string.sk_draw_card_bubble_text_4
                        ,luckyTimes,cardGuarantee.num,cardGuarantee.name);

                SpannableString ss = new SpannableString(s);
                int luckyTimesStart = 3;
                int luckTimesEnd = luckyTimesStart + s1.length();
                VerticalCenterSpanWithColor verticalCenterSpanWithColor1 = new VerticalCenterSpanWithColor(ScreenUtil.dip2px(18f), "#FFE539");
                ss.setSpan(verticalCenterSpanWithColor1,2,luckTimesEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(styleSpan,2,luckTimesEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                return ss;
            case 3:
                int buyTimes = currentCardBag.getBelongInfo().getBuy_times();
                int limit = currentCardBag.getGoodInfoModel().getBuy_limit();
                if(buyTimes >= limit){
                    return ResHelper.getString(R.string.sk_draw_card_no_left_times_today);
                }
                int leftTimes = limit - buyTimes;
                String s2 = String.valueOf(leftTimes);
                String s3 = ResHelper.getString(R.string.sk_draw_card_today_left_times, leftTimes);

                SpannableString spannableString = new SpannableString(s3);
                // The count is assumed to start at index 4; a second span styles the single
                // character right after it.
                int start = 4;
                int end = start + s2.length();

                VerticalCenterSpanWithColor verticalCenterSpanWithColor = new VerticalCenterSpanWithColor(ScreenUtil.dip2px(18f), "#FFE539");
                spannableString.setSpan(verticalCenterSpanWithColor, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                verticalCenterSpanWithColor = new VerticalCenterSpanWithColor(ScreenUtil.dip2px(18f), "#FFE539");
                spannableString.setSpan(verticalCenterSpanWithColor,end,end + 1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                return spannableString;
            case 4:
                if(currentCardBag.getGoodInfoModel().outOfShowTime()){
                    return ResHelper.getString(R.string.sk_draw_card_removed);
                }
                int luckyTimes1 = currentCardBag.getBelongInfo().getLucky_times();
                int luckyTime1 = currentCardBag.getInfo().getLucky_times();
                String s11 = String.valueOf(luckyTimes1);

                RewardInfo cardGuarantee1 = model.getCardGuarantee();

                if(luckyTimes1 <= 0 || cardGuarantee1 == null){
                    return "";
                }
                String s4 = ResHelper.getString(luckyTimes1 == luckyTime1 ? R.string.sk_draw_card_bubble_text_3 : R.string.sk_draw_card_bubble_text_4
                        ,luckyTimes1,cardGuarantee1.num,cardGuarantee1.name);

                SpannableString ss1 = new SpannableString(s4);
                int luckyTimesStart1 = 3;
                int luckTimesEnd1 = luckyTimesStart1 + s11.length();
                VerticalCenterSpanWithColor verticalCenterSpanWithColor2 = new VerticalCenterSpanWithColor(ScreenUtil.dip2px(18f), "#FFE539");
                ss1.setSpan(verticalCenterSpanWithColor2,2,luckTimesEnd1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
                ss1.setSpan(styleSpan1,2,luckTimesEnd1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                return ss1;
            default:
                return "";
        }
    }

    @Override
    public String getLeftBubbleText(int position) {
        CardBagModel currentCardBag = getCurrentCardBag(position);
        int type_limit = currentCardBag.getInfo().getDiscount_times();
        int discountTimes = currentCardBag.getBelongInfo().getDiscount_times();
        int ad_limit = currentCardBag.getInfo().getAdOrFree_times();
        int adOrFreeTimes = currentCardBag.getBelongInfo().getAdOrFreeTimes();
        if(type_limit > 0 && discountTimes == 0){
            return ResHelper.getString(R.string.sk_draw_card_reset_half_price);
        }else if(AssemblyServer.get(IAdAssembly.class).isSupportVideoAd() &&
                AssemblyServer.get(IAdAssembly.class).isAdSwitchOpen(17) &&
                ad_limit > 0 && adOrFreeTimes == 0){
            return ResHelper.getString(R.string.sk_draw_card_reset_free_times);
        }else{
            return "";
        }
    }

    @Override
    public int getPositionInData(int position) {
        if(getAllDatas().size() == 0){
            return 0;
        }
        return position % getAllDatas().size();
    }

    @Override
    public String getTitle(int position) {
        ArticleBaseModel currentCardBag = getCurrentCardBag(position);
        if (currentCardBag.getGoodInfoModel().isLimitSell()) {
            long now = System.currentTimeMillis() / 1000;
            long showEnd = currentCardBag.getGoodInfoModel().getShow_end();
            long diffTime = showEnd - now;
            return diffTime > 0 ? ResHelper.getString(R.string.sk_time_to_expired, convertTime(diffTime))
                                : ResHelper.getString(R.string.sk_draw_card_already_expired);
        } else {
            return "";
        }
    }

    @Override
    public void initCurrentItem() {
        if(CollectionUtil.isEmpty(modelList) || targetModel == null){
            return;
        }
        int startPosition = Integer.MAX_VALUE / 2;
        int index = 0;
        for(int i = 0 ; i < modelList.size() ; i++){
            if(modelList.get(i).getId() == targetModel.getId()){
                index = i;
                break;
            }
        }
        while(startPosition%modelList.size() != index){
            startPosition ++;
        }
        cardBagView.setCurrentIndex(startPosition);
    }

    @Override
    public void refreshData() {
        NetAssemblyExt.getApi(SKDrawCardApi.class)
                .getDrawCardState(HttpRqBody.create().build())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<HttpResult<JsonElement>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonElement> httpResult) {
                        super.onSuccess(httpResult);
                        JsonObject jsonObject = httpResult.getData().getAsJsonObject();
                        List<CardBagBelongInfo> cardBags = GsonExt.get().fromJson(jsonObject.get("user_card"), new TypeToken<ArrayList<CardBagBelongInfo>>() {
                        }.getType());
                        // The whole data object is parsed again as CardBagState, the source of the
                        // skin guarantee fields read in getCenterBubbleText.
                        CardBagState cardBagState = GsonExt.get().fromJson(jsonObject, CardBagState.class);
                        MyCardBagManager.getInstance().add2Mine(cardBags);
                        MyCardBagManager.getInstance().setCardBagState(cardBagState);
                        MainHandlerUtil.postDelay(() -> {
                            cardBagView.refreshView();
                            CardGuidePage.show(cardBagView.getContext(), () -> {
                                DrawCardGuideConfig drawCardGuideConfig = DrawCardRepo.getInstance().getDrawCardGuideConfig();
                                CardBagFragment.start(cardBagView.getContext(), drawCardGuideConfig.guide_act_id);
                                cardBagView.showCardFingerAnim();
                            });
                        }, 100l);
                    }
                });
    }

    @Override
    public boolean showAd(int position) {
        IAdAssembly iAdAssembly = AssemblyServer.get(IAdAssembly.class);
        boolean videoAd = iAdAssembly.isSupportVideoAd();
        if(videoAd && iAdAssembly.isAdSwitchOpen(17)){
            int adOrFreeTimes = getCurrentCardBag(position).getBelongInfo().getAdOrFreeTimes();
            return adOrFreeTimes > 0 ;
        }
        return false;
    }

    @Override
    public boolean showFreeTime(int position) {
        IAdAssembly iAdAssembly = AssemblyServer.get(IAdAssembly.class);
        boolean videoAd = iAdAssembly.isSupportVideoAd();
        if(videoAd && iAdAssembly.isAdSwitchOpen(17)){
            return false;
        }
        int adOrFreeTimes = getCurrentCardBag(position).getBelongInfo().getAdOrFreeTimes();
        return adOrFreeTimes > 0;
    }

    @Override
    public void switchCurrentItem(int id) {
        // A null result from the repo makes initCurrentItem return without moving the carousel.
        targetModel = CardBagModelRepo.getInstance().getDataById(id);
        initCurrentItem();
    }


    /**
     * After the server confirms the ad token, the ad counter is decremented here directly and a
     * one-draw bean with money type 0 is bought; useFreeTime is not set on it, and saveBelongInfo
     * decrements that counter only when the flag is set.
     */
    public void verifyReward(String token, final int position){

        CardBagModel  model = getCurrentCardBag(position);

        AssemblyServer.get(IAdAssembly.class).verifyRewardAD(18, token, String.valueOf(model.getId())
                , new IAdAssembly.VerifyCallback() {
            @Override
            public void onSuccess(int i) {
                CardBagModel currentCardBag = getCurrentCardBag(position);
                currentCardBag.getBelongInfo().setAd_times(currentCardBag.getBelongInfo().getAdOrFreeTimes() - 1);
                MultiBuyPriceBean data = new MultiBuyPriceBean();
                data.setCount(1);
                data.setMoney_type(0);
                // No click view or callback is passed, so playBuyItemAnimation receives null as
                // its view.
                doRealBuy(null, getCurrentCardBag(position), data, null);
            }

            @Override
            public void onFailure(String s) {
                LogUtils.d("ssssxj", "看视屏抽卡上报失败");
                ToastUtil.show(s);
            }
        });
    }

    @Override
    public List<CardBagModel> getAllDatas() {
        return modelList;
    }

    @Override
    public CardBagModel getCurrentCardBag(int position) {
        return getAllDatas().get(getPositionInData(position));
    }

    @Override
    public List<List<CardBagInfoModel.MultiBuyPriceBean>> getPrice(int position) {
        CardBagInfoModel model = (CardBagInfoModel)(getCurrentCardBag(position).getInfo());
        return model.getMulti_buy_price();
    }
}
