/*
 * pay builds the order text, then runs the blocking PayTask on a new thread for each call. That
 * thread parses the reply into AliResults, maps the status code to a state, and posts the message
 * to the main looper, where the callback runs.
 */
package com.melvitia.iBeauty.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melvitia.iBeauty.service.ServiceCallback;

/**
 * Pays one order with Alipay. The result reaches the callback on the main thread as a
 * ServiceMessage: what = MSG_PAY, sender = this service, content = the AliResults, state = 1 paid
 * ("9000"), 2 waiting for confirmation ("8000"), 0 not paid.
 */
public class AlipayService {
    /**
     * The only what value this class sends, so handleServiceMessage can tell a pay result apart.
     */
    public static final int MSG_PAY = 1;

    private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    private static final String SELLER = "YOUR_ALIPAY_SELLER";

    /**
     * Returns at once. The result reaches callback later, once the payment screen is done.
     */
    public void pay(final Activity activity, String outTradeNo, String subject, String body, String price,
            String notifyUrl, final ServiceCallback callback) {
        // Built on the calling thread before the worker starts. Each argument is placed inside
        // double quotes exactly as given.
        final String orderInfo = getOrderInfo(outTradeNo, subject, body, price, notifyUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask blocks until the payment is finished, so it must not run on the UI thread.
                String rawResult = new PayTask(activity).pay(orderInfo, true);
                final ServiceMessage msg = ServiceMessage.getMessage(MSG_PAY, AlipayService.this);
                AliResults results = new AliResults(rawResult);
                msg.content = results;
                // TextUtils.equals accepts a null resultStatus, as left by an empty reply, which
                // then falls through to state 0.
                if (TextUtils.equals(results.resultStatus, "9000")) {
                    msg.state = 1;
                } else if (TextUtils.equals(results.resultStatus, "8000")) {
                    msg.state = 2;
                } else {
                    msg.state = 0;
                }
                // Posting to the main looper lets the callback update views. A new Handler is
                // created for each payment.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleServiceMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Joins key="value" pairs with '&': the caller's order fields first, then fixed service,
     * payment type, charset and it_b_pay values. For example, price "0.01" adds &total_fee="0.01".
     */
    private String getOrderInfo(String outTradeNo, String subject, String body, String price, String notifyUrl) {
        StringBuilder order = new StringBuilder();
        order.append("partner=\"").append(PARTNER).append("\"");
        order.append("&seller_id=\"").append(SELLER).append("\"");
        order.append("&out_trade_no=\"").append(outTradeNo).append("\"");
        order.append("&subject=\"").append(subject).append("\"");
        order.append("&body=\"").append(body).append("\"");
        order.append("&total_fee=\"").append(price).append("\"");
        order.append("&notify_url=\"").append(notifyUrl).append("\"");
        order.append("&service=\"mobile.securitypay.pay\"");
        order.append("&payment_type=\"1\"");
        order.append("&_input_charset=\"utf-8\"");
        order.append("&it_b_pay=\"30m\"");
        return order.toString();
    }
}
