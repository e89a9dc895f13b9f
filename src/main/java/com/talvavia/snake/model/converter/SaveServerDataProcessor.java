/*
 * Takes the store configuration parsed from a server response and spreads it across the app's
 * repositories. saveAllToRepo is the entry point: it hands the product item lists to
 * saveAllArticlelistToRepo, which saves types 3, 44 and 5 on a background executor and every other
 * type on the calling thread, then blocks until the background saves finish. Each list reaches its
 * repo through saveArticlelistToRepo, which looks up a TypeInfo for the type and, for types 17, 9
 * and 7, first drops items that fail the version check. The remaining store settings go to their
 * owners through saveChipFlag and saveProperty.
 */
package com.talvavia.snake.model.converter;

import android.text.TextUtils;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.converter.type.TypeInfo;
import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.ProductConfig;
import com.talvavia.snake.model.entity.article.good.server.productModel.ProductPropertyModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.StoreWholeModel;
import com.talvavia.snake.model.manager.article.store.article.ShopRecommendManager;
import com.talvavia.snake.model.repo.ArticleBorderRepo;
import com.talvavia.snake.model.repo.CurrencyRepo;
import com.talvavia.snake.model.repo.CurrencyStoreRepo;
import com.talvavia.snake.model.repo.DrawCardRepo;
import com.talvavia.snake.model.repo.HeadFrameModelRepo;
import com.talvavia.snake.model.repo.MiddlewareRepo;
import com.talvavia.snake.model.repo.SkinModelRepo;
import com.talvavia.snake.model.repo.TeamSuitModelRepo;
import com.talvavia.snake.model.repo.WorthLevelIconRepo;
import com.talvavia.snake.rxjava.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 服务器返回数据处理类
 */
public class SaveServerDataProcessor {

    /**
     * Builds a new list keeping a gift only when its support_version is empty or compareVersion of
     * the running version name against it is not negative; unlike the prop and ring filters, it
     * never touches the new flag.
     */
    private static List<GiftModel> processGiftConfigs(List<GiftModel> originList) {
        List<GiftModel> finalList = new ArrayList<>();

        // Read once before the loop so every item is compared against the same version string.
        String curVersion = PacketUtil.getVersionName();

        for (GiftModel giftModel : originList) {
            if (!TextUtils.isEmpty(giftModel.getGoodInfoModel().getSupport_version()) &&
                    StringUtil.compareVersion(curVersion, giftModel.getGoodInfoModel().getSupport_version()) < 0) {
                continue;
            }


            finalList.add(giftModel);
        }

        return finalList;
    }


    private static List<PropModel> processPropConfig(List<PropModel> originList) {
        List<PropModel> finalList = new ArrayList<>();

        String curVersion = PacketUtil.getVersionName();
        for (PropModel item : originList) {
            if (!TextUtils.isEmpty(item.getGoodInfoModel().getSupport_version())
                    && StringUtil.compareVersion(curVersion, item.getGoodInfoModel().getSupport_version()) < 0) {
                continue;
            }

            // Only ever sets the flag to true; an item already marked new stays new even when the
            // helper reports false.
            if (NewTagHelper.isItemConfigNew(item.getItemType(), item.getId())) {
                item.setNew(true);
            }

            finalList.add(item);
        }

        return finalList;
    }

    /**
     * Applies the same version filter and new-flag marking as processPropConfig, but to ring
     * items.
     */
    private static List<RingModel> processRingConfigs(List<RingModel> originList) {
        List<RingModel> finalList = new ArrayList<>();

        String curVersion = PacketUtil.getVersionName();

        for (RingModel item : originList) {
            if (!TextUtils.isEmpty(item.getGoodInfoModel().getSupport_version())
                    && StringUtil.compareVersion(curVersion, item.getGoodInfoModel().getSupport_version()) < 0) {
                continue;
            }

            if (NewTagHelper.isItemConfigNew(item.getItemType(), item.getId())) {
                item.setNew(true);
            }
            finalList.add(item);
        }

        return finalList;
    }

    private static void processNewTagForFirstStartApp(List<ProductConfig.Item> itemList) {
    }

