package com.talvavia.snake.lib.db.baseModel;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * BaseModel driven by field annotations through SmartParser: fields marked DBField are columns,
 * DBPrimaryKey marks the key and AUTOINCREMENT lets the database number it. The table is named
 * after the class.
 */
public abstract class SmartModel implements BaseModel {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DBField {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DBPrimaryKey {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface AUTOINCREMENT {
    }

    @Override
    public String getTableName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getCreateTableSql() {
        return SmartParser.getCreateTableSql(this);
    }

    @Override
    public ContentValues toContentValues() {
        return SmartParser.toContentValues(this);
    }

    @Override
    public BaseModel fromCursor(Cursor cursor) {
        return SmartParser.fromCursor(cursor, this);
    }

    @Override
    public String getPrimaryKeyName() {
        return SmartParser.getPrimaryKeyName(this);
    }

    @Override
    public String getPrimaryKey() {
        return SmartParser.getPrimaryKey(this);
    }
}
