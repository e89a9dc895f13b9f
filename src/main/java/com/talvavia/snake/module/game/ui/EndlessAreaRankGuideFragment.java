/*
 * Shows the endless mode's area-rank popup from one server response: province, national rank,
 * today's success count and a progress bar. The go button jumps to the response's link and then
 * closes; close only closes.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.jump.internal.JumpManager;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;
import com.talvavia.snake.uiframework.fragment.DialogFragmentBase;
import com.talvavia.snake.uiframework.motion.click.SingleClickListener;

/**
 * Post-match popup of the endless mode: the player's province rank ("区域排名") with today's
 * progress; the button opens the link the server gave, close just dismisses.
 */
public class EndlessAreaRankGuideFragment extends DialogFragmentBase {
    /**
     * Held for the popup's lifetime; the click handler reads btn_link from it.
     */
    private final OffGameScoreInfo.SnakeAreaResponse response;

    private TextView provinceTv;
    private TextView rankTv;
    private TextView successTv;
    private TextView progressTv;
    private ProgressBar progressBar;
    private View goBt;
    private View closeBt;

    /**
     * The view is built straight away from the response, so it must not be null.
     */
    public EndlessAreaRankGuideFragment(@NonNull Context context, OffGameScoreInfo.SnakeAreaResponse response) {
        super(context);
        this.response = response;
        initView();
    }

    public static EndlessAreaRankGuideFragment show(Context context, OffGameScoreInfo.SnakeAreaResponse response) {
        EndlessAreaRankGuideFragment fragment = new EndlessAreaRankGuideFragment(context, response);
        FragmentUtil.show(context, fragment);
        return fragment;
    }

    private void initView() {
        inflate(getContext(), R.layout.endless_area_rank_guide_view, this);
        provinceTv = findViewById(R.id.area_rank_province_tv);
        rankTv = findViewById(R.id.area_rank_national_tv);
        successTv = findViewById(R.id.area_rank_success_tv);
        progressTv = findViewById(R.id.area_rank_progress_tv);
        progressBar = findViewById(R.id.area_rank_progress_bar);
        goBt = findViewById(R.id.area_rank_go_bt);
        closeBt = findViewById(R.id.area_rank_close_bt);

        // A missing province name shows as empty text.
        provinceTv.setText(response.province_name == null ? "" : response.province_name);
        rankTv.setText(String.valueOf(response.national_ranking));
        successTv.setText(String.valueOf(response.today_success_cnt));
        progressTv.setText(response.progress + "/" + response.target);
        progressBar.setMax(100);
        // Progress is progress * 100 / target, capped at 100: 3 of 4 gives 75, 6 of 4 gives 100,
        // and a target of 0 or less gives 0.
        progressBar.setProgress(response.target > 0 ? (int) Math.min(100, response.progress * 100 / response.target) : 0);
        // With no link the go button is hidden, so close is the only action.
        goBt.setVisibility(TextUtils.isEmpty(response.btn_link) ? View.GONE : View.VISIBLE);

        goBt.setOnClickListener(clickListener);
        closeBt.setOnClickListener(clickListener);
    }

    /**
     * As a field initializer this is assigned before the constructor body runs, so it is already
     * set when initView attaches it.
     */
    private final SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // Go jumps to the link first, and then both buttons close the popup.
            if (v == goBt) {
                JumpManager.doJumpByUrl(getContext(), response.btn_link);
            }
            close();
        }
    };
}
