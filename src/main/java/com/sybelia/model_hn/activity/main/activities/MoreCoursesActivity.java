/*
 * Shows a paged list of courses for the type id and title passed in the intent. Each page is
 * fetched from the course endpoint and appended to one shared list, and the adapter displays that
 * list. Pull-to-refresh empties the list and fetches page 1. Load-more fetches the next page only
 * when the last parsed response reported one. getData records the page number only after an "ok"
 * response, then closes the header or footer or marks that there is no more data.
 */
package com.sybelia.model_hn.activity.main.activities;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.adapter.MoreCourseAdapter;
import com.sybelia.model_hn.bean.MoreCourseBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 更多课程
 * */
public class MoreCoursesActivity extends BaseActivity {

    private RelativeLayout iv_top_back;
    private RefreshLayout more_refreshLayout;
    private RecyclerView more_course_recycle;
    private TextView title;
    /**
     * Falls back to 0 when the intent has no "type_id" extra, and is sent as the type_id query
     * parameter on every request.
     */
    private int type_id;
    private String name;

    /**
     * The adapter is built over this same list instance, so it is updated by mutating the list and
     * calling notifyDataSetChanged; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<MoreCourseBean.DataBean.CoursesBean> courseBeanListAll=new ArrayList<>();
    private MoreCourseAdapter moreCourseAdapter;
    /**
     * Holds the most recently parsed response, so the load-more listener decides from the
     * have_next flag of the last page fetched.
     */
    private MoreCourseBean moreCourseBean;
    private MoreCourseBean.DataBean.OpenStatusBean openStatusBean;
    /**
     * Number of the last page that loaded with an "ok" response; it starts at 1 and goes back to 1
     * on refresh.
     */
    private int page=1;




    @Override
    public int setLayoutId() {
        return R.layout.activity_more_courses;
    }

    @Override
    public void initView() {
        type_id = getIntent().getIntExtra("type_id", 0);
        name = getIntent().getStringExtra("title");
        iv_top_back = (RelativeLayout) findViewById(R.id.iv_top_back);
        more_refreshLayout = (RefreshLayout) findViewById(R.id.more_refreshLayout);
        more_course_recycle = (RecyclerView) findViewById(R.id.more_course_recycle);

        title = (TextView) findViewById(R.id.title);
        more_course_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        //设置Item增加、移除动画
        more_course_recycle.setItemAnimator(new DefaultItemAnimator());
        // Lets load-more fire even when the first page is too short to fill the screen.
        more_refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        more_refreshLayout.setOnRefreshListener(refreshlayout -> {
            // The list is emptied before page 1 is fetched, so a refresh replaces the courses
            // instead of appending a second copy.
            courseBeanListAll.clear();
            moreCourseAdapter.notifyDataSetChanged();
            page=1;
            getData(1);
        });
        more_refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Until a response has been parsed there is no have_next flag to read, so the footer
            // is just closed.
            if (moreCourseBean == null || moreCourseBean.getData() == null) {
                more_refreshLayout.closeHeaderOrFooter();
                return;
            }
            //当前的布尔值是否还有下一页
            boolean has_next = moreCourseBean.getData().isHave_next();
            //判断是否还有下一页，如果有就刷新，没有提示没有更多的数据
            if (has_next){
                // The next page is requested and the page is raised once it loads, so after
                // page 1 the next load asks for page 2.
                getData(page + 1);
            }else {
                more_refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            }
        });
        more_refreshLayout.setRefreshHeader(new ClassicsHeader(this));
    }

    @Override
    public void initData() {
        title.setText(name);
        //先用空的课程集创建适配器
        courseBeanListAll.clear();
        // An empty list is passed in first; each response fills it through addAll.
        moreCourseAdapter=new MoreCourseAdapter(this, courseBeanListAll, sx2_course_vue);
        more_course_recycle.setAdapter(moreCourseAdapter);
        getData(page);
    }

    private void getData(int pageNo) {
        // The query is built by string concatenation, for example page 2 and type 5 give
        // sx2_course_api + "/course/courses/?page_no=2&type_id=5".
        OkHttpManager.getInstance().getRequest(this, sx2_course_api+"/course/courses/"+"?page_no="+pageNo+"&type_id="+type_id, new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson=new Gson();
                moreCourseBean = gson.fromJson(s, MoreCourseBean.class);

                if (moreCourseBean.getResponse().equals("ok")){
                    // Open status goes to the adapter once the response field is "ok".
                    openStatusBean = moreCourseBean.getData().getOpen_status();
                    //把开课的布尔集传递过去
                    moreCourseAdapter.setOpenStatusBean(openStatusBean);
                    List<MoreCourseBean.DataBean.CoursesBean> courses = moreCourseBean.getData().getCourses();
                    courseBeanListAll.addAll(courses);//把所有的课程集
                    moreCourseAdapter.notifyDataSetChanged();//刷新数据
                    // A request that fails or is not "ok" leaves page unchanged, so the next
                    // load-more asks for the same page number again.
                    page = pageNo;

                    boolean haveNext = moreCourseBean.getData().isHave_next();//判断还有没有下一页
                    // With no further page, both the refresh header and the load-more footer are
                    // finished, so scrolling to the end no longer triggers a request.
                    if (!haveNext){
                        more_refreshLayout.finishRefresh();
                        more_refreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        // The header or footer is closed only if one is currently open, so a
                        // successful first load with more pages leaves the layout idle.
                        if (more_refreshLayout.getState().isOpening){
                            more_refreshLayout.closeHeaderOrFooter();
                        }
                    }
                } else {
                    // A response other than "ok" adds nothing to the list and only stops the
                    // spinner.
                    more_refreshLayout.closeHeaderOrFooter();
                }
            }

            @Override
            protected void onEror(Call call, int i, Exception e) {
                Toast.makeText(MoreCoursesActivity.this, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
                // After a failed request the toast is shown and the header or footer is closed, so
                // the spinner does not stay open.
                more_refreshLayout.closeHeaderOrFooter();
            }
        });
    }

    public void close(View view) {
        finish();
    }
}
