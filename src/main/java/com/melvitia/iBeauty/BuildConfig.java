package com.melvitia.iBeauty;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.melvitia.iBeauty";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "wandoujia";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.3.2";
}
