/*
 * A list adapter that reads its count and rows from the shared SocialPanelDataModel and renders
 * each row as a ClanMemberItem. Before binding a row, it drops that person's invited mark if the
 * person is no longer in state 2.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.SocialPanelDataModel;

/**
 * 氏族个人item列表适配器
 */
public class ClanFriendAdapter extends BaseAdapter {

    SocialPanelDataModel socialDataModel;

    public ClanFriendAdapter(SocialPanelDataModel socialDataModel) {
        this.socialDataModel = socialDataModel;
    }

    @Override
    public int getCount() {
        return socialDataModel.getCount();
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast below relies on this adapter only ever creating ClanMemberItem rows, so any
        // recycled view is one of them.
        if (convertView == null) {
            convertView = new ClanMemberItem(parent.getContext());
        }

        ClanMemberItem item = (ClanMemberItem) convertView;
        Person p = socialDataModel.getData(position);
        // This must run before refresh so the row reads the updated invitedUids. A person invited
        // earlier who has left state 2 loses the invited label here.
        socialDataModel.clearOfflineUserInvitedState(p);
        item.refresh(position, socialDataModel);

        return convertView;
    }

}
