/*
 * Six string payment parameters. It is Serializable, but its inherited paging fields are skipped
 * and reset when it is deserialized.
 */
package com.melvitia.iBeauty.model;

import java.io.Serializable;

public class WXPayModel extends RequestModel implements Serializable {

    public String appid;

    public String mch_id;

    public String nonce_str;

    public String trade_type;

    public String sign;

    public String prepay_id;
}
