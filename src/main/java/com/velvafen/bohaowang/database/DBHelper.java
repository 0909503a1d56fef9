/*
 * SQLite open helper for the Contact.db file at schema version 5, holding one Contact table whose
 * column names match the keys in Contact. Any version change drops the table and builds it again,
 * so stored rows do not survive an upgrade.
 */
package com.velvafen.bohaowang.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvafen.bohaowang.entity.Contact;

public class DBHelper extends SQLiteOpenHelper{

    // 定义Sqlite数据库名
    private static final String DATABASE_NAME = "Contact.db";
    // 定义Sqlite数据库版本
    private static final int DATABASE_VERSION = 5;
    public DBHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match the Contact.KEY_ constants, including calltimeTEXT and
        // addtimeTEXT, because ContactRepo reads and writes by those keys.
        String sql ="CREATE TABLE Contact(id INTEGER PRIMARY KEY AUTOINCREMENT ,phone TEXT" +
                ", province TEXT, corp TEXT, callcount TEXT, calltimeTEXT TEXT, blacklist TEXT, whitelist TEXT" +
                ", addtimeTEXT TEXT, city TEXT)";
        db.execSQL(sql);

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION therefore wipes every stored contact.
        String sql = "DROP TABLE IF EXISTS " + Contact.TABLE;
        db.execSQL(sql);

        onCreate(db);
    }

}
