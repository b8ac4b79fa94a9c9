/*
 * Shows a paged three-column grid of video entries for one reading question, with the question's
 * title, body and ask text rendered from HTML above the grid. initView reads the request keys from
 * the launching intent, requests page 1 and attaches the adapter. Pull-to-refresh restarts at page
 * 1 and load-more asks for the next page, both through GetData. Each successful response appends
 * its videos to listBeans, which was handed to the adapter, and fills the header texts through
 * SetText. Images inside the HTML are downloaded on background threads and passed to the handler,
 * which puts them into their placeholders on the main thread.
 */
package com.sybelia.model_common.activity.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.MyvideoResuleAdapter;
import com.sybelia.model_common.bean.TaskVideoBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.GridSpacingItemDecoration;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyVideoResultListActivity extends BaseActivity {


    private TextView user_name;
    private TextView user_class;
    private RecyclerView recyclerView;
    private ImageView back_btn;
    private RefreshLayout refreshLayout;
    /**
     * Screen width in pixels, passed to the adapter when it is built.
     */
    private int width;
    private MyvideoResuleAdapter myvideoAdapter;
    private LinearLayout empty_view;
    /**
     * Page number the list is at, starting from 1; load-more raises it before the request and a
     * failed request lowers it again.
     */
    private int page = 1;
    /**
     * Rows from all pages loaded so far; refresh clears it and each successful page appends to it.
     */
    private List<TaskVideoBean.DataBean.ReadingVideoListBean> listBeans = new ArrayList<>();
    /**
     * flag picks the endpoint in GetData, with "1" and "0" mapping to two different list URLs;
     * class_id is read again from preferences on every request.
     */
    private String flag,type,article_id,question_id,class_id;
    private RelativeLayout rl;
    private TextView num;
    /**
     * Bitmap most recently handled by the handler; cleared in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Each HTML image getter below returns its own drawable built like this one. Level 0 holds the
     * placeholder icon and level 1 the downloaded bitmap.
     */
    private LevelListDrawable mDrawable=new LevelListDrawable();
    private TextView question_text,ask_content,question_content;
    private String article_namer,school_name,content,ask_id;

    @Override
    public int setLayoutId() {
        return R.layout.activity_my_video_result;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.lanse);
        empty_view = findViewById(R.id.empty_view);
        rl=findViewById(R.id.rl);
        refreshLayout=findViewById(R.id.smt_ref);
        question_text=findViewById(R.id.question_text);
        ask_content=findViewById(R.id.ask_content);
        question_content=findViewById(R.id.question_content);
        back_btn=findViewById(R.id.back_btn);
        num=findViewById(R.id.num);
        recyclerView = findViewById(R.id.recycle);
        user_class=findViewById(R.id.user_class);
        // The span count of 3 here matches the first argument given to the decoration below.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 1, true));
        width = Util.getScreenWidth(this);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Extras that are missing leave these fields null, and they go into the request map as
        // they are.
        if (getIntent() != null) {
            article_id=getIntent().getStringExtra("article_id");
            type=getIntent().getStringExtra("type");
            question_id=getIntent().getStringExtra("question_id");
            ask_id=getIntent().getStringExtra("ask_id");
            flag=getIntent().getStringExtra("flag");
        }
        // Lets the footer trigger load-more even when the first page does not fill the screen, so
        // a short first page can still be extended.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        listBeans.clear();
        // GetData sets class_id synchronously before posting the request, so SetId below receives
        // the stored class id instead of null; the response itself arrives later, after the
        // adapter is attached.
        GetData(1);
        myvideoAdapter = new MyvideoResuleAdapter(this, listBeans, width);
        recyclerView.setAdapter(myvideoAdapter);
        myvideoAdapter.SetId(""+class_id,article_id,question_id,type,ask_id,flag);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared and the adapter notified before the request, so stale rows
                // vanish at once instead of staying until the response.
                page=1;
                listBeans.clear();
                myvideoAdapter.notifyDataSetChanged();
                GetData(page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // If this request fails, onEror lowers the field again, so the next load-more asks
                // for the same page.
                page++;
                GetData(page);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
    }


    /**
     * Builds the request for one page and posts it; the parameter hides the field page, which is
     * why the error callback names the field through the outer class.
     */
    public void GetData(int page) {
        // Falls back to 0 when the preference has never been stored.
        class_id= String.valueOf(SpUtils.getInstance(this).getInt("unit_class_id",0));
        Map<String, String> map = new HashMap<>();
        map.put("page_num",""+page );
        map.put("article_id",article_id);
        map.put("question_id",question_id);
        map.put("type",type);
        map.put("unit_class_id",class_id);
        map.put("ask_id",ask_id);
        // Any flag other than "1" or "0" leaves the URL empty.
        String url = "";
        if (flag.equals("1")){
            url= task+ "/chinese/check/reading/qnyd/video/list";
        }else if (flag.equals("0")){
            url=qnyd+"/reading/first/video/list";
        }
        OkHttpManager.getInstance().postRequest(MyVideoResultListActivity.this,url, new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {
                TaskVideoBean bean = new Gson().fromJson(data, TaskVideoBean.class);
                // The header values are taken from every page's response, so each later page
                // overwrites them with what the server sent last.
                article_namer=bean.getData().getArticle_namer();
                school_name=bean.getData().getSchool_name();
                content=bean.getData().getQuestion_data().getContent()+bean.getData().getQuestion_data().getAsk_content();
                myvideoAdapter.SetContent(article_namer,content,school_name);
                // Closes whichever of the refresh header or the load-more footer is open; the
                // error callback does the same.
                if (refreshLayout.getState().isOpening) refreshLayout.closeHeaderOrFooter();
                List<TaskVideoBean.DataBean.ReadingVideoListBean> reading_video_list = bean.getData().getReading_video_list();
                // A non-empty page hides the empty view and appends. An empty page shows the empty
                // view only if nothing was loaded before, so running out of pages keeps the rows
                // already shown. Example: page 1 returns 9 videos and page 2 returns none, so
                // listBeans keeps its 9 rows and the grid stays visible.
                if (reading_video_list!=null&&reading_video_list.size()>0){
                    empty_view.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);
                    listBeans.addAll(reading_video_list);
                    myvideoAdapter.notifyDataSetChanged();
                }else if (listBeans.size()==0){
                        empty_view.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                }
                // Uses the total from the server, not the number of rows loaded so far.
                num.setText("作品 " + bean.getData().getVideo_num());
                user_class.setText("来自："+bean.getData().getSchool_name());
                SetText(bean);
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                e.printStackTrace();
                if (refreshLayout.getState().isOpening) refreshLayout.closeHeaderOrFooter();
                // Example: load-more moves page from 2 to 3 and the request fails, so page goes
                // back to 2 and the next load-more asks for 3 again; page 1 is never lowered.
                if (MyVideoResultListActivity.this.page > 1) MyVideoResultListActivity.this.page--;
            }
        }, map);
    }

    /**
     * Renders three HTML fragments into their TextViews, hiding each one whose source is empty.
     * Each image tag gets a placeholder drawable at once and a download on a new thread. The
     * message codes 1233, 1234 and 1235 tell the handler which TextView to refresh.
     */
    public void SetText(TaskVideoBean returnBean){
        //设置本文文字或者图片
        if (!TextUtils.isEmpty(returnBean.getData().getQuestion_data().getQuestion_title())) {
            question_text.setVisibility(View.VISIBLE);
            question_text.setText(Html.fromHtml(returnBean.getData().getQuestion_data().getQuestion_title(),new Html.ImageGetter(){
                @Override
                public Drawable getDrawable(final String s) {
                    final LevelListDrawable drawable = new LevelListDrawable();
                    drawable.addLevel(0, 0, getResources()
                            .getDrawable(R.mipmap.ic_launcher));
                    // The placeholder is drawn at 200 by 200 until the real bitmap arrives.
                    drawable.setBounds(0, 0, 200, 200);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Network reads run off the main thread; a failed download or
                                // decode only prints the stack trace, and the placeholder stays.
                                InputStream in = new URL(s).openStream();
                                Bitmap bitmap= BitmapFactory.decodeStream(in);
                                in.close();
                                // The drawable and bitmap travel together in msg.obj, so the
                                // handler updates the exact drawable this image tag received.
                                Message msg = handler.obtainMessage();
                                msg.what=1233;
                                msg.obj=new Object[]{drawable, bitmap};
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Html.fromHtml needs a drawable immediately, so this image's drawable is
                    // returned now and filled in later.
                    return drawable;
                }
            },null));
        } else {
            question_text.setVisibility(View.GONE);
        }
        if (!returnBean.getData().getQuestion_data().getContent().isEmpty()) {
            question_content.setVisibility(View.VISIBLE);
            question_content.setText(Html.fromHtml(returnBean.getData().getQuestion_data().getContent(),new Html.ImageGetter(){
                @Override
                public Drawable getDrawable(final String s) {
                    final LevelListDrawable drawable = new LevelListDrawable();
                    drawable.addLevel(0, 0, getResources()
                            .getDrawable(R.mipmap.ic_launcher));
                    drawable.setBounds(0, 0, 200, 200);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputStream in = new URL(s).openStream();
                                Bitmap bitmap= BitmapFactory.decodeStream(in);
                                in.close();
                                Message msg = handler.obtainMessage();
                                // 1234 sends the finished image to question_content.
                                msg.what=1234;
                                msg.obj=new Object[]{drawable, bitmap};
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    return drawable;
                }
            },null));
        } else {
            question_content.setVisibility(View.GONE);
        }
        if (!returnBean.getData().getQuestion_data().getAsk_content().isEmpty()) {
            ask_content.setVisibility(View.VISIBLE);
            ask_content.setText(Html.fromHtml(returnBean.getData().getQuestion_data().getAsk_content(),new Html.ImageGetter(){
                @Override
                public Drawable getDrawable(final String s) {
                    final LevelListDrawable drawable = new LevelListDrawable();
                    drawable.addLevel(0, 0, getResources()
                            .getDrawable(R.mipmap.ic_launcher));
                    drawable.setBounds(0, 0, 200, 200);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputStream in = new URL(s).openStream();
                                Bitmap bitmap= BitmapFactory.decodeStream(in);
                                in.close();
                                Message msg = handler.obtainMessage();
                                // 1235 sends the finished image to ask_content.
                                msg.what=1235;
                                msg.obj=new Object[]{drawable, bitmap};
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    return drawable;
                }
            },null));
        } else {
            ask_content.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Each case
     * unpacks the drawable and bitmap and stops if the bitmap could not be decoded. It then adds
     * the bitmap as level 1, resizes the drawable to the bitmap's own size and switches to level
     * 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1233:
                    Object[] o1 = (Object[]) msg.obj;
                    bitmap = (Bitmap) o1[1];
                    if (bitmap == null) break;
                    LevelListDrawable d1 = (LevelListDrawable) o1[0];
                    BitmapDrawable bd=new BitmapDrawable(null, bitmap);
                    d1.addLevel(1, 1, bd);
                    d1.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    d1.setLevel(1);
                    // Setting the same text again makes the TextView measure its spans anew, so
                    // the resized image gets its new space; invalidate alone would only redraw.
                    CharSequence t1=question_text.getText();
                    question_text.setText(t1);
                    question_text.invalidate();
                    break;
                case 1234:
                    Object[] o2 = (Object[]) msg.obj;
                    bitmap = (Bitmap) o2[1];
                    if (bitmap == null) break;
                    LevelListDrawable d2 = (LevelListDrawable) o2[0];
                    BitmapDrawable bd1=new BitmapDrawable(null, bitmap);
                    d2.addLevel(1, 1, bd1);
                    d2.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    d2.setLevel(1);
                    CharSequence t2=question_content.getText();
                    question_content.setText(t2);
                    question_content.invalidate();
                    break;
                case 1235:
                    Object[] o3 = (Object[]) msg.obj;
                    bitmap = (Bitmap) o3[1];
                    if (bitmap == null) break;
                    LevelListDrawable d3 = (LevelListDrawable) o3[0];
                    BitmapDrawable bd2=new BitmapDrawable(null, bitmap);
                    d3.addLevel(1, 1, bd2);
                    d3.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    d3.setLevel(1);
                    CharSequence t3=ask_content.getText();
                    ask_content.setText(t3);
                    ask_content.invalidate();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops image messages still waiting in the queue, so none is handled after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        bitmap = null;
    }
}
