/*
 * Base container that keeps the target class and the current data object. Subclasses supply parse
 * and build, and use getClassType to learn what type to produce.
 */
package com.melvitia.iBeauty.utils.io.imp;

import com.melvitia.iBeauty.utils.io.IDataContainer;

public abstract class SimpleDataContainer<T> implements IDataContainer<T> {
    private Class<T> mClazz;
    private T mData;
    
    public SimpleDataContainer(Class<T> cls){
        if(cls == null)
            throw new NullPointerException("you should set the classtype!");
        mClazz = cls;
    }

    @Override
    public void setData(T obj) {
        mData = obj;
    }

    @Override
    public T getData() {
        return mData;
    }

    @Override
    public Class<T> getClassType() {
        return mClazz;
    }

}
