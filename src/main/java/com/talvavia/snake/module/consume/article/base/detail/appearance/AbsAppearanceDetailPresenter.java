/*
 * Drives the detail screen for appearance items (skins, kill styles and similar): the presenter
 * holds one item model, the scene it was opened from and the view, and routes the view's button
 * actions (use, buy, assemble, sell chip, how to get) to payment helpers, dialogs and EventBus
 * events. Level lookups scan the item group, which subclasses supply through getItemGroup, and the
 * scene picks both the price list and the title suffix. Buying runs buy, then the subclass's
 * doRealBuy, then on success buyItemSuccess and the whole-value dialog, whose closing re-enters
 * checkToShowNextLevel. Subclasses fill in doRealUse, doRealBuy and checkToShowNextLevel.
 */
package com.talvavia.snake.module.consume.article.base.detail.appearance;

import android.text.TextUtils;

import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.helper.statictics.AppStaticsBizUtil;
import com.talvavia.snake.helper.statictics.part.ScreenStaticsUtil;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.CollectProgress;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.eventbus.RefreshStoreGoodsEvent;
import com.talvavia.snake.model.eventbus.RemoveKillStyleChipEvent;
import com.talvavia.snake.model.eventbus.RemoveSkinChipEvent;
import com.talvavia.snake.model.manager.article.CurrencyManager;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MyPropManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.consume.article.assemble.AssembleView;
import com.talvavia.snake.module.consume.chip.ChipTransactionDialog;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.pay.api.PayFromV2;
import com.talvavia.snake.module.pay.api.PaySence;
import com.talvavia.snake.module.pay.buy.BuyGoodsAction;
import com.talvavia.snake.module.pay.buy.BuyGoodsHelper;
import com.talvavia.snake.module.pay.buy.StorePayHelper;
import com.talvavia.snake.module.reward.valuableDetail.ValuableWholeView;
import com.talvavia.snake.net.http.handler.base.CommonHandler;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.ui.impl.DoubleButtonDialogCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 外观信息详情页父类(人脸 皮肤 击杀特效)
 */
public abstract class AbsAppearanceDetailPresenter<BaseInfo extends LookBaseModel, GameResource> implements BaseAppearancePreviewContract.Presenter<AppearanceArticleBaseModel<BaseInfo, GameResource>> {
    /**
     * Target of every progress, refresh and success callback, and the Context source for dialogs.
     */
    protected BaseAppearancePreviewContract.View view;
    /**
     * Item shown on screen; the level lookups loop over the group with a local variable of the
     * same name that hides this field.
     */
    public AppearanceArticleBaseModel<BaseInfo, GameResource> model;
    /**
     * Set only by the four-argument constructor and null otherwise, so sellChip does nothing
     * unless a MaterialBaseModel was passed here.
     */
    protected ArticleBaseModel articleBaseModel;

    /**
     * One of the View.SCENE_* codes; it picks the price list, the title suffix and which events
     * follow a purchase.
     */
    protected int scene;


    /**
     * Leaves articleBaseModel null, so chip selling is off for presenters built this way.
     */
    public AbsAppearanceDetailPresenter(AppearanceArticleBaseModel<BaseInfo, GameResource> model,
                                        BaseAppearancePreviewContract.View view, int scene) {
        this.view = view;
        this.model = model;
        this.scene = scene;
    }


    /**
     * Use this form when chip selling is wanted; articleBaseModel is what sellChip acts on.
     */
    public AbsAppearanceDetailPresenter(AppearanceArticleBaseModel<BaseInfo, GameResource> model,
                                        BaseAppearancePreviewContract.View view, int scene, ArticleBaseModel articleBaseModel) {
        this.view = view;
        this.model = model;
        this.scene = scene;
        this.articleBaseModel = articleBaseModel;
    }


