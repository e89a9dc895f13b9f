/*
 * Holds the state every article shares: the server item id, store info, config info, an active
 * flag and a new-tag flag kept only on the client. Ownership data is not a field here;
 * getBelongInfo and setBelongInfo route it through BelongRepo, keyed by this instance.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.impl.IGoods;
import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.BaseBelongInfoModel;
import com.talvavia.snake.model.repo.base.BelongRepo;

public abstract class ArticleBaseModel<BaseInfo, BelongInfo extends BaseBelongInfoModel> implements IGoods {

    @SerializedName("item_id")
    private int id = -1;
    @SerializedName("store")
    private final GoodInfoModel goodInfoModel = new GoodInfoModel();
    private BaseInfo info; // 配置数据

    private int active;
    private long update_time;

    /************************************  以下为本地缓存数据 ******************************************************/
    private boolean isNewArticle;

    /**
     * 从服务器返回后初始化数据
     */
    public void initFromServer() {
        // Needs the id and item type already in place, since the new-tag lookup is keyed by both.
        setNew(NewTagHelper.isItemConfigNew(getItemType(), getId()));
    }

    public void clearBelongInfo() {
        // The base getter can return null; subclasses override it to create an empty record first,
        // so clear has something to act on.
        getBelongInfo().clear();
    }

    public BelongInfo getBelongInfo() {
        return BelongRepo.get(this);
    }

    public void setBelongInfo(BelongInfo belongInfo) {
        BelongRepo.set(this, belongInfo);
    }

    public String getDisplayName() {
        return getGoodInfoModel().getName();
    }

    public GoodInfoModel getGoodInfoModel() {
        return goodInfoModel;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BaseInfo getInfo() {
        return info;
    }

    public void setInfo(BaseInfo info) {
        this.info = info;
    }

    public boolean isActive() {
        // Only the value 1 counts as active; any other value reads as inactive.
        return active == 1;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setActive(int active) {
        this.active = active;
    }

    @Override
    public boolean isNew() {
        return isNewArticle;
    }

    @Override
    public void setNew(boolean isNew) {
        this.isNewArticle = isNew;
    }
}
