/*
 * Converts between JSON bytes and an object of the class given at construction, using Gson. parse
 * keeps its result as the container's data, and buildString and build serialize whatever data is
 * currently held.
 */
package com.melvitia.iBeauty.utils.io.imp;

import com.melvitia.iBeauty.utils.LogUtils;
import com.google.gson.Gson;

/**
 * 使用Gson来序列化
 */
public class GsonContainer<T> extends SimpleDataContainer<T> {
    private static String TAG = "GsonContainer";

    public GsonContainer(Class<T> cls) {
        super(cls);
    }

    @Override
    public T parse(byte[] data, String charSet) {
        Gson gson = new Gson();
        T orgObj = gson.fromJson(new String(data), getClassType());
        setData(orgObj);
        return orgObj;
    }

    @Override
    public String buildString() {
        // With no data set, the empty string is logged and returned, and Gson is not called.
        String str = "";
        if (null != getData()) {
            Gson gson = new Gson();
            str = gson.toJson(getData());
        }
        if (null != str)
            LogUtils.LOGI(TAG, str);
        return str;
    }

    @Override
    public byte[] build() {
        return buildString().getBytes();
    }

    public static <T> GsonContainer<T> getGsonC(Class<T> cls) {
        return new GsonContainer<T>(cls);
    }
}
