/*
 * Maps the charm experience block into level ranks and privilege definitions, and answers whether
 * a charm level grants a privilege by finding that level's rank in the globally loaded config and
 * checking its privilege id list.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class CharmExpConfig {

	@SerializedName("privilege_desc")	public String privilege_desc;
	@SerializedName("charm_detail")	   public String charm_detail;
	@SerializedName("rule_url")		  public String rule_url;             // 等级规则页
	@SerializedName("charm_exp_ranks")  public List<CharmExpRank> charm_exp_ranks = new ArrayList<CharmExpRank>();
	@SerializedName("privilege_config") public List<PrivilegeConfig> privilege_configs = new ArrayList<PrivilegeConfig>();

	/**
	 * 确认当前魅力等级，是否有开启某个特权
	 *
	 * @param level
	 * @param privilegeId
	 */
	public static boolean isPrivilegeEnabled(int level, int privilegeId) {
		// Reads ConfigManager's loaded config rather than any given instance, so that config and
		// its charmExpConfig must be set.
		CharmExpConfig config = ConfigManager.getInstance().getmConfig().charmExpConfig;
		if (config.charm_exp_ranks.isEmpty()) {
			return false;
		}
		boolean enabled = false;
		CharmExpRank charm_level = config.findCharmExpRankByLevel(level);
		if (charm_level != null && charm_level.privilege_ids != null) {
			// Example: level 3 with privilege_ids [1, 4] and privilegeId 4 gives true; a level
			// with no rank or no id list gives false.
			enabled = charm_level.privilege_ids.contains(privilegeId);
		}
		return enabled;
	}

	public static CharmExpConfig parseFromConfigJson(JsonObject userObject, Gson gson) {
		// An absent key or a JSON null both give an empty instance with empty lists.
		if (!userObject.has("charm_exp_config") || userObject.get("charm_exp_config").isJsonNull()) {
			return new CharmExpConfig();
		}
		// Gson uses the no-argument constructor, so list keys missing from the JSON keep their
		// empty lists.
		CharmExpConfig config = gson.fromJson(userObject.get("charm_exp_config").getAsJsonObject(), CharmExpConfig.class);
		return config == null ? new CharmExpConfig() : config;
	}


	public CharmExpRank findCharmExpRankByLevel(int level) {
		if (charm_exp_ranks.isEmpty()) {
			return null;
		}

		// Linear scan; with duplicate levels the first match wins.
		for (CharmExpRank charm_level : charm_exp_ranks) {
			if (charm_level.level == level) {
				return charm_level;
			}
		}
		return null;
	}

	public static class CharmExpRank {
		@SerializedName("level")			public int level;
		@SerializedName("icon")			 public String icon;
		@SerializedName("text_bg_url")	  public String text_bg_url;
		@SerializedName("need_exp")		 public int need_exp;
		@SerializedName("name")			 public String name;
		@SerializedName("privilege_ids")	public List<Integer> privilege_ids;
	}

	public static class PrivilegeConfig {
		@SerializedName("id")		   public int id;
		@SerializedName("name")		 public String name;
		@SerializedName("imgurl")	   public String imgurl;
		/**
		 * isPrivilegeEnabled does not consult min_level; it goes only by a rank's privilege_ids.
		 */
		@SerializedName("min_level")	public int min_level;
	}
}
