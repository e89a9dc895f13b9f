/*
 * Shows a small rule dialog with a fixed title and loads the season cup image from the URL in
 * ClanConfigManager. The confirm button closes it.
 */
package com.talvavia.snake.online.main.ui.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.fragmentLib.impl.FragmentUtil;
import com.talvavia.snake.model.manager.configManager.ClanConfigManager;
import com.talvavia.snake.system.image.ImageLoaderUtil;
import com.talvavia.snake.ui.dialog.v1.DialogSmallSizeFragment;

public class ClanGradeRuleDialog extends DialogSmallSizeFragment {


    private ImageView seasonGradeIv;

    public ClanGradeRuleDialog(Context context) {
        super(context);
        init();
    }

    /**
     * The views looked up here belong to the layout named by onCreateLayoutId. The image load
     * starts once, when the dialog is built.
     */
    private void init(){
        getTitle().setText("活跃点说明");
        seasonGradeIv = findViewById(R.id.clan_season_grade_iv);
        ImageLoaderUtil.loadNormalImage(ClanConfigManager.getSeasonCupUrl(), seasonGradeIv);

        findViewById(R.id.clan_grade_sure_bt).setOnClickListener(v -> {
            close();

        });
    }


    @Override
    protected int onCreateLayoutId() {
        return R.layout.dialog_clan_grade_rule;
    }

    public static void show(Context ctx) {
        FragmentUtil.show(ctx, new ClanGradeRuleDialog(ctx));
    }

}
