/*
 * Shared facade that hands a container to the current IODriver and, when that driver is a
 * HttpVolley, queues it on the app's request queue. ins replaces the driver on the single shared
 * instance, so it changes the driver for every earlier holder too.
 */
package com.melvitia.iBeauty.utils.io.imp;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.utils.io.IDataContainer;
import com.melvitia.iBeauty.utils.io.IDataIO;
import com.melvitia.iBeauty.utils.io.IODriver;

public class HttpIO implements IDataIO{
    private IODriver mDriver;
    private HttpIO(){}
    

    public void request(){
        if(mDriver instanceof HttpVolley){
            MelvitiaApp.getInstance().addRequest((HttpVolley)mDriver);
        }
    }
    
    public static HttpIO ins(IODriver driver){
        SingletonHolder.instance.mDriver = driver;
        return SingletonHolder.instance;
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
        // write must come before request so that the body and cookie header are set before the
        // request is queued.
        getDriver().write(container);
        request();
    }

    @Override
    public <T> T read(IDataContainer<T> container) {
        return getDriver().read(container);
    }

    static class SingletonHolder {
        static HttpIO instance = new HttpIO();
    }
}
