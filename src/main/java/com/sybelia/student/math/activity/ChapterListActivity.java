/*
 * Shows a math chapter catalogue for the mode stored in the "math_class" preference, as an
 * accordion list, and opens the matching lesson, exercise or test screen for a chosen node.
 * onCreate runs init to read the mode, picks a catalogue endpoint into the inherited httpurl
 * field, and getCatalogHttpData fetches a flat node list. That list is linked by parent_id into a
 * tree of MultChapterDataBean wrappers (adapterData) and a flat copy of the same wrappers
 * (allParent), which ChapterListAdapter draws and expands. A leaf click posts the node to handler,
 * which stores catalog_id and catalogName and calls getGoIntent; that starts a mode-specific
 * request whose success callback opens the next screen. The change button opens a book picker;
 * onActivityResult updates the label and httpurl, and every onResume after the first refetches the
 * catalogue from httpurl.
 */
package com.sybelia.student.math.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.math.bean.CatalogKnowledgeBean;
import com.sybelia.student.math.bean.CatalogResult;
import com.sybelia.student.math.bean.ChapterLevelBean;
import com.sybelia.student.math.bean.MultChapterDataBean;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.bean.WorkBookCatalogBean;
import com.sybelia.student.math.bean.WorkBookQuestionResultBean;
import com.sybelia.student.math.bean.yuke.YukeCatalogKnowledgeBean;
import com.sybelia.student.set.activity.BookSetActivity;
import com.sybelia.student.set.activity.SpinnerSelectActivity;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.BookResult;
import com.sybelia.student.set.bean.WorkBookResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterListActivity extends BaseActivity{

    private ImageView top_btnback;
    private TextView top_infotxt,change_workbook;
    private TextView text_workbook;
    private String TAG = ChapterListActivity.class.getSimpleName();
    /**
     * Flat list of every catalogue node from the last response; each tree-building helper scans it
     * whole, so it must be assigned before they run.
     */
    private List<ChapterLevelBean> chapterLevelBean = new ArrayList<>();
    /**
     * Mode read from preferences in init; the code compares it with "lecture", "practice",
     * "practice_ceshi" and "Yuke", and some checks use contains("practice") so both practice modes
     * share one branch.
     */
    private String classStr = "";
    String workbookStr = "";
    /**
     * Last catalogue response, null until the first success; it supplies the book name for the
     * label and the book_id for the workbook request.
     */
    private CatalogResult catalogBean = null;
    private ChapterLevelBean chapterBean = null;
    private String classstr = "";
    /**
     * Set by handler just before getGoIntent, which builds the knowledge, question or test request
     * from this id; catalogName below is set at the same point.
     */
    private String catalog_id = "";
    /**
     * Created fresh on each change-button click and filled by getWorkBoookHttpData's callback with
     * one name per workbook.
     */
    ArrayList<String> nameList = null;
    YukeCatalogKnowledgeBean yukeCatalogKnowledgeBean = null ;
    private List<BookBean> bookBeanList = null;
    /**
     * One Intent object is reused for every launch: setClass retargets it each time and extras put
     * for an earlier screen stay on it.
     */
    Intent intent;
    String titleStr = "";
    String catalogName = "";

    private ChapterListAdapter chapterListAdapter = null;

    /**
     * Every wrapper of the tree in depth-first order, holding the same objects as adapterData, so
     * a statue change made through either list shows in the other.
     */
    private ArrayList<MultChapterDataBean> allParent = new ArrayList<>();
    private List<ChapterLevelBean> catalogItemDataBeans = null;
    private WorkBookCatalogBean workBookCatalogBean = null;

    private LayoutInflater mInflater = null;
    /**
     * Wrappers for level "1" nodes only; each carries its descendants in getList, and the adapter
     * makes one row per entry.
     */
    private ArrayList<MultChapterDataBean> adapterData = new ArrayList<>();


    ListView listview = null;
    /**
     * Created with no Looper argument during activity construction, so messages run on the main
     * thread; adapter clicks send what 100 with the clicked ChapterLevelBean as obj, and what is
     * never checked.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                chapterBean = (ChapterLevelBean) msg.obj;
                // A node whose is_node is "0" only gets the no-data toast; any other value
                // navigates.
                if (chapterBean.getIs_node().equals("0")) {
                    showToastMsg(R.string.no_data);
                } else {
                    // catalog_id and catalogName have to be set before getGoIntent, since the
                    // request URL and the next screen's title come from them.
                    catalog_id = chapterBean.getId();
                    catalogName = chapterBean.getName();
                    getGoIntent();

                }
            }
        };
    };
    /**
     * Lets onResume skip its reload on the first resume, because onCreate has already started the
     * catalogue request.
     */
    public boolean isfirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that a fresh creation of the activity again skips the first onResume reload.
        isfirst = true;
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_chapter_info);
        // init must run first: it fills classStr, which the endpoint choice below reads.
        init();
        // "practice" and "practice_ceshi" both reach the workbook catalogue through contains; for
        // any other mode httpurl keeps whatever value it already had.
        if("lecture".equals(classStr)){
            httpurl = Constant.getCatalogInterf;
        }else if(classStr.contains("practice")){
            httpurl = Constant.getWorkBookCatalogInterf;
        }else if("Yuke".equals(classStr)){
            httpurl = "/active/yuke/catalogs/";
        }
        getCatalogHttpData(httpurl);
    }

    public void init() {
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_btnback.setVisibility(View.VISIBLE);

        intent = new Intent();
        // An absent preference gives "", which matches none of the mode branches here or in
        // getGoIntent.
        classStr =  PreferencesManager.getInstance().getString("math_class", "");

        change_workbook = (TextView) findViewById(R.id.change_workbook);
        if("lecture".equals(classStr)){
            change_workbook.setText(getResources().getString(R.string.book_change));
            titleStr = getResources().getString(R.string.book_chapter_select);
        }else if(classStr.contains("practice")){
            change_workbook.setText(getResources().getString(R.string.workbook_change));
            titleStr = getResources().getString(R.string.workbook_chapter_select);
        }else if(classStr.contains("Yuke")){
            change_workbook.setText(getResources().getString(R.string.book_change));
            titleStr = getResources().getString(R.string.book_chapter_select);
        }

        top_infotxt.setText(titleStr);
        text_workbook = (TextView) findViewById(R.id.text_workbook);
        // workbookStr is still "" at this point, so the label stays empty until
        // getCatalogHttpData's callback writes the book name.
        text_workbook.setText(workbookStr);

        listview = (ListView)findViewById(R.id.listView1);
    }

    /**
     * Picks the follow-up request by exact mode; for example "lecture" with catalog_id "12"
     * requests Constant.getCatalogInterf + "12/knowledge/". Any other mode does nothing.
     */
    public void getGoIntent(){
        if("lecture".equals(classStr)){//听译课程跳转
            getCatalogKnowledgeHttp(Constant.getCatalogInterf + catalog_id + "/knowledge/");
        }else if("practice".equals(classStr)){
            getWorkBookCatalogKnowledgeHttp(Constant.getWorkBookCatalogInterf + catalog_id + "/question/", classStr);
        }else if("practice_ceshi".equals(classStr)){//在线测试接口
            queryData(catalog_id);
        }else if("Yuke".equals(classStr)){//育课接口
            getCatalogKnowledgeHttp_2("/active/yuke/catalog/" + catalog_id + "/knowledge/");
        }
    }


    /**
     * Handles the back arrow and the change-book button by view id; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                // Clears the stored mode so a later start of this screen finds "" unless the
                // caller sets it again.
                PreferencesManager.getInstance().putString("math_class", "");
                finish();
                break;
            case R.id.change_workbook:
                // nameList must exist before getWorkBoookHttpData's callback calls clear and add
                // on it.
                nameList = new ArrayList<String>();

                if("lecture".equals(classStr)){
                    getSubListData(Constant.getSubInterf);
                }
                if("Yuke".equals(classStr)){
                    getSubListData_2(Constant.getSubInterf);
                }
                // The workbook list needs the loaded catalogue for its book_id, so nothing is
                // requested before the first catalogue success.
                if(classStr.contains("practice") && catalogBean != null){
                    getWorkBoookHttpData(Constant.getWorkBookInterf+catalogBean.getBook_id());
                }
                // Runs right away, before any request returns; each success callback runs
                // IntentAnim again after starting its screen.
                IntentAnim();
                break;

            default:
                break;
        }
    }
    /**
     * 育课数据
     */
    public void getSubListData_2(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Shows the server message for every response, but opens YukeBookSetActivity only when
            // the response field is "ok"; request code 111 routes the pick back to
            // onActivityResult.
            ServerRequest.getSetBookData(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    BookResult bookResult = (BookResult) object;
                    ResultBean resultBean = bookResult.getResultBean();
                    GlobalTools.setTaost(resultBean.getMessage(),ChapterListActivity.this);
                    if("ok".equals(resultBean.getResponse())){
                        intent.setClass(ChapterListActivity.this, YukeBookSetActivity.class);
                        intent.putExtra("subid", "21");
                        intent.putExtra("select", "book");
                        intent.putExtra("bookResult", bookResult);
                        startActivityForResult(intent, 111);
                        IntentAnim();
                    }
                }

                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }


    public void getSubListData(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Same flow as getSubListData_2 but opens BookSetActivity with request code 0, which
            // onActivityResult treats as a lecture book pick.
            ServerRequest.getSetBookData(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    BookResult bookResult = (BookResult) object;
                    ResultBean resultBean = bookResult.getResultBean();
                    GlobalTools.setTaost(resultBean.getMessage(),ChapterListActivity.this);
                    if("ok".equals(resultBean.getResponse())){
                        intent.setClass(ChapterListActivity.this, BookSetActivity.class);
                        intent.putExtra("subid", "21");
                        intent.putExtra("select", "book");
                        intent.putExtra("bookResult", bookResult);
                        startActivityForResult(intent, 0);
                        IntentAnim();
                    }
                }

                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }


    public void getWorkBoookHttpData(String url) {

        try {
            // Unlike the two book lists, this opens the picker without checking the response
            // field; onActivityResult handles its result under request code 1.
            ServerRequest.getWorkBookData(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    WorkBookResult workBookResult = (WorkBookResult) object;
                    ResultBean resultBean = workBookResult.getResultBean();
                    GlobalTools.setTaost(resultBean.getMessage(),ChapterListActivity.this);
                    bookBeanList = workBookResult.getWorkbook_list();
                    nameList.clear();
                    // Names are added in list order, so position i in nameList matches position i
                    // in bookBeanList as sent to the picker.
                    for(int i = 0 ; i<bookBeanList.size();i++){
                        BookBean bookbean = bookBeanList.get(i);
                        nameList.add(bookbean.getName());
                    }
                    intent.setClass(ChapterListActivity.this, SpinnerSelectActivity.class);
                    intent.putExtra("select", "workbook");
                    intent.putExtra("source", "set");
                    intent.putExtra("subject_id", "21");
                    intent.putExtra("data", nameList);
                    // The cast selects putExtra's Serializable overload, since Intent has none for
                    // List; the runtime list must really be serializable.
                    intent.putExtra("bookBeanList",(Serializable)bookBeanList );
                    startActivityForResult(intent, 1);
                    IntentAnim();
                }
                @Override
                public void onFail(String result) {

                }
            }, true, true);

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null){
            Bundle bundle = data.getExtras();
            String str = "";
            switch(requestCode){
                case 0://听译课程选择
                    str = bundle.getString("book");
                    // An empty pick puts back the current catalogue's book name; a named pick
                    // shows it and points httpurl at the lecture catalogue for the reload.
                    if("".equals(str)){
                        if (catalogBean != null) text_workbook.setText(catalogBean.getBook_name());
                    }else{
                        text_workbook.setText(str);
                        httpurl = Constant.getCatalogInterf;
                    }
                    break;
                case 1://选择同步练习
                    str = bundle.getString("workbook");
                    // Same rule for workbooks: an empty pick restores the book name, a named one
                    // switches httpurl to the workbook catalogue.
                    if("".equals(str)){
                        text_workbook.setText(catalogBean.getBook_name());
                    }else{
                        text_workbook.setText(str);
                        httpurl = Constant.getWorkBookCatalogInterf;
                    }
                    break;
                case 111://选择育课课程
                    str = bundle.getString("book");
                    // Same rule for the request-code-111 picker, switching httpurl to the
                    // "/active/yuke/catalogs/" path.
                    if("".equals(str)){
                        if (catalogBean != null) text_workbook.setText(catalogBean.getBook_name());
                    }else{
                        text_workbook.setText(str);
                        httpurl = "/active/yuke/catalogs/";
                    }
                    break;
            }
        }
    }
    /**
     * The parameter shadows the httpurl field, so this request leaves the catalogue address
     * unchanged; on success it opens YukeChapterInfoActivity with the name, the parsed bean and
     * catalog_id.
     */
    private void getCatalogKnowledgeHttp_2(String httpurl) {
        try {
            ServerRequest.getYukeCatalogKnowledge(this, httpurl, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    yukeCatalogKnowledgeBean = (YukeCatalogKnowledgeBean) object;
                    intent.setClass(ChapterListActivity.this, YukeChapterInfoActivity.class);
                    intent.putExtra("name", catalogName);
                    intent.putExtra("catalogKnowledgeBean", yukeCatalogKnowledgeBean);
                    intent.putExtra("catalog_id", catalog_id);
                    startActivity(intent);
                    IntentAnim();
                }
                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 听译课程知识点
     */
    public void getCatalogKnowledgeHttp(String url) {

        // On success opens ChapterInfoActivity titled with catalogName from the handler and
        // carrying the parsed knowledge bean; onFail is empty, so the list simply stays shown.
        try {
            ServerRequest.getCatalogKnowledge(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    CatalogKnowledgeBean catalogKnowledgeBean = (CatalogKnowledgeBean) object;
                    intent.setClass(ChapterListActivity.this, ChapterInfoActivity.class);
                    intent.putExtra("name", catalogName);
                    intent.putExtra("catalogKnowledgeBean", catalogKnowledgeBean);
                    startActivity(intent);
                    IntentAnim();
                }
                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
    public void getWorkBookCatalogKnowledgeHttp(String url,String  type) {

        try {
            // Unlike the lecture path, the next screen's title comes from the response's own
            // catalog_name, not from catalogName.
            ServerRequest.getWorkBookCatalogKnowledge(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    WorkBookQuestionResultBean workBookQuestionResultBeanm = (WorkBookQuestionResultBean) object;
                    intent.setClass(ChapterListActivity.this, PrimWorkAppraiseActivity.class);
                    intent.putExtra("is_open", workBookQuestionResultBeanm.getIs_open());
                    intent.putExtra("name", workBookQuestionResultBeanm.getCatalog_name());
                    intent.putExtra("workbookQuestionBeanlist",(Serializable) workBookQuestionResultBeanm.getWorkbookQuestionBeanlist());
                    startActivity(intent);
                    IntentAnim();
                }
                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryData(String id){
        String httpurl = "/math/test/?type=1&object_id=" + id;   // the catalogue address stays for the reload on return
        try {
            ServerRequest.getMathTest(this, httpurl, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    QuizResult quizResult = (QuizResult) object;
                    Bundle bundle = new Bundle();
                    // A test_id that is non-empty and not "0" opens WorkAcessActivity for that
                    // test; for example "57" goes there, while "" or "0" opens DoHomeWorkActivity
                    // with the test data and the node id as object_id.
                    if(!TextUtils.isEmpty(quizResult.getData().getTest_id()) &&!quizResult.getData().getTest_id().equals("0")){
                        bundle.putString("test_id",quizResult.getData().getTest_id());
                        bundle.putInt("from", 1);
                        jumpToPage(WorkAcessActivity.class,bundle,false);

                    }else{
                        bundle.putSerializable("bean", quizResult.getData());
                        bundle.putInt("from", 1);
                        bundle.putString("object_id",id);
                        jumpToPage(DoHomeWorkActivity.class,bundle,false);
                        LogUtil.showError(ChapterListActivity.class,"name==============================" + quizResult.getData().getTask_name());

                    }

                }
            @Override
            public void onFail(String result) {
            }
            }, true, true);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        }

    /**
     * Each success replaces the whole tree and builds a new adapter, which is also how onResume
     * reloads.
     */
    public void getCatalogHttpData(String url) {

        try {
            ServerRequest.getCatalogData(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    catalogBean = (CatalogResult) object;
                    catalogItemDataBeans = new ArrayList<>();
                    // Order matters: chapterLevelBean must hold the new nodes before
                    // getAdapterData scans it, and allParent is built from the new adapterData.
                    chapterLevelBean = catalogBean.getData();
                    adapterData = getAdapterData();
                    allParent = allParent(adapterData);
                    chapterListAdapter = new ChapterListAdapter();
                    listview.setAdapter(chapterListAdapter);
                    chapterListAdapter.notifyDataSetChanged();
                    if (catalogBean != null) text_workbook.setText(catalogBean.getBook_name());
                }
                @Override
                public void onFail(String result) {

                }
            }, true, true);

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Flattens recursively in pre-order: a root A with children B (which holds C) and D yields A,
     * B, C, D. The parameter shadows the adapterData field.
     */
    public ArrayList<MultChapterDataBean> allParent(ArrayList<MultChapterDataBean> adapterData){
        ArrayList<MultChapterDataBean> engMultChapterDataBeans = new ArrayList<>();
        for (int i = 0; i < adapterData.size(); i++) {
            engMultChapterDataBeans.add(adapterData.get(i));
            if(adapterData.get(i).getList().size() == 0){

            }else{
                engMultChapterDataBeans.addAll(allParent(adapterData.get(i).getList()));
            }
        }
        return engMultChapterDataBeans;
    }
    /**
     * Roots are nodes whose level is the string "1"; each is wrapped collapsed (statue 0) and
     * given its full subtree, so nodes that no level "1" node reaches by parent_id links never
     * appear.
     */
    private ArrayList<MultChapterDataBean> getAdapterData() {
        ArrayList<MultChapterDataBean> list = new ArrayList<>();
        for (ChapterLevelBean levelBean :
                getFirstChapterLevelBeanList()) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();
            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(levelBean);
            multChapterDataBean.setList(getChapterLevelBean(levelBean));
            list.add(multChapterDataBean);
        }

        return list;
    }
    /**
     * Recursive: a node's children are the flat-list nodes whose parent_id equals its id. Each
     * call rescans the whole list, so building costs about n scans of n nodes.
     */
    private ArrayList<MultChapterDataBean> getChapterLevelBean(ChapterLevelBean parentBean){
        ArrayList<MultChapterDataBean> list = new ArrayList<>();
        for (ChapterLevelBean levelBean :getChapterLevelBeanList(parentBean)) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();
            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(levelBean);
            multChapterDataBean.setList(getChapterLevelBean(levelBean));
            list.add(multChapterDataBean);
        }
        return  list;
    }
    /**
     * Fixed-depth variant of getChapterLevelBean: second-level children lead to getThreeData and
     * then getFourData.
     */
    private ArrayList<MultChapterDataBean> getSecondData(ChapterLevelBean bean){
        ArrayList<MultChapterDataBean> list = new ArrayList<>();
        for (ChapterLevelBean levelBean :getChapterLevelBeanList(bean)) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();
            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(levelBean);
            multChapterDataBean.setList(getThreeData(levelBean));
            list.add(multChapterDataBean);
        }
        return  list;
    }
    private ArrayList<MultChapterDataBean> getThreeData(ChapterLevelBean bean) {
        ArrayList<MultChapterDataBean> list = new ArrayList<>();
        for (ChapterLevelBean levelBean :getChapterLevelBeanList(bean)) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();
            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(levelBean);
            multChapterDataBean.setList(getFourData(levelBean));
            list.add(multChapterDataBean);
        }
        return  list;

    }
    /**
     * Fourth-level wrappers get empty lists, so any deeper nodes are dropped on this path.
     */
    private ArrayList<MultChapterDataBean> getFourData(ChapterLevelBean bean) {
        ArrayList<MultChapterDataBean> list = new ArrayList<>();
        for (ChapterLevelBean levelBean :getChapterLevelBeanList(bean)) {
            MultChapterDataBean multChapterDataBean = new MultChapterDataBean();
            multChapterDataBean.setStatue(0);
            multChapterDataBean.setChapterLevelBean(levelBean);
            multChapterDataBean.setList(new ArrayList<MultChapterDataBean>());
            list.add(multChapterDataBean);
        }
        return  list;
    }
    /**
     * Keeps the flat-list order; a node with a null parent_id simply does not match.
     */
    private ArrayList<ChapterLevelBean> getChapterLevelBeanList(ChapterLevelBean parentBean){
        ArrayList<ChapterLevelBean> list = new ArrayList<>();
        for (ChapterLevelBean bean :
                chapterLevelBean) {
            if(parentBean.getId().equals(bean.getParent_id())){
                list.add(bean);
            }
        }
        return list;
    }
    /**
     * level is compared as a string, so only the exact value "1" counts as a root.
     */
    private ArrayList<ChapterLevelBean> getFirstChapterLevelBeanList(){
        ArrayList<ChapterLevelBean> list = new ArrayList<>();
        for (ChapterLevelBean bean :
                chapterLevelBean) {
            if(bean.getLevel().equals("1")){
                list.add(bean);
            }
        }
        return list;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(isfirst){
            isfirst = false;
        }else{
            getCatalogHttpData(httpurl);
        }
    }

    /**
     * Rows exist only for top-level nodes; deeper levels are inflated as nested views inside each
     * row's layout container, and a wrapper's statue 0 means collapsed, 1 expanded.
     */
    class ChapterListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return adapterData.size();
        }
        @Override
        public Object getItem(int position) {
            return adapterData.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the cached view lookups held in ViewHolder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_chapter_item, null);
                holder.arrow_tv = (ImageView) convertView.findViewById(R.id.arrow_img);
                holder.chaper_tv = (TextView) convertView.findViewById(R.id.chapter_tv);
                holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
                holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
                holder.chapter_view= convertView.findViewById(R.id.chapter_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MultChapterDataBean bean = adapterData.get(position);
            holder.chaper_tv.setText(bean.getChapterLevelBean().getName());
            holder.info_tv.setText(bean.getChapterLevelBean().getNode_number()+"个小节  "+bean.getChapterLevelBean().getKeshi_number()+"个课时");
            if(bean.getStatue() == 0){
                holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_close);
            }else{
                holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_open);
            }
            // Needed because a recycled row still holds the previous row's child views and would
            // otherwise show them plus the new ones.
            holder.layout.removeAllViews();
            for (MultChapterDataBean child : bean.getList()) {
                // A collapsed row forces every direct child to statue 0, and getChidLevel repeats
                // this down the tree, so reopening a row shows all descendants collapsed.
                if(bean.getStatue() == 0){
                    child.setStatue(0);
                    holder.layout.addView(getChidLevel(child));
                }else {
                    holder.layout.addView(getChidLevel(child));
                }
            }
            final View view = holder.arrow_tv;
            if(bean.getStatue() == 0){
                holder.layout.setVisibility(View.GONE);
            }else{
                holder.layout.setVisibility(View.VISIBLE);
            }
            // Row visibility and icon depend only on statue; the full subtree is inflated either
            // way and hidden with GONE.
            if(bean.getList().size() <= 0&& bean.getChapterLevelBean().getIs_node().equals("1")){//list数据为0且is_node为1时才设置这条item为点击跳转
                holder.arrow_tv.setVisibility(View.GONE);
                holder.info_tv.setVisibility(View.GONE);
            }else{
                holder.arrow_tv.setVisibility(View.VISIBLE);
                holder.info_tv.setVisibility(View.GONE);
            }
            // A top row with no children and is_node "1" navigates through handler; any other row
            // toggles open or closed.
            holder.chapter_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean.getList().size() <= 0&& bean.getChapterLevelBean().getIs_node().equals("1")) {
                        handler.sendMessage(handler.obtainMessage(100,bean.getChapterLevelBean()));
                    }else{
                        if(bean.getStatue() == 0){
                            // Clears only the first open row found, because opening a row always
                            // closes the previous one, so at most one top row is open at a time.
                            for (int i = 0; i < adapterData.size(); i++) {
                                if(adapterData.get(i).getStatue() == 1){
                                    adapterData.get(i).setStatue(0);
                                    break;
                                }
                            }
                            bean.setStatue(1);
                            v.findViewById(R.id.layout).setVisibility(View.VISIBLE);
                            view.setBackgroundResource(R.drawable.chapter_item_arrow_open);
                        }else{
                            bean.setStatue(0);
                            v.findViewById(R.id.layout).setVisibility(View.GONE);
                            view.setBackgroundResource(R.drawable.chapter_item_arrow_close);
                        }
                    }
                    // Also runs after a leaf click; getView then rebuilds every row from statue,
                    // so the direct view changes above are redrawn at once.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
        /**
         * Recursively inflates item_chapter for a node and nests one view per child in its layout;
         * each call builds a whole subtree, which is rebuilt on every getView.
         */
        private  LinearLayout getChidLevel(final MultChapterDataBean multChapterDataBean){
            LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.item_chapter,null);
            final ImageView expad_img = (ImageView)layout.findViewById(R.id.expad_img);
            TextView chapter2_tv = (TextView)layout.findViewById(R.id.chapter2_tv);
            final  LinearLayout  child_layout = (LinearLayout)layout.findViewById(R.id.layout);
            chapter2_tv.setText(multChapterDataBean.getChapterLevelBean().getName());
            if(multChapterDataBean.getStatue() == 0){
                child_layout.setVisibility(View.GONE);
                expad_img.setBackgroundResource(R.drawable.chapter_a_level_closed);
            }else{
                child_layout.setVisibility(View.VISIBLE);
                expad_img.setBackgroundResource(R.drawable.chapter_a_level_expand);
            }
            for (MultChapterDataBean child : multChapterDataBean.getList()) {
                if(multChapterDataBean.getStatue() == 0){
                    child.setStatue(0);
                    child_layout.addView(getChidLevel(child));
                }else {
                    child_layout.addView(getChidLevel(child));
                }
            }
            // A nested node with no children always posts to handler; unlike top-level rows its
            // is_node is not checked here, so handler's "0" check decides.
            if(multChapterDataBean.getList().size() <= 0){
                expad_img.setBackgroundResource(R.drawable.chapter_a_level_nochild);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendMessage(handler.obtainMessage(100,multChapterDataBean.getChapterLevelBean()));

                    }
                });
            }else{
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before opening, every wrapper in allParent sharing this node's parent_id
                        // is set to 0, so only one sibling per level stays open; closed siblings'
                        // descendants are reset on the next rebuild.
                        if(multChapterDataBean.getStatue() == 0){
                            String tempId = multChapterDataBean.getChapterLevelBean().getParent_id();
                            for (int i = 0; i < allParent.size(); i++) {
                                if(allParent.get(i).getChapterLevelBean().getParent_id().equals(tempId)){
                                    allParent.get(i).setStatue(0);
                                }
                            }
                            multChapterDataBean.setStatue(1);
                            v.findViewById(R.id.layout).setVisibility(View.VISIBLE);
                            expad_img.setBackgroundResource(R.drawable.chapter_a_level_expand);
                        }else{
                            multChapterDataBean.setStatue(0);
                            v.findViewById(R.id.layout).setVisibility(View.GONE);
                            expad_img.setBackgroundResource(R.drawable.chapter_a_level_closed);

                        }
                        // The rebuild redraws all rows from statue, replacing the views changed
                        // just above.
                        notifyDataSetChanged();
                    }
                });

            }

            return layout;
        }
        /**
         * Caches the row's view lookups so a recycled row skips findViewById; each field matches
         * one id in adapter_chapter_item.
         */
        class ViewHolder {
            ImageView arrow_tv;
            TextView chaper_tv;
            TextView info_tv;
            LinearLayout  layout ;
            View chapter_view;
        }
    }


}
