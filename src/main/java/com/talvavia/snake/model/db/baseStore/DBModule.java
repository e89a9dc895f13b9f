/*
 * Supplies a per-user SQLite database to the base class and defines how its tables are created and
 * upgraded. The database name is the logged-in user's uid, so each account gets its own database.
 * doCreate builds the ChatMsg, ConversationInfo and ClanMsg tables from each model's create SQL.
 * onDBUpdate applies, in ascending order, every version step greater than nowVersion and no
 * greater than futureVersion.
 */
package com.talvavia.snake.model.db.baseStore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvavia.snake.lib.db.baseStore.DBModuleBase;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.db.model.ClanMsg;
import com.talvavia.snake.model.db.model.ConversationInfo;
import com.talvavia.snake.module.login.LoginHelper;

/***
 * 具体DBModel连接这里
 */

public class DBModule extends DBModuleBase{
    @Override
    protected String getDBName() {
        return LoginHelper.getUid();
    }
    @Override
    protected int getDatabaseVersion() {
        // Current schema version; it must equal the highest step handled in onDBUpdate, so a new
        // step needs both a new block there and a bump here.
        return 10;
    }

    @Override
    protected Context getContext() {
        return UtilConfig.getApplication();
    }

    //表创建
    @Override
    public void doCreate(SQLiteDatabase db) {
        // Each model object is created only to get its table SQL.
        db.execSQL(new ChatMsg().getCreateTableSql());
        db.execSQL(new ConversationInfo().getCreateTableSql());
        db.execSQL(new ClanMsg().getCreateTableSql());
    }

    @Override
    protected int getStartVersion() {
        return 1;
    }

    //表更新
    @Override
    public void onDBUpdate(SQLiteDatabase db, int nowVersion, int futureVersion) {
        Log.i("555", "----->DBModule onDBUpdate oldVersion=" + nowVersion + " newVersion=" + futureVersion);
        //数据库版本 2
        if(2>nowVersion && 2<=futureVersion){
            db.execSQL(new ClanMsg().getCreateTableSql());
        }
        //数据库版本 3

        if(3>nowVersion && 3<=futureVersion){
            // Existing rows get a chatType of 1 for private chats and 5 for clan messages.
            addColumnIfNotExist(db,"ChatMsg","chatType"," INTEGER DEFAULT 1");
            addColumnIfNotExist(db,"ClanMsg","chatType"," INTEGER DEFAULT 5");
        }

        //数据库版本 4
        if (4 > nowVersion && 4 <= futureVersion) {
            addColumnIfNotExist(db, "ChatMsg", "bubbleId", " INTEGER DEFAULT 0");
            addColumnIfNotExist(db, "ClanMsg", "bubbleId", " INTEGER DEFAULT 0");
        }

        // 数据库版本 5
        if (5 > nowVersion && 5 <= futureVersion) {
            addColumnIfNotExist(db, "ChatMsg", "reward_desc", " varchar(12) DEFAULT ''");
            addColumnIfNotExist(db, "ClanMsg", "reward_desc", " varchar(12) DEFAULT ''");
        }

        // 数据库版本 6
        if (6 > nowVersion && 6 <= futureVersion) {
            addColumnIfNotExist(db, "ChatMsg", "subType", " INTEGER DEFAULT 0");
        }

        // 数据库版本 7
        if(7 > nowVersion && 7 <= futureVersion){
            // The default of 1 matches the field initializer of inviteGameCount in ChatMsg.
            addColumnIfNotExist(db,"ChatMsg","inviteGameCount"," INTEGER DEFAULT 1");
        }

        //数据库版本 8
        if (8 > nowVersion && 8 <= futureVersion) {
            addColumnIfNotExist(db, "ChatMsg", "chatId", " INTEGER DEFAULT 0");
            addColumnIfNotExist(db, "ClanMsg", "chatId", " INTEGER DEFAULT 0");
        }

        //数据库版本 9
        if (9 > nowVersion && 9 <= futureVersion) {
            addColumnIfNotExist(db, "ChatMsg", "ext", " varchar DEFAULT ''");
        }

        // 数据库版本 10
        if (10 > nowVersion && 10 <= futureVersion) {
            addColumnIfNotExist(db, "ClanMsg", "ext", " varchar DEFAULT ''");
        }
    }
}
