/*
 * Data access for the Contact table through DBHelper: each method opens the database, runs one
 * insert, delete, update or query, maps between Contact fields and columns named by the Contact
 * keys, then closes the database before returning. Single-row lookups return an empty Contact when
 * nothing matches, and list queries return rows with the newest id first. Updates find rows by
 * phone number, while delete and getContactById use the id.
 */
package com.velvafen.bohaowang.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvafen.bohaowang.database.DBHelper;

import java.util.ArrayList;

/**
 * This is business Layer.
 *
 */
public class ContactRepo {

    /**
     * Each method takes a database handle from this helper and closes it before returning, so no
     * handle is held between calls.
     */
    private DBHelper dbHelper;

    public ContactRepo(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns the row id from insert, which is -1 when the insert fails.
     */
    public int insert(Contact contact) {
        //Open connection to write data
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // id is not put, so SQLite assigns it through AUTOINCREMENT; null fields are stored as
        // NULL.
        values.put(Contact.KEY_phone, contact.phone);
        values.put(Contact.KEY_province, contact.province);
        values.put(Contact.KEY_city, contact.city);
        values.put(Contact.KEY_corp, contact.corp);
        values.put(Contact.KEY_callcount, contact.callcount);
        values.put(Contact.KEY_calltime, contact.calltimeTEXT);
        values.put(Contact.KEY_blacklist, contact.blacklist);
        values.put(Contact.KEY_whitelist, contact.whitelist);
        values.put(Contact.KEY_addtime, contact.addtimeTEXT);
        // Inserting Row
        long id = db.insert(Contact.TABLE, null, values);
        db.close(); // Closing database connection
        return (int) id;
    }

    /**
     * Removes the row with this id; an id with no row deletes nothing and raises no error.
     */
    public void delete(int id) {
        //Open connection to write data
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(Contact.TABLE, Contact.KEY_ID + "=?", new String[]{String.valueOf(id)});
        db.close(); // Closing database connection
    }

    /**
     * Rows are matched by phone rather than id, so every row holding contact.phone gets these
     * values and contact.id is not used; with no matching row nothing is written. Example: two
     * rows with phone 100 both receive the new callcount.
     */
    public void update(Contact contact) {
        //Open connection to write data
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Contact.KEY_phone, contact.phone);
        values.put(Contact.KEY_province, contact.province);
        values.put(Contact.KEY_city, contact.city);
        values.put(Contact.KEY_corp, contact.corp);
        values.put(Contact.KEY_callcount, contact.callcount);
        values.put(Contact.KEY_calltime, contact.calltimeTEXT);
        values.put(Contact.KEY_blacklist, contact.blacklist);
        values.put(Contact.KEY_whitelist, contact.whitelist);
        values.put(Contact.KEY_addtime, contact.addtimeTEXT);
        // Updating Row
        db.update(Contact.TABLE, values, Contact.KEY_phone + "=?", new String[]{String.valueOf(contact.phone)});
        db.close(); // Closing database connection
    }

