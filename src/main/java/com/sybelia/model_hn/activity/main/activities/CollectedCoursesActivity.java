/*
 * Pages through the user's collected courses, supports pull-to-refresh and load-more, and lets a
 * course be removed from the collection. Each page is appended to one shared list that backs the
 * adapter. The page field tracks the last page requested: refresh resets it to 1, load-more
 * advances it before the request, and a failed load-more rolls it back. collectCourseBean holds
 * the latest response, and its have_next value decides whether load-more may fetch again.
 */
package com.sybelia.model_hn.activity.main.activities;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.adapter.CollectCourseAdapter;
import com.sybelia.model_hn.bean.CollectCourseBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CollectedCoursesActivity extends BaseActivity {
    private RecyclerView collected_courses_recycle;
    private CollectCourseAdapter collectCourseAdapter;
    private CollectCourseBean collectCourseBean;
    /**
     * The same list instance is handed to the adapter in initData. Every clear, addAll and remove
     * on it is what the adapter shows, so the field must not be reassigned.
     */
    private List<CollectCourseBean.DataBean.CoursesBean> courseBeanListAll = new ArrayList<>();
    private CollectCourseBean.DataBean.OpenStatusBean openStatusBean;
    /**
     * The last page requested. The response for a page is appended, not substituted, so pages must
     * arrive in order for the list to match.
     */
    private int page = 1;
    private RefreshLayout collect_refreshLayout;
    private LinearLayout empty_layout,ln_collect;


    @Override
    public int setLayoutId() {
        return R.layout.activity_collected_courses;
    }

    @Override
    public void initView() {
        ln_collect = findViewById(R.id.ln_collect);
        empty_layout = findViewById(R.id.empty_view);
        collect_refreshLayout = findViewById(R.id.collect_refreshLayout);
        collected_courses_recycle = (RecyclerView) findViewById(R.id.collected_courses_recycle);
        collected_courses_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        collected_courses_recycle.setItemAnimator(new DefaultItemAnimator());

        // Lets load-more fire even when one page doesn't fill the screen.
        collect_refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        collect_refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The list is cleared before page 1 is requested, so the refreshed page is not
            // appended after the old rows.
            courseBeanListAll.clear();
            collectCourseAdapter.notifyDataSetChanged();
            page = 1;
            getData(1);
        });
        collect_refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Before any successful response there is nothing to page through, so the footer is
            // just closed.
            if (collectCourseBean == null || collectCourseBean.getData() == null) {
                collect_refreshLayout.closeHeaderOrFooter();
            } else if (collectCourseBean.getData().isHave_next()) {
                // The field is advanced before the call. For example, page 2 becomes 3 and page 3
                // is requested; if that request fails, onEror sets the field back to 2.
                getData(++page);
            } else {
                collect_refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        collect_refreshLayout.setRefreshHeader(new ClassicsHeader(this));

    }

    @Override
    public void initData() {
        courseBeanListAll.clear();
        collectCourseAdapter = new CollectCourseAdapter(this, courseBeanListAll,sx2_course_vue);
        collected_courses_recycle.setAdapter(collectCourseAdapter);

        getData(page);

    }

    /**
     * The page parameter shadows the field. onEror uses the parameter to know which request
     * failed.
     */
    private void getData(int page) {
        OkHttpManager.getInstance().getRequest(this, sx2_course_api + "/course/collect_course/?page_no=" + page, new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                LogUtils.showLog(s);
                Gson gson = new Gson();
                collectCourseBean = gson.fromJson(s, CollectCourseBean.class);

                if (collectCourseBean.getResponse().equals("ok")) {
                    openStatusBean = collectCourseBean.getData().getOpen_status();
                    collectCourseAdapter.setOpenStatusBean(openStatusBean);
                    List<CollectCourseBean.DataBean.CoursesBean> courses = collectCourseBean.getData().getCourses();
                    courseBeanListAll.addAll(courses);
                    collectCourseAdapter.notifyDataSetChanged();
                    // The empty check uses the whole accumulated list, not just this page, so a
                    // later empty page doesn't hide rows already loaded.
                    if (courseBeanListAll.size() == 0){
                        empty_layout.setVisibility(View.VISIBLE);
                        ln_collect.setVisibility(View.GONE);
                    }else {
                        empty_layout.setVisibility(View.GONE);
                        ln_collect.setVisibility(View.VISIBLE);
                    }
                    // With no next page, the refresh is ended and the footer is switched to "no
                    // more data", which stops further load-more. Otherwise any open header or
                    // footer is simply closed.
                    if (!collectCourseBean.getData().isHave_next()) {
                        collect_refreshLayout.finishRefresh();
                        collect_refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        if (collect_refreshLayout.getState().isOpening) {
                            collect_refreshLayout.closeHeaderOrFooter();
                        }
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                // A page above 1 means a load-more failed, so the field is rolled back; a failed
                // page-1 request leaves it at 1.
                if (page > 1) {
                    CollectedCoursesActivity.this.page = page - 1;
                }
                collect_refreshLayout.closeHeaderOrFooter();
                Toast.makeText(CollectedCoursesActivity.this, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the course id with type_id "1" to the same path the list is read from with GET. On
     * "ok" it removes the row at position, which must index the current list.
     */
    public void cancleCollect(int courseId, int position) {

        Map<String, String> params = new HashMap<>();
        params.put("course_id", courseId + "");
        params.put("type_id", 1 + "");
        OkHttpManager.getInstance().postRequest(this, sx2_course_api + "/course/collect_course/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                LogUtils.showLog(s);
                ResultBean resultBean = new Gson().fromJson(s, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    courseBeanListAll.remove(position);
                    // Removing the last row triggers autoRefresh, which runs the refresh listener
                    // to reload page 1 and show the empty view if nothing returns.
                    if (courseBeanListAll.size() == 0){
                        collect_refreshLayout.autoRefresh();
                    }else {
                        collectCourseAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                // On failure the row stays in the list.
                Toast.makeText(CollectedCoursesActivity.this, "请求失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }, params);


    }

    public void close(View view) {
        finish();
    }
}
