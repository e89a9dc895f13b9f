/*
 * Turns server records of time-limited goods into ownership state on locally held homepage models.
 * Subclasses supply getModel to look an id up in their own repository. add2Mine then edits that
 * model's belong info in place, marking it forever or limited. The list form applies each record
 * with fromMatchTipService false.
 */
package com.talvavia.snake.model.manager.article.homepage.effect;

import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;
import com.talvavia.snake.model.entity.article.good.server.TimeLimitGoodsServerMoel;

import java.util.List;

public abstract class HomepageEffectBaseManager<Model extends BelongUseableBaseModel> {

    public abstract Model getModel(int modelId);

    /**
     * The per-item results are dropped, so unknown ids and items already owned forever are skipped
     * without notice.
     */
    public void add2Mine(List<TimeLimitGoodsServerMoel> model){
        for(TimeLimitGoodsServerMoel timeLimitGoodsServerMoel : model ){
            add2Mine(timeLimitGoodsServerMoel,false);
        }
    }

    /**
     * 添加到我的
     * @param timeLimitGoodsServerMoel
     * @param fromMatchTipService
     */
    public boolean add2Mine(TimeLimitGoodsServerMoel timeLimitGoodsServerMoel,boolean fromMatchTipService) {

        Model model = getModel(timeLimitGoodsServerMoel.item_id);

        if (model == null) {
            return false;
        }

        UseableBaseBelongInfoModel belongInfo = model.getBelongInfo();

        // An item already owned forever is never turned back into a limited one: the call returns
        // false and changes nothing.
        if (belongInfo.isForever()) {
            return false;
        }

        // expire_time 为 0 表示永久
        if( timeLimitGoodsServerMoel.expire_time == 0){
            belongInfo.setForever();
        } else{
            if(fromMatchTipService){
                belongInfo.setLimitWithRemainTime(timeLimitGoodsServerMoel.expire_time);
            } else {
                belongInfo.setLimitWithExpireTime(timeLimitGoodsServerMoel.expire_time);
            }
        }
        return true;
    }


}
