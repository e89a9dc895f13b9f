/*
 * Binds skill buff entries to rows. Each current-level entry is paired with the next-level entry
 * at the same index, so a row can show the value it would change to. The two lists are matched
 * only by position, and setData(current, next) replaces both.
 */
package com.talvavia.snake.module.social.show.mineShow.showSkillAdapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.show.ShowSkillBuffModel;
import com.talvavia.snake.lib.widget.adapter.AdapterBase;

import java.util.ArrayList;
import java.util.List;

public class ShowSkillAdapter extends AdapterBase<ShowSkillBuffModel, ShowSkillItemHolder> {
    /**
     * Holds its own element copy: it is cleared and refilled on each set, so later changes to the
     * caller's list do not reach it.
     */
    protected List<ShowSkillBuffModel> mNextLevelData = new ArrayList<>();

    public ShowSkillBuffModel getNextItem( int position) {
        // When the next-level list is shorter or empty, the trailing rows get null, which the
        // holder treats as no next value.
        if( position >= mNextLevelData.size() ) {
            return null;
        } else {
            return mNextLevelData.get(position);
        }
    }

    public void setData(List<ShowSkillBuffModel> currentData, List<ShowSkillBuffModel> nextLevelData) {
        setData(currentData);
        setNextLevelData(nextLevelData);
    }

    public void setNextLevelData(List<ShowSkillBuffModel> nextLevelData) {
        mNextLevelData.clear();
        // A null list leaves the next-level data empty rather than failing.
        if( nextLevelData != null ) {
            mNextLevelData.addAll(nextLevelData);
        }
    }

    @Override
    public void onBindViewHolder(ShowSkillItemHolder holder, int position) {
        holder.show(getItem(position), getNextItem(position));
    }

    @Override
    public ShowSkillItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShowSkillItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_mine_skill_item_view, parent, false));
    }
}
