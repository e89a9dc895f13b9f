/*
 * Maps model objects to SQLite by reflection over the fields marked SmartModel.DBField.
 * getFieldArray collects those fields, and the other methods walk that list to build a
 * create-table statement, find the primary key, fill a new instance from a cursor row, or turn an
 * instance into ContentValues. Column names are the field names and the table name is the class's
 * simple name. Only int, long, float and String fields and their boxed forms are handled; any
 * other type throws while building the table statement and is caught and printed when reading or
 * writing values.
 */
package com.talvavia.snake.lib.db.baseModel;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvavia.snake.lib.util.framework.LogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/*
 每个clazz对应一个field数组
 */
public class SmartParser {

    /**
     * Lookup of DB field lists keyed by model class, read by getFieldArray before it scans a class
     * by reflection.
     */
    private static HashMap<Class, ArrayList<Field>> fieldMap = new HashMap<Class, ArrayList<Field>>();

    /**
     * Moves the cursor forward one row and, if a row is there, builds a new instance of object's
     * class through its no-argument constructor and fills each DB field from the column of the
     * same name. Returns null once the cursor has no further row, or when creating the instance,
     * the cast to BaseModel or reflection fails; the object argument only supplies the class.
     */
    public static BaseModel fromCursor(Cursor cursor,Object object) {
        ArrayList<Field> fieldArray = getFieldArray(object);
        try {
            if (cursor.moveToNext()) {
                BaseModel modelObj = (BaseModel) (object.getClass().newInstance());
                for (Field field : fieldArray) {
                    setValueFromCursor(field, modelObj, cursor);
                }
                return modelObj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the primary key definition and the other column definitions separately, each ending
     * in a comma, then joins them and drops the last comma. For an int id marked DBPrimaryKey and
     * AUTOINCREMENT plus a String name on class Cls, the result is "create table if not exists Cls
     * ( id integer primary key AUTOINCREMENT, name varchar(12) )".
     */
    public static String getCreateTableSql(Object object){
        ArrayList<Field> fieldArray = getFieldArray(object);
        StringBuilder primaryKey = new StringBuilder();
        StringBuilder others = new StringBuilder();
        for(int i=0;i<fieldArray.size();i++){
            String type = null;
            Field field = fieldArray.get(i);
            Annotation[] annotations = field.getAnnotations();
            boolean isPrimary = false,isAutoIncrement = false;
            for(Annotation annotation : annotations){
                if(annotation instanceof SmartModel.DBPrimaryKey) {
                    isPrimary = true;
                }else if(annotation instanceof SmartModel.AUTOINCREMENT){
                    isAutoIncrement = true;
                }
            }

            Class fieldClass = field.getType();
            if(fieldClass == int.class || fieldClass == Integer.class || fieldClass == long.class || fieldClass==Long.class) {
                type = "integer";
            }else if(fieldClass == String.class){
                type = "varchar(12)";
            }else if(fieldClass == float.class || fieldClass == Float.class){
                type = "float";
            } else{
                // Any other field type, such as boolean or double, stops the statement from being
                // built.
                throw new RuntimeException("db field type can only be int, long, float, String");
            }

            if(isPrimary){
                // only the last primary key field is kept
                primaryKey.setLength(0);
                primaryKey.append(field.getName());
                primaryKey.append(" ");
                primaryKey.append(type);
                primaryKey.append(" primary key");
                if(isAutoIncrement){
                    primaryKey.append(" AUTOINCREMENT");
                }
                primaryKey.append(",");
            }else {
                others.append(" ");
                others.append(field.getName());
                others.append(" ");
                others.append(type);
                others.append(",");
            }

        }

        // Putting the primary key in front makes it the first column wherever its field sits in
        // the list.
        others.insert(0, primaryKey.toString());
        String s = others.toString();
        // Removes the trailing comma left by the last column definition.
        if(s.length()>0) s =  s.substring(0, s.length() - 1);
        String name = object.getClass().getSimpleName();
        LogUtils.e(name);
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ");
        sql.append(name);
        sql.append(" ( ");
        sql.append(s);
        sql.append(" )");

        return sql.toString();
    }

    /**
     * Collects only the fields declared on object's own class that carry SmartModel.DBField, so
     * inherited fields are left out. getDeclaredFields is walked from the end, so the list runs in
     * the reverse of the order that call returns. A class with no such field throws here, before
     * any other method in this class does its work.
     */
    private static ArrayList<Field> getFieldArray(Object object) {
        ArrayList<Field> fieldArray = fieldMap.get(object.getClass());
        if (fieldArray == null) {
            fieldArray = new ArrayList<Field>();
            Field[] fields = object.getClass().getDeclaredFields();
            for (int i=fields.length-1;i>=0;i--) {
                Field field = fields[i];
                Annotation[] annotations = field.getAnnotations();
                for(Annotation annotation : annotations){
                    if(annotation instanceof SmartModel.DBField){
                        fieldArray.add(field);
                        break;
                    }
                }
            }
            if (fieldArray.size() == 0) {
                throw new RuntimeException("no db field, at least one db field");
            }
        }
        return fieldArray;
    }

    /**
     * Returns the value of the first DB field in list order marked DBPrimaryKey, as produced by
     * getStringValueFromField, or null when no field is marked or its value is null.
     */
    public static String getPrimaryKey(Object object){
        ArrayList<Field> fieldArray = getFieldArray(object);
        for(Field field : fieldArray){
            Annotation[] annotations = field.getAnnotations();
            for(Annotation annotation : annotations){
                if(annotation instanceof SmartModel.DBPrimaryKey){
                    return getStringValueFromField(field,object);
                }
            }
        }

        return null;
    }

    /**
     * Same search as getPrimaryKey, but returns the field name, which is also the column name in
     * the generated table.
     */
    public static String getPrimaryKeyName(Object object){
        ArrayList<Field> fieldArray = getFieldArray(object);
        for(Field field : fieldArray){
            Annotation[] annotations = field.getAnnotations();
            for(Annotation annotation : annotations){
                if(annotation instanceof SmartModel.DBPrimaryKey){
                    return field.getName();
                }
            }
        }

        return null;
    }

    /**
     * Reads a field as a string and restores its accessibility afterwards. Types other than int,
     * long, float and String are caught below and yield null.
     */
    private static String getStringValueFromField(Field field,Object entity){
        String value = null;
        boolean isAccessible = field.isAccessible();
        if(!isAccessible){
            field.setAccessible(true);
        }
        try {
            Class fieldClass = field.getType();
            if(fieldClass == int.class || fieldClass == Integer.class
                    || fieldClass == long.class || fieldClass == Long.class
                    || fieldClass == float.class || fieldClass == Float.class){
                // Objects.toString with a null default turns a null boxed value into null rather
                // than the text "null"; a float 1.5 becomes "1.5".
                value = Objects.toString(field.get(entity), null);
            }else if(fieldClass == String.class){
                value = (String) field.get(entity);
            }else {
                throw new RuntimeException("db field type can only be int, long, float, String");
            }


        }catch (Exception e){
            e.printStackTrace();
        } finally {
            field.setAccessible(isAccessible);
        }

        return value;
    }

    /**
     * Copies the column with the same name as the field from the current cursor row into the
     * field, choosing the Cursor getter by the field's type. Any exception, including the one for
     * an unsupported type, is printed and leaves the field unchanged.
     */
    private static void setValueFromCursor(Field field,Object object,Cursor cursor){
        boolean isAccessible = field.isAccessible();
        if(!isAccessible){
            field.setAccessible(true);
        }
        try {
            Class fieldClass = field.getType();
            if(fieldClass == int.class || fieldClass == Integer.class){
                field.set(object,cursor.getInt(cursor.getColumnIndex(field.getName())));
            }else if(fieldClass == long.class || fieldClass == Long.class){
                field.set(object,cursor.getLong(cursor.getColumnIndex(field.getName())));
            }else if(fieldClass == String.class){
                field.set(object,cursor.getString(cursor.getColumnIndex(field.getName())));
            }else if(fieldClass == float.class || fieldClass == Float.class){
                field.set(object,cursor.getFloat(cursor.getColumnIndex(field.getName())));
            }else {
                throw new RuntimeException("db field type can only be int, long, String");
            }

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            field.setAccessible(isAccessible);
        }
    }

    /**
     * Stores every DB field not marked AUTOINCREMENT under its field name as a string value,
     * leaving auto-increment keys for SQLite to assign on insert; SQLite then converts the strings
     * by column affinity. Returns null if building fails.
     */
    public static ContentValues toContentValues(Object object){
        ArrayList<Field> fieldArray = getFieldArray(object);
        ContentValues contentValues;
        try {
            contentValues = new ContentValues();
            for(Field field : fieldArray){
                Annotation[] annotations = field.getAnnotations();
                boolean isAutoIncrement = false;
                for(Annotation annotation : annotations){
                    if(annotation instanceof SmartModel.AUTOINCREMENT){
                        isAutoIncrement = true;
                        break;
                    }
                }

                if(!isAutoIncrement){
                    contentValues.put(field.getName(),
                            getStringValueFromField(field,object));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return contentValues;

    }


}
