/*
 * SQLiteOpenHelper calls onCreate when the database is first created and onUpgrade when its stored
 * version is below the given one; both pass their arguments straight to the subclass methods.
 */
package com.melvitia.libary.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper whose subclasses create and upgrade their tables in onCreateTables and
 * onUpgradeTables.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
        // version is the schema number SQLiteOpenHelper compares with the stored one to decide
        // whether onUpgradeTables runs.
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreateTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeTables(db, oldVersion, newVersion);
    }

    public abstract void onCreateTables(SQLiteDatabase db);

    public abstract void onUpgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);
}
