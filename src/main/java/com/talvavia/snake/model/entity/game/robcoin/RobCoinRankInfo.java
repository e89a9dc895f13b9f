package com.talvavia.snake.model.entity.game.robcoin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Rob-coin ranks: today's income rank and the wealth rank, plus the user's own totals.
 */
public class RobCoinRankInfo {
    @SerializedName("today_win")
    public int todayWin;
    @SerializedName("total_happycoin")
    public long totalHappyCoin;
    @SerializedName("today_income_rank")
    public List<RobCoinRankDeatils> totayIncomeRank = new ArrayList<>();
    @SerializedName("wealth_list")
    public List<RobCoinRankDeatils> wealthList = new ArrayList<>();
}
