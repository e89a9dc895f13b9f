/*
 * Holds share content (title, url, text, image) and builds share links by filling placeholders:
 * {market} with the channel from PacketUtil and {uid} with the stored uid. Team links also fill
 * {team_id}. The fields default to "", so link building works on url even when the JSON omits it.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.framework.PacketUtil;
import com.talvavia.snake.storage.kv.KVStorageUtil;

public class ShareModel {
    @SerializedName("title")
    public String title = "";

    @SerializedName("url")
    public String url = "";

    @SerializedName("text")
    public String text = "";

    @SerializedName("xiaomi_img")
    public String xiaomi_img = "";


    public String getTeamShareLink(String teamId){
        String link = replaceMarket(url);
        link = replaceUid(link);
        // The team id is substituted after the market and uid placeholders, using the same plain
        // text replace.
        link = link.replace("{team_id}", teamId);
        return link;
    }

    /**
     * Static form of getLink, for links that do not come from a ShareModel instance.
     */
    public static String getShareLink(String link){
        String result = replaceMarket(link);
        result = replaceUid(result);
        return result;
    }

    private static String replaceMarket(String link){
        return link.replace("{market}", PacketUtil.getChannel());
    }

    private static String replaceUid(String link){
        return link.replace("{uid}", KVStorageUtil.getUid());
    }

    public String getLink() {
        String link = replaceMarket(url);
        link = replaceUid(link);
        return link;
    }
}
