/*
 * Shows a paged, pull-to-refresh list of education consultation entries fetched from the
 * /educate/list endpoint. initView points the RecyclerView at an adapter over edubeanListAll and
 * sends the first request. Pull-to-refresh, an EventBus string event and load-more all go through
 * initdata, which appends each page to that shared list and switches between the list and an empty
 * view. The page field is the cursor all paths share: refreshes reset it to 1 and clear the list,
 * load-more increments it before requesting, and loadFailed rolls it back. The fragment registers
 * with EventBus when its view is built and unregisters in onDestroy.
 */
package com.sybelia.model_hn.fragment.communicationfragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.adapter.EduAdapter;
import com.sybelia.model_hn.bean.Edubean;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级首页  教育咨询
 */
public class Educonsult extends BaseFragment {
    private EduAdapter eduAdapter;
    private RecyclerView recycle;
    /**
     * Holds only the rows of the latest successful response; it is replaced on each reply, not
     * merged.
     */
    private List<Edubean.DataBean> edubeanList = new ArrayList<>();
    /**
     * Accumulated rows of every loaded page. The adapter is built over this same list object, so
     * the list is only cleared or appended to and never reassigned; otherwise the adapter would
     * stop seeing updates.
     */
    private List<Edubean.DataBean> edubeanListAll = new ArrayList<>();
    /**
     * Number of the last requested page, starting at 1.
     */
    private int page = 1;
    private LinearLayout emptyview;
    private RefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_educonsult, container, false);
        initView(view);
        return view;
    }

    /**
     * stateStr is "first", "fresh" or "loadmore". Only "first" passes true to LoadCallBack, and
     * only "loadmore" lets a failure roll the page back.
     */
    private void initdata(final int page, final String stateStr) {
        boolean loadState = false;
        if (stateStr.equals("first")) loadState = true;
        OkHttpManager.getInstance().getRequest(getActivity(), jxgt + "/educate/list?page=" + page, new LoadCallBack<String>(getActivity(), loadState) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                Edubean edubean = new Gson().fromJson(data, Edubean.class);
                // Any response value other than "ok" is handled the same way as a network error.
                if (edubean.getResponse().equals("ok")) {
                    edubeanList = edubean.getData();
                    // Appends rather than replaces, so refresh paths must clear the list first;
                    // loading page 2 after 10 rows of page 1 leaves 20 rows.
                    edubeanListAll.addAll(edubeanList);
                    // Closes whichever header or footer animation is running, whether the request
                    // came from a pull or a load-more.
                    if (refreshLayout.getState().isOpening) {
                        refreshLayout.closeHeaderOrFooter();//关闭刷新
                    }
                    // The empty view depends on the accumulated total, so an empty later page
                    // keeps the existing rows visible.
                    if (edubeanListAll.size() == 0) {
                        recycle.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                    } else {
                        recycle.setVisibility(View.VISIBLE);
                        emptyview.setVisibility(View.GONE);
                        eduAdapter.notifyDataSetChanged();
                    }
                } else {
                    loadFailed(stateStr);
                }
            }
            @Override
            protected void onEror(Call call, int statusCode, Exception e) {
                loadFailed(stateStr);
                showShortToast("请求失败，请重试！");
            }
        });
    }

    private void loadFailed(String stateStr) {
        if (refreshLayout.getState().isOpening) {
            refreshLayout.closeHeaderOrFooter();//关闭刷新
        }
        // Undoes the increment made in onLoadMore so the same page is asked for again. A failed
        // load of page 3 leaves page at 2, and the next load-more requests 3 again; the page > 1
        // guard keeps it from dropping below 1.
        if (stateStr.equals("loadmore") && page > 1) page--;
    }

    private void initView(View view) {
        // EventBus rejects a second registration of the same subscriber, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        recycle = view.findViewById(R.id.edu_recycler);
        emptyview = view.findViewById(R.id.empty_view);
        refreshLayout = view.findViewById(R.id.refreshLayout1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycle.setLayoutManager(layoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recycle.setItemAnimator(defaultItemAnimator);
        edubeanListAll.clear();
        page = 1;
        initdata(page, "first");
        // Built over edubeanListAll, which initdata fills in place.
        eduAdapter = new EduAdapter(getActivity(), edubeanListAll);
        recycle.setAdapter(eduAdapter);
        //刷新监听事件
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing before the request makes the page-1 reply land in an empty list instead
                // of duplicating the old rows.
                edubeanListAll.clear();
                eduAdapter.notifyDataSetChanged();
                page = 1;
                initdata(page, "fresh");
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; loadFailed reverts it if the page cannot be
                // loaded.
                page++;
                initdata(page, "loadmore");
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String EventMsg) {
        // Posting the string "communication_edu" forces the same reload as a pull-to-refresh;
        // other strings are ignored.
        if ("communication_edu".equals(EventMsg)) {
            edubeanListAll.clear();
            eduAdapter.notifyDataSetChanged();
            page = 1;
            initdata(page, "fresh");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
