/*
 * Builds the social charm settings from three keys of one config object: "charm_top_config" is
 * mapped by Gson, "charm_level" becomes the level list, and a top-level "marry_point" overrides
 * the mapped value; the result is never null.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 社交魅力的配置
 */

public class CharmSocialConfig {

	@SerializedName("increase_desc")	public String increaseDesc; // "将收取手续费{value}%，给双方社交排行上升{value}名"

    @SerializedName("user_show_day")    public int userShowDay;

    @SerializedName("list_count")    public int listCount;

    @SerializedName("marry_point")    public int marryPoint = 999; // 结婚所需要的魅力值

	public List<CharmLevel> charmLevel;

	public static CharmSocialConfig parseSocialConfig(JsonElement config, Gson gson) {
		CharmSocialConfig socialConfig = null;
		// A JSON null value passes this check, Gson then returns null and the fallback below
		// applies.
		if (config != null && config.getAsJsonObject().get("charm_top_config") != null) {
			socialConfig = gson.fromJson(config.getAsJsonObject().get("charm_top_config"), CharmSocialConfig.class);
		}
		if (socialConfig == null) {
			socialConfig = new CharmSocialConfig();
		}
		if (config != null && config.getAsJsonObject().get("charm_level") != null) {
			// charmLevel stays null when the key is absent.
			socialConfig.charmLevel = gson.fromJson(config.getAsJsonObject().get("charm_level"), new TypeToken<ArrayList<CharmLevel>>(){}.getType());
		}
        // Runs after the Gson mapping so the top-level value wins, e.g. 500 inside
        // charm_top_config and 800 here give 800; with neither, 999 stays.
        if (config != null && config.getAsJsonObject().get("marry_point") != null) {
            socialConfig.marryPoint = config.getAsJsonObject().get("marry_point").getAsInt();
        }
		return socialConfig;
	}

	public static class CharmLevel{
		@SerializedName("num")				public int num;
		@SerializedName("charm_start")	      public int charmStart;
		@SerializedName("icon_url")		        public String iconUrl;
        @SerializedName("icon_url_v2")                 public String icon_url_v2;

	}
}
