package com.melvitia.iBeauty.utils.io;

/**
 * Reads and writes containers through an exchangeable driver.
 */
public interface IDataIO {
    /**
     * Swapping the driver changes where containers are written to and read from.
     */
    void setDriver(IODriver driver);

    IODriver getDriver();

    <T> void write(IDataContainer<T> container);

    <T> T read(IDataContainer<T> container);
}
