// Stand-in for the Alipay SDK's PayTask: no Alipay app or server exists here, so pay() answers like a
// payment the user left unpaid (resultStatus 6001), unless a test's own call to setPaidForTest(true)
// made it answer paid (9000, with a result echoing the order info); a paid answer first sends, as
// Alipay's server does, the TRADE_SUCCESS notify (out_trade_no, total_fee) to the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask
{
    private static volatile boolean paidForTest;

    public PayTask(Activity activity)
    {
    }

    public static void setPaidForTest(boolean paid)
    {
        paidForTest = paid;
    }

    /**
     * isShowPayLoading is ignored here. The SDK shows a loading view during payment when it is
     * true.
     */
    public String pay(String orderInfo, boolean isShowPayLoading)
    {
        if (paidForTest)
        {
            notifyPaid(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    private static String field(String orderInfo, String name)
    {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : "";
    }

    private static void notifyPaid(String orderInfo)
    {
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8");
            try (OutputStream out = c.getOutputStream())
            {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        }
        catch (Exception e)
        {
            // like Alipay's server, a notify that cannot be delivered changes nothing in the answer
        }
    }
}
