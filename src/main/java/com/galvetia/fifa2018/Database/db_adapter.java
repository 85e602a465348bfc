/*
 * Base class for table classes over a single SQLite database: it names the database file and
 * schema version, and keeps SQL fragments that subclasses join into statements. Callers call
 * open() to get a writable handle in mdb, run their statements, then call close(). The nested
 * helper's onCreate creates the key/value table when the database is first created.
 */
package com.galvetia.fifa2018.Database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class db_adapter {

    public static final String DATABASE_NAME="fwcr.world";
    protected static final int DATABASE_VERSION=20;

    /**
     * The key column name is quoted so SQLite reads it as an identifier.
     */
    protected static final String CREATE_TABLE_DB_KEY_VALUE=" CREATE TABLE db_key_value ("+
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, 'key' TEXT NOT NULL, value TEXT NOT NULL, "+
            "meta_data TEXT, created TEXT NOT NULL, updated TEXT NOT NULL);";

    /**
     * Each fragment carries its own spaces and trailing comma so fragments can be joined directly.
     * For example, FOREIGN_KEY + "a" + REFERENCES + "t" + OPEN_BRACKET + "_id" + CASCADE_OUT gives
     * " FOREIGN KEY (a) REFERENCES t (_id) ON DELETE CASCADE ON UPDATE CASCADE);". CASCADE_IN ends
     * in a comma so more columns can follow, while CASCADE_OUT closes the statement.
     */
    protected static final String CASCADE_IN=") ON DELETE CASCADE ON UPDATE CASCADE, ";
    protected static final String CASCADE_OUT=") ON DELETE CASCADE ON UPDATE CASCADE);";
    protected static final String INTEGER= " INTEGER, ";
    protected static final String DATE=" DATE, ";
    protected static final String INTEGER_NOT_NULL= " INTEGER NOT NULL, ";
    protected static final String BLOB=" BLOB, ";
    protected static final String TEXT_UNIQUE=" TEXT UNIQUE, ";
    protected static final String ALTER_TABLE="ALTER TABLE ";
    protected static final String ADD_COLUMN=" ADD COLUMN ";
    protected static final String PRIMARY_KEY_AUTO=" INTEGER PRIMARY KEY AUTOINCREMENT, ";
    protected static final String UNIQUE=" UNIQUE, ";
    protected static final String TEXT_NOT_NULL=" TEXT NOT NULL, ";
    protected static final String FOREIGN_KEY=" FOREIGN KEY (";
    protected static final String DROP_TABLE="DROP TABLE IF EXISTS ";
    protected static final String TEXT=" TEXT, ";
    protected static final String BOOLEAN=" BOOLEAN, ";
    protected static final String TIME_STAMP=" DATETIME DEFAULT CURRENT_TIMESTAMP, ";
    protected static final String REFERENCES = ")"+" REFERENCES ";
    protected static final String OPEN_BRACKET=" (";
    protected static final String CLOSE_BRACKET=")";

    /**
     * Both stay null until open() runs, so close() needs a prior open() to avoid dereferencing a
     * null dbHelper.
     */
    protected SQLiteOpenHelper dbHelper=null;
    protected SQLiteDatabase mdb=null;
    protected final Context mCtx;

    public db_adapter(Context ctx){
        this.mCtx=ctx;
    }

    /**
     * Each call builds a new helper and replaces mdb with its handle. getWritableDatabase creates
     * or opens the file and can throw SQLException.
     */
    public db_adapter open() throws SQLException{
        dbHelper =new databaseHelper(mCtx);
        mdb=dbHelper.getWritableDatabase();
        return this;
    }
    public void close(){
        dbHelper.close();
    }

    /**
     * SQLiteOpenHelper calls onCreate only when the database does not yet exist. It compares
     * DATABASE_VERSION with the stored version to decide whether to call onUpgrade.
     */
    protected static class databaseHelper extends SQLiteOpenHelper {

        public databaseHelper(Context context){
            super(context,DATABASE_NAME,null,DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db){
            db.execSQL(CREATE_TABLE_DB_KEY_VALUE);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }
}
