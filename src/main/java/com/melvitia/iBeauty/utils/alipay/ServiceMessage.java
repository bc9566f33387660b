package com.melvitia.iBeauty.utils.alipay;

/**
 * The reply of one service request: what = the request's MSG_ id, sender = the service that sent
 * it, content = the parsed reply model, state = 1 ok / 0 failed reply / -1 transport error.
 */
public class ServiceMessage {
    public int what;
    public int state;
    public Object content;
    public Object sender;
    public String ErrorReason;

    /**
     * Only what and sender are set here. state starts at 0, and content and ErrorReason at null,
     * until the caller fills them.
     */
    public static ServiceMessage getMessage(int what, Object sender) {
        ServiceMessage msg = new ServiceMessage();
        msg.what = what;
        msg.sender = sender;
        return msg;
    }
}
