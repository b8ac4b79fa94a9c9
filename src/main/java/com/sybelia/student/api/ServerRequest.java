/*
 * Wraps each server endpoint the app calls in a static method that sends a GET or POST through
 * ConnectionServer, parses the reply text into a bean and reports the outcome through the Callback
 * interface. Each method hands ConnectionServer two handlers: one receives the raw body and turns
 * it into Callback.onSuccess with the parsed object or Callback.onFail with the raw text, and one
 * passes transport failures to Callback.onFail. The earlier methods spell these handlers out one
 * by one, while the later one-line methods share the result, fail and fromJson helpers, and those
 * helpers also catch Gson parse errors. The only shared state is the SUMMER_GSON instance, and
 * login additionally writes session values into PreferencesManager. The isShowProgress and
 * isShowToast flags are only passed on to ConnectionServer.
 */
package com.sybelia.student.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.english.bean.EngCatalogResult;
import com.sybelia.student.english.bean.EngWorkResult;
import com.sybelia.student.javabean.AdBean;
import com.sybelia.student.javabean.MenuBean;
import com.sybelia.student.math.bean.CatalogKnowledgeBean;
import com.sybelia.student.math.bean.CatalogResult;
import com.sybelia.student.math.bean.WorkBookQuestionResultBean;
import com.sybelia.student.math.bean.WorkResult;
import com.sybelia.student.math.bean.access.AccessDataBean;
import com.sybelia.student.math.bean.source.SourceResult;
import com.sybelia.student.math.bean.source.SourceVideoResult;
import com.sybelia.student.math.bean.summer.SummerAccessDataBean;
import com.sybelia.student.math.bean.summer.SummerResult;
import com.sybelia.student.math.bean.yuke.YukeBean;
import com.sybelia.student.math.bean.yuke.YukeCatalogKnowledgeBean;
import com.sybelia.student.math.object.SpecialDataObject;
import com.sybelia.student.set.bean.BookResult;
import com.sybelia.student.set.bean.ClassSetData;
import com.sybelia.student.set.bean.LoginResultBean;
import com.sybelia.student.set.bean.ReSetPass;
import com.sybelia.student.set.bean.SubManagerResult;
import com.sybelia.student.set.bean.SystemInfoResult;
import com.sybelia.student.set.bean.WorkBookResult;
import com.sybelia.student.javabean.VersionCheck;
import com.sybelia.student.bean.newBean.EngChapterDetailResult2;
import com.sybelia.student.javabean.EngMenuBean;
import com.sybelia.student.english.object.EngObject;
import com.sybelia.student.bean.newBean.EngReadResultBean;
import com.sybelia.student.english.bean.EngRoleResultBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.english.bean.EngDialogResultBean;
import com.sybelia.student.english.bean.EngReciteResultBean;
import com.sybelia.student.english.bean.EngRepeatResultBean;
import com.sybelia.student.english.bean.EngWordReadBean;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.english.bean.EngWriteResultBean;
import com.sybelia.student.math.object.MathTestObject;
import com.sybelia.student.english.bean.VersionCkeckObject;
import com.sybelia.student.object.DomainObject;
import com.sybelia.student.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static, so callers invoke them on the class.
 */
