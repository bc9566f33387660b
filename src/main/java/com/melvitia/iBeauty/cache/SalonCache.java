/*
 * Row entity for the SALON_CACHE table. Each field maps to one column, and SalonCacheDao reads and
 * writes rows through these accessors.
 */
package com.melvitia.iBeauty.cache;

/**
 * Entity mapped to table SALON_CACHE.
 */
public class SalonCache {

    /**
     * A null id marks a row that has not been inserted yet; SalonCacheDao.updateKeyAfterInsert
     * fills it in with the SQLite row id.
     */
    private Long id;
    private String salinId;
    private String url;
    private String locateUrl;
    
    public SalonCache() {
    }

    public SalonCache(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order 0 to 3, which is the order SalonCacheDao.readEntity
     * uses when it builds an instance from a cursor.
     */
    public SalonCache(Long id, String salinId, String url, String locateUrl) {
        this.id = id;
        this.salinId = salinId;
        this.url = url;
        this.locateUrl = locateUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSalinId() {
        return salinId;
    }

    public void setSalinId(String salinId) {
        this.salinId = salinId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocateUrl() {
        return locateUrl;
    }

    public void setLocateUrl(String locateUrl) {
        this.locateUrl = locateUrl;
    }

}
