/*
 * Plays video results in a vertical pager, starting at the item and page passed in by the list
 * screen. The list, position, page number, request keys and header texts come from the intent, and
 * the pager adapter receives the texts and the list. When a swipe comes to rest on the last item,
 * GetData asks for another page unless the server's last state was 0. It then replaces the
 * adapter's list with the new page and moves one item forward. The scroll listener and the request
 * callback share staues, page and point.
 */
package com.sybelia.model_common.activity.media;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.VerticalViewPagerAdapterResult;
import com.sybelia.model_common.bean.TaskVideoBean;
import com.sybelia.model_common.view.VerticalViewPager;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.Util;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyVideoResultPlayActivityNew extends BaseActivity implements View.OnClickListener {

    /**
     * Rows of the current page; each successful GetData replaces the whole list.
     */
    private List<TaskVideoBean.DataBean.ReadingVideoListBean> bean;
    private int positions;
    private ImageView back_btn;
    VerticalViewPager vvpBackPlay;
    /**
     * Index from the latest onPageScrolled call, treated as the current item once scrolling
     * settles.
     */
    private int point;
    private String class_id, article_id, question_id, type,ask_id;
    private VerticalViewPagerAdapterResult pagerAdapter;
    private int page=0;
    /**
     * State from the last response; 0 stops further loading and shows a toast at the end instead.
     * It starts at 1, so the first swipe to the end always sends a request.
     */
    private int staues=1;
    private String article_namer,school_name,content,flags;


    @Override
    public int setLayoutId() {
        return R.layout.my_video_play_result;
    }

    @Override
    public void initView() {
        Util.setBarColor(this, R.color.black);
        back_btn = findViewById(R.id.back_btn);
        vvpBackPlay = findViewById(R.id.vvp_back_play);
        if (getIntent() != null) {
            bean = (List<TaskVideoBean.DataBean.ReadingVideoListBean>) getIntent().getSerializableExtra("bean");
            positions = getIntent().getIntExtra("position", 0);
            page = getIntent().getIntExtra("page", 1);
            article_namer=getIntent().getStringExtra("article_namer");
            school_name=getIntent().getStringExtra("school_name");
            content=getIntent().getStringExtra("content");
            article_id = getIntent().getStringExtra("article_id");
            class_id = getIntent().getStringExtra("class_id");
            question_id = getIntent().getStringExtra("question_id");
            type = getIntent().getStringExtra("type");
            ask_id=getIntent().getStringExtra("ask_id");
            flags=getIntent().getStringExtra("flag");
        }
        //给ViewPager设置适配器
        pagerAdapter = new VerticalViewPagerAdapterResult(getSupportFragmentManager(),article_namer,content,school_name,flags);
        vvpBackPlay.setVertical(true);
        // Keeps up to 10 pages on each side of the current one alive.
        vvpBackPlay.setOffscreenPageLimit(10);
        pagerAdapter.setUrlList(bean);
        vvpBackPlay.setAdapter(pagerAdapter);
        vvpBackPlay.setCurrentItem(positions);
        vvpBackPlay.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                point = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0 is ViewPager.SCROLL_STATE_IDLE. Example: with 5 rows, coming to rest on index
                // 4 either shows the toast or requests page + 1.
                if (state == 0) {
                    if (point == bean.size() - 1) {
                        if (staues==0){
                            showShortToast("已经是最后一个视频了");
                        }else {
                            page++;
                            GetData("加");
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void GetData(final String flag) {
        Map<String, String> map = new HashMap<>();
        map.put("page_num",""+page);
        map.put("article_id", article_id);
        map.put("question_id", question_id);
        map.put("type", type);
        map.put("unit_class_id", class_id);
        map.put("ask_id",ask_id);
        String url="";
        if (flags.equals("1")){
            url=task+ "/chinese/check/reading/qnyd/video/list";
        }else if (flags.equals("0")){
            url=qnyd+"/reading/first/video/list";
        }
        OkHttpManager.getInstance().postRequest(MyVideoResultPlayActivityNew.this, url,new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) throws IOException {
                TaskVideoBean bean = new Gson().fromJson(data, TaskVideoBean.class);
                if (bean.getData().getReading_video_list().size()!=0){
                    MyVideoResultPlayActivityNew.this.bean = bean.getData().getReading_video_list();
                    // Page is reset from the page_num of the row at index point in the new list,
                    // instead of keeping the raised value.
                    page=MyVideoResultPlayActivityNew.this.bean.get(point).getPage_num();
                    pagerAdapter.setUrlList(MyVideoResultPlayActivityNew.this.bean);
                    pagerAdapter.notifyDataSetChanged();
                    // When called with the marker string from the scroll listener, moves to point
                    // + 1 in the new list.
                    if (flag.equals("加"))vvpBackPlay.setCurrentItem(point+1);
                }
                // Read even when the new page is empty, so an empty page can still stop loading if
                // its state is 0.
                staues=bean.getData().getState();
            }
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
            }
        },map);
    }

    @Override
    public void onClick(View v) {
        // R.id values are not constants in a library module, so no switch here
        if (v.getId() == R.id.tv_finish) {
            finish();
        }
    }

    @Override
    public void initData() {

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The UMeng share SDK receives activity results through this call for its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
