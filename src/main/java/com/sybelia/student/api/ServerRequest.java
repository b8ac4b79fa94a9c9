package com.sybelia.student.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sybelia.student.bean.VersionCheck;
import com.sybelia.student.bean.newBean.EngChapterDetailResult2;
import com.sybelia.student.bean.newBean.EngMenuBean;
import com.sybelia.student.bean.newBean.EngObject;
import com.sybelia.student.bean.newBean.EngReadResultBean;
import com.sybelia.student.bean.newBean.EngRoleResultBean;
import com.sybelia.student.bean.newBean.EngWordDataResult;
import com.sybelia.student.bean.newBean.ResultBean;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.english.bean.EngDialogResultBean;
import com.sybelia.student.english.bean.EngReciteResultBean;
import com.sybelia.student.english.bean.EngRepeatResultBean;
import com.sybelia.student.english.bean.EngWordReadBean;
import com.sybelia.student.english.bean.EngWorkListBean;
import com.sybelia.student.english.bean.EngWriteResultBean;
import com.sybelia.student.english.bean.MathTestObject;
import com.sybelia.student.english.bean.VersionCkeckObject;
import com.sybelia.student.object.DomainObject;
import com.sybelia.student.util.LogUtil;

import org.json.JSONException;

/**
 * Each method sends one request through ConnectionServer and turns the raw response text into a
 * Callback call. All methods share these rules. A null callback is allowed: the request is still
 * sent and its outcome is dropped. An empty or null body goes to onFail. Transport failures are
 * forwarded to onFail unchanged. isShowProgress and isShowToast are passed through untouched.
 */
