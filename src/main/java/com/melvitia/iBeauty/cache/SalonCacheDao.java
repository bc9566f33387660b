/*
 * Maps SalonCache objects to the SALON_CACHE SQLite table for greenDAO's AbstractDao. The column
 * list appears in four places: Properties, createTable, bindValues, and the two readEntity forms.
 * All four must change together, because the Property ordinals 0 to 3 are the cursor offsets, and
 * each statement bind index is that ordinal plus one.
 */
package com.melvitia.iBeauty.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SALON_CACHE.
*/
public class SalonCacheDao extends AbstractDao<SalonCache, Long> {

    public static final String TABLENAME = "SALON_CACHE";

    /**
     * Properties of entity SalonCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key column is named _id, not ID. greenDAO uses these Property objects to
         * build query conditions by column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SalinId = new Property(1, String.class, "salinId", false, "SALIN_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property LocateUrl = new Property(3, String.class, "locateUrl", false, "LOCATE_URL");
    };


    public SalonCacheDao(DaoConfig config) {
        super(config);
    }
    
    public SalonCacheDao(DaoConfig config, SalonCacheSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, running this against a database that already has the table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SALON_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SALIN_ID\" TEXT," + // 1: salinId
                "\"URL\" TEXT," + // 2: url
                "\"LOCATE_URL\" TEXT);"); // 3: locateUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SALON_CACHE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SalonCache entity) {
        // clearBindings resets every parameter to NULL. So a null field, which is skipped below,
        // is stored as SQL NULL rather than keeping a value from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, while cursor offsets are 0-based; the id at offset 0 binds
            // at index 1.
            stmt.bindLong(1, id);
        }
 
        String salinId = entity.getSalinId();
        if (salinId != null) {
            stmt.bindString(2, salinId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        String locateUrl = entity.getLocateUrl();
        if (locateUrl != null) {
            stmt.bindString(4, locateUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this DAO read its columns from a cursor that starts at any column, for
        // example after joined columns; it is not assumed to be zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SalonCache readEntity(Cursor cursor, int offset) {
        SalonCache entity = new SalonCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // salinId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // locateUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SalonCache entity, int offset) {
        // Fills an existing instance in place instead of allocating a new one; null-handling is
        // the same as in the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSalinId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocateUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SalonCache entity, long rowId) {
        // After an insert with a null id, the entity takes SQLite's generated rowid; for example,
        // inserting into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SalonCache entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows by key, in addition to inserting.
        return true;
    }
    
}
