/*
 * Stores a container's serialized bytes in one fixed file and rebuilds an object from that file,
 * with file access delegated to FileUtils. IOExceptions are printed and swallowed, so write gives
 * no sign of failure and read then returns null.
 */
package com.melvitia.iBeauty.utils.io.imp;

import com.melvitia.iBeauty.utils.FileUtils;
import com.melvitia.iBeauty.utils.io.IDataContainer;
import com.melvitia.iBeauty.utils.io.IODriver;

import java.io.File;
import java.io.IOException;

public class InternelStorage implements IODriver{
    public File mFile;
    
    public InternelStorage(File f) {
        mFile = f;
    }

    @Override
    public <T> void write(IDataContainer<T> container) {
        try {
            FileUtils.writeFile(container.build(), mFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes raw bytes to the same file without a container.
     */
    public void write(byte[] bytes){
        try {
            FileUtils.writeFile(bytes, mFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public <T> T read(IDataContainer<T> container) {
        T obj = null;
        // A null container yields null without touching the file.
        if(container != null){
            byte[] res_data = null;
            try {
                res_data = FileUtils.readFile(mFile);
                obj = container.parse(res_data, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

}
