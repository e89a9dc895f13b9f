/*
 * Shows the clan contest rules as six HTML-formatted text blocks. Five are filled once in init
 * from string resources and clan config. The third quotes the contest count limit.
 * refreshThirdRule fills it first with whatever ClanMatchInfoManager returns at once, and fills it
 * again when raceInfoHandler receives data.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.manager.configManager.ClanConfigManager;
import com.talvavia.snake.model.manager.social.clan.ClanManager;
import com.talvavia.snake.model.manager.social.clan.ClanMatchInfoManager;
import com.talvavia.snake.net.http.handler.base.BaseHandler;
import com.talvavia.snake.resource.ResHelper;
import com.talvavia.snake.ui.dialog.v1.DialogMiddleSizeFragment;

/**
 * 帮派竞赛说明弹窗
 */
public class ClanRuleDialog extends DialogMiddleSizeFragment {

    /**
     * This is a field initializer, so the handler already exists when the constructor runs init
     * and passes it to getData. Errors while redrawing and failed requests are both ignored, which
     * leaves the third rule as it was.
     */
    BaseHandler.Callback<ClanRaceInfo> raceInfoHandler = new BaseHandler.Callback<ClanRaceInfo>() {
        @Override
        public void onSuccess(ClanRaceInfo data, String msg) {
            try {
                refreshThirdRule(data);
            } catch (Exception e) {

            }
        }

        @Override
        public void onFail(String error) {
        }
    };

    public ClanRuleDialog(Context context) {
        super(context);
        getTitle().setText(R.string.sk_clan_rule);
        init();
    }

    private void init() {
        // The value returned here drives the first fill of the third rule, and raceInfoHandler may
        // redraw it later.
        ClanRaceInfo raceInfo = ClanMatchInfoManager.getInstance().getData(raceInfoHandler);
        ((TextView) findViewById(R.id.tv1)).setText(StringUtil.convertStringToHtml(ResHelper.getString(R.string.sk_ClanRuleDialog_0, ClanManager.getClanConfig().getRaceDuration(ClanManager.getClanConfig().raceTime))));
        ((TextView) findViewById(R.id.tv2)).setText(StringUtil.convertStringToHtml(ResHelper.getString(R.string.sk_ClanRuleDialog_1)));
        refreshThirdRule(raceInfo);
        ((TextView) findViewById(R.id.tv4)).setText(StringUtil.convertStringToHtml(ResHelper.getString(R.string.sk_ClanRuleDialog_2, ClanConfigManager.getClanMatchMultipleRule())));
        ((TextView) findViewById(R.id.tv5)).setText(StringUtil.convertStringToHtml(ResHelper.getString(R.string.sk_ClanRuleDialog_3)));
        ((TextView) findViewById(R.id.tv6)).setText(StringUtil.convertStringToHtml(ResHelper.getString(R.string.sk_ClanRuleDialog_4)));
    }

    /**
     * Uses raceInfo.raceCountLimit, or 8 when there is no race info; a null raceInfo shows the
     * count 8.
     */
    void refreshThirdRule(ClanRaceInfo raceInfo) {
        int count = 8;
        if (raceInfo != null) {
            count = raceInfo.raceCountLimit;
        }
        ((TextView) findViewById(R.id.tv3)).setText(StringUtil.convertStringToHtml(ResHelper.getString(R.string.sk_ClanRuleDialog_5, count)));
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected int onCreateLayoutId(){
        return R.layout.dialog_clan_rule;
    }

    public static void show(Context mContext) {
        FragmentUtil.show(mContext, new ClanRuleDialog(mContext));
    }

}
