/*
 * Drives the four clan data singletons as a group: wiping their memory, clan preferences and cache
 * files, creating each one, or asking each to fetch from the server with no callback.
 */
package com.talvavia.snake.model.manager.social.clan;

import com.talvavia.snake.lib.util.file.FileIOUtil;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.storage.ClanPrefUtil;

public class ClanAllDataManager {

    public static void clearAllClanCache() {
        ClanApplyManager.getInstance().clear();
        ClanHistoryManager.getInstance().clear();
        ClanMatchInfoManager.getInstance().clear();
        ClanMembersManager.getInstance().clear();
        ClanPrefUtil.reset();

        // Memory and preferences are cleared at once, but the four files are blanked later on the
        // IO scheduler, so they can still hold old text briefly after this returns.
        RxSchedulers.runIO(() -> {
            FileIOUtil.writeFile("clan_apply.a", "");
            FileIOUtil.writeFile("clan_match_history.a", "");
            FileIOUtil.writeFile("clan_match.a", "");
            FileIOUtil.writeFile("clan_members.a", "");
        });
    }

    /**
     * Only calls getInstance, so each singleton is built now; the apply and history managers read
     * their cache file while being built.
     */
    public static void initAllClanManager() {
        ClanApplyManager.getInstance();
        ClanHistoryManager.getInstance();
        ClanMatchInfoManager.getInstance();
        ClanMembersManager.getInstance();
    }

    public static void preLoadAllClanManager() {
        ClanApplyManager.getInstance().getServerData(null);
        ClanHistoryManager.getInstance().getServerData(null);
        ClanMatchInfoManager.getInstance().getServerData(null);
        ClanMembersManager.getInstance().getServerData(null);
    }

}