    /**
     * Fills a Contact from the row with this id; with no match it returns a Contact whose id is 0
     * and whose text fields are null, never null itself.
     */
    public Contact getContactById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Contact contact = new Contact();
        // The selected column names are the same keys the loop reads, so each getColumnIndex call
        // finds its column; the id is bound through ? rather than joined into the SQL.
        String selectQuery = "SELECT id," + Contact.KEY_phone + "," + Contact.KEY_province + "," + Contact.KEY_city + " ," + Contact.KEY_corp + " ," + Contact.KEY_callcount + " ," + Contact.KEY_calltime +
                ", " + Contact.KEY_blacklist + ", " + Contact.KEY_whitelist + " ," + Contact.KEY_addtime + "  FROM " + Contact.TABLE + " WHERE id=?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // The loop writes into one object, so several rows would leave the last one; id is the
        // primary key, so at most one row comes back here.
        if (cursor.moveToFirst()) {
            do {
                contact.id = cursor.getInt(cursor.getColumnIndex(Contact.KEY_ID));
                contact.phone = cursor.getString(cursor.getColumnIndex(Contact.KEY_phone));
                contact.province = cursor.getString(cursor.getColumnIndex(Contact.KEY_province));
                contact.city = cursor.getString(cursor.getColumnIndex(Contact.KEY_city));
                contact.corp = cursor.getString(cursor.getColumnIndex(Contact.KEY_corp));
                contact.callcount = cursor.getString(cursor.getColumnIndex(Contact.KEY_callcount));
                contact.calltimeTEXT = cursor.getString(cursor.getColumnIndex(Contact.KEY_calltime));
                contact.blacklist = cursor.getString(cursor.getColumnIndex(Contact.KEY_blacklist));
                contact.whitelist = cursor.getString(cursor.getColumnIndex(Contact.KEY_whitelist));
                contact.addtimeTEXT = cursor.getString(cursor.getColumnIndex(Contact.KEY_addtime));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Like getContactById, this returns a blank Contact when the number is not stored. If several
     * rows share the number, the loop keeps the one the cursor returns last.
     */
    public Contact getContactByPhone(String phone) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Contact contact = new Contact();
        String selectQuery = "SELECT id," + Contact.KEY_phone + "," + Contact.KEY_province + "," + Contact.KEY_city + " ," + Contact.KEY_corp + " ," + Contact.KEY_callcount + " ," + Contact.KEY_calltime +
                ", " + Contact.KEY_blacklist + ", " + Contact.KEY_whitelist + " ," + Contact.KEY_addtime + "  FROM " + Contact.TABLE + " WHERE phone=?";

        // The number is matched exactly, unlike the substring match in getContactListByPhone; a
        // null phone becomes the text "null" through String.valueOf, so it looks for that literal
        // rather than NULL rows.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(phone)});
        if (cursor.moveToFirst()) {
            do {
                contact.id = cursor.getInt(cursor.getColumnIndex(Contact.KEY_ID));
                contact.phone = cursor.getString(cursor.getColumnIndex(Contact.KEY_phone));
                contact.province = cursor.getString(cursor.getColumnIndex(Contact.KEY_province));
                contact.city = cursor.getString(cursor.getColumnIndex(Contact.KEY_city));
                contact.corp = cursor.getString(cursor.getColumnIndex(Contact.KEY_corp));
                contact.callcount = cursor.getString(cursor.getColumnIndex(Contact.KEY_callcount));
                contact.calltimeTEXT = cursor.getString(cursor.getColumnIndex(Contact.KEY_calltime));
                contact.blacklist = cursor.getString(cursor.getColumnIndex(Contact.KEY_blacklist));
                contact.whitelist = cursor.getString(cursor.getColumnIndex(Contact.KEY_whitelist));
                contact.addtimeTEXT = cursor.getString(cursor.getColumnIndex(Contact.KEY_addtime));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contact;
    }

    /**
     * Returns every row whose phone contains phoneNumber anywhere, newest id first, with no row
     * limit. Example: "138" matches both "13800000000" and "01380"; an empty string matches every
     * non-null phone, and % or _ inside phoneNumber act as LIKE wildcards.
     */
    public ArrayList<Contact> getContactListByPhone(String phoneNumber) {
        //Open connection to read only
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // An empty result returns this list empty, never null.
        ArrayList<Contact> contactList = new ArrayList<Contact>();
        String selectQuery = "SELECT * FROM " + Contact.TABLE + " where " + Contact.KEY_phone + " like ? order by " + Contact.KEY_ID + " desc";
        // Cursor point to a location in your results
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + phoneNumber + "%"});
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // A fresh Contact per row, so each list entry holds its own row's values.
                Contact contact = new Contact();
                contact.id = cursor.getInt(cursor.getColumnIndex(Contact.KEY_ID));
                contact.phone = cursor.getString(cursor.getColumnIndex(Contact.KEY_phone));
                contact.province = cursor.getString(cursor.getColumnIndex(Contact.KEY_province));
                contact.corp = cursor.getString(cursor.getColumnIndex(Contact.KEY_corp));
                contact.callcount = cursor.getString(cursor.getColumnIndex(Contact.KEY_callcount));
                contact.calltimeTEXT = cursor.getString(cursor.getColumnIndex(Contact.KEY_calltime));
                contact.blacklist = cursor.getString(cursor.getColumnIndex(Contact.KEY_blacklist));
                contact.city = cursor.getString(cursor.getColumnIndex(Contact.KEY_city));
                contact.whitelist = cursor.getString(cursor.getColumnIndex(Contact.KEY_whitelist));
                contact.addtimeTEXT = cursor.getString(cursor.getColumnIndex(Contact.KEY_addtime));

                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contactList;
    }

    /**
     * Returns at most the 100 rows with the highest ids, newest first; LIMIT 0,100 skips no rows
     * and takes 100, so older rows are left out. Example: with 250 rows, ids 250 down to 151 come
     * back.
     */
    public ArrayList<Contact> getContactListAll() {
        //Open connection to read only
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Contact> contactList = new ArrayList<Contact>();
        String selectQuery = "SELECT * FROM " + Contact.TABLE + " order by " + Contact.KEY_ID + " desc limit 0,100";
        // Cursor point to a location in your results
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Contact contact = new Contact();
                contact.id = cursor.getInt(cursor.getColumnIndex(Contact.KEY_ID));
                contact.phone = cursor.getString(cursor.getColumnIndex(Contact.KEY_phone));
                contact.province = cursor.getString(cursor.getColumnIndex(Contact.KEY_province));
                contact.city = cursor.getString(cursor.getColumnIndex(Contact.KEY_city));
                contact.corp = cursor.getString(cursor.getColumnIndex(Contact.KEY_corp));
                contact.callcount = cursor.getString(cursor.getColumnIndex(Contact.KEY_callcount));
                contact.calltimeTEXT = cursor.getString(cursor.getColumnIndex(Contact.KEY_calltime));
                contact.blacklist = cursor.getString(cursor.getColumnIndex(Contact.KEY_blacklist));
                contact.whitelist = cursor.getString(cursor.getColumnIndex(Contact.KEY_whitelist));
                contact.addtimeTEXT = cursor.getString(cursor.getColumnIndex(Contact.KEY_addtime));

                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contactList;
    }
}
