/*
 * Shows a paged, pull-to-refresh list of school messages for the current user's class, filtered by
 * values read from SpUtils preferences. onCreateView registers with EventBus, sets up the
 * RecyclerView and calls initdata. initdata resets state, sends the first request and installs the
 * refresh and load-more listeners. Every load goes through getData, which appends the returned
 * page to listall, the list the adapter was built over, and switches between the list and the
 * no-data layout. The page field is shared by all paths: refreshes reset it to 1 and clear
 * listall, load-more increments it, and failed load-more requests roll it back.
 */
package com.sybelia.model_hn.fragment.communicationfragment;

import android.net.Uri;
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
import com.sybelia.model_hn.adapter.CommunicationAdapter;
import com.sybelia.model_hn.bean.MessageBean;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.SpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班级首页  学校消息
 */

public class SchoolMsg extends BaseFragment {

    /**
     * Last page of messages from the server, kept only until it is appended to listall.
     */
    private List<MessageBean.DataBean> list;
    private View view;
    private RecyclerView recyclerView;
    private CommunicationAdapter communicationAdapter;
    private RefreshLayout refreshLayout;
    private LinearLayout layout_no_data;
    /**
     * Accumulated rows of all loaded pages. The adapter holds this same list object, so it is
     * cleared and appended in place.
     */
    private List<MessageBean.DataBean> listall = new ArrayList<>();//全部的
    /**
     * Last requested page number, starting at 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        view = inflater.inflate(R.layout.fragment_school_msg, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.school_msg_receleview);
        layout_no_data = (LinearLayout) view.findViewById(R.id.layout_no_data);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(defaultItemAnimator);
        initdata();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets listall and page before the first request, then creates the adapter over listall.
     */
    private void initdata() {
        listall.clear();
        page = 1;
        getData(page,"first");
        communicationAdapter = new CommunicationAdapter(getActivity(),listall);
        recyclerView.setAdapter(communicationAdapter);
        //刷新监听事件
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page, list and adapter are reset together so the page-1 reply lands in an empty
                // list.
                page = 1;
                listall.clear();
                communicationAdapter.notifyDataSetChanged();
                getData(page,"Refresh");
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request; both failure branches in getData decrement it
                // again.
                page++;
                getData(page,"Loadmore");

            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
    }

    /**
     * Loadstate is "first", "Refresh" or "Loadmore", matched case-sensitively, and only "first"
     * passes true to LoadCallBack. The page parameter hides the field of the same name, which is
     * why the callbacks write SchoolMsg.this.page.
     */
    public void getData(int page,final String Loadstate) {
        boolean isLoading;
        if (Loadstate.equals("first")){
            isLoading = true;
        }else {
            isLoading = false;
        }
        // Missing preferences fall back to unit_class_id 0, user_type 1 and an empty unit_name.
        int unitClassId = SpUtils.getInstance(getActivity()).getInt("unit_class_id",0);
        int type = SpUtils.getInstance(getActivity()).getInt("user_type", 1);
        String unit_name = SpUtils.getInstance(getActivity()).getString("unit_name","");
        // unit_name goes through Uri.encode so characters such as spaces or Chinese text are
        // percent-escaped in the query string; the numeric values are appended as they are.
        OkHttpManager.getInstance().getRequest(getActivity(), jxgt + "/message/list?page=" +page + "&unit_id=" + unitClassId+"&user_type="+type+"&unit_name="+Uri.encode(unit_name),
                new LoadCallBack<String>(getActivity(),isLoading) {
                    @Override
                    protected void onSuccess(Call call, Response response, String data) {
                        MessageBean messageBean = new Gson().fromJson(data, MessageBean.class);
                        if (messageBean.getResponse().equals("ok")) {
                            // Closes the header or footer before the rows change, for both pull
                            // and load-more requests.
                            if (refreshLayout.getState().isOpening){
                                refreshLayout.closeHeaderOrFooter();//关闭刷新
                            }
                            list = messageBean.getData();
                            // A null or empty page adds nothing, so earlier rows stay as they are.
                            if (list!=null&&list.size()>0) {
                                listall.addAll(list);
                                communicationAdapter.notifyDataSetChanged();
                            }
                            // Decided by the accumulated total: the no-data layout shows only
                            // while no loaded page has returned any rows.
                            if (listall.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                layout_no_data.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                layout_no_data.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-"ok" reply to a load-more rolls the page back so the next
                            // load-more asks for the same page; a failed page 2 leaves page at 1.
                            if ("Loadmore".equals(Loadstate)) {
                                SchoolMsg.this.page--;
                            }
                            if (refreshLayout.getState().isOpening){
                                refreshLayout.closeHeaderOrFooter();
                            }
                        }
                    }
                    @Override
                    protected void onEror(Call call, int statusCode, Exception e) {
                        showShortToast("网络不可用，请检查网络");
                        // Same rollback as for a non-"ok" reply, so a network failure during
                        // load-more does not skip a page.
                        if ("Loadmore".equals(Loadstate)) {
                            SchoolMsg.this.page--;
                        }
                        if (refreshLayout.getState().isOpening){
                            refreshLayout.closeHeaderOrFooter();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String EventMsg){
        // Posting the string "communication_school" reloads from page 1 exactly as a
        // pull-to-refresh does.
        if ("communication_school".equals(EventMsg)){
            page = 1;
            listall.clear();
            communicationAdapter.notifyDataSetChanged();
            getData(page,"Refresh");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