public class ServerRequest {
    /**
     * Posts the work data and passes the parsed test id to onSuccess as a String. There is no
     * empty-body check, so an empty or null response goes straight to getTestId. Only a
     * JSONException from that call is turned into onFail with the raw text.
     */
    public static void submitWorkToServer(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                // The raw response is logged before parsing, so it appears in the log even when
                // parsing fails.
                LogUtil.showError(ServerRequest.class, "提交作业数据返回=" + s);
                try {
                    String test_id = MathTestObject.getTestId(s);
                    if (callback != null) {
                        callback.onSuccess(test_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }


    /**
     * GET request whose body is parsed into a VersionCheck. Parse errors and empty bodies both
     * reach onFail with the raw text. Only an empty or null argument tells them apart.
     */
    public static void getVersionCheck(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                // TextUtils.isEmpty treats null and "" alike, so both skip parsing and go to
                // onFail.
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        VersionCheck versionCheck = VersionCkeckObject.parseVersionCheck(s);
                        if (callback != null) {
                            callback.onSuccess(versionCheck);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(s);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }


    /**
     * GET request whose body is parsed by MathTestObject.getEngWorkListBean into an
     * EngWorkListBean.
     */
    public static void getMathTest(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    // Unlike getVersionCheck, there is no try/catch here. If the parser throws
                    // JSONException, it leaves onResult to ConnectionServer, and this method does
                    // not call callback.onFail. getEngWorkData, getWordReadResult,
                    // getWordWriteResult, getWordRepeatResult, getDialogResult, getReciteResult
                    // and both chapter-data methods behave the same way.
                    EngWorkListBean quizResult = MathTestObject.getEngWorkListBean(s);
                    if (callback != null) {
                        callback.onSuccess(quizResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Posts suggess as the request body and reports a ResultBean. This method declares no
     * JSONException and still compiles, so the request call itself throws no checked
     * JSONException. The throws clauses on the other methods are not needed for that call.
     */
    public static void UserAdvice(Context context, String url, String suggess, final Callback callback, boolean isShowProgress, boolean isShowToast) {
        ConnectionServer.postRequest(context, url, suggess, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        ResultBean result = MathTestObject.getResult(s);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(s);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }


    /**
     * GET request parsed by DomainObject.getEngWordReadBean into an EngWordReadBean. Parse
     * exceptions are not caught, as described for getMathTest.
     */
    public static void getEngWorkData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    EngWordReadBean workResult = DomainObject.getEngWordReadBean(s);
                    if (callback != null) {
                        callback.onSuccess(workResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Posts postData and parses the reply into an EngReadResultBean. Parse exceptions are not
     * caught.
     */
    public static void getWordReadResult(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    EngReadResultBean workResult = DomainObject.getEngReadResultBean(s);
                    if (callback != null) {
                        callback.onSuccess(workResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Posts postData and parses the reply into an EngWriteResultBean. Parse exceptions are not
     * caught.
     */
    public static void getWordWriteResult(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    EngWriteResultBean workResult = DomainObject.getEngWriteResultBean(s);
                    if (callback != null) {
                        callback.onSuccess(workResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Posts postData and parses the reply into an EngRepeatResultBean. Parse exceptions are not
     * caught.
     */
    public static void getWordRepeatResult(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    EngRepeatResultBean workResult = DomainObject.getEngRepeatResultBean(s);
                    if (callback != null) {
                        callback.onSuccess(workResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Posts postData and parses the reply into an EngDialogResultBean. Parse exceptions are not
     * caught.
     */
    public static void getDialogResult(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    EngDialogResultBean workResult = DomainObject.getEngDialogResultBean(s);
                    if (callback != null) {
                        callback.onSuccess(workResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Posts postData and parses the reply into an EngReciteResultBean. Parse exceptions are not
     * caught.
     */
    public static void getReciteResult(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    EngReciteResultBean workResult = DomainObject.getEngReciteResultBean(s);
                    if (callback != null) {
                        callback.onSuccess(workResult);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Handled the same way as UserAdvice and SubmitEngData: posts poseData and parses the reply
     * with MathTestObject.getResult into a ResultBean, catching parse errors.
     */
    public static void SetBookData(Context context, String url, String poseData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, poseData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        ResultBean result = MathTestObject.getResult(s);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(s);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * GET request parsed by DomainObject.getEngMenuBeanData into an EngMenuBean. Parse errors are
     * caught and reported through onFail with the raw text.
     */
    public static void getEngMenuData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        EngMenuBean engMenuBean = DomainObject.getEngMenuBeanData(s);
                        if (callback != null) {
                            callback.onSuccess(engMenuBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(s);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * GET request parsed by DomainObject.isHasRole into an EngRoleResultBean. Parse errors are
     * caught and reported through onFail with the raw text.
     */
    public static void getIs_roleplay(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        EngRoleResultBean engRoleResultBean = DomainObject.isHasRole(s);
                        if (callback != null) {
                            callback.onSuccess(engRoleResultBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(s);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * GET variant of getEngChapterData. Both variants parse with DomainObject.getEngChapterData2,
     * so receivers get an EngChapterDetailResult2 either way.
     */
    public static void getEngChapterData2(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    EngChapterDetailResult2 resultBean = DomainObject.getEngChapterData2(s);
                    if (callback != null) {
                        callback.onSuccess(resultBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * POST variant of getEngChapterData2, sending postData. The result type and the uncaught-parse
     * behaviour are the same as the GET variant.
     */
    public static void getEngChapterData(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    EngChapterDetailResult2 resultBean = DomainObject.getEngChapterData2(s);
                    if (callback != null) {
                        callback.onSuccess(resultBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Posts postData and parses the reply with DomainObject.getRulesResult into an
     * EngChapterDialogRulesResult. Each path writes a distinct label under the "devlog" tag: 成功1
     * for success, 失败1 for a parse error, 失败2 for an empty body and 失败3 for a transport failure.
     */
    public static void getEngChapterDialogRoles(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        EngChapterDialogRulesResult resultBean = DomainObject.getRulesResult(s);
                        if (callback != null) {
                            Log.e("devlog", "成功1");
                            callback.onSuccess(resultBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception message is logged outside the callback null check. With a
                        // null callback, this line is the only trace a parse failure leaves.
                        Log.e("devlog", "e.getMessage():" + e.getMessage());
                        if (callback != null) {
                            Log.e("devlog", "失败1");
                            callback.onFail(s);
                        }
                    }
                } else {
                    if (callback != null) {
                        Log.e("devlog", "失败2");
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    Log.e("devlog", "失败3");
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Posts Data and reports a ResultBean. Like UserAdvice, it declares no JSONException because
     * the parser's exception is caught here.
     */
    public static void SubmitEngData(Context context, String url, String Data, final Callback callback, boolean isShowProgress, boolean isShowToast) {
        ConnectionServer.postRequest(context, url, Data, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        ResultBean result = MathTestObject.getResult(s);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(s);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }


    /**
     * Unlike the other English methods, this one parses with EngObject.getWordDataResult rather
     * than DomainObject, and reports an EngWordDataResult. Parse errors are caught and sent to
     * onFail with the raw text.
     */
    public static void getEngWordData(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        EngWordDataResult engWordDataResult = EngObject.getWordDataResult(s);
                        if (callback != null) {
                            callback.onSuccess(engWordDataResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(s);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }


    /**
     * Results arrive only through this interface. onSuccess takes Object, so the receiver must
     * cast to the type the calling method passes, such as a String test id, VersionCheck,
     * EngWorkListBean or ResultBean. onFail receives the raw response text rather than an error
     * message, and it may be empty or null when the body was empty.
     */
    public interface Callback {
        void onSuccess(Object o);

        /**
         * onFail may throw JSONException. Every FailCallback here declares it too, so an exception
         * thrown by a receiver's onFail propagates back into ConnectionServer and is not handled
         * in this class.
         */
        void onFail(String message) throws JSONException;
    }


}