    public static void saveAllArticlelistToRepo(List<ProductConfig.Item> itemList) throws Throwable {
        if (itemList == null) {
            return;
        }

        // Sized to the whole list as an upper bound, since only types 3, 44 and 5 add a future.
        List<Future<?>> fs = new ArrayList<>(itemList.size());
        //3，44和5这些异步保存
        for (ProductConfig.Item item : itemList) {
            if (item.type == 3 || item.type == 44 || item.type == 5) {
                // Returning Boolean.TRUE makes the lambda a Callable, which may throw the checked
                // Exception declared by saveArticlelistToRepo; a Runnable could not.
                Future<?> f = RxSchedulers.sLargeIOExecutor.submit(() -> {
                    saveArticlelistToRepo(item.type, item.items);
                    return Boolean.TRUE;
                });
                fs.add(f);
            }
        }

        // The remaining types are saved here while the background tasks run. Example: for types
        // [3, 9, 5], types 3 and 5 are submitted, 9 is saved inline, and then both futures are
        // awaited.
        for (ProductConfig.Item item : itemList) {
            if (item.type != 3 && item.type != 44 && item.type != 5) {
                saveArticlelistToRepo(item.type, item.items);
            }
        }

        // 等待异步保存完成再返回
        for (Future<?> f : fs) {
            // get blocks until the task ends and rethrows a task failure wrapped in an
            // ExecutionException, which leaves this method and skips waiting on any later futures.
            f.get();
        }
    }

    /**
     * Only productConfig is null-checked; when it is null the item lists are skipped, but the
     * other settings are still saved. shopConfig and storeConfigServerModel must be non-null.
     */
    public static void saveAllToRepo(StoreWholeModel shopConfig) throws Throwable {
        if(shopConfig.productConfig != null) {
            saveAllArticlelistToRepo(shopConfig.productConfig.item_list);
        }
        //芯片tab A/B测试
        saveChipFlag(shopConfig.storeConfigServerModel.chip_compose_flag);
        saveProperty(shopConfig.storeConfigServerModel.property);
        CurrencyStoreRepo.getInstance().setStoreConfig(shopConfig.storeConfigServerModel.currencyStore);
        MiddlewareRepo.getInstance().setMiddlewareList(shopConfig.storeConfigServerModel.middleItemList);
        DrawCardRepo.getInstance().setDrawCardGuideConfig(shopConfig.storeConfigServerModel.mDrawCardGuideConfig);
    }

    /**
     * 将不同种类的商品数据存放到各自对应的Repo类，这里是泛型List
     *
     * @param type
     * @param dataList
     */
    private static void saveArticlelistToRepo(int type, List dataList) throws Exception {
        // The TypeInfo found for this type supplies the repo that receives the list.
        TypeInfo typeInfo = TypeTokenManager.getInstance().get(type);
        if (typeInfo == null) {
            // A type with no TypeInfo is logged and dropped instead of failing the whole save.
            LogUtils.d("snake", "saveArticlelistToRepo 保存配置出现未知类型 type = " + type);
            return;
        }

        // The raw List goes into the typed filters unchecked, so its elements must already be the
        // model class for that type or the loops throw ClassCastException; any type not listed
        // here is stored exactly as received.
        switch (type) {
            case 17:
                //这里完成 : 1.版本过滤 2.是否new处理
                dataList = processRingConfigs(dataList);
                break;
            case 9:
                dataList = processGiftConfigs(dataList);
                break;
            case 7:
                //这里完成 : 1.版本过滤 2.是否new处理
                dataList = processPropConfig(dataList);
                break;
        }

        // Receives the filtered copy for types 17, 9 and 7, or the original list for any other
        // type.
        typeInfo.getRepo().saveUpdateSourceData(dataList);
    }

    /**
     * 数据解析后的处理
     *
     * @param property
     */
    public static void saveProperty(ProductPropertyModel property) {
        // property must be non-null; each field is passed to the repo or manager that owns it.
        HeadFrameModelRepo.getInstance().updateHeadFrameTags(property.avatar_box_tag);
        CurrencyRepo.getInstance().update(property.currency_list);
        ArticleBorderRepo.getInstance().update(property.thumbnail_border);
        ShopRecommendManager.getInstance().setRecommandConfig(property.recommendConfig);
        SkinModelRepo.getInstance().updateDefaultSkinList(property.default_skin_list);
        TeamSuitModelRepo.getInstance().updateDefaultSuitList(property.default_team_suit);
        WorthLevelIconRepo.getInstance().setWorthLevelIcon(property.worth_level_icon);
    }

    public static void saveChipFlag(int chip_compose_flag) {
        // Only the value 1 turns the chip tab test on; 0 or any other value turns it off.
        ShopRecommendManager.getInstance().setChipTabABTest(chip_compose_flag == 1);
    }

}
