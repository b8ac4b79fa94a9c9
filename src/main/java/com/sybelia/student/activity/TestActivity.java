/*
 * Drives a test screen with fifteen buttons, each of which sends a request to the server with
 * fixed ids and then either opens a result screen or downloads every audio file the reply lists
 * before opening a study or task screen. Three download chains (text sentences, words, dialog
 * sentences) share the fields current, musicNum and savePath. Each step downloads item current
 * into the downTemp folder on the SD card, points that item's audio at the local file, and then
 * moves to the next item or finishes. Task fetches whose status is "1" skip the download and post
 * a message to mHandler, which runs the matching result query. mHandler also shows toasts for the
 * speech engine's start-up states; the engine starts once permissions are granted and is recycled
 * in onDestroy.
 */
package com.sybelia.student.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sybelia.student.R;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.bean.newBean.EngChapterDetailResult2;
import com.sybelia.student.bean.newBean.EngReadResultBean;
import com.sybelia.student.english.bean.EngWordDataBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.english.bean.EngChapterDialogDataBean;
import com.sybelia.student.english.bean.EngChapterDialogRuleBean;
import com.sybelia.student.english.bean.EngChapterDialogRules;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.english.bean.EngDialogResultBean;
import com.sybelia.student.english.bean.EngReciteResultBean;
import com.sybelia.student.english.bean.EngRepeatResultBean;
import com.sybelia.student.english.bean.EngWriteResultBean;
import com.sybelia.student.english.activity.EngChapterReciteReadyActivity;
import com.sybelia.student.english.activity.EngChapterReciteResultActivity;
import com.sybelia.student.english.activity.EngChapterRepeatResultActivity;
import com.sybelia.student.english.activity.EngChapterRepeatsActivity;
import com.sybelia.student.english.activity.EngChapterStudyActivity;
import com.sybelia.student.english.activity.EngChapterDialogResultActivity;
import com.sybelia.student.english.activity.EngchapterChoiceRuleActivity;
import com.sybelia.student.english.activity.EngWordReadResultActivity;
import com.sybelia.student.english.activity.EngWordSelectActivity;
import com.sybelia.student.english.activity.EngWordStudyActivity;
import com.sybelia.student.english.activity.EngWordWriteResultActivity;
import com.sybelia.student.grant.PermissionsManager;
import com.sybelia.student.grant.PermissionsResultAction;
import com.sybelia.student.utils.LoadingUtil;
import com.tt.SkEgnManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.Cache;
import org.kymjs.kjframe.http.DiskCache;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.utils.FileUtils;

