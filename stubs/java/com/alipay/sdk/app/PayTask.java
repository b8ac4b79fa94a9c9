/*
 * Stand-in for Alipay's PayTask (the in-app payment), which can't be had here. Nothing is ever
 * paid: payV2 answers at once as if the user had left the cashier, with resultStatus "6001"
 * (cancelled by the user), an empty result and a memo saying so. It never answers "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消（支付宝为替身，不会付款）");
        return result;
    }
}