    @Override
    public void use() {
        // 限时物品尚未开始计时时，使用前需确认
        if (model.getInfo().isLimit() && model.getBelongInfo().isLimit() && model.getBelongInfo().isNotComingOut()) {
            // Confirming goes to startUseLimitArticle rather than doRealUse, and cancelling does
            // nothing.
            DialogUtil.showDoubleButtonDialog(view.getContext(), null, getLimitUseDesc(), "确定", "取消",
                    new DoubleButtonDialogCallback() {
                        @Override
                        public void onClickSure() {
                            startUseLimitArticle();
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
        } else {
            // Posted before doRealUse, so listeners refresh even if the subclass's use logic is
            // asynchronous.
            EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));
            doRealUse();
        }
    }

    public void doRealUse() {
        // 由子类 实现 具体的使用逻辑
    }

    /**
     * Empty here; called with false after assembling and with true after the whole-value dialog.
     */
    public void checkToShowNextLevel(boolean forceShow) {

    }

    /**
     * Starts the countdown of a limited item on the server; only item type 3 (treated as
     * SkinModel) and type 5 (treated as KillStyleModel) send a request.
     */
    protected void startUseLimitArticle() {
        view.showProgressDialog();
        switch (model.getItemType()) {
            case 3:
                // The success and failure paths both hide the progress dialog; success also
                // refreshes the buttons and posts the same status event as the plain use path.
                StorePayHelper.useLimitSkin(((SkinModel) model), 0, new CommonHandler.CommonCallback() {
                    @Override
                    public void onSuccess() {
                        view.hiddenProgressDialog();
                        view.refreshButton();
                        EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));
                    }

                    @Override
                    public void onFail(String error) {
                        view.hiddenProgressDialog();
                        ToastUtil.show(error);

                    }
                });
                break;
            case 5:
                StorePayHelper.useLimitKillStyle(((KillStyleModel) model), new CommonHandler.CommonCallback() {
                    @Override
                    public void onSuccess() {
                        view.hiddenProgressDialog();
                        view.refreshButton();
                        EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));
                    }

                    @Override
                    public void onFail(String error) {
                        view.hiddenProgressDialog();
                        ToastUtil.show(error);

                    }
                });
                break;
        }
        view.showProgressDialog();
    }

    @Override
    public void unUse() {
        // This presenter has no un-use action; calling it always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void assemble() {
        AppStaticsBizUtil.trackItemClick("合成", ScreenStaticsUtil.Screen_ItemDetail, model);

        // Closing the assemble view checks for a next level without forcing it.
        AssembleView.show(view.getContext(), model, () -> checkToShowNextLevel(false));
    }

    @Override
    public void buy(PriceInfoModel priceInfo) {
        AppStaticsBizUtil.trackItemClick("购买", ScreenStaticsUtil.Screen_ItemDetail, model);
        // The discount card in use is looked up first and given to refreshPriceInfo, and the
        // discount price is read only after that, so any change that call makes to priceInfo is in
        // finalPrice.
        PropModel prop = MyPropManager.getInstance().getInUseDiscountCard(model, priceInfo);
        MyPropManager.getInstance().refreshPriceInfo(priceInfo, prop);
        int finalPrice = priceInfo.getDiscountPrice();

        // The pay scene is built from the item and its type and id; the actual server request is
        // left to doRealBuy through doBuyGoodsApi.
        BuyGoodsHelper.check2BuyGoodsByType(view.getContext(), finalPrice, priceInfo.type, PaySence.createArticle(model).setSceneV2(PayFromV2.RewardInfoTypeConvert.convert(model.getItemType(), model.getId())), true, new BuyGoodsAction() {
            @Override
            protected void doBuyGoodsApi(CommonHandler.CommonCallback callback) {
                doRealBuy(priceInfo, callback);
            }

            @Override
            public void onSuccess() {
                buyItemSuccess();
            }

            @Override
            public void onFail(String error) {
                ToastUtil.show(error);
            }
        });
    }

    //由子类实现
    @Override
    public void doRealBuy(final PriceInfoModel finalPrice, CommonHandler.CommonCallback commonCallback) {
    }

    //购买成功
    private void buyItemSuccess() {
        // From the backpack the bought item's chips are removed by type (3 skin, 5 kill style,
        // others none); from any other scene the store list for that type is refreshed instead.
        if (scene == BaseAppearancePreviewContract.View.SCENE_BACKPACK) {
            //删除碎片
            if (model.getItemType() == 3) {
                EventBus.getDefault().post(new RemoveSkinChipEvent());
            } else if (model.getItemType() == 5) {
                EventBus.getDefault().post(new RemoveKillStyleChipEvent());
            }
        } else {
            EventBus.getDefault().post(new RefreshStoreGoodsEvent(model.getItemType()));
        }
        view.buyItemSuccess(true);
        showGetWholeValueDialog();
    }

    public void showGetWholeValueDialog() {
        // Read before addShow records this item, so the dialog gets the count from before this
        // purchase.
        int alreadyShow = LoginHelper.getShow();
        LoginHelper.addShow(model.getItemType(), model.getId());
        ValuableWholeView.show(view.getContext(), model.getItemType(), model.getId(), alreadyShow, false, () -> checkToShowNextLevel(true), 2);

    }

    @Override
    public AppearanceArticleBaseModel getArticle(int level) {
        for (AppearanceArticleBaseModel<BaseInfo, GameResource> model : getItemGroup()) {
            if (model.getInfo().getLevel() == level) {
                return model;
            }
        }
        return null;
    }

    @Override
    public List<PriceInfoModel> getPriceInfo() {
        // Shop uses normal prices and the robocoin shop uses happy prices; every other scene gets
        // a new empty list, so no price buttons come from it.
        switch (scene) {
            case BaseAppearancePreviewContract.View.SCENE_SHOP:
                return model.getGoodInfoModel().getNormalPrice();
            case BaseAppearancePreviewContract.View.SCENE_ROBOCOIN_SHOP:
                return model.getGoodInfoModel().getHappyPrice();
            default:
                return new ArrayList<>();
        }
    }

    @Override
    public int getWorth(int level) {
        // Returns 0 when no group member has the requested level.
        for (AppearanceArticleBaseModel<BaseInfo, GameResource> model : getItemGroup()) {
            BaseInfo config = model.getInfo();
            if (config.getLevel() == level) {
                return config.getShow_worth();
            }
        }
        return 0;
    }

    @Override
    public String getTitleWithLevel(int level) {
        // When no level matches it returns the text "0", not null.
        for (AppearanceArticleBaseModel<BaseInfo, GameResource> model : getItemGroup()) {
            BaseInfo config = model.getInfo();
            if (config.getLevel() == level) {
                return getTitleWithModel(((AppearanceArticleBaseModel) model));
            }
        }
        return String.valueOf(0);
    }

    /**
     * The suffix depends on scene: the backpack shows the owned copy's remaining time, the store,
     * preview and chip scenes show the store's limit duration, and other scenes add nothing. A
     * limited item named X in the shop becomes "X(" + store time + ")".
     */
    private String getTitleWithModel(AppearanceArticleBaseModel<BaseInfo, GameResource> model) {
        String suffix = "";
        switch (scene) {
            case BaseAppearancePreviewContract.View.SCENE_BACKPACK:
                if (model.getBelongInfo().isLimit()) {
                    suffix = String.format("(%s)", model.getBelongInfo().getLimitUseLeftTime());
                }
                break;
            case BaseAppearancePreviewContract.View.SCENE_SHOP:
            case BaseAppearancePreviewContract.View.SCENE_ROBOCOIN_SHOP:
            case BaseAppearancePreviewContract.View.SCENE_PREVIEW:
            case BaseAppearancePreviewContract.View.SCENE_CHIP:
                BaseInfo info = model.getInfo();
                if (info.isLimit()) {
                    suffix = String.format("(%s)", info.getStoreLimitUseTime());
                }
                break;
        }

        return model.getGoodInfoModel().getName() + suffix;
    }

    public List<MaterialComposedModel> getCostMaterialList() {
        return model.getCostMaterialList();
    }


    public boolean canAssemble() {
        return getConfig().canAssemble();
    }

    @Override
    public boolean shouldBeAssembled() {
        // True when the config allows assembly, or when the get method is 2 and the current level
        // does not exceed the group size; for example, level 2 in a group of 3 with method 2 gives
        // true.
        return getConfig().availableAssemble() || (getConfig().getGoodInfoModel().getGet_method() == 2 && getCurrentLevel() <= getMaxLevel());
    }


    @Override
    public boolean canBuy() {
        // Only get method 0 can be bought; canBuy and the assembly checks read getConfig, which a
        // subclass can override, while isHide and howToGet read model directly.
        return getConfig().getGoodInfoModel().getGet_method() == 0;
    }

    // 判断是不是隐藏款
    @Override
    public boolean isHide() {
        return model.getGoodInfoModel().getGet_method() == -1;
    }

    public String getHowToGetText() {
        // An empty jump URL gives the "how to get" text, and any URL gives the "go and get" text.
        return TextUtils.isEmpty(getConfig().getGoodInfoModel().getBtn_jumpurl()) ? "如何获取?" : "前往获取?";
    }

    @Override
    public void howToGet() {
        AppStaticsBizUtil.trackItemClick("如何获取", ScreenStaticsUtil.Screen_ItemDetail, model);
        // Passes both the jump URL and the get-method description to the jump helper.
        JumpManager.doJumpWithDialogByUrl(view.getContext(), model.getGoodInfoModel().getBtn_jumpurl(), model.getGoodInfoModel().getGet_method_desc(), 6);
    }

    @Override
    public int getCurrentLevel() {
        return model.getInfo().getLevel();
    }

    @Override
    public int getNextLevel() {
        return getCurrentLevel() + 1;
    }

    @Override
    public int getMaxLevel() {
        // The maximum level is the group's size, so the group size is also the limit that
        // shouldBeAssembled checks against.
        return getItemGroup().size();
    }


    @Override
    public CollectProgress getCollectProgress() {
        return CollectProgress.createWithoutDesc(getConfig());
    }

    public AppearanceArticleBaseModel getConfig() {
        return model;
    }

    @Override
    public String getTitleText() {
        return getTitleWithModel(model);
    }

    @Override
    public String getCurrencyUrlWithType(int type) {
        return CurrencyManager.getInstance().getCurrencyUrlWithType(type);
    }

    @Override
    public boolean hasOwn() {
        return model.getBelongInfo().belongMe();
    }


    public List<MaterialBaseModel> getMyMaterialList() {
        return model.getMyMaterialList();
    }

    public MaterialComposedModel getCostMaterial(MaterialBaseModel material) {
        return model.getCostMaterial(material);
    }

    @Override
    public boolean isCurrentItemUsing() {
        // Only types 3 and 5 are checked against the backpack managers; every other type reports
        // not in use.
        switch (model.getItemType()) {
            case 3:
                return MySkinManager.isSkinInUse(model.getId());
            case 5:
                return MyKillStyleManager.isKillStyleInUse(model.getId());
            default:
                return false;
        }
    }

    //限时物品使用前的确认描述
    protected String getLimitUseDesc() {
        // Other item types get an empty description, so their confirm dialog has no text.
        switch (model.getItemType()) {
            case 3:
                return "是否使用此皮肤？使用后将开始倒计时。";
            case 5:
                return "是否使用此击杀效果？使用后将开始倒计时。";
            default:
                return "";
        }

    }

    /**
     * 出售碎片
     */
    @Override
    public void sellChip() {
        AppStaticsBizUtil.trackItemClick("出售碎片", ScreenStaticsUtil.Screen_ItemDetail, model);

        // The instanceof check also fails when articleBaseModel is null.
        if (articleBaseModel instanceof MaterialBaseModel) {
            MaterialBaseModel materialModel = (MaterialBaseModel) articleBaseModel;

            // A zero count shows a toast instead of the dialog; after a finished transaction the
            // whole view is refreshed.
            if (materialModel.getBelongInfo().getCount() > 0) {
                ChipTransactionDialog.show(view.getContext(), ((MaterialBaseModel) articleBaseModel),
                        () -> view.refreshView());
            } else {
                ToastUtil.show("没有该物品");
            }
        }
    }
}
