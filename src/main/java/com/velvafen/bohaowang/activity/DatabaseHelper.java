/*
 * SQLite open helper that creates one telrecord table of call records, with every column TEXT
 * apart from the auto-increment _id; the file name and version come from the caller.
 */
package com.velvafen.bohaowang.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context mContext;

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext=context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE telrecord (_id INTEGER PRIMARY KEY AUTOINCREMENT, c_phone TEXT, c_province TEXT, c_city TEXT, c_remark TEXT, c_callcount TEXT, c_calltime TEXT, c_blacklist TEXT, c_whitelist TEXT, addtime TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the exact step from version 1 to 2 runs SQL; any other pair, such as 1 to 3, leaves
        // the schema as it was.
        if (oldVersion == 1 && newVersion == 2) {
            sqLiteDatabase.execSQL("ALTER TABLE telrecord ADD c_phone TEXT;");
        }
    }

}
