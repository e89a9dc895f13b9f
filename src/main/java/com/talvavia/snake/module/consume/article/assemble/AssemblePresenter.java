/*
 * Assembles a skin (item type 3) or a kill style (item type 5) from owned fragments, on top of the
 * shared appearance-detail presenter. assemble checks canAssemble and then sends the request with
 * this presenter as the callback, so the server's answer comes back through onSuccess or onFail.
 * On success it records the item as owned, subtracts the spent fragments from the material list
 * the view also reads, tells the view, and posts events so the store, backpack and chip screens
 * refresh. checkToShowNextLevel only closes the view.
 */
package com.talvavia.snake.module.consume.article.assemble;

import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.eventbus.RefreshArticleStatusEvent;
import com.talvavia.snake.model.eventbus.RefreshChipEvent;
import com.talvavia.snake.model.eventbus.RefreshStoreGoodsEvent;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.article.store.article.ShopKillStyleManager;
import com.talvavia.snake.model.manager.article.store.article.ShopSkinManager;
import com.talvavia.snake.module.consume.article.base.detail.appearance.AbsAppearanceDetailPresenter;
import com.talvavia.snake.module.consume.article.base.detail.appearance.BaseAppearancePreviewContract;
import com.talvavia.snake.net.http.HttpUtil;
import com.talvavia.snake.net.http.handler.base.CommonHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 合成的presenter
 */

public class AssemblePresenter extends AbsAppearanceDetailPresenter implements CommonHandler.CommonCallback{



    public AssemblePresenter(AppearanceArticleBaseModel model, BaseAppearancePreviewContract.View view, int mMode) {
        super(model, view, mMode);
    }


    @Override
    public void doRealUse() {
        // Type 3 makes this the user's active skin and type 5 marks this kill style as used; any
        // other type does nothing.
        switch (model.getItemType()) {
            case 3://皮肤
                MySkinManager.setUserSkinId(model.getId());
                break;
            case 5://击杀魔法
                MyKillStyleManager.setKillStyleUsed(true,model.getId());
                break;
        }
    }

    /**
     * 为合成获取皮肤/击杀组信息
     */
    @Override
    public List getItemGroup() {
        // Starts as an empty list and keeps it when the type is neither 3 nor 5 or the shop finds
        // no group for the id, so this method never returns null.
        List groupList = new ArrayList();
        switch (model.getItemType()){
            case 3:
                groupList = new ArrayList<>();
                if (ShopSkinManager.getInstance().getSkinGroupBySkinId(model.getId()) != null) {
                    groupList = ShopSkinManager.getInstance().getSkinGroupBySkinId(model.getId());
                }
                break;
            case 5:
                if (ShopKillStyleManager.getInstance().getKsGroupByKsId(model.getId()) != null) {
                    groupList = ShopKillStyleManager.getInstance().getKsGroupByKsId(model.getId());
                }
                break;
        }
        return groupList;
    }

    /**
     * 合成成功，刷新相关界面
     */
    @Override
    public void onSuccess() {
        // Any type other than 3 is filed as a kill style.
        if (model.getItemType() == 3) {
            MySkinManager.getInstance().add2MineAppearanceArticle(model);
        } else {
            MyKillStyleManager.getInstance().add2MineAppearanceArticle(model);
        }
        List<MaterialBaseModel> materialBaseModelList = getMyMaterialList();
        // Deducts the spent fragments locally, so the view shows the new counts without
        // refetching. Each owned material's cost is found by its id. Example: 5 owned with a cost
        // of 3 leaves 2.
        for (int i = 0; i < materialBaseModelList.size(); i++) {
            NumBaseBelongInfoModel belongInfoModel = materialBaseModelList.get(i).getBelongInfo();
            belongInfoModel.setCount(belongInfoModel.getCount() - getCostMaterial(materialBaseModelList.get(i)).getNum());
        }
        // Runs after the counts are deducted, so the view's refresh reads the new numbers.
        view.buyItemSuccess(true);
        //刷新商城
        EventBus.getDefault().post(new RefreshStoreGoodsEvent(model.getItemType()));
        //刷新背包
        EventBus.getDefault().post(new RefreshArticleStatusEvent(model.getItemType()));
        // AssembleView subscribes to this event too and redraws its button, chips and progress on
        // the main thread.
        EventBus.getDefault().post(new RefreshChipEvent());

    }

    /**
     * 合成失败
     */
    @Override
    public void onFail(String msg) {
        ToastUtil.show(msg);
        // Passing false lets an auto-started assembly close the view.
        view.buyItemSuccess(false);
    }

    /**
     * 直接关闭界面
     */
    @Override
    public void checkToShowNextLevel(boolean isUsedClick) {
        view.close();
    }

    /**
     * 合成
     */
    @Override
    public void assemble() {
        // Fragments are checked locally first; the server is called only when there are enough.
        if (canAssemble()) {
            HttpUtil.assembleItem(model.getItemType(),model.getId(),this);
        } else {
            // Reuses onFail, so the toast and the failed result reach the view exactly as a server
            // failure would.
            onFail("碎片不足");
        }
    }

    public int getType() {
        return model.getItemType();
    }

    public String getImgUrl() {
        return model.getGoodInfoModel().getThumnailOrImgUrl();
    }
}
