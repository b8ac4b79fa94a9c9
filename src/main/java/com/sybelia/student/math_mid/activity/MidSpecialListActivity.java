/*
 * Shows a paged list of special practice entries, starting from the first page that the previous
 * screen passed in the intent extras under "workResult" and fetching later pages from the server.
 * The XListView pull-to-refresh and load-more callbacks set refreshOrLoad and page_no, then call
 * getSpecialHttpData. Its success callback either replaces or extends dataBeans and then refreshes
 * the adapter. The inner ListAdapter reads dataBeans from the activity directly, so the rows
 * always show whatever list is stored there. isRequireNet keeps one request in flight at a time,
 * every onResume after the first refetches page 1, and tapping a row opens
 * MidMathWorkAcessActivity with that row's id as "test_id".
 */
package com.sybelia.student.math_mid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.math.bean.special.SpecialDataBean;
import com.sybelia.student.math.bean.special.SpecialResultBean;
import com.sybelia.student.widgets.XListView;

import java.util.List;

import org.json.JSONException;

public class MidSpecialListActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView special_list;
    private TextView top_infotxt;
    private ImageView top_btnback;
    private LinearLayout spe_list_lay, nodata_lay;
    Bundle bundle = null;
    private ListAdapter listAdapter = null;
    /**
     * Mode of the next response: -1 is the initial or resume load, which shows the progress dialog
     * and toast; 0 is pull-to-refresh, which replaces the rows; 1 is load-more, which appends
     * rows. The result callbacks set it back to -1.
     */
    private int refreshOrLoad = -1;
    /**
     * isRequireNet blocks a second refresh or load while one is in flight. It is cleared when
     * getSpecialHttpData gets its response, whether success or failure.
     */
    private boolean isRequireNet = false, isfirst = true;
    private boolean is_need_refresh = false;
    /**
     * Row data shared with ListAdapter; a refresh swaps in the new page's list, while load-more
     * appends to the current one.
     */
    private List<SpecialDataBean> dataBeans = null;
    private SpecialResultBean specialResultBean = null;
    private SpecialDataBean specialDataBean = null;
    public Bundle mBundle;
    private static Handler handler = null;
    /**
     * One-based number of the page last requested.
     */
    private int page_no = 1;
    Intent intent = null;
    private boolean is_resume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_list);
        init();
    }

    /**
     * Reads the first page from the intent extras and picks which layout is visible; the extras
     * must be present and hold a SpecialResultBean under "workResult", or the lookups and size
     * check throw.
     */
    public void init() {

        mBundle = getIntent().getExtras();
        specialResultBean = (SpecialResultBean) mBundle.getSerializable("workResult");
        dataBeans = specialResultBean.getSpecialDataBeans();
        special_list = (XListView) findViewById(R.id.special_list);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        String title = this.getResources().getString(R.string.special_titel);
        top_infotxt.setText(title);

        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        spe_list_lay = (LinearLayout) findViewById(R.id.spe_list_lay);
        nodata_lay = (LinearLayout) findViewById(R.id.nodata_lay);
        // An empty first page shows the no-data layout instead of the list; getSpecialHttpData
        // repeats this same switch for each later page.
        if (dataBeans.size() == 0) {
            nodata_lay.setVisibility(View.VISIBLE);
            spe_list_lay.setVisibility(View.GONE);
        } else {
            spe_list_lay.setVisibility(View.VISIBLE);
            nodata_lay.setVisibility(View.GONE);
        }

        initXListViewData();
    }


    private void initXListViewData() {

        special_list.setPullLoadEnable(true);
        special_list.setXListViewListener(this);

        // With no rows the adapter is left unset here; the first successful fetch then creates and
        // attaches it.
        if (dataBeans.size() != 0) {
            listAdapter = new ListAdapter(this);
            special_list.setAdapter(listAdapter);
        }
        special_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one before indexing dataBeans, so
                // position 1 maps to the first entry.
                specialDataBean = dataBeans.get(position - 1);
                intent = new Intent(MidSpecialListActivity.this,
                        MidMathWorkAcessActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("test_id", specialDataBean.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                this.finish();
                break;
            case R.id.go_test:

                // The "go_test" button stores "practice_ceshi" under "math_class" through
                // PreferencesManager before switching to the chapter list screen.
                PreferencesManager.getInstance()
                        .putString("math_class",
                                "practice_ceshi");
                jumpToPage(MidMathChapterListActivity.class);
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    public void onRefresh() {
        if (isRequireNet) {
            showToastMsg(R.string.net_is_connecting);
        } else {
            isRequireNet = true;
            refreshOrLoad = 0;
            // A refresh always restarts from page 1, whatever page load-more had reached.
            if (page_no != 1) {
                page_no = 1;
            }

            getSpecialHttpData(page_no + "");

        }
    }

    @Override
    public void onLoadMore() {
        if (isRequireNet) {
            showToastMsg(R.string.net_is_connecting);
        } else {
            isRequireNet = true;
            refreshOrLoad = 1;
            // The page advances before the request and onFail moves it back, so after a failed
            // load of page 3, page_no is 2 again and the next pull retries page 3.
            page_no++;
            getSpecialHttpData(page_no + "");

        }
    }

    /**
     * Fetches one page from "/math2/personal/list/?pageno=" plus the page text and merges it into
     * dataBeans according to refreshOrLoad.
     */
    public void getSpecialHttpData(String page) {
        boolean isShowProgress = true;
        boolean isShowToast = true;
        // 当页面是刚进来加载的状态的时候显示对话框
        if (refreshOrLoad != -1) {
            isShowProgress = false;
            isShowToast = false;
        }
        try {
            httpurl = "/math2/personal/list/?pageno=" + page;
            ServerRequest.getSpecialData(this, httpurl,

                    new ServerRequest.Callback() {

                        @Override
                        public void onSuccess(Object object) {
                            // Both list indicators are stopped on every response, because the same
                            // callback serves refresh and load-more.
                            special_list.stopRefresh();
                            special_list.stopLoadMore();
                            specialResultBean = (SpecialResultBean) object;
                            // A -1 (resume) response with no rows skips this block, leaving the
                            // current rows, layouts and flags untouched; refresh and load-more
                            // responses always enter it.
                            if (refreshOrLoad != -1 || specialResultBean.getSpecialDataBeans().size() != 0) {
                                // 下拉刷新,清空当前已有的数据再添加
                                if (refreshOrLoad == 0 || refreshOrLoad == -1) {

                                    // A refresh or resume load replaces the rows with the new page.
                                    dataBeans = specialResultBean.getSpecialDataBeans();
                                    // 上拉加载
                                } else if (refreshOrLoad == 1) {
                                    // An empty load-more page leaves the rows and layouts as they
                                    // are and only clears the mode and busy flag.
                                    if (specialResultBean.getSpecialDataBeans().size() == 0) {
                                        refreshOrLoad = -1;
                                        isRequireNet = false;
                                        return;
                                    }
                                    dataBeans.addAll(specialResultBean.getSpecialDataBeans());
                                }
                                refreshOrLoad = -1;
                                isRequireNet = false;
                                is_need_refresh = false;

                                // Visibility follows the size of the page just received, so an
                                // empty refresh result shows the no-data layout; an empty
                                // load-more page returned above and never reaches this point.
                                if (specialResultBean.getSpecialDataBeans().size() == 0) {
                                    nodata_lay.setVisibility(View.VISIBLE);
                                    spe_list_lay.setVisibility(View.GONE);
                                } else {
                                    spe_list_lay.setVisibility(View.VISIBLE);
                                    nodata_lay.setVisibility(View.GONE);
                                    is_resume = false;
                                }

                                // Created here when init found no rows and so attached no adapter.
                                if (listAdapter == null) {
                                    listAdapter = new ListAdapter(MidSpecialListActivity.this);
                                    special_list.setAdapter(listAdapter);
                                }
                                listAdapter.notifyDataSetChanged();

                            }
                        }

                        @Override
                        public void onFail(String result) {
                            special_list.stopRefresh();
                            special_list.stopLoadMore();
                            // Only load-more advanced page_no, so only it is rolled back.
                            if (refreshOrLoad == 1) {
                                page_no--;
                            }
                            refreshOrLoad = -1;
                            isRequireNet = false;
                        }
                    }, isShowProgress, isShowToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume follows onCreate, which already has the data from the intent. Later
        // ones refetch from page 1.
        if (isfirst) {
            isfirst = false;
        } else {
            is_resume = true;
            page_no = 1;
            getSpecialHttpData(page_no + "");
        }
    }

    /**
     * Adapter over the activity's dataBeans field with no copy of its own, so notifyDataSetChanged
     * after dataBeans is replaced or extended shows the current rows.
     */
    class ListAdapter extends BaseAdapter {

        protected static final String TAG = "WorkListAdapter";
        public Intent intent;
        public Gson gson;
        private LayoutInflater mInflater;
        private Context context;

        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
            gson = new Gson();
        }

        @Override
        public int getCount() {
            return dataBeans == null ? 0 : dataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeans == null ? null : dataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Newly inflated rows store their ViewHolder as the view tag, so recycled rows skip
            // the findViewById lookup.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_special_list_item, null);
                holder = new ViewHolder();
                holder.special_list_item_text = (TextView) convertView.findViewById(R.id.special_list_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Status "0" colors the title with the wrong_option color; any other status uses the
            // normal text color.
            if (dataBeans.get(position).getStatus().equals("0")) {
                holder.special_list_item_text.setTextColor(getResources().getColor(R.color.wrong_option));
            } else {
                holder.special_list_item_text.setTextColor(getResources().getColor(R.color.text_color));
            }
            holder.special_list_item_text.setText(dataBeans.get(position).getTitle());

            return convertView;
        }

        public class ViewHolder {

            public TextView special_list_item_text;
        }

    }
}