public class ServerRequest {
    /**
     * POSTs postData and hands the reply to MathTestObject.getTestId without an emptiness test, so
     * an empty or malformed body reaches onFail only if getTestId throws JSONException; on success
     * the callback receives the test id String, not a bean.
     */
    public static void submitWorkToServer(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                // The raw reply is logged before parsing, so it is visible even when getTestId
                // throws.
                LogUtil.showError(ServerRequest.class, "提交作业数据返回=" + s);
                try {
                    String test_id = MathTestObject.getTestId(s);
                    if (callback != null) {
                        callback.onSuccess(test_id);
                    }
                } catch (JSONException e) {
                    // A parse failure takes the same onFail path as a transport failure, carrying
                    // the unparsed reply text.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(s);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                // Transport failures are passed through unchanged; with a null callback they are
                // dropped, as in every handler in this class.
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        }, isShowProgress, isShowToast);
    }


    /**
     * GETs the version-check endpoint; a non-empty body is parsed by
     * VersionCkeckObject.parseVersionCheck and delivered as a VersionCheck.
     */
    public static void getVersionCheck(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                // TextUtils.isEmpty is true for both null and "", so a missing body skips parsing
                // and goes to onFail with that same null or empty value.
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        VersionCheck versionCheck = VersionCkeckObject.parseVersionCheck(s);
                        if (callback != null) {
                            callback.onSuccess(versionCheck);
                        }
                    } catch (JSONException e) {
                        // A body parseVersionCheck rejects reaches the same onFail as a transport
                        // failure, carrying the full unparsed reply.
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
     * GET request whose body is parsed by MathTestObject.getQuizResult into a
     * QuizResult.
     */
    public static void getMathTest(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    // Unlike getVersionCheck, this call is outside any try: a JSONException from
                    // getQuizResult leaves onResult through its throws clause, so this handler
                    // calls neither onSuccess nor onFail for that reply, and what follows is up to
                    // ConnectionServer.
                    QuizResult quizResult = MathTestObject.getQuizResult(s);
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

    public static void UserAdvice(Context context, String url, String suggess, final Callback callback, boolean isShowProgress, boolean isShowToast) {
        ConnectionServer.postRequest(context, url, suggess, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                // An empty body, or a JSONException from MathTestObject.getResult, becomes onFail
                // with the raw text; otherwise the callback gets a ResultBean. SetBookData and
                // SubmitEngData use the same handler.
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
     * GET request parsed into an EngWorkResult (the homework list its callers read). Parse
     * exceptions are not caught, as described for getMathTest.
     */
    public static void getEngWorkData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    // Going through fromJson, EngWorkResult is filled by Gson from the reply's
                    // keys plus the injected resultBean copy; Gson's unchecked JsonParseException
                    // and fromJson's JSONException both leave onResult here.
                    EngWorkResult workResult = fromJson(s, EngWorkResult.class);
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
     * The five POST methods from here through getReciteResult share one shape: an empty body goes
     * to onFail, a non-empty one is parsed by the matching DomainObject method and handed to
     * onSuccess, and none of their parse calls is wrapped in a try.
     */
    public static void getWordReadResult(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    // The parser is fixed by the method, not detected from the reply, so a caller
                    // must pick the method matching the endpoint in url and cast onSuccess's
                    // Object to EngReadResultBean.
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
     * Apart from the throws clause, this is the same as UserAdvice: poseData is POSTed and a
     * non-empty reply parsed by MathTestObject.getResult yields a ResultBean.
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
     * DomainObject.getEngMenuBeanData's JSONException is caught here, so a malformed body reaches
     * onFail instead of leaving onResult as in getMathTest.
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
     * The callback receives the EngRoleResultBean from DomainObject.isHasRole, not a boolean.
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
     * Which parser runs depends on the method called: this GET method and the POST overload of
     * getEngChapterData use getEngChapterData2, while the GET overload of getEngChapterData uses
     * DomainObject.getEngChapterData.
     */
    public static void getEngChapterData2(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    // Nothing here catches a JSONException from getEngChapterData2, unlike
                    // getIs_roleplay above, so a malformed body leaves onResult.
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
     * This POST overload of getEngChapterData delivers an EngChapterDetailResult2, the same type
     * as getEngChapterData2; the overload without postData further down delivers what
     * DomainObject.getEngChapterData returns.
     */
    public static void getEngChapterData(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    // The parse is uncaught here too, as in getEngChapterData2.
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
     * POST overload of getEngChapterDialogRoles; the GET overload further down calls the same
     * DomainObject.getRulesResult through the result helper, so the two differ in request method,
     * in the null check and in this one's logging.
     */
    public static void getEngChapterDialogRoles(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        EngChapterDialogRulesResult resultBean = DomainObject.getRulesResult(s);
                        if (callback != null) {
                            // Each branch logs its own marker under the tag devlog, so logcat
                            // shows which outcome ran: parsed, parse error, empty body or
                            // transport failure. These lines are written only when a callback is
                            // set.
                            Log.e("devlog", "成功1");
                            callback.onSuccess(resultBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception message is logged as well as printed, because onFail below
                        // receives only the raw reply and not the reason parsing failed.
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
     * Same handler as UserAdvice: Data is POSTed and a ResultBean is reported, with an empty body
     * or a JSONException from getResult routed to onFail.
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
     * POST variant of word loading parsed by EngObject.getWordDataResult; getWordData further down
     * fetches the same result type by GET through the result helper.
     */
    public static void getEngWordData(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                if (TextUtils.isEmpty(s) == false) {
                    try {
                        // A null return from getWordDataResult would still go to onSuccess here,
                        // whereas the result helper used by getWordData sends a null parse to
                        // onFail.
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
     * 作业列表 → WorkResult
     */
    public static void getWorkData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // From here on each endpoint is one line: result pairs the parser lambda with the
        // callback, fail passes transport failures through, and ConnectionServer decides which one
        // runs. Example: a body of {"response":"ok",...} goes through fromJson to a WorkResult and
        // then to onSuccess, while a plain-text body makes new JSONObject throw, result catches
        // that, and onFail gets the text.
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, WorkResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 目录 → CatalogResult
     */
    public static void getCatalogData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, CatalogResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 目录知识点 → CatalogKnowledgeBean
     */
    public static void getCatalogKnowledge(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, CatalogKnowledgeBean.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 练习册目录题目 → WorkBookQuestionResultBean
     */
    public static void getWorkBookCatalogKnowledge(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // The fromJson-based methods differ only in the bean class, so a caller that casts
        // onSuccess's Object to a different class fails at its own cast with a ClassCastException.
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, WorkBookQuestionResultBean.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 预科目录知识点 → YukeCatalogKnowledgeBean
     */
    public static void getYukeCatalogKnowledge(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, YukeCatalogKnowledgeBean.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 科目、年级 → BookResult
     */
    public static void getSetBookData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, BookResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 教材、练习册列表 → WorkBookResult
     */
    public static void getWorkBookData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, WorkBookResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 作业评价 → AccessDataBean
     */
    public static void getWorkAccessData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, AccessDataBean.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 错题讲解 → ErrorResult
     */
    public static void getErrorData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // The parsers from MathTestObject and SpecialDataObject used here and below are called
        // directly, not through fromJson, so any resultBean these beans carry comes from those
        // parsers' own code.
        ConnectionServer.getRequest(context, url, result(s -> MathTestObject.getErrorResultData(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 专项练习列表 → SpecialResultBean
     */
    public static void getSpecialData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> SpecialDataObject.getSpecialResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 专项试卷 → SpecialPaperBean
     */
    public static void getSpecialPaperData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> SpecialDataObject.getSpecialPaperResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 资源消息列表 → SourceResult
     */
    public static void getSourceData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, SourceResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 资源视频 → SourceVideoResult
     */
    public static void getSourceVideoData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, SourceVideoResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 暑假作业 → SummerResult
     */
    public static void getSummerData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // SUMMER_GSON is used directly instead of fromJson, so the reply is read as sent, with no
        // resultBean key added, and a malformed body surfaces as JsonParseException, which result
        // catches. The field being declared below this method does not matter: static fields are
        // set when the class loads, and the lambda reads it only once a reply arrives.
        ConnectionServer.getRequest(context, url, result(s -> SUMMER_GSON.fromJson(s, SummerResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * SummerResult declares response, error and message again over ResultBean's: Gson reads them
     * into SummerResult's own fields and leaves ResultBean's out (two fields of one name throw).
     */
    private static final Gson SUMMER_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        // This test applies to every object Gson reads with this instance, nested ones included,
        // so any field declared by ResultBean is skipped wherever it appears, not only on the
        // top-level SummerResult.
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == ResultBean.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> c) {
            // No class is skipped as a whole; only the field rule above filters.
            return false;
        }
    }).create();

    /**
     * 暑假作业评价 → SummerAccessDataBean
     */
    public static void getSummerWorkAccessData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // The summer evaluation bean goes through the plain fromJson, not SUMMER_GSON, so the
        // ResultBean field exclusion does not apply to it and a resultBean copy is injected.
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, SummerAccessDataBean.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 暑假错题 → SummerErrorResult
     */
    public static void getSummerErrorData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> MathTestObject.getSummerErrorResultData(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 暑假试题 → SummerQuizResult
     */
    public static void getSummerMathTest(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> MathTestObject.getSummerQuizResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 暑假专项试卷 → SummerSpecialPaperBean
     */
    public static void getSummerSpecialPaperData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> SpecialDataObject.getSummerSpecialPaperResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 首页菜单 → MenuBean
     */
    public static void getMenuData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, MenuBean.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 预科 → YukeBean
     */
    public static void getYukeData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, YukeBean.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 广告 → AdBean
     */
    public static void getAd(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, AdBean.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 获取短信密码 → ResultBean
     */
    public static void getSMSData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // MathTestObject.getResult is also the parser for setClassStr, setWorkBook and
        // submitRemindTeacher, so callers of all four read the same ResultBean fields.
        ConnectionServer.getRequest(context, url, result(s -> MathTestObject.getResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 设置页信息 → SettingManageBean
     */
    public static void getSetData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // The reply goes through RequestServer.getResultBean first, and its return value is what
        // DomainObject.getSetData receives; a JSONException from either step is caught by result
        // and reported as onFail with the original text.
        ConnectionServer.getRequest(context, url, result(s -> DomainObject.getSetData(RequestServer.getResultBean(s)), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 班级信息 → ClassSetData
     */
    public static void getClassData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, ClassSetData.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 区县 → AreaNoteBeanResult
     */
    public static void getCountyData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // Same two-step parse as getSetData, ending in DomainObject.getAreaBeanResult.
        ConnectionServer.getRequest(context, url, result(s -> DomainObject.getAreaBeanResult(RequestServer.getResultBean(s)), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 科目开通状态 → SubManagerResult
     */
    public static void getSubSetData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, SubManagerResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 英语目录 → EngCatalogResult
     */
    public static void getEngCatalogData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.getRequest(context, url, result(s -> fromJson(s, EngCatalogResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 课文内容 → EngChapterDetailResult
     */
    public static void getEngChapterData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // GET overload of getEngChapterData: without postData, DomainObject.getEngChapterData is
        // the parser, not getEngChapterData2.
        ConnectionServer.getRequest(context, url, result(s -> DomainObject.getEngChapterData(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 情景对话角色 → EngChapterDialogRulesResult
     */
    public static void getEngChapterDialogRoles(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // Same parser as the POST overload above, but through result, so a null return or a Gson
        // error also ends in onFail and no devlog lines are written.
        ConnectionServer.getRequest(context, url, result(s -> DomainObject.getRulesResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 单词 → EngWordDataResult
     */
    public static void getWordData(Context context, String url, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // GET counterpart of getEngWordData; here a null from getWordDataResult goes to onFail
        // rather than onSuccess.
        ConnectionServer.getRequest(context, url, result(s -> EngObject.getWordDataResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 登录 → LoginResultBean（并保存会话）
     */
    public static void login(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // The lambda calls the private login(String) parser below, chosen by its single String
        // argument, so the session values are stored before onSuccess runs.
        ConnectionServer.postRequest(context, url, postData, result(s -> login(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 重置密码 → ReSetPass
     */
    public static void getNewPassWord(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // Password reset is read through fromJson, so ReSetPass also gets the resultBean copy of
        // the reply.
        ConnectionServer.postRequest(context, url, postData, result(s -> fromJson(s, ReSetPass.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 手机号是否注册 → JudgeData
     */
    public static void getNumber(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // Same two-step parse as getSetData, applied to a POST reply and ending in
        // DomainObject.getRegistData.
        ConnectionServer.postRequest(context, url, postData, result(s -> DomainObject.getRegistData(RequestServer.getResultBean(s)), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 系统消息 → SystemInfoResult
     */
    public static void getSysmteInfo(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, result(s -> fromJson(s, SystemInfoResult.class), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 设置班级 → ResultBean
     */
    public static void setClassStr(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // setClassStr, setWorkBook and submitRemindTeacher differ only in the url and postData the
        // caller passes; all three parse the reply with MathTestObject.getResult.
        ConnectionServer.postRequest(context, url, postData, result(s -> MathTestObject.getResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 设置练习册 → ResultBean
     */
    public static void setWorkBook(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, result(s -> MathTestObject.getResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 提醒老师 → ResultBean
     */
    public static void submitRemindTeacher(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        ConnectionServer.postRequest(context, url, postData, result(s -> MathTestObject.getResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * 预科积分 → YukeResultBean
     */
    public static void submitIntegralToServer(Context context, String url, String postData, final Callback callback, boolean isShowProgress, boolean isShowToast) throws JSONException {
        // Parsed by MathTestObject.getYukeResult rather than getResult, so callers get the type
        // that parser returns instead of a plain ResultBean.
        ConnectionServer.postRequest(context, url, postData, result(s -> MathTestObject.getYukeResult(s), callback), fail(callback), isShowProgress, isShowToast);
    }

    /**
     * Parses a reply text into the type a caller casts to.
     */
    private interface Parser {
        /**
         * The JSONException in the signature lets the lambdas call org.json-based parsers
         * directly; result also catches Gson's unchecked JsonParseException, which this signature
         * does not declare.
         */
        Object parse(String s) throws JSONException;
    }

    /**
     * Non-empty text is parsed and handed to onSuccess; empty text or a parse error reaches onFail
     * with the raw text.
     */
    private static ConnectionServer.SuccessCallback result(final Parser parser, final Callback callback) {
        return new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String s) throws JSONException {
                Object result;
                try {
                    // A parser that returns null lands on the same onFail path as an empty body or
                    // a parse error, since null is the only signal checked below.
                    result = TextUtils.isEmpty(s) ? null : parser.parse(s);
                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                    result = null;
                }
                // The reply is parsed even when callback is null, so side effects such as login's
                // stored session still happen.
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        // onFail gets the original s, not the exception, so the reason a parse
                        // failed shows only in the printed stack trace.
                        callback.onFail(s);
                    }
                }
            }
        };
    }

    /**
     * Builds the transport-failure handler used by every one-line method; it forwards the text
     * ConnectionServer supplies without change.
     */
    private static ConnectionServer.FailCallback fail(final Callback callback) {
        return new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String s) throws JSONException {
                if (callback != null) {
                    callback.onFail(s);
                }
            }
        };
    }

    /**
     * Maps the reply's keys onto the bean's fields; the envelope (response, error, message) also
     * fills a bean's resultBean.
     */
    private static <T> T fromJson(String s, Class<T> cls) throws JSONException {
        // Throws JSONException unless the reply is a JSON object, for example when it is a bare
        // array or non-JSON text; result turns that case into onFail.
        JSONObject obj = new JSONObject(s);
        // A second, separate JSONObject is parsed for the copy, so the nested value holds every
        // key of the reply, data included, and any resultBean key the server sent is replaced.
        // Example: {"response":"ok","data":[1]} becomes, key order aside,
        // {"response":"ok","data":[1],"resultBean":{"response":"ok","data":[1]}}.
        obj.put("resultBean", new JSONObject(s));
        // A new default Gson is built on each call, so unlike with SUMMER_GSON no field is
        // excluded; reply keys without a matching field are ignored, and a JsonParseException on a
        // type mismatch is left to the caller.
        return new Gson().fromJson(obj.toString(), cls);
    }

    /**
     * The login reply also carries the session and the pupil's user id, school type and portrait,
     * kept for the later requests and screens.
     */
    private static LoginResultBean login(String s) throws JSONException {
        // fromJson fills LoginResultBean's resultBean, which the response check below reads.
        LoginResultBean bean = fromJson(s, LoginResultBean.class);
        // Session values are stored only when response equals ok, ignoring case, so a failed login
        // leaves any earlier sessionid, user_id, school_type and portrait in place.
        if ("ok".equalsIgnoreCase(bean.getResultBean().getResponse())) {
            // The reply is parsed again because these four keys are read straight from the JSON
            // text rather than from the bean.
            JSONObject obj = new JSONObject(s);
            // optString yields an empty string for a missing key, so an ok reply lacking one of
            // these keys overwrites the stored value with an empty one.
            PreferencesManager.getInstance().putString("sessionid", obj.optString("sessionid"));
            PreferencesManager.getInstance().putString("user_id", obj.optString("user_id"));
            PreferencesManager.getInstance().putString("school_type", obj.optString("school_type"));
            PreferencesManager.getInstance().putString("portrait", obj.optString("portrait"));
        }
        // The bean is returned whether or not response is ok, and result passes it to onSuccess
        // either way, so callers must check the response themselves.
        return bean;
    }


    /**
     * Results arrive only through this interface. onSuccess takes Object, so the receiver must
     * cast to the type the calling method passes, such as a String test id, VersionCheck,
     * QuizResult or ResultBean. onFail receives the raw response text rather than an error
     * message, and it may be empty or null when the body was empty.
     */
    public interface Callback {
        /**
         * Through the result helper the Object is never null, because a null parse is routed to
         * onFail; the hand-written handlers pass on whatever their parser returned.
         */
        void onSuccess(Object o);

        /**
         * An implementation may throw JSONException; it then propagates out of the calling
         * handler's onResult or onFail to ConnectionServer.
         */
        void onFail(String message) throws JSONException;
    }


}
