/*
 * Decides and clears "new" markers on configured items. It uses a per-item read flag in
 * UserStoreReadPrefUtil, keyed by item type and id, and an item counts as new until its flag is
 * stored as true. containNewTag, isItemConfigNew and resetNewTag return early for the huaweicar
 * channel, so that channel never shows or clears markers through them. setRead and isNewTagSPEmpty
 * skip that check.
 */
package com.talvavia.snake.app.config.impl;

import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.storage.UserStoreReadPrefUtil;

import java.util.List;

/**
 * Description:new点标记
 */

public class NewTagHelper {

    /**
     * Relies on each source's own isNew() rather than the stored flag; a null or empty list gives
     * false.
     */
    public static boolean containNewTag(List<? extends INewTagSource> sourceList){
        if(StringUtil.equal(PacketUtil.getChannel(), "huaweicar")){
            return false;
        }
        if(sourceList==null){
            return false;
        }
        for (INewTagSource newTagSource : sourceList) {
            if(newTagSource.isNew()){
                return true;
            }
        }
        return false;
    }

    public static boolean isItemConfigNew(int itemType,int id) {
        if(StringUtil.equal(PacketUtil.getChannel(), "huaweicar")){
            return false;
        }

        return !UserStoreReadPrefUtil.getInstance().getBoolean(itemType,id);
    }

    /**
     * 重置new标记
     */
    public static void resetNewTag(List<? extends IGoods> sourceList){
        if(StringUtil.equal(PacketUtil.getChannel(), "huaweicar")){
            return;
        }
        // The list is only touched if at least one entry is new; then every entry, new or not,
        // gets setNew(false) and a synchronous true flag.
        if (sourceList!=null && containNewTag(sourceList) ) {
            for (IGoods config : sourceList) {
                config.setNew(false);
                UserStoreReadPrefUtil.getInstance().setBooleanSync(config.getItemType(),config.getId(),true);
            }
        }
    }

    public static boolean isNewTagSPEmpty(){
        return UserStoreReadPrefUtil.getInstance().isEmpty();
    }

    /**
     * 标记为已读
     */
    public static void setRead(int itemType,int id){
        UserStoreReadPrefUtil.getInstance().setBooleanSync(itemType,id,true);
    }
}
