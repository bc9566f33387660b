/*
 * The raw text is split on ';', and each part's text between "key={" and its last '}' goes into
 * the matching field. Fields stay null for an empty input or a part that is absent.
 */
package com.melvitia.iBeauty.utils.alipay;

import android.text.TextUtils;

/**
 * Alipay's pay result, parsed from "resultStatus={9000};memo={...};result={...}".
 */
public class AliResults {
    public String resultStatus;
    public String result;
    public String memo;

    public AliResults(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            // resultStatus must be tested before result, because both names start with "result".
            if (param.startsWith("resultStatus")) {
                resultStatus = getValue(param, "resultStatus");
            } else if (param.startsWith("result")) {
                result = getValue(param, "result");
            } else if (param.startsWith("memo")) {
                memo = getValue(param, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Uses the part's last '}', so braces inside the value are kept: for example, memo={a{b}}
        // gives a{b}.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }
}