public class TestActivity extends Activity implements View.OnClickListener{
    /**
     * Message codes for mHandler. They lie well above the engine's states 0-3, so the two kinds of
     * message never collide in handleMessage.
     */
    private static final int GETKWBSRESULT = 4000;
    private static final int GETKWGDRESULT = 3000;
    private static final int GETQJDHRESULT = 5000;
    private static final int GETWORDREADRESULT = 2000;
    private static final int GETWORWRITERESULT = 6000;
    /**
     * The prefix groups behave differently in onClick: lx_ buttons fetch practice data and
     * download its audio, zy_ buttons fetch task data or jump to its result, and jg_ buttons query
     * results directly.
     */
    private Button lx_dcxx,lx_kwxx,lx_kwgd,lx_kwbs,lx_qjdh;
    private Button zy_dcctx,zy_dccrd,zy_kwgd,zy_kwbs,zy_qjdh;
    private Button jg_dcctx,jg_dccrd,jg_kwgd,jg_kwbs,jg_qjdh;
    /**
     * Each click overwrites url before passing it on; the request methods use their parameter, not
     * this field.
     */
    private String url;
    /**
     * zy_ clicks set this to 1 and most lx_ clicks set it to 2. It is read later, when the next
     * screen is opened, so it must be set before the fetch starts. lx_dcxx and lx_kwxx leave the
     * previous value in place.
     */
    private int flag;
    private int musicNum;//文件个数
    /**
     * During one download chain, current runs from 0 to musicNum-1. It is reset to 0 when the
     * chain finishes or fails, so the next chain starts at the first item.
     */
    private int current=0;//当前下载文件索引
    private KJHttp kjHttp;
    /**
     * The sentence being downloaded; goToNextKeWen replaces its audio with savePath.
     */
    private EngChapterDetailResult2.DataBean.LessonBean.SentencesBean engChapterDataBean;//一个录音文件bean
    private List<EngChapterDetailResult2.DataBean.LessonBean.SentencesBean> engChapterDataBeans;
    private Intent intent;
    private EngChapterDetailResult2 engChapterDetailResult;
    private List<EngWordDataBean> wordDataBeans;//单词类文件
    /**
     * Set by each download step and read by the goToNext method that follows, so it only holds the
     * right path between a download and its completion.
     */
    private String savePath;//录音文件下载保存路径
    private EngWordDataBean engWordDataBean;//录音bean
    private EngWordDataResult engWordDataResult;
    private EngChapterDialogDataBean engChapterDialogDataBean;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans;
    private EngChapterDialogRulesResult engChapterDialogRulesResult;
    /**
     * Holds the type of the last word request. goToNext reads it to choose the next screen,
     * because its callbacks receive no type.
     */
    private String tt;
    // 默认线上服务
    private String mServerType = "cloud";
    // 0-开始初始化引擎 1-初始化引擎成功 2-初始化引擎失败  3-引擎已存在
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0-3 come from the engine through initEngine and only show a toast. The larger
            // codes are posted by the fetch callbacks and start the same result query the matching
            // jg_ button runs.
            switch (msg.what) {
                case 0:
                    Toast.makeText(TestActivity.this, "开始初始化引擎",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(TestActivity.this, "初始化引擎成功",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(TestActivity.this, "初始化引擎失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(TestActivity.this, "引擎已存在",
                            Toast.LENGTH_SHORT).show();
                    break;
                case GETWORDREADRESULT:
                    getWordReadResult("s/task/word_result");
                    break;
                case GETKWGDRESULT:
                    getWordRepeatResult("s/task/text_result");
                    break;
                case GETKWBSRESULT:
                    getReciteResult("s/task/text_recite_result");
                    break;
                case GETQJDHRESULT:
                    getDialogResult("s/task/text_result");
                    break;
                case GETWORWRITERESULT:
                    getWordWriteResult("s/task/word_result");
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Buttons are wired first and kjHttp is built before any click can start a download. The
     * engine is only started inside the permission callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        initView();
        initKjHttp();
        requestAllPermissions();//申请权限
    }

    /**
     * 申请所有权限
     */
    private  void requestAllPermissions(){
        // onGranted starts the engine with mHandler, so its start-up states come back as toasts
        // through handleMessage.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[] {
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, new PermissionsResultAction() {
            @Override
            public void onGranted(){
                //初始化引擎
                SkEgnManager.getInstance(TestActivity.this).initEngine(mServerType, mHandler);

            }
            // A denial is ignored here, so the engine stays uninitialised and no toast appears.
            @Override
            public void onDenied(String permission) {

            }
        });
    }




    private void initView() {
        lx_dcxx = (Button) findViewById(R.id.lx_dcxx);
        lx_kwxx= (Button) findViewById(R.id.lx_kwxx);
        lx_kwgd= (Button) findViewById(R.id.lx_kwgd);
        lx_kwbs= (Button) findViewById(R.id.lx_kwbs);
        lx_qjdh= (Button) findViewById(R.id.lx_qjdh);

        zy_dcctx = (Button) findViewById(R.id.zy_dcctx);
        zy_dccrd = (Button) findViewById(R.id.zy_dccrd);
        zy_kwgd= (Button) findViewById(R.id.zy_kwgd);
        zy_kwbs= (Button) findViewById(R.id.zy_kwbs);
        zy_qjdh= (Button) findViewById(R.id.zy_qjdh);

        jg_dcctx = (Button) findViewById(R.id.jg_dcctx);
        jg_dccrd = (Button) findViewById(R.id.jg_dccrd);
        jg_kwgd= (Button) findViewById(R.id.jg_kwgd);
        jg_kwbs= (Button) findViewById(R.id.jg_kwbs);
        jg_qjdh= (Button) findViewById(R.id.jg_qjdh);

        // All fifteen buttons share this activity as their listener, and onClick tells them apart
        // by view id.
        lx_dcxx.setOnClickListener(this);
        lx_kwxx.setOnClickListener(this);
        lx_kwgd.setOnClickListener(this);
        lx_kwbs.setOnClickListener(this);
        lx_qjdh.setOnClickListener(this);

        zy_dcctx.setOnClickListener(this);
        zy_dccrd.setOnClickListener(this);
        zy_kwgd.setOnClickListener(this);
        zy_kwbs.setOnClickListener(this);
        zy_qjdh.setOnClickListener(this);

        jg_dcctx.setOnClickListener(this);
        jg_dccrd.setOnClickListener(this);
        jg_kwgd.setOnClickListener(this);
        jg_kwbs.setOnClickListener(this);
        jg_qjdh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lx_dcxx://单词学习
                url = "zy/get_words";
                // Type "study" sends a fixed cid; pos is only recorded in clickPos when the
                // download branch runs.
                getChaptItemWordData(url, 22, "study");
                break;
            case R.id.lx_kwxx://课文学习
                url = "zy/get_text_study";
                getKWData(url, "study");
                break;
            case R.id.lx_kwgd://课文跟读
                url = "zy/get_text_study";
                // flag is set before the call because goToNextKeWen reads the field later, when
                // the last download finishes.
                flag = 2;
                getKWData(url, "read");
                break;
            case R.id.lx_kwbs://课文背诵
                url = "zy/get_text_study";
                flag = 2;
                getKWData(url, "recite");
                break;
            case R.id.lx_qjdh://情景对话
                url = "zy/get_talk_detail";
                flag = 2;
                getDialogRoles(url, "dialog");
                break;

            case R.id.zy_dcctx://单词测听写
                url = "s/task/do_word_task";
                // Task requests send a detail_id instead of a cid. If the reply's status is "1",
                // the result screen opens instead of the download chain.
                flag = 1;
                getChaptItemWordData(url, 22,"write");
                break;
            case R.id.zy_dccrd://单词测认读
                url = "s/task/do_word_task";
                flag = 1;
                getChaptItemWordData(url, 33,"read");
                break;

            case R.id.zy_kwgd://课文跟读
                url = "s/task/do_text_task";
                flag = 1;
                getKWData(url, "test_kwgd");
                break;
            case R.id.zy_kwbs://课文背诵
                url = "s/task/do_text_task";
                flag = 1;
                getKWData(url, "test_kwbs");
                break;
            case R.id.zy_qjdh://情景对话
                url = "s/task/do_dialog_task";
                flag = 1;
                getDialogRoles(url, "test");
                break;



            // These buttons skip the task fetch and query results directly, with the same fixed
            // ids the zy_ fetches use.
            case R.id.jg_dcctx://单词测听写
                getWordWriteResult("s/task/word_result");
                break;
            case R.id.jg_dccrd://单词测认读
                getWordReadResult("s/task/word_result");
                break;

            case R.id.jg_kwgd://课文跟读
                getWordRepeatResult("s/task/text_result");
                break;
            case R.id.jg_kwbs://课文背诵
                getReciteResult("s/task/text_recite_result");
                break;
            case R.id.jg_qjdh://情景对话
                getDialogResult("s/task/text_result");
                break;
            default:
                break;
        }
    }



