package com.talvavia.snake.lib.db.baseModel;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row type SKStore can save, fetch and delete: it names its table and primary key and converts
 * itself to and from database rows.
 */
public interface BaseModel {

    String getTableName();

    String getCreateTableSql();

    ContentValues toContentValues();

    /**
     * Reads the cursor's next row into a new instance; null when no row is left.
     */
    BaseModel fromCursor(Cursor cursor);

    String getPrimaryKeyName();

    String getPrimaryKey();
}
