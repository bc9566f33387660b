/*
 * Forwards each read and write unchanged to its current driver, with nothing queued or added.
 * Unlike HttpIO, each instance owns its own driver, and setDriver can swap it at any time.
 */
package com.melvitia.iBeauty.utils.io.imp;

import com.melvitia.iBeauty.utils.io.IDataContainer;
import com.melvitia.iBeauty.utils.io.IDataIO;
import com.melvitia.iBeauty.utils.io.IODriver;

public class LocalStorageIO implements IDataIO {
    private IODriver mDriver;
    
    public LocalStorageIO(IODriver driver){
        mDriver = driver;
    }

    @Override
    public void setDriver(IODriver driver) {
        mDriver = driver;
    }

    @Override
    public IODriver getDriver() {
        return mDriver;
    }

    @Override
    public <T> void write(IDataContainer<T> container) {
        getDriver().write(container);
    }

    @Override
    public <T> T read(IDataContainer<T> container) {
        return getDriver().read(container);
    }

}
