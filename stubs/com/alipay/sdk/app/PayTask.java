// Stand-in for the Alipay SDK's PayTask: no Alipay app or server exists here, so pay() answers like a
// payment the user left unpaid (resultStatus 6001), unless a test's own call to setPaidForTest(true)
// made it answer paid (9000, with a result echoing the order info).
package com.alipay.sdk.app;

import android.app.Activity;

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

    public String pay(String orderInfo, boolean isShowPayLoading)
    {
        if (paidForTest)
        {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
