/*
 * Starts an Alipay payment by one of two routes. GetChat fetches a payment string from the server
 * stored under the "bank" key and passes it to the private AliPay method. That method opens the
 * Alipay app by URI scheme when the app is installed. payV2 runs the SDK's PayTask on a worker
 * thread and posts the result map to mHandler, which runs on the thread that created this object.
 */
package com.sybelia.model_common.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.sybelia.model_common.bean.AliPayBean;
import com.sybelia.model_common.bean.PayBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AliPay {
    private Activity activity;
    /**
     * Tags pay-result messages; mHandler ignores any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private AliPayBean aliPayBean;

    public void GetChat(Context context, String id) {
        // The context must be an Activity, because it is cast here and later used to start the
        // Alipay app.
        activity = (Activity) context;
        int userId = SpUtils.getInstance(activity).getInt("user_id", 0);
        String phone = SpUtils.getInstance(activity).getString("login_phone", "");
        String bank = SpUtils.getInstance(activity).getString("bank", "");
        // With user_id 12 and subject id 7, the URL is bank +
        // "/hn/agreement/?user_id=12&phone_number=" + phone + "&subject_id=7". A missing user_id
        // is sent as 0.
        String ur = bank + "/hn/agreement/?user_id=" + userId + "&phone_number=" + phone + "&subject_id=" +
                id;
        OkHttpManager.getInstance().getRequest(context, ur, new LoadCallBack<String>(context, true) {
            @Override
            protected void onSuccess(Call call, Response response, String object)
                    throws UnsupportedEncodingException {
                LogUtils.showLog(object);
                // The data field of the parsed PayBean is passed on unchanged as the payment
                // string.
                PayBean payBean = new Gson().fromJson(object, PayBean.class);
                AliPay(payBean.getData());
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                Toast.makeText(context, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void AliPay(String data) throws UnsupportedEncodingException {
        // Checks for the Alipay package first. Without the app, only a toast is shown and no
        // ACTION_VIEW intent is sent.
        if (Util.checkPackageExist(activity, "com.eg.android.AlipayGphone")) {
            // The payment string is URL-encoded as UTF-8 so that its own & and = characters stay
            // inside the single sign_params value.
            String url ="alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + URLEncoder.encode(data, "UTF-8");
            Uri uri = Uri.parse(url);
            LogUtils.showLog(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "您尚未安装支付宝", Toast.LENGTH_SHORT).show();
        }
    }

    public void payV2() {
        // PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. The true
        // argument asks the SDK to show its loading view.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(aliPayBean.getData(), true);
                Log.e("msp", result.toString());
                Message mes=new Message();
                mes.what=SDK_PAY_FLAG;
                mes.obj=result;
                // Posting through mHandler returns the result to the Handler's thread after a 500
                // ms delay.
                mHandler.sendMessageDelayed(mes,500);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")){
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
