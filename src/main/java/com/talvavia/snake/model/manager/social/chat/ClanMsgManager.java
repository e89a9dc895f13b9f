package com.talvavia.snake.model.manager.social.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.lib.db.baseModel.BaseModel;
import com.talvavia.snake.lib.db.baseStore.DBHelper;
import com.talvavia.snake.model.db.baseStore.DBModule;
import com.talvavia.snake.model.db.model.ClanMsg;
import com.talvavia.snake.module.chat.callback.ClanMsgCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Clan chat messages stored in the user's ClanMsg table (clan chat itself runs in Unity; this
 * keeps the local copy: send state, paging for migration, clean-up) and the clan unread counts.
 */
public class ClanMsgManager {

    /** 有公会时保留的最新消息条数 */
    private static final int KEEP_MSG_NUM = 200;

    private static final AtomicInteger messageCounter = new AtomicInteger();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String tableName = new ClanMsg().getTableName();

    private volatile int unreadMsgNum;
    private volatile int unreadSystemMsgNum;

    private static class SingleHolder {
        static final ClanMsgManager INSTANCE = new ClanMsgManager();
    }

    public static ClanMsgManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private SQLiteDatabase db() {
        try {
            return DBHelper.getSQLiteDatabase(new DBModule());
        } catch (Exception e) {
            return null;
        }
    }

    /** Message ids of clan messages start with "clan" (rs_chatMessage is routed by it). */
    public String generateMessageId(String sendUid, long time) {
        return "clan_" + sendUid + "_" + time + messageCounter.getAndIncrement();
    }

    /** Send result of one message: status 0 sent, 2 failed. */
    public void updateMsg(final String mid, final int status, final long time) {
        executor.submit(() -> {
            SQLiteDatabase db = db();
            if (db == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("time", time);
            db.update(tableName, values, "mid = ?", new String[]{mid});
        });
    }

    /**
     * Up to limit messages older than time, newest first; delivered on the main thread.
     */
    public void getClanMsgListAsync(final long time, final int limit, final ClanMsgCallback callback) {
        executor.submit(() -> {
            final List<ClanMsg> result = new ArrayList<>();
            SQLiteDatabase db = db();
            if (db != null) {
                Cursor cursor = db.rawQuery("select * from " + tableName + " where time < ? order by time desc limit ?",
                        new String[]{String.valueOf(time), String.valueOf(limit)});
                ClanMsg modelType = new ClanMsg();
                while (!cursor.isAfterLast()) {
                    BaseModel model = modelType.fromCursor(cursor);
                    if (model != null) {
                        result.add((ClanMsg) model);
                    }
                }
                cursor.close();
            }
            if (callback != null) {
                handler.post(() -> callback.onResult(result));
            }
        });
    }

    /** Keeps only the newest messages. */
    public void deleteOldMsg() {
        executor.submit(() -> {
            SQLiteDatabase db = db();
            if (db == null) {
                return;
            }
            db.execSQL("delete from " + tableName + " where mid not in (select mid from " + tableName
                    + " order by time desc limit ?)", new Object[]{KEEP_MSG_NUM});
        });
    }

    public void deleteAllMsg() {
        executor.submit(() -> {
            SQLiteDatabase db = db();
            if (db == null) {
                return;
            }
            db.delete(tableName, null, null);
        });
    }

    /** Clan chat is no longer available: drop its messages and counts. */
    public void clearClanChat() {
        deleteAllMsg();
        unreadMsgNum = 0;
    }

    public int getUnreadMsgNum() {
        return unreadMsgNum;
    }

    public int getUnreadSystemMsgNum() {
        return unreadSystemMsgNum;
    }

    /** The user changed. */
    public void reset() {
        unreadMsgNum = 0;
        unreadSystemMsgNum = 0;
    }
}
