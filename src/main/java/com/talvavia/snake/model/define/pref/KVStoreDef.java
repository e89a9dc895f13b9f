/*
 * Names of the separate preference stores. Only MailPrefName and RaceMailPrefName end in an
 * underscore, unlike the rest.
 */
package com.talvavia.snake.model.define.pref;

public interface KVStoreDef {
    public static final String PrefName = "snake";
    public static final String GamePrefName = "game_info";
    public static final String UserPrefName = "user_pref";
    public static final String SocialPrefName = "user_social_pref";
    public static final String StorePrefName = "user_store_pref";
    public static final String MailPrefName = "mail_";
    public static final String LoginPrefName = "login_user";
    public static final String RaceMailPrefName = "race_mail_";
}
