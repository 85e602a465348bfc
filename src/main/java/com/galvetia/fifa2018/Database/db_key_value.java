/*
 * Stores and reads string key/value rows in db_key_value, with an optional meta_data column that
 * getKeyValueTranslated uses as a language tag. Entry is the insert-or-update path: getRecord
 * looks up the key's _id, a result of 0 leads to Insert, and any other result leads to Update.
 * Every method opens a connection through the base class and closes it before returning, so no
 * call needs setup and no handle is shared between calls. created is written only by Insert, while
 * updated is written on every write.
 */
package com.galvetia.fifa2018.Database;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.System.TimeFormat;
import com.galvetia.fifa2018.ui.MyApplication;

public class db_key_value extends db_adapter{
    public static final String DATABASE_TABLE = "db_key_value";
    public static final String KEY_ID = "_id";
    public static final String KEY_KEY = "key";
    public static final String KEY_VALUE = "value";
    public static final String KEY_META_DATA = "meta_data";
    public static final String KEY_CREATED = "created";
    public static final String KEY_UPDATED="updated";

    public static final String CREATE_TABLE=" CREATE TABLE "+ DATABASE_TABLE +" (";

    public db_key_value() {
        super(MyApplication.getAppContext());
    }

    /**
     * Example: if the key has no row, getRecord returns 0 and Insert returns the new row id. If
     * the key already has a row, Update returns the number of rows changed.
     */
    public int Entry(KeyValue keyvalue )throws Exception{
        int chk=getRecord(keyvalue.getKey());
        if(chk==0) {
            return Insert(keyvalue);
        }else{
            return Update(keyvalue);
        }
    }


    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when SQLite rejects the row, and the
     * result is cast to int. A null metadata leaves meta_data NULL in the new row.
     */
    public int Insert(KeyValue keyvalue )throws Exception{
        ContentValues values = new ContentValues();
        values.put(KEY_KEY,keyvalue.getKey());
        values.put(KEY_VALUE, keyvalue.getValue());
        if (keyvalue.getMetadata() != null)
            values.put(KEY_META_DATA, keyvalue.getMetadata());
        values.put(KEY_CREATED,TimeFormat.getInstance().dateTime());
        values.put(KEY_UPDATED,TimeFormat.getInstance().dateTime());
        open();
        int chk=(int)mdb.insert(DATABASE_TABLE,null,values);
        close();
        return chk;
    }

    /**
     * The WHERE clause matches on key alone, so every row with this key changes regardless of its
     * meta_data. A null metadata keeps the stored meta_data unchanged. The return value is the
     * number of rows affected, which is 0 when nothing matched.
     */
    public int Update(KeyValue keyvalue){
        ContentValues values = new ContentValues();
        values.put(KEY_VALUE, keyvalue.getValue());
        if (keyvalue.getMetadata() != null)
            values.put(KEY_META_DATA, keyvalue.getMetadata());
        values.put(KEY_UPDATED,TimeFormat.getInstance().dateTime());
        open();
        int r=mdb.update(DATABASE_TABLE,values,KEY_KEY+"=?",new String[]{String.valueOf(keyvalue.getKey())});
        close();
        return r;
    }



    /**
     * Returns the _id of the last matching row that the cursor visits. It returns 0 when nothing
     * matches, because AUTOINCREMENT ids start at 1. String.valueOf turns a null key into the text
     * "null", which then becomes the value matched.
     */
    public int getRecord(String Key){
        int toreturn=0;
        open();
        Cursor mCursor=mdb.query(DATABASE_TABLE,new String[]{
                KEY_ID,
                KEY_KEY,
                KEY_VALUE,
                KEY_META_DATA
        },KEY_KEY+"=?",new String[]{String.valueOf(Key)},null,null,null);
        mCursor.moveToFirst();
        while(!mCursor.isAfterLast()){
            toreturn=mCursor.getInt(mCursor.getColumnIndex(KEY_ID));
            mCursor.moveToNext();
        }
        mCursor.close();
        close();
        return toreturn;
    }


    /**
     * When several rows share the key, the last one read wins. The result is null when no row
     * matches or when the query throws.
     */
    public KeyValue getKeyValue(String Key){
        KeyValue kv=null;
        try{
            Cursor mCursor;
            open();
            mCursor=mdb.query(DATABASE_TABLE,new String[]{
                    KEY_ID,
                    KEY_KEY,
                    KEY_VALUE,
                    KEY_META_DATA,
                    KEY_CREATED
            },KEY_KEY+"=?",new String[]{String.valueOf(Key)},null,null,null);
            mCursor.moveToFirst();
            while(!mCursor.isAfterLast()){
                kv=new KeyValue(
                        mCursor.getInt(mCursor.getColumnIndex(KEY_ID)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_KEY)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_VALUE)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_META_DATA)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_CREATED))
                );
                mCursor.moveToNext();
            }
            mCursor.close();
            close();
        }catch (Exception e){}
        return kv;

    }

    /**
     * Both key and meta_data must match. A row stored with NULL meta_data is never returned here,
     * because "=" in SQL never matches NULL.
     */
    public KeyValue getKeyValueTranslated(String Key,String lang){
        KeyValue kv=null;
        try{
            Cursor mCursor;
            open();
            mCursor=mdb.query(DATABASE_TABLE,new String[]{
                    KEY_ID,
                    KEY_KEY,
                    KEY_VALUE,
                    KEY_META_DATA,
                    KEY_CREATED
            },KEY_KEY+"=? AND "+KEY_META_DATA+"=?",new String[]{String.valueOf(Key),String.valueOf(lang)},null,null,null);
            mCursor.moveToFirst();
            while(!mCursor.isAfterLast()){
                kv=new KeyValue(
                        mCursor.getInt(mCursor.getColumnIndex(KEY_ID)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_KEY)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_VALUE)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_META_DATA)),
                        mCursor.getString(mCursor.getColumnIndex(KEY_CREATED))
                );
                mCursor.moveToNext();
            }
            mCursor.close();
            close();
        }catch (Exception e){}
        return kv;
    }
}
