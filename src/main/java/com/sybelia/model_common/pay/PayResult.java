/*
 * Copies three known keys from a raw string map into fields once, in the constructor; a null map
 * leaves all three null and any other keys are ignored. toString joins them in the fixed order
 * resultStatus, memo, result.
 */
package com.sybelia.model_common.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The Alipay SDK's result map (PayTask.payV2): resultStatus ("9000" paid, "6001" cancelled, ...),
 * result (the signed answer) and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // TextUtils.equals accepts null, so a null key matches none of the three names and is
        // skipped instead of throwing.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
