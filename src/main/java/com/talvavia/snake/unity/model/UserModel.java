/*
 * Snapshots the logged-in player's profile and stats from the login, show, rank and skin managers
 * at construction. CreateJson serializes a fresh instance with Gson.
 */
package com.talvavia.snake.unity.model;

import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.helper.statictics.CrashHelper;
import com.talvavia.snake.json.GsonExt;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.model.manager.social.show.ShowConfigManager;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.List;

public class UserModel {

    public Person person;
    public int ultimate; // 极巅
    public int star; // 联盟星数
    public int show_value; // 当前用户的show值
    public int show_level; // 当前用户的show等级
    public long top_score; // 最高长度
    public int top_kill; // 最高杀人数
    public List<Integer> team_skins; // 团队模式穿戴皮肤
    public int history_max_star; // 个人历史最高星数
    public float difficulty_score; // 无尽模式-难度值

    public boolean is_sg_fresh_player; // 是否是SG新手玩家
    public int remain_ad_relive; // 广告复活剩余次数

    public UserModel(){
        person = LoginHelper.getLoginPerson();
        ultimate = LoginHelper.getUserUltimate();
        star = LoginHelper.getUserStar();
        show_value = LoginHelper.getShow();
        // The show level is looked up from the show value read on the line above, so that order
        // must stay.
        show_level  = ShowConfigManager.getInstance().getUserShowLevelConfig(show_value).level;
        top_score = OnlineBetaManager.getInstance().getMaxLength();
        top_kill = OnlineBetaManager.getInstance().getMaxKill();
        team_skins = MySkinManager.getInUserSkinIdsForTeam();
        history_max_star = FriendRankManage.getInstance().getMaxStarNum();

        // Failures in these reads are logged and swallowed. Fields already assigned keep their
        // values, and the rest keep the defaults false or 0.
        try {
            int playedCount = UserPrefUtil.getInstance().getInt("EndlessLimitModePlayedCount", 0);
            // The player counts as fresh while fewer games have been played than the free-revive
            // count in the new-user config. For example, a count of 3 with 2 played gives true,
            // and with 3 played gives false.
            is_sg_fresh_player = UserConfig.getNewUserConfig().free_revive_game_count > playedCount;
            difficulty_score = LoginHelper.getDifficultyScore();
            remain_ad_relive = LoginHelper.getRemainAdRelive();
        }catch (Throwable e) {
            CrashHelper.logException(e);
        }

    }

    public static String CreateJson() {
        UserModel userModel = new UserModel();
        return GsonExt.get().toJson(userModel);
    }
}
