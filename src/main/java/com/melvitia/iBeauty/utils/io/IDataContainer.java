package com.melvitia.iBeauty.utils.io;

/**
 * Holds one object of type T and turns it into bytes (build) or back (parse).
 */
public interface IDataContainer<T> {
    void setData(T obj);

    T getData();

    Class<T> getClassType();

    /**
     * charSet names the encoding of data.
     */
    T parse(byte[] data, String charSet);

    String buildString();

    /**
     * The bytes of the held object; buildString gives its text.
     */
    byte[] build();
}
