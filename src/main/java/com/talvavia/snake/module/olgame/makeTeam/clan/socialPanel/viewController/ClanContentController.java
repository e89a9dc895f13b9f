/*
 * Binds the clan friend list panel. The constructor finds the list, empty-state and spacer views
 * under the given root and backs the list with an adapter built on the same data model that this
 * controller reads. After the model changes, callers invoke notifyDataSetChanged, which picks the
 * empty state from the model's count and then refreshes the adapter.
 */
package com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.viewController;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.mvp.BaseViewController;
import com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.SocialPanelDataModel;
import com.talvavia.snake.module.olgame.makeTeam.clan.socialPanel.adapter.ClanFriendAdapter;

public class ClanContentController extends BaseViewController {
    private View emptyLayout;
    private TextView emptyTv;
    private ListView friendListView;
    private ClanFriendAdapter friendAdapter;
    private View matchClanSpace;

    private SocialPanelDataModel socialDataModel;

    public ClanContentController(View view,SocialPanelDataModel socialDataModel) {
        super(view);
        this.socialDataModel = socialDataModel;
        friendListView = (ListView) findViewById(R.id.match_friend_lv);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        matchClanSpace = findViewById(R.id.match_clan_space);
        friendAdapter = new ClanFriendAdapter(this.socialDataModel);
        friendListView.setAdapter(friendAdapter);
    }

    /**
     * A count of zero shows the empty layout with its recruiting prompt, and any other count hides
     * it. The adapter is refreshed in both cases so the rows match the model.
     */
    public void notifyDataSetChanged(){
        if(socialDataModel.getCount() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTv.setText("还没有战队队友，\n快去招募吧！");
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
        friendAdapter.notifyDataSetChanged();
    }

    public void refreshUI(){
        matchClanSpace.setVisibility(View.VISIBLE);
    }

}
