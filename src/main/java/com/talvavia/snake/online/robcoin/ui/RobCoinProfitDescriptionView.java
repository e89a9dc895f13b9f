/*
 * Shows a two-tab explanation dialog about rob coin profit, with an income tab and a title tab
 * that the user switches by tapping their headers. The constructor inflates the layout, binds the
 * views, wires the tab and close listeners, and then fills two parallel tables from the title list
 * in ConfigManager. Each config entry adds one wealth-range cell and one title badge cell, so the
 * rows of the two tables line up by index. The static show method builds a fresh view and hands it
 * to DialogUtil.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.app.config.robcoin.RobCoinTitle;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.DialogUtil;
import com.talvavia.snake.ui.dialog.base.DialogContainerView;

import java.util.List;

public class RobCoinProfitDescriptionView extends DialogContainerView {
    private View incomeUnderline;
    private View titleUnderline;
    private LinearLayout incomeDescLayout;
    private LinearLayout titleDescLayout;
    private LinearLayout incomeContentLayout;
    private LinearLayout wealthTableLayout;
    private LinearLayout titleTableLayout;
    private ScrollView titleContentLayout;
    private TextView titleDescTv;

    /**
     * Both tab headers share this listener, and any view other than incomeDescLayout is treated as
     * the title tab. The hidden tab's content is set to GONE, so it takes no space. Its underline
     * is only INVISIBLE, so the header row keeps its layout space.
     */
    private View.OnClickListener changeDescListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == incomeDescLayout) {
                incomeContentLayout.setVisibility(VISIBLE);
                incomeUnderline.setVisibility(VISIBLE);
                titleContentLayout.setVisibility(GONE);
                titleUnderline.setVisibility(INVISIBLE);
            } else {
                titleContentLayout.setVisibility(VISIBLE);
                titleUnderline.setVisibility(VISIBLE);
                incomeContentLayout.setVisibility(GONE);
                incomeUnderline.setVisibility(INVISIBLE);
            }
        }
    };

    public RobCoinProfitDescriptionView(@NonNull Context context) {
        super(context);
        // All content is built here, so the view is fully populated before show passes it to
        // DialogUtil.
        init(context);
    }

    private void init(Context context) {
        // Passing this as the parent attaches the inflated layout to the container, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.robcoin_description_dialog, this);

        incomeUnderline = findViewById(R.id.robcoin_income_desc_line);
        titleUnderline = findViewById(R.id.robcoin_title_desc_line);
        incomeDescLayout = findViewById(R.id.robcoin_income_desc_layout);
        titleDescLayout = findViewById(R.id.robcoin_title_desc_layout);
        incomeContentLayout = findViewById(R.id.robcoin_income_content_layout);
        wealthTableLayout = findViewById(R.id.robcoin_table_wealth_layout);
        titleTableLayout = findViewById(R.id.robcoin_table_title_layout);
        titleContentLayout = findViewById(R.id.robcoin_title_content_sv);
        titleDescTv = findViewById(R.id.robcoin_title_desc_tv);

        incomeDescLayout.setOnClickListener(changeDescListener);
        titleDescLayout.setOnClickListener(changeDescListener);

        // The close button only calls close(); it reports no result to any caller.
        findViewById(R.id.view_robcoin_profit_descritption_close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // This has to run after the fields above are bound, because it writes to titleDescTv and
        // to both table layouts.
        initTitleDescContent();
    }


    /**
     * 初始化称号面板内容
     */
    private void initTitleDescContent() {
        titleDescTv.setText(ConfigManager.getInstance().getTextConfig().happycoinTitle);
        List<RobCoinTitle> robCoinTitles = ConfigManager.getInstance().getRobCoinConfig().robCoinTitleList;
        // With a null or empty list, both tables stay empty, but the description text set just
        // above still shows.
        if (robCoinTitles == null || robCoinTitles.isEmpty()) {
            return;
        }
        for (int i = 0; i < robCoinTitles.size(); i++) {
            RobCoinTitle title = robCoinTitles.get(i);
            // Long.parseLong throws NumberFormatException on a null or non-numeric startCoinNum,
            // which would stop construction of the whole view.
            String coinStartUnitStr = RobCoinTool.converHappyCoinUnit(Long.parseLong(title.startCoinNum));
            // Row wording depends on the index. Entry 0 reads as above its start and ranked first,
            // and entry 1 reads as above its start. Every later entry reads as a range from its
            // own start up to the previous entry's start. For starts 1000, 500 and 100, the third
            // row pairs 100 with 500, and both values go through converHappyCoinUnit first.
            if (i == 0) {
                wealthTableLayout.addView(createWealthCell(String.format("大于%s且排名第一", coinStartUnitStr)));
            } else if (i == 1) {
                wealthTableLayout.addView(createWealthCell(String.format("大于%s", coinStartUnitStr)));
            } else {
                RobCoinTitle prevTitle = robCoinTitles.get(i - 1);
                wealthTableLayout.addView(createWealthCell(String.format("%s-%s", coinStartUnitStr, RobCoinTool.converHappyCoinUnit(Long.parseLong(prevTitle.startCoinNum)))));
            }
            // Added in the same pass as the wealth cell, so row i of both tables describes the
            // same title.
            titleTableLayout.addView(createTitleCell(title.name, title.bgUrl));

        }
    }

    /**
     * Builds a 28dp row with the 48x14dp badge image centred and the title name centred over it.
     * The TextView is added after the ImageView, so it draws on top.
     */
    private FrameLayout createTitleCell(String titleStr, String img) {
        Context context = getContext();

        FrameLayout titleCellBg = new FrameLayout(context);
        titleCellBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(28)));

        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams ivLp = new FrameLayout.LayoutParams(ScreenUtil.dip2px(48), ScreenUtil.dip2px(14));
        ivLp.gravity = Gravity.CENTER;
        imageView.setLayoutParams(ivLp);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoaderUtil.loadNormalImage(img, imageView);

        TextView title = new TextView(context);
        FrameLayout.LayoutParams tvLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLp.gravity = Gravity.CENTER;
        title.setLayoutParams(tvLp);
        title.setTextColor(Color.WHITE);
        title.setTextSize(10);
        title.setText(titleStr);

        titleCellBg.addView(imageView);
        titleCellBg.addView(title);
        return titleCellBg;
    }

    /**
     * Uses the same 28dp row height as createTitleCell, which keeps the two tables aligned row for
     * row.
     */
    private TextView createWealthCell(String text) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(28)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setText(text);
        return textView;
    }


    /**
     * Each call creates a new instance, so the tables are rebuilt from the current config every
     * time.
     */
    public static void show(Context context) {
        DialogUtil.showCommonView(context, new RobCoinProfitDescriptionView(context), 1);
    }


}
