/*
 * Receives a ServiceMessage; ApiService passes one to each listener it builds.
 */
package com.melvitia.iBeauty.service;

import com.melvitia.iBeauty.utils.alipay.ServiceMessage;

public interface ServiceCallback {
    public void handleServiceMessage(ServiceMessage msg);
}
