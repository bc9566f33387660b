package com.melvitia.iBeauty.core;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.melvitia.iBeauty.cache.SalonCache;
import com.melvitia.iBeauty.cache.SalonCacheDao;
import com.melvitia.iBeauty.cache.SalonCacheMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J68: a salon cache row is saved through greenDAO and read back from the database. */
@RunWith(RobolectricTestRunner.class)
public class J68SalonCacheTest {

    @Test
    public void savesAndLoadsSalonCache() {
        // Opens a named database file through the generated DevOpenHelper.
        SQLiteDatabase db = new SalonCacheMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "salon_cache.db", null)
                .getWritableDatabase();
        // A null id lets the database assign it; insert returns the new row id.
        long id = new SalonCacheMaster(db).newSession().getSalonCacheDao()
                .insert(new SalonCache(null, "12", "http://img/a.jpg", "/cache/a.jpg"));

        // a new session has an empty identity scope, so this reads the row from the database
        SalonCacheDao dao = new SalonCacheMaster(db).newSession().getSalonCacheDao();
        SalonCache loaded = dao.load(id);
        assertEquals("12", loaded.getSalinId());
        assertEquals("http://img/a.jpg", loaded.getUrl());
        assertEquals("/cache/a.jpg", loaded.getLocateUrl());
        // A count of 1 shows the insert made exactly one row for salon "12".
        assertEquals(1, dao.queryBuilder().where(SalonCacheDao.Properties.SalinId.eq("12")).count());
        db.close();
    }
}
