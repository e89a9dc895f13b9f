/*
 * Holds expiry values for individual API calls, grouped by area into inner classes with defaults,
 * and refreshes them from the "interface_expire" object of a config JSON. Parsing starts from a
 * fresh instance, so optional values the JSON omits keep their defaults, while some keys are read
 * unchecked and must exist. The beta-state value is static, so a parse that carries it changes it
 * for the whole process.
 */
package com.talvavia.snake.app.config;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.framework.LogUtils;

/**
 * Api超时配置
 */

public class ApiExpireConfig {

	/**
	 * Creating the inner groups here puts the defaults in place before parsing overwrites them.
	 */
	public Friend_Api friend_api = new Friend_Api();
	public Activity_Api activity_api = new Activity_Api();
	public Inbox_Api inbox_api = new Inbox_Api();
	public Share_Api share_api = new Share_Api();
	public Top_list_v2 top_list_v2 = new Top_list_v2();
	public Score_Api score_api = new Score_Api();
	public Clan_api clan_api = new Clan_api();
	public Nearby_api nearby_api = new Nearby_api();
	public Activity_new_api activity_new_api = new Activity_new_api();

    public static class Config_api {
        public static int get_beta_state = 60;
    }

	public class Friend_Api {
		/**
		 * 获取好友列表
		 */
		public int get_friend_list = 60;
	}

	public class Activity_Api {
		/**
		 * 获取最新活动
		 */
		public int get_latest_activity = 60;
	}

	public class Inbox_Api {
		/**
		 * 获取邮件列表
		 */
		public int get_mail_list = 60;
	}

	public class Share_Api {
		/**
		 * 获取分享信息
		 */
		public int get_share_info = 60;
	}

	/**
	 * parseFromConfigJson never sets get_clan_top_list or get_skin_value_list, so parsed instances
	 * carry these defaults.
	 */
	public class Top_list_v2 {
		/**
		 * 获取排行榜信息,武力榜等（第一次刷新）
		 */
		public int get_top_list_v2 = 60;
		/**
		 * 获取工会排行榜
		 */
		public int get_clan_top_list = 60;
		/**
		 * 获取有价值的皮肤列表
		 */
		public int get_skin_value_list = 60;
		/**
		 * 无尽模式跑马灯
		 */
		public int get_endless_notice = 5;
	}

	public class Score_Api {
		/**
		 * 获取排行变化（刷新）
		 */
		public int get_rank = 60;
		/**
		 * 获取本人的积分信息
		 */
		public int get_user_score_info = 30;
		/**
		 * 预获取头像积分信息
		 */
		public int get_prime_info = 120;
	}

	public class Clan_api {
		/**
		 * 获取工会成员列表
		 */
		public int get_clan_member_list = 60;
		/**
		 * 获取工会信息
		 */
		public int get_clan_info = 60;
	}

	public class Nearby_api {
		public int get_nearby = 60;
	}

	public class Activity_new_api {
		/**
		 * Both values are filled from the JSON key "event_api", not from a key matching this class
		 * name.
		 */
		public int get_event_list = 600;
		public int get_event_list_v2 = 600;
	}


	/**
	 * 配置超时,需要给一个默认值
	 */
	public static ApiExpireConfig parseFromConfigJson(JsonObject configJson) {

		// A missing "interface_expire" key makes get return null and this line throw, so the whole
		// parse fails.
		JsonObject apiConfig = configJson.get("interface_expire").getAsJsonObject();

		ApiExpireConfig config = new ApiExpireConfig();
		// These groups and keys are read without has checks: a missing one throws instead of
		// keeping the default.
		JsonObject friend_api = apiConfig.getAsJsonObject("friend_api");
		config.friend_api.get_friend_list = friend_api.get("get_friend_list").getAsInt();

		JsonObject activity_api = apiConfig.getAsJsonObject("activity_api");
		config.activity_api.get_latest_activity = activity_api.get("get_latest_activity").getAsInt();

		JsonObject inbox_api = apiConfig.getAsJsonObject("inbox_api");
		config.inbox_api.get_mail_list = inbox_api.get("get_mail_list").getAsInt();

		JsonObject share_api = apiConfig.getAsJsonObject("share_api");
		config.share_api.get_share_info = share_api.get("get_share_info").getAsInt();

		JsonObject top_list_v2 = apiConfig.getAsJsonObject("top_list_v2");
		// The JSON key here is "get_top_list", not the field's name.
		config.top_list_v2.get_top_list_v2 = top_list_v2.get("get_top_list").getAsInt();
		// Optional key: when it is absent the default stays, e.g. no "get_endless_notice" leaves
		// 5.
		if (top_list_v2.has("get_endless_notice")) {
			config.top_list_v2.get_endless_notice = top_list_v2.get("get_endless_notice").getAsInt();
		}

		JsonObject score_api = apiConfig.getAsJsonObject("score_api");
		config.score_api.get_rank = score_api.get("get_rank").getAsInt();
		config.score_api.get_user_score_info = score_api.get("get_user_score_info").getAsInt();
		if (score_api.has("get_prime_info")) {
			config.score_api.get_prime_info = score_api.get("get_prime_info").getAsInt();
		}

		// The clan group object itself is required; only its two keys are optional.
		JsonObject clan_api = apiConfig.getAsJsonObject("clan_api");
		if (clan_api.has("get_clan_member_list")) {
			config.clan_api.get_clan_member_list = clan_api.get("get_clan_member_list").getAsInt();
		}
		if (clan_api.has("get_clan_info")) {
			config.clan_api.get_clan_info = clan_api.get("get_clan_info").getAsInt();
		}


		// getAsJsonObject gives null for a missing member, so unlike the clan group this whole
		// group may be absent.
		JsonObject nearby_api = apiConfig.getAsJsonObject("nearby_api");
		if (nearby_api != null && nearby_api.has("get_nearby")) {
			config.nearby_api.get_nearby = nearby_api.get("get_nearby").getAsInt();
		}

		JsonObject event_api = apiConfig.getAsJsonObject("event_api");
		if (event_api != null && event_api.has("get_event_list")) {
			config.activity_new_api.get_event_list = event_api.get("get_event_list").getAsInt();
		}

		if(event_api != null && event_api.has("get_event_list_v2")){
			config.activity_new_api.get_event_list_v2 = event_api.get("get_event_list_v2").getAsInt();
		}

		if (apiConfig.has("config")) {
			// Writes the static field shared by all instances; once "config" exists, its
			// "get_beta_state" key is required.
			Config_api.get_beta_state = apiConfig.getAsJsonObject("config").get("get_beta_state").getAsInt();
		}
		// Since parsing never sets get_clan_top_list on this fresh instance, it is logged as the
		// default 60.
		LogUtils.e("999", "------->parseConfig ApiConfig, get_friend_list=" + config.friend_api.get_friend_list
			+ " get_top_list_v2=" + config.top_list_v2.get_top_list_v2
			+ " get_clan_top_list=" + config.top_list_v2.get_clan_top_list
			+ " get_rank=" + config.score_api.get_rank);

		return config;
	}
}
