/*
 * Holds a key-to-value map for HttpAsync, which reads the entries directly through getData. parse,
 * buildString and build all return null.
 */
package com.melvitia.iBeauty.utils.io.imp;

import java.util.HashMap;

public class MultiMediaContainer extends SimpleDataContainer<HashMap<String, Object>> {

    public MultiMediaContainer(Class<HashMap<String, Object>> cls) {
        super(cls);
    }

    @Override
    public HashMap<String, Object> parse(byte[] data, String charSet) {
        return null;
    }

    @Override
    public String buildString() {
        return null;
    }

    @Override
    public byte[] build() {
        return null;
    }

}
