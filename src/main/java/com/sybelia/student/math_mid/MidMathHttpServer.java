/*
 * Fetches middle-school math data from the server and turns each JSON reply into a bean. Every
 * method hands url to ConnectionServer together with a success callback, a failure callback and
 * the progress and toast flags, parses the reply with one object class, and reports to the
 * caller's Callback. onSuccess receives the parsed result as a plain Object, so the caller must
 * cast to the type that method's parser returns. An empty reply, a JSONException while parsing and
 * a transport failure all end in onFail with the raw reply string. submitWorkToServer is the only
 * POST, and the only method that parses without an empty check.
 */
package com.sybelia.student.math_mid;

import android.content.Context;
import android.text.TextUtils;

import com.sybelia.student.api.ConnectionServer;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.object.MathTestObject;
import com.sybelia.student.math_mid.bean.AccessDataMidBean;
import com.sybelia.student.math_mid.bean.CatalogResultMid;
import com.sybelia.student.math_mid.bean.ErrorResultMid;
import com.sybelia.student.math_mid.bean.MMKnowledgeLearnBean;
import com.sybelia.student.math_mid.bean.MMMethodLearnBean;
import com.sybelia.student.math_mid.bean.MMWorkResult;
import com.sybelia.student.math_mid.bean.QuizResultMid;
import com.sybelia.student.math_mid.bean.WorkBookAppriseResultBean;
import com.sybelia.student.math_mid.bean.WorkBookResultMid;
import com.sybelia.student.math_mid.object.BookMidObject;
import com.sybelia.student.math_mid.object.ErrorExplainObject;
import com.sybelia.student.math_mid.object.MMHomeWorkObject;
import com.sybelia.student.math_mid.object.MMKnowledgeLearnObject;
import com.sybelia.student.math_mid.object.MMMethodExplainObject;
import com.sybelia.student.object.ResultBeanObject;

import org.json.JSONException;

/**
 * 初中数学请求服务器类
 */
public class MidMathHttpServer {

    /**
     * 获取练习册和知识点点的目录信息
     */
    public static void getCatalogData(final Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // The reply is parsed by BookMidObject.getCataLogInfo, and onSuccess receives a
        // CatalogResultMid.
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                // TextUtils.isEmpty treats null and "" alike, so either one goes straight to
                // onFail with that same value, which may be null.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        CatalogResultMid catalogResult = BookMidObject.getCataLogInfo(result);
                        // callback may be null; the request still runs but nothing is reported,
                        // which is why every branch checks it.
                        if (callback != null) {
                            callback.onSuccess(catalogResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                // Transport failures from ConnectionServer pass straight through with its result
                // string.
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * 获取练习册内的范围内容
     */
    public static void getWorkBookData(final Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // Same flow as getCatalogData; BookMidObject.setWorkBookData parses the reply, and
        // onSuccess receives a WorkBookResultMid.
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        WorkBookResultMid workBookResult = BookMidObject.setWorkBookData(result);
                        if (callback != null) {
                            callback.onSuccess(workBookResult);
                        }
                    } catch (JSONException e) {
                        // As in every method here, a parse error becomes onFail with the unparsed
                        // reply rather than a partial bean.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }


    /**
     * 获取指定目录的知识点
     */
    public static void getCatalogKnowledge(final Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // url goes to ConnectionServer unchanged, so a pattern such as MathMidUrls.KNOWLEDGE_LEARN
        // must be filled with String.format before the call.
        // MMKnowledgeLearnObject.parseMMKnowledgeLearnBean parses the reply, and onSuccess
        // receives an MMKnowledgeLearnBean.
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        MMKnowledgeLearnBean mmKnowledgeLearnBean = MMKnowledgeLearnObject.parseMMKnowledgeLearnBean(result);
                        if (callback != null) {
                            callback.onSuccess(mmKnowledgeLearnBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * 获取指定workbook-catalog的题
     */
    public static void getWorkBookCatalogKnowledge(final Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // BookMidObject.getWorkBookCatalogKnowledge parses the reply, and onSuccess receives a
        // WorkBookAppriseResultBean, whatever the local variable is called.
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        WorkBookAppriseResultBean workBookQuestionResultBean = BookMidObject.getWorkBookCatalogKnowledge(result);
                        if (callback != null) {
                            callback.onSuccess(workBookQuestionResultBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }


    /**
     * 获取测验，测试的题目
     */
    public static void getMathTest(final Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // BookMidObject.getQuizResult parses the reply, and onSuccess receives a QuizResultMid.
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        QuizResultMid quizResultBean = BookMidObject.getQuizResult(result);
                        if (callback != null) {
                            callback.onSuccess(quizResultBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * 提交做题结果给服务器
     */
    public static void submitWorkToServer(final Context context, String url, String jsonParams,
                                          final Callback callback, boolean isShowProgress,
                                          boolean isShowToast) throws JSONException {
        // Sends jsonParams as the request body. On success, onSuccess gets the String test id
        // extracted by MathTestObject.getTestId, not a bean.
        ConnectionServer.postRequest(context, url, jsonParams, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                // There is no empty-reply check here, so a null or empty reply reaches getTestId;
                // if that throws JSONException, the caller gets onFail as in the other methods.
                try {
                    String test_id = MathTestObject.getTestId(result);
                    if (callback != null) {
                        callback.onSuccess(test_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }


    /**
     * 获取出错解析
     */
    public static void getErrorData(final Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // ErrorExplainObject.getErrorResultData parses the reply, and onSuccess receives an
        // ErrorResultMid.
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        ErrorResultMid errorResult = ErrorExplainObject.getErrorResultData(result);
                        if (callback != null) {
                            callback.onSuccess(errorResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * 获取出错统计信息
     */
    public static void getWorkAccessData(final Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // ErrorExplainObject.getAccessData parses the reply, and onSuccess receives an
        // AccessDataMidBean.
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        AccessDataMidBean accessDataBean = ErrorExplainObject.getAccessData(result);
                        if (callback != null) {
                            callback.onSuccess(accessDataBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * 获取作业题
     */
    public static void getWorkData(final Context context, String url, final Callback callback,
                                   boolean isShowProgress, boolean isShowToast) throws JSONException {
        // MMHomeWorkObject.getWorkResult parses the reply, and onSuccess receives an MMWorkResult.
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        MMWorkResult workResult = MMHomeWorkObject.getWorkResult(result);
                        if (callback != null) {
                            callback.onSuccess(workResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * 获取初中数学指定知识点的方法详解
     */
    public static void getMMMethodLearnData(final Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // MMMethodExplainObject.parseMMMethodLearnBean parses the reply, and onSuccess receives an
        // MMMethodLearnBean.
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        MMMethodLearnBean methodLearnBean = MMMethodExplainObject.parseMMMethodLearnBean(result);
                        if (callback != null) {
                            callback.onSuccess(methodLearnBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Same GET flow as the methods above; ResultBeanObject.getResultBean parses the reply, and
     * onSuccess receives a ResultBean.
     */
    public static void getJsontest(final Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        ResultBean object = ResultBeanObject.getResultBean(result);
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isShowProgress, isShowToast);
    }

    /**
     * Implemented by callers of every method above; each response path in this class calls one of
     * its two methods, or neither when the callback is null.
     */
    public interface Callback {
        /**
         * obj is the parsed bean or, for submitWorkToServer, the test id String; it is typed
         * Object so that one interface serves every request.
         */
        void onSuccess(Object obj);

        /**
         * Receives the raw reply, which can be null or empty. A JSONException thrown here
         * propagates out of the ConnectionServer callback that invoked it.
         */
        void onFail(String result) throws JSONException;
    }

}
