/*
 * Sets up the SALON_CACHE schema for greenDAO. It creates and drops the single table, supplies
 * open helpers tied to SCHEMA_VERSION, and opens SalonCacheSession objects. The constructor must
 * register SalonCacheDao, because each session looks up that DAO's config in daoConfigMap.
 */
package com.melvitia.iBeauty.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.melvitia.libary.util.DatabaseHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class SalonCacheMaster extends AbstractDaoMaster {
    /**
     * Passed both to the helper and to AbstractDaoMaster; changing it is what makes the helper
     * treat an existing database as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 1000;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        SalonCacheDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SalonCacheDao.dropTable(db, ifExists);
    }
    
    /**
     * Subclasses must supply the upgrade step; this base class only handles creation.
     */
    public static abstract class SalonCacheOpenHelper extends DatabaseHelper {

        public SalonCacheOpenHelper(Context context, String name,
                CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreateTables(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so a table that already exists is an error here rather than being
            // skipped.
            createAllTables(db, false);
        }
        
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends SalonCacheOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading deletes every cached row, since the table is dropped with IF EXISTS and
            // then created empty.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreateTables(db);
        }
    }

    public SalonCacheMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registering fills daoConfigMap with SalonCacheDao's config, which newSession hands on to
        // SalonCacheSession.
        registerDaoClass(SalonCacheDao.class);
    }
    
    public SalonCacheSession newSession() {
        // By default a session keeps one identity scope per session, so loading the same key twice
        // within it can return the same object.
        return new SalonCacheSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public SalonCacheSession newSession(IdentityScopeType type) {
        return new SalonCacheSession(db, type, daoConfigMap);
    }
    
}
