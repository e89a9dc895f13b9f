/*
 * Feeds a list from a SocialPanelDataModel: the row count comes from the model, and each row is a
 * reused or new FriendItem. Before refreshing a row, the adapter asks the model to clear the
 * offline invited state for that row's person. Only then is the row redrawn from the model.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.olgame.makeTeam.newUI.socialPanel.SocialPanelDataModel;

/**
 * 对战模式的好友列表 Adapter
 * 控制item UI 显示
 */
public class FriendAdapter extends BaseAdapter {
    SocialPanelDataModel socialDataModel;
    int gameMode;

    public FriendAdapter(SocialPanelDataModel model) {
        this(model, 0);
    }

    public FriendAdapter(SocialPanelDataModel model, int gameMode) {
        this.socialDataModel = model;
        this.gameMode = gameMode;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The game mode reaches a row only here, when the row is created, because FriendItem picks
        // its layout once. Recycled rows keep the layout they were built with.
        if (convertView == null) {
            convertView = new FriendItem(parent.getContext(), gameMode);
        }
        final FriendItem item = (FriendItem) convertView;
        Person person = socialDataModel.getData(position);
        socialDataModel.clearOfflineUserInvitedState(person);
        item.refresh(position, socialDataModel);
        return convertView;
    }
}
