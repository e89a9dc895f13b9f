/*
 * Shows a clan's match records in a fixed-size transparent dialog, listing them through
 * ClanHistoryAdapter and switching between the list group and an empty-state group. Construction
 * asks ClanHistoryManager for data and draws whatever it returns at once. This dialog is the
 * Callback, so onSuccess or onFail later redraws it. A row tap goes through
 * onHistoryClickListener: an accessible record becomes one TeamScoreInfo per team and is handed to
 * OGameScoreView, and then the dialog closes; any other record only shows a toast.
 */
package com.talvavia.snake.online.main.ui.dialog.clanHistory;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.Group;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.TeamScoreInfo;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.model.manager.social.clan.ClanHistoryManager;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.olgame.over.rankview.OGameScoreView;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.online.main.ui.dialog.clanHistory.adapter.ClanHistoryAdapter;
import com.talvavia.snake.online.main.ui.dialog.clanHistory.adapter.ViewHolder;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.v1.DialogCustomSizeFragment;

import java.util.ArrayList;

public class ClanHistoryDialog extends DialogCustomSizeFragment implements BaseHandler.Callback<ClanHistoryModel> {
    Group clanRaceRecordGroup;
    Group emptyGroup;
    ListView listview;
    ClanHistoryAdapter adapter;
    ClanHistoryModel mData;

    /**
     * Every row shares this listener through the adapter; a null or inaccessible record only
     * produces a toast.
     */
    ViewHolder.OnHistoryClickListener onHistoryClickListener = new ViewHolder.OnHistoryClickListener() {
        @Override
        public void onHistoryClick(ClanHistoryModel.Record record) {
            if (record != null && record.isAccessable()) {
                gotoTeanScoreView(record);
                // The dialog is finished 300 ms after the score view is started, not at the same
                // moment.
                postDelayed(() -> finish(), 300);
            } else {
                ToastUtil.show(ResHelper.getString(R.string.sk_ClanHistoryDialog_0));
            }
        }
    };

    public ClanHistoryDialog(Context context) {
        super(context);
        setContentSize(getResources().getDimensionPixelSize(R.dimen.qb_px_480), getResources().getDimensionPixelSize(R.dimen.qb_px_280));
        init();
    }

    private void init() {
        getTitle().setText(getResources().getString(R.string.sk_game_record));
        clanRaceRecordGroup = (Group) findViewById(R.id.clan_race_record_group);
        emptyGroup = (Group) findViewById(R.id.empty_group);
        // getData returns a value used for the first draw, and this dialog is passed as the
        // callback so onSuccess can replace mData later.
        mData = ClanHistoryManager.getInstance().getData(true, this);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new ClanHistoryAdapter(onHistoryClickListener);
        listview.setAdapter(adapter);

        // Runs only after the adapter is attached; with a null adapter refreshUI would skip
        // setData and fall to the empty group.
        refreshUI();
    }

    /**
     * Pushes mData into the adapter, then picks a group: a nonzero adapter count shows the record
     * list, and zero rows or no adapter shows the empty group. The two groups are always set
     * opposite to each other.
     */
    private void refreshUI() {
        if (adapter != null) {
            adapter.setData(mData);
            adapter.notifyDataSetChanged();
        }
        if (adapter != null && adapter.getCount() != 0) {
            emptyGroup.setVisibility(View.GONE);
            clanRaceRecordGroup.setVisibility(View.VISIBLE);
        } else {
            emptyGroup.setVisibility(View.VISIBLE);
            clanRaceRecordGroup.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSuccess(ClanHistoryModel clanHistoryModel, String message) {
        this.mData = clanHistoryModel;
        refreshUI();
    }

    @Override
    public void onFail(String msg) {
        // mData is left unchanged and redrawn, so whatever was last loaded stays on screen.
        refreshUI();
    }

    public static void show(Context context) {
        FragmentUtil.show(context, new ClanHistoryDialog(context));
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_clan_history_records;
    }

    /**
     * Builds one TeamScoreInfo per entry of record.teamList, with team_index set to the list
     * position. Each entry gets the shared duration string and start time, a total_score equal to
     * the sum of member lengths, and the member list itself as userInfos. Each member's isMvp flag
     * is written onto its score object from record.isMvp.
     */
    private void gotoTeanScoreView(ClanHistoryModel.Record record) {
        if (!record.isAccessable()) {
            return;
        }
        ArrayList<TeamScoreInfo> teams = new ArrayList<>();
        int size = record.teamList.size();
        // 1-based position of the team that contains the record's own team
        int clickPos = 0;
        for (int i = 0; i < size; ++i) {
            ArrayList<OlGamerScore> teamMems = record.teamList.get(i);
            TeamScoreInfo model = new TeamScoreInfo();
            model.team_index = i;
            model.game_time_str = GameTypeUtil.getTimeString(record.duration);
            model.game_start_time = record.time;
            int totalLength = 0;
            int listSize = teamMems.size();
            for (int j = 0; j < listSize; ++j) {
                OlGamerScore score = teamMems.get(j);
                score.isMvp = record.isMvp(score.uid);
                totalLength += score.length;
                // Example: if a member of teamList index 1 has the record's team_id, clickPos
                // becomes 2. It stays 0 when no member matches, and when several teams match, the
                // last one wins.
                if (score.team_id == record.team_id) {
                    clickPos = i + 1;
                }
            }
            model.total_score = totalLength;
            model.userInfos = teamMems;
            teams.add(model);
        }

        // The final argument is true only when exactly two teams were built.
        OGameScoreView.start(getContext(), teams, clickPos, null, teams.size() == 2);
    }
}
