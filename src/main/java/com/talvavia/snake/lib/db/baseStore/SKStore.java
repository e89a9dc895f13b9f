/*
 * Static access point for reading and writing BaseModel rows in the database chosen by init. Every
 * operation first calls isDBValid, which fetches the database from DBHelper, and does nothing, or
 * returns an empty list or null, when that fails. Each Async method queues the matching Sync
 * method on one background thread, so queued work runs one task at a time in submission order.
 * List results of fetchListAsync reach the callback on the main thread.
 */
package com.talvavia.snake.lib.db.baseStore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.lib.db.baseModel.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SKStore {

    /**
     * One worker thread shared by all Async methods.
     */
    private static ExecutorService dbExecutorService = Executors.newSingleThreadExecutor();
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static DBModuleBase dbModuleBase;
    /**
     * Set again by every isDBValid call.
     */
    private static SQLiteDatabase db;

    public interface SKModelListCallback {
        void onResult(List<BaseModel> modelList);
    }

    public static void saveListAsync(final List<BaseModel> models) {
        if (!isDBValid()) return;
        dbExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                saveListSync(models);
            }
        });
    }

    /**
     * All rows go in one transaction; CONFLICT_REPLACE overwrites an existing row that clashes on
     * the primary key or another unique constraint.
     */
    public static void saveListSync(List<BaseModel> models) {
        if (!isDBValid()) return;
        db.beginTransaction();

        for (int i = 0; i < models.size(); i++) {
            BaseModel model = models.get(i);
            db.insertWithOnConflict(model.getTableName(), null, model.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 同步读取
     *
     * @param modelType 返回数据类型
     * @param sql       查询语句
     * @return 返回数据列表
     */
    public static List<BaseModel> fetchListSync(BaseModel modelType, String sql) {
        if (!isDBValid()) return new ArrayList<BaseModel>();
        List<BaseModel> models = new ArrayList<BaseModel>();
        Cursor cursor = db.rawQuery(sql, null);
        // The loop never moves the cursor itself, so it ends only once modelType.fromCursor has
        // moved it past the last row; for an empty result that happens on the first call.
        while (!cursor.isAfterLast()) {
            BaseModel m = modelType.fromCursor(cursor);
            if (m != null)
                models.add(m);
        }
        cursor.close();

        return models;
    }

    /**
     * 异步读取
     *
     * @param modelType 返回数据类型
     * @param sql       查询语句
     * @param callback  返回数据的回调
     */
    public static void fetchListAsync(final BaseModel modelType,
                                      final String sql,
                                      final SKModelListCallback callback) {
        if (!isDBValid()) return;
        dbExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                List<BaseModel> result = fetchListSync(modelType, sql);
                invokeCallback(result, callback);
            }
        });
    }

    public static void saveAsync(final BaseModel model) {
        if (!isDBValid()) return;
        dbExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                saveSync(model);
            }
        });
    }

    public static void saveSync(BaseModel model) {
        if (!isDBValid()) return;
        db.insertWithOnConflict(model.getTableName(), null,
                model.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void removeAsync(final BaseModel model) {
        if (!isDBValid()) return;
        dbExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                removeSync(model);
            }
        });
    }

    public static void removeSync(BaseModel model) {
        if (!isDBValid()) return;
        // Deletes the row whose primary key column equals the model's key value, passed as a bound
        // argument.
        db.delete(model.getTableName(), model.getPrimaryKeyName() + "=?", new String[]{model.getPrimaryKey()});
    }

    public static List<BaseModel> fetchAllSync(BaseModel model) {
        // The database check happens inside fetchListSync.
        final String sql = "select * from " + model.getTableName();
        return fetchListSync(model, sql);
    }

    public static void clearTableSync(BaseModel model) {
        if (!isDBValid()) return;

        String sql = "DELETE FROM " + model.getTableName() + ";";
        db.execSQL(sql);
    }

    public static void execSqlAsync(final String sql) {
        if (!isDBValid()) return;
        dbExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                execSql(sql);
            }
        });
    }

    public static void execSql(String sql) {
        if (!isDBValid()) return;
        db.execSQL(sql);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public static Cursor rawQuery(String sql) {
        if (!isDBValid()) return null;
        return db.rawQuery(sql, null);
    }

    /**
     * Before init, or when opening fails, the exception is caught and db becomes null. Calling
     * init with another module changes which file DBHelper opens on the next call.
     */
    private static boolean isDBValid() {
        try {
            db = DBHelper.getSQLiteDatabase(dbModuleBase);
        } catch (Exception e) {
            db = null;
        }
        return db != null;
    }

    public static BaseModel querySync(BaseModel model, String sql) {
        if (!isDBValid()) return null;

        Cursor cursor = db.rawQuery(sql, null);
        // Only the first row is read.
        BaseModel model1 = model.fromCursor(cursor);
        cursor.close();
        return model1;
    }


    /**
     * Must run before other methods; until then they have no effect.
     */
    public static void init(DBModuleBase dbModuleBase1) {
        dbModuleBase = dbModuleBase1;
    }
    static void invokeCallback(final List<BaseModel> modelList, final SKModelListCallback callback) {
        // A null callback drops the result without posting anything.
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(modelList);
            }
        });
    }
}
