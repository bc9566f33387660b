/*
 * Holds the SalonCacheDao for one greenDAO session. It clones the master's config for that DAO so
 * the session gets its own identity scope, then registers the DAO for SalonCache.
 */
package com.melvitia.iBeauty.cache;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class SalonCacheSession extends AbstractDaoSession {

    private final DaoConfig salonCacheDaoConfig;

    private final SalonCacheDao salonCacheDao;

    public SalonCacheSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps identity caches separate between sessions. A master that has not
        // registered SalonCacheDao would leave get returning null here.
        salonCacheDaoConfig = daoConfigMap.get(SalonCacheDao.class).clone();
        salonCacheDaoConfig.initIdentityScope(type);

        salonCacheDao = new SalonCacheDao(salonCacheDaoConfig, this);

        registerDao(SalonCache.class, salonCacheDao);
    }
    
    /**
     * Drops the cached entity instances of this session only, and leaves the database rows as they
     * are.
     */
    public void clearIdentityScope() {
        salonCacheDaoConfig.getIdentityScope().clear();
    }
    
    public SalonCacheDao getSalonCacheDao() {
        return salonCacheDao;
    }

}
