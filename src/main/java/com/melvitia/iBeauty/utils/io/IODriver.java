package com.melvitia.iBeauty.utils.io;

/**
 * Moves a container's data to or from one place (a server, a file).
 */
public interface IODriver {
    <T> void write(IDataContainer<T> container);

    <T> T read(IDataContainer<T> container);
}
