/*
 * Opens the SQLite database a DBModuleBase describes through one shared SQLiteOpenHelper, and
 * passes its create and upgrade callbacks back to that module.
 */
package com.talvavia.snake.lib.db.baseStore;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talvavia.snake.lib.util.string.StringUtil;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The one live helper, replaced when a module with another database file name is requested.
     */
    private static DBHelper instance;
    private DBModuleBase dbAdapter;

    private DBHelper(DBModuleBase dbAdapter) {
        super(dbAdapter.getContext(),dbAdapter.getDBFullName(), null, dbAdapter.getDatabaseVersion());
        this.dbAdapter = dbAdapter;
    }

    /**
     * Keeps the current helper when the requested file name matches, otherwise closes it, ignoring
     * close errors, and opens one for the new file. getWritableDatabase may first run onCreate or
     * onUpgrade according to the stored version.
     */
    public synchronized static SQLiteDatabase getSQLiteDatabase(DBModuleBase dbAdapter){
        if(instance!=null){
            if(!StringUtil.equal(dbAdapter.getDBFullName(),instance.getDatabaseName())){
                try{
                    instance.close();
                }catch(Exception e){

                }
                instance = null;

                instance = new DBHelper(dbAdapter);

            }
        }else {
            instance = new DBHelper(dbAdapter);
        }
        return instance.getWritableDatabase();
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("555","----->DBHelper onCreate version="+dbAdapter.getDatabaseVersion());
        dbAdapter.onDBCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("555", "----->DBHelper onUpgrade newVersion=" + newVersion);
        dbAdapter.onDBUpdate(db, oldVersion, newVersion);
    }
}
