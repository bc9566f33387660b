/*
 * Wraps an org.json JSONObject as a SimpleDataContainer: build serialises the held object to UTF-8
 * bytes, and parse decodes bytes in a caller-given charset, stores the result as the held object
 * and returns it.
 */
package com.melvitia.iBeauty.utils.io.model;

import com.melvitia.iBeauty.utils.io.imp.SimpleDataContainer;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A JSON object as request body. With no object the body is empty.
 */
public class JsonContainer extends SimpleDataContainer<JSONObject> {

    public JsonContainer() {
        super(JSONObject.class);
    }

    public JsonContainer(JSONObject json) {
        super(JSONObject.class);
        setData(json);
    }

    @Override
    public JSONObject parse(byte[] data, String charSet) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(data, Charset.forName(charSet)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On malformed text json is still null here, so a failed parse clears any earlier data and
        // returns null.
        setData(json);
        return json;
    }

    @Override
    public String buildString() {
        return getData() == null ? "" : getData().toString();
    }

    @Override
    public byte[] build() {
        return buildString().getBytes(Charset.forName("UTF-8"));
    }
}
