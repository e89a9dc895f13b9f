/*
 * Wraps the member list decoded from member_list and lets a fresh response replace its contents in
 * place.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClanMembersListModel {
    @SerializedName("member_list")
    public List<ClanMember> mDataList;


    /**
     * Clears and refills the existing list instead of swapping the reference, so holders of
     * mDataList see the new members. A null argument leaves the list empty.
     */
    public void update(ClanMembersListModel listModel) {
        if (this.mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        this.mDataList.clear();
        if (listModel != null && listModel.mDataList != null) {
            mDataList.addAll(listModel.mDataList);
        }
    }
}
