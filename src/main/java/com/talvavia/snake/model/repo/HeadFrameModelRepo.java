/*
 * Extends the shared head-frame repository so owned frames are listed in the order AvatarManager
 * reports them, ahead of the rest. It also stores a replaceable list of head-box tags and never
 * returns null from an id lookup.
 */
package com.talvavia.snake.model.repo;

import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.good.articleInfo.HeadFrameInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.HeadBoxTag;
import com.talvavia.snake.model.manager.article.AvatarManager;
import com.talvavia.snake.model.repo.base.ArticleUsedBaseRepo;

import java.util.ArrayList;
import java.util.List;

public class HeadFrameModelRepo extends ArticleUsedBaseRepo<HeadFrameInfoModel, HeadFrameModel> {

    /**
     * Replaced in place by updateHeadFrameTags; getHeadBoxTags hands out this same list object.
     */
    private List<HeadBoxTag> headBoxTags = new ArrayList<>();

    private static class SingleHolder {
        static final HeadFrameModelRepo instance = new HeadFrameModelRepo();
    }

    public static HeadFrameModelRepo getInstance() {
        return SingleHolder.instance;
    }

    @Override
    public List<HeadFrameModel> getMineAllList() {
        AvatarManager.getInstance();
        List<HeadFrameInfo> mineInfos = AvatarManager.getUserHeadFrames();
        List<HeadFrameModel> mineAllList = super.getMineAllList();

        // owned frames in the user's order first, then the rest
        List<HeadFrameModel> list = new ArrayList<>();
        // For each owned entry, the first model with a matching id is moved over; breaking right
        // after remove keeps the inner for-each from iterating a modified list. Example: owned ids
        // 5, 2 and models 1, 2, 3, 5 give 5, 2, 1, 3. A repeated owned id finds nothing the second
        // time because its model was already removed.
        for (HeadFrameInfo mineInfo : mineInfos) {
            for (HeadFrameModel headFrameModel : mineAllList) {
                if (mineInfo.boxId == headFrameModel.getId()) {
                    list.add(headFrameModel);
                    // This removes from the list returned by super.getMineAllList, so the later
                    // addAll appends only the models not already placed.
                    mineAllList.remove(headFrameModel);
                    break;
                }
            }
        }
        list.addAll(mineAllList);
        return list;
    }

    /**
     * Clears first, so a null argument leaves the tag list empty rather than keeping old tags.
     */
    public void updateHeadFrameTags(List<HeadBoxTag> tags) {
        headBoxTags.clear();
        if (tags != null) {
            headBoxTags.addAll(tags);
        }
    }

    public List<HeadBoxTag> getHeadBoxTags() {
        return headBoxTags;
    }

    @Override
    public HeadFrameModel getDataById(int id) {
        HeadFrameModel m = super.getDataById(id);
        // Falls back to a new, default HeadFrameModel so callers never receive null for an unknown
        // id.
        if(m == null){
            m = new HeadFrameModel();
        }
        return m;
    }
}
