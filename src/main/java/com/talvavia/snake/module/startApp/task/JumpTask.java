/*
 * Final startup step. It waits on the upgrade check, the A/B config, Unity home entry and home
 * permission tasks, then starts several background loads and tells the fragment to jump. It
 * extends StartTask rather than the wait-complete base and does not call completeTask.
 */
package com.talvavia.snake.module.startApp.task;

import com.talvavia.highlight.HighlightManager;
import com.talvavia.snake.FileContracts;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.social.CharmRankManager;
import com.talvavia.snake.model.manager.social.ShareInfoManager;
import com.talvavia.snake.model.manager.social.clan.ClanAllDataManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.homev2.HomeUnityFragment;
import com.talvavia.snake.module.login.LoginHelper;

public class JumpTask extends StartTask<HomeUnityFragment> {


    public JumpTask(HomeUnityFragment obj) {
        super(obj);
        addDepends(CheckShowUpgradeTask.class);
        addDepends(GetABConfigTask.class);
        addDepends(UnityEnterHomeTask.class);
        addDepends(HomePermissionTask.class);
    }

    @Override
    public void exec() {

        // Uses the uid from LoginHelper; this task runs after GetABConfigTask, which itself
        // depends on LoginTask.
        HighlightManager.getInstance().init(UtilConfig.getApplication(), FileContracts.SCREEN_RECORD_FOLDER, LoginHelper.getUid());


        OnlineBetaManager.getInstance().refreshBetaState();

        // A null argument is passed, so nothing here consumes the result.
        ShareInfoManager.getInstance().getServerShareInfo(null);

        ClanAllDataManager.preLoadAllClanManager();

        CharmRankManager.getInstance().getUserShowFameServerRank(null);

        MySkinManager.getInUserTeamSuitId();

        // Called last, after every preload above has been started.
        obj.doJump();
    }
}