    /**
     * 获取情景对话测试结果
     */
    private void getDialogResult(String url) {
        LoadingUtil.showDialog(TestActivity.this);
        try {
            JSONObject params = new JSONObject();
            // This detail_id is the same one getDialogRoles sends for "test", so the task fetch
            // and its result query must be changed together.
            params.put("detail_id", 159);
            params.put("type_id",4);
            ServerRequest.getDialogResult(this,url,
                    params.toString(), new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            // The callback's object is cast to the result type; a different type
                            // would throw ClassCastException here.
                            EngDialogResultBean engDialogResultBean =(EngDialogResultBean)object;
                            Intent intent=new Intent(TestActivity.this,EngChapterDialogResultActivity.class);
                            // The receiving screen reads this extra by key, so the key string must
                            // match what it looks up.
                            intent.putExtra("engChapterDialogRulesResult",engDialogResultBean);
                            LoadingUtil.dismissDialog();
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(String result) throws JSONException {
                           LoadingUtil.dismissDialog();
                           Log.e("syw","result:"+result);
                        }
                    }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取跟读测试结果
     */
    private void getWordRepeatResult(String url) {
        LoadingUtil.showDialog(TestActivity.this);
        try {
            JSONObject params = new JSONObject();
            // Same detail_id as the "test_kwgd" fetch in getKWData.
            params.put("detail_id", 158);
            params.put("type_id",3);
            ServerRequest.getWordRepeatResult(this,url,
                    params.toString(), new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            EngRepeatResultBean engRepeatResultBean =(EngRepeatResultBean)object;
                            Intent intent=new Intent(TestActivity.this,EngChapterRepeatResultActivity.class);
                            // This key starts with a capital E, while getReciteResult uses a
                            // lower-case one; each receiving screen must read the exact spelling.
                            intent.putExtra("EngChapterDetailResult",engRepeatResultBean);
                            LoadingUtil.dismissDialog();
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(String result) throws JSONException {
                            LoadingUtil.dismissDialog();
                            Log.e("syw","result:"+result);
                        }
                    }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 背诵测试结果
     */
    private void getReciteResult(String url) {
        LoadingUtil.showDialog(TestActivity.this);
        try {
            JSONObject params = new JSONObject();
            // Same detail_id as the "test_kwbs" fetch in getKWData.
            params.put("detail_id", 155);
            params.put("type_id",6);
            ServerRequest.getReciteResult(this,url,
                    params.toString(), new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            EngReciteResultBean engReciteResultBean =(EngReciteResultBean)object;
                            Intent intent=new Intent(TestActivity.this,EngChapterReciteResultActivity.class);
                            intent.putExtra("engChapterDetailResult",engReciteResultBean);
                            LoadingUtil.dismissDialog();
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(String result) throws JSONException {
                            LoadingUtil.dismissDialog();
                            Log.e("syw","result:"+result);
                        }
                    }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单词认读测试结果
     */
    private void getWordReadResult(String url) {
        LoadingUtil.showDialog(TestActivity.this);
        try {
            JSONObject params = new JSONObject();
            // Same detail_id as the "read" request in getChaptItemWordData.
            params.put("detail_id", 151);
            params.put("type_id",1);
            ServerRequest.getWordReadResult(this,url,
                    params.toString(), new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            EngReadResultBean engReadResultBean =(EngReadResultBean)object;
                            Intent intent=new Intent(TestActivity.this,EngWordReadResultActivity.class);
                            // The cast selects putExtra's Serializable overload and throws
                            // ClassCastException at run time if the list is not Serializable. The
                            // whole bean is also passed under "bean".
                            intent.putExtra("list", (Serializable) engReadResultBean.getWordDataBeans());
                            intent.putExtra("bean",engReadResultBean);
                            LoadingUtil.dismissDialog();
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(String result) throws JSONException {
                            LoadingUtil.dismissDialog();
                            Log.e("syw","result:"+result);
                        }
                    }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单词测听写结果
     */
    private void getWordWriteResult(String url) {
        LoadingUtil.showDialog(TestActivity.this);
        try {
            JSONObject params = new JSONObject();
            // Same detail_id as the "write" request in getChaptItemWordData.
            params.put("detail_id", 148);
            params.put("type_id",2);
            ServerRequest.getWordWriteResult(this,url,
                    params.toString(), new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            EngWriteResultBean engWriteResultBean =(EngWriteResultBean)object;
                            Intent intent=new Intent(TestActivity.this,EngWordWriteResultActivity.class);
                            intent.putExtra("list", (Serializable) engWriteResultBean.getWordDataBeans());
                            intent.putExtra("bean",engWriteResultBean);
                            intent.putExtra("flag","queryResult");
                            LoadingUtil.dismissDialog();
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(String result) throws JSONException {
                            LoadingUtil.dismissDialog();
                            Log.e("syw","result:"+result);
                        }
                    }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取课文训练详情
     */
    private void getKWData(String url,final String type) {
        LoadingUtil.showDialog(TestActivity.this);
        try {
            JSONObject params = new JSONObject();
            // "study", "read" and "recite" contain no "test", so they send the fixed cid.
            // "test_kwgd" and "test_kwbs" each send the detail_id their result query uses.
            if (!type.contains("test")){
                params.put("cid", 23250);
            }else {
                if ("test_kwgd".equals(type)){//课文跟读
                    params.put("detail_id", 158);
                }else if ("test_kwbs".equals(type)){//课文背诵
                    params.put("detail_id", 155);
                }
            }

            Log.e("syw",""+params.toString());
            ServerRequest.getEngChapterData(this,url,
                    params.toString(), new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            engChapterDetailResult =(EngChapterDetailResult2)object;
                            // Only task types check the status. For example, "test_kwbs" with
                            // status "1" posts GETKWBSRESULT, and handleMessage then calls
                            // getReciteResult.
                            if (type.contains("test")&&engChapterDetailResult.getData().getStatus().equals("1")){
                                Message msg=new Message();
                                if ("test_kwgd".equals(type)){//课文跟读
                                    msg.what=GETKWGDRESULT;
                                    Log.e("syw","课文跟读");
                                }else if ("test_kwbs".equals(type)){//课文背诵
                                    msg.what=GETKWBSRESULT;
                                    Log.e("syw","课文背诵");
                                }
                                // sendMessage only queues the message; this loading dialog is
                                // dismissed now, and the result method shows its own.
                                mHandler.sendMessage(msg);
                                LoadingUtil.dismissDialog();
                            }else {
                                // Practice types, and task types whose status is not "1", come
                                // here. musicNum is set before downMusic because goToNextKeWen
                                // compares current against it.
                                engChapterDataBeans =engChapterDetailResult.getData().getLesson().getSentences();
                                musicNum=engChapterDataBeans.size();
                                downMusic(type);
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            LoadingUtil.dismissDialog();
                            Toast.makeText(TestActivity.this, "请求数据失败",
                                    Toast.LENGTH_SHORT).show();
                            // Only this fetch shows a toast on failure; the word and dialog
                            // fetches just dismiss the dialog.
                            Log.e("syw","onFail"+result);
                        }
                    }, false, true);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 课文训练下载音频
     */
    private void downMusic(final String type) {
        engChapterDataBean =engChapterDataBeans.get(current);
        // Only the last path segment names the local file. For example, audio "a/b/s1.mp3" gives
        // temp ending in "s1.mp3" and savePath SD card path + "/downTemp/s1.mp3", so two sentences
        // with the same file name share one path.
        String[] temp = engChapterDataBean.getAudio().split("/");
        savePath = FileUtils.getSDCardPath() +"/downTemp/" +temp[temp.length-1];
        Log.e("syw","下载地址"+ engChapterDataBean.getAudio());
        // The next download starts only from this success callback, so files download one at a
        // time in list order.
        kjHttp.download(savePath, engChapterDataBean.getAudio(), new HttpCallBack() {

            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                Log.e("syw", "下载成功"+current);
                //改变地址
                goToNextKeWen(type);


            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

                // On any failure, partial .tmp files are cleared and the chain stops.
                Log.e("syw", "下载失败"+current+strMsg+errorNo);
                deleteTemp(FileUtils.getSDCardPath() + "/downTemp/");
                // Resetting here lets a later click start its chain from index 0.
                current=0;
                LoadingUtil.dismissDialog();
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * 课文训练下载完毕跳转
     */
    private void goToNextKeWen(String type) {
        // The bean now points at the downloaded file, so the next screen plays local audio.
        engChapterDataBean.setAudio(savePath);

        // With musicNum 3, items 0 and 1 each increment current and download again. At current 2
        // (musicNum-1), current resets and the screen opens.
        if (current ==musicNum-1){
            current=0;
            Intent intent=new Intent();
            // Practice and task recitation share one screen, told apart by the int flag (2 or 1).
            if ("recite".equals(type)||"test_kwbs".equals(type)){//课文背诵
                intent.setClass(TestActivity.this, EngChapterReciteReadyActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("chapterBean", engChapterDetailResult);
            }else if ("study".equals(type)){//课文学习

                intent.setClass(TestActivity.this, EngChapterStudyActivity.class);
                // Study gets flag as the string "2", not the int field, so the receiving screen
                // must read a string extra.
                intent.putExtra("flag", "2");
                intent.putExtra("chapterBean", engChapterDetailResult);

            }else if ("read".equals(type)||"test_kwgd".equals(type)){//课文跟读
                intent.setClass(TestActivity.this, EngChapterRepeatsActivity.class);
                intent.putExtra("chapterBean", engChapterDetailResult);
                intent.putExtra("flag", flag);
            }
            LoadingUtil.dismissDialog();
            startActivity(intent);
        }else {
            current++;
            downMusic(type);
        }
    }

    /**
     * Starts at -1 and takes pos only when the word download branch runs.
     */
    private  int clickPos=-1;
    /**
     * 获取单词数据并下载音频
     */
    public void getChaptItemWordData(String url, final int pos, final String type) {
        LoadingUtil.showDialog(TestActivity.this);
        // tt is stored before the request because goToNext, which runs several callbacks later,
        // has no type parameter.
        tt=type;
        try {
            JSONObject params = new JSONObject();
            // "study" sends a cid, while "read" and "write" send the detail_ids their result
            // queries use. Any other type sends an empty JSON object.
            if ("study".equals(type)) {
                params.put("cid", 16600);
            } else if ("read".equals(type)) {
                params.put("detail_id", 151);
            } else if ("write".equals(type)) {
                params.put("detail_id", 148);
            }
            Log.e("syw", "" + params.toString());
            ServerRequest.getEngWordData(this, url,
                    params.toString(), new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            engWordDataResult = (EngWordDataResult) object;
                            // Status "1" sends the matching result message for read or write. A
                            // "study" request always downloads, whatever the status is.
                            if (!"study".equals(type)&&engWordDataResult.getStatus().equals("1")){
                                Message msg=new Message();
                                if ("read".equals(type)){
                                    msg.what=GETWORDREADRESULT;
                                }else if ("write".equals(type)){//获取测听写结果
                                    msg.what=GETWORWRITERESULT;
                                }
                                mHandler.sendMessage(msg);
                                LoadingUtil.dismissDialog();
                            }else {
                                // Also reached by "read" or "write" whose status is not "1".
                                clickPos = pos;
                                wordDataBeans = engWordDataResult.getWordDataBeans();
                                musicNum=wordDataBeans.size();
                                // An empty list stops here with a toast, before downRecoderFile
                                // reads item 0.
                                if (musicNum==0){
                                    LoadingUtil.dismissDialog();
                                    Toast.makeText(TestActivity.this, "亲，此章节下没有单词~",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                downRecoderFile();
                            }

                        }

                        @Override
                        public void onFail(String result) {
                            // Failure only removes the loading dialog; nothing is shown or logged.
                            LoadingUtil.dismissDialog();
                        }
                    }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * kjHttp serves all three download chains, so this must run before any click. Its responses
     * are cached on disk in the KJLibrary/cache folder.
     */
    private void initKjHttp() {
        //创建默认http
        kjHttp = new KJHttp();
        //自定义配置设置cache
        HttpConfig h = new HttpConfig();
        File folder = FileUtils.getSaveFolder("KJLibrary/cache");
        Cache cache = new DiskCache(folder, 2);
        h.mCache = cache;
        kjHttp.setConfig(h);

    }

    /**
     * 单词课文词下载音频
     */
    public void downRecoderFile() {

        engWordDataBean =wordDataBeans.get(current);
        String[] temp = engWordDataBean.getAudio().split("/");
        savePath = FileUtils.getSDCardPath() +"/downTemp/" +temp[temp.length-1];
        // savePath is derived from the last segment of the audio path, the same way as in
        // downMusic.
        File file=new File(savePath);
        // Unlike the text and dialog chains, a file already at savePath is reused without
        // downloading. A word whose file was kept from an earlier run goes straight to goToNext.
        if (file.exists()){
            goToNext();
        }else {
            kjHttp.download(savePath, engWordDataBean.getAudio(), new HttpCallBack() {

                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    Log.e("", "下载成功"+current);
                    goToNext();
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {

                    Log.e("", "下载失败"+current);
                    // Only files ending in ".tmp" are removed, so finished word files stay for
                    // reuse by the existence check.
                    deleteTemp(FileUtils.getSDCardPath() + "/downTemp/");
                    // Failure clears .tmp files and stops the word list.
                    current=0;
                    LoadingUtil.dismissDialog();
                    super.onFailure(errorNo, strMsg);
                }
            });
        }

    }

    private void goToNext() {
        // The intent is kept in the field; a fresh one is built on every step, including steps
        // that open no screen.
        intent=new Intent();
        engWordDataBean.setAudio(savePath);
        if (current ==musicNum-1){
            current=0;
            // "study" is tested with its own if, and "read"/"write" with an if-else. Since tt
            // holds one value, at most one screen starts; any other value starts none but still
            // dismisses the dialog.
            if (tt.equals("study")){
                intent.setClass(TestActivity.this, EngWordStudyActivity.class);
                intent.putExtra("bean",engWordDataResult);
                startActivity(intent);
            }
            if (tt.equals("read")){
                intent.setClass(TestActivity.this, EngWordSelectActivity.class);
                intent.putExtra("bean",engWordDataResult);
                intent.putExtra("classStr", "read");
                intent.putExtra("flag", flag);
                startActivity(intent);
            } else if (tt.equals("write")){
                intent.setClass(TestActivity.this, EngWordSelectActivity.class);
                intent.putExtra("bean",engWordDataResult);
                intent.putExtra("classStr", "write");
                intent.putExtra("flag", flag);
                startActivity(intent);
            }
            LoadingUtil.dismissDialog();
        }else {
            current++;
            downRecoderFile();
        }
    }



    /**
     * 删除临时文件
     */

    public void deleteTemp(String temp) {
        File file=new File(temp);
        // Only a directory is scanned, and files are only deleted when the name ends in ".tmp".
        // For any other path, a message is logged and nothing is deleted.
        if (file.isDirectory()){
            File[]files=file.listFiles();
            for (int i=0;i<files.length;i++){
                File secFile=files[i];
                String name=secFile.getName();
                Log.e("syw","tempName:"+name);
                if (name.endsWith(".tmp")){
                    secFile.delete();
                }

            }

        }else {
            Log.e("syw","deleteTemp:删除失败");
        }
    }



    /**
     * 从服务器获取情景对话信息
     */
    public void getDialogRoles(String url,final String type) {
        LoadingUtil.showDialog(this);
        try {
            JSONObject params = new JSONObject();
            // "test" sends the detail_id that getDialogResult also uses; any other type sends the
            // same cid as the practice text fetch.
            if ("test".equals(type)){//测试情景对话
                params.put("detail_id", 159);
            }else {
                params.put("cid", 23250);
            }
            Log.e("syw", "" + params.toString());
            ServerRequest.getEngChapterDialogRoles(this, url,
                    params.toString(), new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            engChapterDialogRulesResult = (EngChapterDialogRulesResult) object;
                            Log.e("syw","情景对话状态值："+engChapterDialogRulesResult.getData().getStatus());
                            // Status "1" skips the download and posts GETQJDHRESULT, which runs
                            // getDialogResult through handleMessage.
                            if (engChapterDialogRulesResult.getData().getStatus().equals("1")){
                                Message msg=new Message();
                                msg.what=GETQJDHRESULT;
                                mHandler.sendMessage(msg);
                                LoadingUtil.dismissDialog();
                            }else {
                                String cid_qjdh=engChapterDialogRulesResult.getData().getCid();
                                String detail_id_qjdh=engChapterDialogRulesResult.getData().getDetail_id();

                                // These are saved under fixed keys, so whatever reads cid_qjdh or
                                // detail_id_qjdh sees the last dialog fetched with a status other
                                // than "1".
                                PreferencesManager.getInstance().putString("cid_qjdh",cid_qjdh);
                                PreferencesManager.getInstance().putString("detail_id_qjdh",detail_id_qjdh);

                                EngChapterDialogRules engChapterDialogRules = engChapterDialogRulesResult.getData();
                                ArrayList<EngChapterDialogRuleBean> rulesList = engChapterDialogRules.getRoles();
                                engChapterDialogDataBeans = engChapterDialogRules.getSentences();
                                // Each sentence takes name_en and gif_2 from the first role whose
                                // id equals its role_id. For example, role_id "2" copies from the
                                // role with id "2"; a sentence with no matching role keeps its own
                                // values.
                                for (int i = 0; i < engChapterDialogDataBeans.size(); i++) {
                                    EngChapterDialogDataBean dataBean = engChapterDialogDataBeans.get(i);
                                    for (int j = 0; j < rulesList.size(); j++) {
                                        EngChapterDialogRuleBean ruleBean = rulesList.get(j);
                                        if (dataBean.getRole_id().equals(ruleBean.getId())) {
                                            dataBean.setName_en(ruleBean.getName_en());
                                            dataBean.setGif_2(ruleBean.getGif_2());
                                            break;
                                        }
                                    }
                                }
                                // musicNum is set after the role join and before downDialogMusic,
                                // which reads item current.
                                musicNum=engChapterDialogDataBeans.size();
                                downDialogMusic();
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            LoadingUtil.dismissDialog();
                            Log.e("syw","情景对话请求数据失败");
                        }
                    }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void downDialogMusic() {
        Log.e("syw","开始下载情景对话");
        engChapterDialogDataBean =engChapterDialogDataBeans.get(current);
        String[] temp = engChapterDialogDataBean.getAudio().split("/");
        // Same file naming as downMusic: the last path segment under downTemp.
        savePath = FileUtils.getSDCardPath() +"/downTemp/" +temp[temp.length-1];
        kjHttp.download(savePath, engChapterDialogDataBean.getAudio(), new HttpCallBack() {

            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                Log.e("syw", "下载成功"+current);
                // After each successful file, leftover ".tmp" files in downTemp are cleared; files
                // without that suffix stay.
                deleteTemp(FileUtils.getSDCardPath() + "/downTemp/");
                //改变地址
                goToNextTwo();


            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

                Log.e("syw", "下载失败"+current+strMsg+errorNo);
                deleteTemp(FileUtils.getSDCardPath() + "/downTemp/");
                // Failure clears .tmp files and stops the dialog sentences.
                current=0;
                LoadingUtil.dismissDialog();
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    public void goToNextTwo() {
        // The sentence now points at its local file before the next item is downloaded.
        engChapterDialogDataBean.setAudio(savePath);

        if (current ==musicNum-1){
            current=0;
            Intent intent = new Intent(this, EngchapterChoiceRuleActivity.class);
            Bundle mBundle = new Bundle();
            // putParcelable requires the result type to implement Parcelable. flag and detail_id
            // travel in the same Bundle, and detail_id is also sent on its own key.
            mBundle.putParcelable("engChapterDialogRulesResult",engChapterDialogRulesResult);
            mBundle.putInt("flag", flag);
            mBundle.putString("detail_id",engChapterDialogRulesResult.getData().getDetail_id());

            intent.putExtras(mBundle);
            LoadingUtil.dismissDialog();
            startActivity(intent);
        }else {
            current++;
            downDialogMusic();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The user's answer goes to requestAllPermissions' action: all granted starts the engine.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SkEgnManager instance that onGranted started; it is called on every
        // destroy, whether or not permissions were granted.
        SkEgnManager.getInstance(this).recycle();
    }

}
