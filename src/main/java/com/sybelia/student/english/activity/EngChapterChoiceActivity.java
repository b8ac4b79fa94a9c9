/*
 * Shows an English textbook's chapter tree as an expandable list and, once a study mode is picked
 * for a chapter, downloads that chapter's sentence audio before opening the matching practice
 * screen. The server's flat catalog is linked into a tree through parent_id and held as nested
 * EngMultChapterDataBean nodes. Each node's statue field (0 closed, 1 open) drives every redraw.
 * The list adapter shows only top-level nodes and builds the deeper levels as nested views inside
 * each row. A leaf whose menu kind is not yet known asks the server, through the handler, whether
 * it has a dialogue mode before its menu is added. A mode tap fetches the sentences or dialogue
 * roles, downloads the audio files one at a time through the shared counter current, swaps each
 * remote audio path for its saved local copy, and passes the result to the next activity.
 */
package com.sybelia.student.english.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.sybelia.student.english.bean.EngCatalogResult;
import com.sybelia.student.english.bean.EngChapterDataBean;
import com.sybelia.student.english.bean.EngChapterDetailResult;
import com.sybelia.student.english.bean.EngChapterDialogDataBean;
import com.sybelia.student.english.bean.EngChapterDialogRuleBean;
import com.sybelia.student.english.bean.EngChapterDialogRules;
import com.sybelia.student.english.bean.EngChapterDialogRulesResult;
import com.sybelia.student.english.bean.EngChapterLevelBean;
import com.sybelia.student.english.bean.EngMultChapterDataBean;
import com.sybelia.student.english.bean.EngRoleResultBean;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.object.MathTestObject;
import com.sybelia.student.set.activity.BookSetActivity;
import com.sybelia.student.set.bean.BookResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.Cache;
import org.kymjs.kjframe.http.DiskCache;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * 课程目录
 *
 */
public class EngChapterChoiceActivity extends BaseActivity {
    /**
     * Flat catalog entries as the server sends them, linked only by id and parent_id; the tree in
     * adapterData is rebuilt from this list.
     */
    private List<EngChapterLevelBean> chapterLevelBean = new ArrayList<>();//记录从服务器拿到的列表
    private Bundle bundle = null;
    private EngCatalogResult catalogBean = null;//记录从服务器拿到的实体	
    /**
     * Set by the handler from the tapped leaf and read by is_roleplay, which also writes its menu
     * kind back into it.
     */
    private EngChapterLevelBean chapterBean = null;//记录点击条目信息

    private TextView text_workbook, top_infotxt;
    private ImageView top_btnback;
    ArrayList<String> nameList = null;
    private LayoutInflater mInflater = null;

    private ArrayList<EngMultChapterDataBean> adapterData = new ArrayList<>();//设置adapter的数据源
    ListView listview = null;
    private ChapterListAdapter chapterListAdapter = null;//设置adapter

    private EngChapterDataBean engChapterDataBean;
    private ArrayList<EngChapterDataBean> engChapterDataBeans;
    private EngChapterDetailResult engChapterDetailResult = null;

    private EngChapterDialogDataBean engChapterDialogDataBean;
    private ArrayList<EngChapterDialogDataBean> engChapterDialogDataBeans;
    private EngChapterDialogRulesResult engChapterDialogRulesResult = null;

    /**
     * Container that is_roleplay fills with the fetched menu; the tap that starts the request sets
     * it just before.
     */
    public LinearLayout cLay = null;

    /**
     * musicNum is the number of files in the running download chain and current is the index of
     * the file being fetched; the sentence chain and the dialogue chain share both.
     */
    private int musicNum = 0;
    private int current = 0;
    KJHttp kjHttp = null;
    /**
     * Local path of the file being downloaded, read back once it finishes so the sentence can
     * point at it.
     */
    private String savePath;
    private ProgressDialog progressDialog;

    /**
     * Mode of the sentence request that last succeeded, 1 to 3, and -1 until one does; goToNext
     * picks the next screen from it.
     */
    private int clickPos = -1;
    /**
     * Chapter id of the last mode tap, copied into the result so the next screen receives it.
     */
    private String cid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_course_choice_layout);
        // initView must run first, because initVariable attaches the adapter to listview and
        // starts the catalog request.
        initView();
        initVariable();
    }

    public void initView() {

        top_infotxt = findViewById(R.id.top_infotxt);
        top_btnback = findViewById(R.id.top_btnback);
        text_workbook = findViewById(R.id.text_workbook);

        listview = findViewById(R.id.listView1);

        top_btnback.setVisibility(View.VISIBLE);
        top_infotxt.setText("课文目录");
    }

    public void initVariable() {
        // This single KJHttp client, with its disk cache under KJLibrary/cache, serves every audio
        // download in the class.
        kjHttp = new KJHttp();
        HttpConfig config = new HttpConfig();
        File folder = FileUtils.getSaveFolder("KJLibrary/cache");
        Cache cache = new DiskCache(folder, 4);
        config.mCache = cache;
        config.useDelayCache = false;
        kjHttp.setConfig(config);

        mInflater = LayoutInflater.from(this);

        // The adapter reads the adapterData field on each call, so replacing that field and
        // calling notifyDataSetChanged is enough to show a new catalog.
        chapterListAdapter = new ChapterListAdapter();
        listview.setAdapter(chapterListAdapter);
        getCatalogHttpData(Constant.getEngCourseList);
    }

    /**
     * Handles the back arrow and the change-textbook control; any other id falls through the
     * switch and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback://返回
                finish();
                break;
            case R.id.change_workbook://更换教材
                bundle = new Bundle();
                nameList = new ArrayList<>();
                // Changing the textbook first fetches the book list, and BookSetActivity opens
                // only after that request succeeds.
                httpurl = Constant.getSubInterf;
                getSubListData(httpurl);
                break;
        }
    }

    /**
     * 获取教材数据并进入教材设置
     */
    public void getSubListData(String url) {
        try {
            ServerRequest.getSetBookData(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // The server message is toasted whatever the response is. Only a response of
                    // "ok" opens BookSetActivity, which receives the whole BookResult plus the
                    // fixed subid and select extras.
                    BookResult bookResult = (BookResult) object;
                    ResultBean resultBean = bookResult.getResultBean();
                    GlobalTools.setTaost(resultBean.getMessage(), EngChapterChoiceActivity.this);
                    if ("ok".equals(resultBean.getResponse())) {
                        Intent intent = new Intent();
                        intent.setClass(EngChapterChoiceActivity.this, BookSetActivity.class);
                        intent.putExtra("subid", "91");
                        intent.putExtra("select", "book");
                        intent.putExtra("bookResult", bookResult);
                        // The request code is 0, but onActivityResult ignores request codes and
                        // reacts only to result code 1.
                        startActivityForResult(intent, 0);
                        IntentAnim();
                    }
                }

                // A failed request shows nothing, and the screen stays as it was.
                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加书之后，刷新课程目录
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that carries data and has result code 1 reloads the catalog; a plain back
        // press returns no data and leaves the current tree in place.
        if (data != null) {
            switch (resultCode) {
                case 1:
                    httpurl = Constant.getEngCourseList;
                    getCatalogHttpData(httpurl);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取英语课程目录的网络数据
     */
    public void getCatalogHttpData(String url) {
        try {
            ServerRequest.getEngCatalogData(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    // The order matters: the tree is rebuilt from the new flat list, then
                    // flattened into allParent, and only then redrawn, because the click handlers
                    // search allParent.
                    EngCatalogResult catalogResult = (EngCatalogResult) object;
                    chapterLevelBean = catalogResult.getData();
                    adapterData = getAdapterData();
                    allParent = allParent(adapterData);
                    chapterListAdapter.notifyDataSetChanged();
                    text_workbook.setText(catalogResult.getBook());
                }

                @Override
                public void onFail(String result) throws JSONException {
                    // An error text containing no_book means no textbook is set yet, so the user
                    // is sent into the same book selection as the change control. Any other
                    // failure is ignored.
                    ResultBean resultBean = MathTestObject.getResult(result);
                    if (resultBean.getError().contains("no_book")) {
                        showToastMsg(R.string.first_set_book);
                        getSubListData(Constant.getSubInterf);
                    }
                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tree. Each top-level entry (parent_id "0") becomes a closed node in server order,
     * and its children come from getEngChapterLevelBean. Example: the flat list U1 (id 5, parent
     * 0), L1 (parent 5), L2 (parent 5) gives one node, U1, holding L1 and L2.
     */
    private ArrayList<EngMultChapterDataBean> getAdapterData() {
        ArrayList<EngMultChapterDataBean> list = new ArrayList<>();
        ArrayList<EngChapterLevelBean> firstChapterLevelBeanList = getFirstChapterLevelBeanList();
        int len = firstChapterLevelBeanList.size();
        for (int i = 0; i < len; i++) {
            EngChapterLevelBean b = firstChapterLevelBeanList.get(i);
            EngMultChapterDataBean multChapterDataBean = new EngMultChapterDataBean();
            multChapterDataBean.setStatue(0);
            multChapterDataBean.setEngChapterLevelBean(b);
            multChapterDataBean.setList(getEngChapterLevelBean(b));
            list.add(multChapterDataBean);
        }
        return list;
    }

    /**
     * Returns the child nodes of parentBean and recurses to any depth. An is_node of "1" marks a
     * leaf, which gets an empty list without a scan of the flat list. Every node starts closed.
     */
    private ArrayList<EngMultChapterDataBean> getEngChapterLevelBean(EngChapterLevelBean parentBean) {
        ArrayList<EngMultChapterDataBean> list = new ArrayList<>();
        if (parentBean.getIs_node().equals("1")) {
            return list;
        } else {
            ArrayList<EngChapterLevelBean> engChapterLevelBeans = getEngChapterLevelBeanList(parentBean);
            int len = engChapterLevelBeans.size();
            for (int i = 0; i < len; i++) {
                EngChapterLevelBean b = engChapterLevelBeans.get(i);
                // getEngChapterLevelBeanList already drops top-level entries, so this check only
                // repeats that rule.
                if (b.getParent_id().equals("0")) {
                    continue;
                }
                EngMultChapterDataBean engMultChapterDataBean = new EngMultChapterDataBean();
                engMultChapterDataBean.setStatue(0);
                engMultChapterDataBean.setEngChapterLevelBean(b);
                engMultChapterDataBean.setList(getEngChapterLevelBean(b));
                list.add(engMultChapterDataBean);
            }
        }
        return list;
    }

    /**
     * Beans already placed under a parent, compared through contains, that is equals. It keeps any
     * bean from being attached twice, and it keeps growing over later builds because the shown
     * code never empties it.
     */
    private ArrayList<EngChapterLevelBean> hasList = new ArrayList<>();

    /**
     * Scans the whole flat list for direct children of parentBean by matching their parent_id to
     * its id, so building the tree costs one full scan per non-leaf node.
     */
    private ArrayList<EngChapterLevelBean> getEngChapterLevelBeanList(EngChapterLevelBean parentBean) {
        ArrayList<EngChapterLevelBean> list = new ArrayList<>();
        int len = chapterLevelBean.size();
        for (int i = 0; i < len; i++) {
            EngChapterLevelBean bean = chapterLevelBean.get(i);
            if (!hasList.contains(bean) && !bean.getParent_id().equals("0")) {
                if (parentBean.getId().equals(bean.getParent_id())) {
                    list.add(bean);
                    hasList.add(bean);
                }
            }
        }
        return list;
    }

    private ArrayList<EngChapterLevelBean> getFirstChapterLevelBeanList() {
        ArrayList<EngChapterLevelBean> list = new ArrayList<>();
        int len = chapterLevelBean.size();
        for (int i = 0; i < len; i++) {
            EngChapterLevelBean bean = chapterLevelBean.get(i);
            if (bean.getParent_id().equals("0")) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Flattens the tree depth first, with each node before its children. Example: A with children
     * A1 and A2, where A2 holds A2a, followed by B, gives [A, A1, A2, A2a, B].
     */
    public ArrayList<EngMultChapterDataBean> allParent(
            ArrayList<EngMultChapterDataBean> adapterData) {
        ArrayList<EngMultChapterDataBean> engMultChapterDataBeans = new ArrayList<>();
        for (int i = 0; i < adapterData.size(); i++) {
            engMultChapterDataBeans.add(adapterData.get(i));
            if (!(adapterData.get(i).getList().size() == 0)) {
                engMultChapterDataBeans.addAll(allParent(adapterData.get(i).getList()));
            }
        }
        return engMultChapterDataBeans;
    }

    /**
     * Depth-first list of every node in adapterData, rebuilt after each catalog load. It holds the
     * same node objects, so a statue set through it shows up in the tree.
     */
    private ArrayList<EngMultChapterDataBean> allParent = new ArrayList<>();

    /**
     * Adapts only the top-level nodes, and every getView rebuilds all deeper levels as nested
     * views. Open or closed state therefore lives in the nodes, not in the views, and each state
     * change has to be followed by notifyDataSetChanged.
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.eng_chapter_choice_item, null);
                holder.arrow_tv = convertView.findViewById(R.id.arrow_img);
                holder.chaper_tv = convertView.findViewById(R.id.chapter_tv);
                holder.layout = convertView.findViewById(R.id.layout);
                holder.chapter_view = convertView.findViewById(R.id.chapter_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EngMultChapterDataBean bean = adapterData.get(position);
            holder.chaper_tv.setText(bean.getEngChapterLevelBean().getName());

            if (bean.getStatue() == 0) {
                holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_close);
            } else {
                holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_open);
            }

            // A recycled row still holds the previous node's child views, so the container is
            // emptied before this node's menu and children are added.
            holder.layout.removeAllViews();
            final LinearLayout rowLayout = holder.layout;
            // A childless leaf gets its mode menu here when its menu kind is already known: 0
            // gives a menu without the dialogue button, 1 a menu with it. Any other value leaves
            // the container empty until a tap fetches the kind.
            if (bean.getList().size() <= 0 && bean.getEngChapterLevelBean().getIs_node().equals("1")) {
                if (bean.getEngChapterLevelBean().getMenu() == 0) {
                    holder.layout.addView(getChidMenu(false, bean.getEngChapterLevelBean().getId()));
                } else if (bean.getEngChapterLevelBean().getMenu() == 1) {
                    holder.layout.addView(getChidMenu(true, bean.getEngChapterLevelBean().getId()));
                }
            }
            for (EngMultChapterDataBean b : bean.getList()) {
                // Drawing a closed parent also closes every child, so a node that is opened later
                // shows its subtree collapsed.
                if (bean.getStatue() == 0) {
                    b.setStatue(0);
                    holder.layout.addView(getChidLevel(b));
                } else {
                    holder.layout.addView(getChidLevel(b));
                }
            }

            final View view = holder.arrow_tv;
            if (bean.getStatue() == 0) {
                holder.layout.setVisibility(View.GONE);
            } else {
                holder.layout.setVisibility(View.VISIBLE);
            }

            // The arrow shows on any node that has, or may have, children; only a childless leaf
            // hides it.
            if (bean.getList().size() > 0 || !bean.getEngChapterLevelBean().getIs_node().equals("1")) {
                holder.arrow_tv.setVisibility(View.VISIBLE);
            } else {
                holder.arrow_tv.setVisibility(View.GONE);
            }

            holder.chapter_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // A top-level row with no children that is marked is_node "1" acts as a leaf.
                    // A tap on it fetches its menu into its own container and toggles it.
                    if (bean.getList().size() <= 0 && bean.getEngChapterLevelBean().getIs_node().equals("1")) {
                        // An empty container means no menu has been added yet. cLay records where
                        // is_roleplay must put it, and the request goes out as handler message
                        // 100.
                        if (rowLayout.getChildCount() == 0) {
                            cLay = rowLayout;
                            handler.sendMessage(handler.obtainMessage(100, bean.getEngChapterLevelBean()));
                        }
                        // A top-level leaf toggles on its own and does not close the other rows.
                        bean.setStatue(bean.getStatue() == 0 ? 1 : 0);
                        notifyDataSetChanged();
                    } else {
                        // Opening a parent row first closes the first other top-level row found
                        // open, then opens this one; closing it just flips it back. The direct
                        // view changes are followed by a full redraw from the statues.
                        if (bean.getStatue() == 0) {
                            for (int i = 0; i < adapterData.size(); i++) {
                                if (adapterData.get(i).getStatue() == 1) {
                                    adapterData.get(i).setStatue(0);
                                    break;
                                }
                            }
                            bean.setStatue(1);
                            v.findViewById(R.id.layout).setVisibility(View.VISIBLE);
                            view.setBackgroundResource(R.drawable.chapter_item_arrow_open);
                        } else {
                            bean.setStatue(0);
                            v.findViewById(R.id.layout).setVisibility(View.GONE);
                            view.setBackgroundResource(R.drawable.chapter_item_arrow_close);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView arrow_tv;
            TextView chaper_tv;
            LinearLayout layout;
            View chapter_view;

        }

        /**
         * Builds the view of a node below the top level together with all its descendants. The
         * node's child container holds its mode menu (when the menu kind is 0 or 1) followed by
         * the views of its children.
         */
        private LinearLayout getChidLevel(final EngMultChapterDataBean engMultChapterDataBean) {
            LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.eng_item_chapter, null);
            final ImageView expad_img = (ImageView) layout.findViewById(R.id.expad_img);
            TextView chapter2_tv = (TextView) layout.findViewById(R.id.chapter2_tv);
            final LinearLayout child_layout = (LinearLayout) layout.findViewById(R.id.layout);
            // The leading space indents the name under its parent.
            chapter2_tv.setText("　" + engMultChapterDataBean.getEngChapterLevelBean().getName());

            if (engMultChapterDataBean.getEngChapterLevelBean().getMenu() == 0) {
                child_layout.addView(getChidMenu(false, engMultChapterDataBean.getEngChapterLevelBean().getId()));
            } else if (engMultChapterDataBean.getEngChapterLevelBean().getMenu() == 1) {
                child_layout.addView(getChidMenu(true, engMultChapterDataBean.getEngChapterLevelBean().getId()));
            }

            // The expand icon is visible in both states; only its image changes.
            if (engMultChapterDataBean.getStatue() == 0) {
                child_layout.setVisibility(View.GONE);
                expad_img.setBackgroundResource(R.drawable.chapter_a_level_closed);
                expad_img.setVisibility(View.VISIBLE);
            } else {
                child_layout.setVisibility(View.VISIBLE);
                expad_img.setBackgroundResource(R.drawable.chapter_a_level_expand);
                expad_img.setVisibility(View.VISIBLE);
            }
            for (EngMultChapterDataBean b : engMultChapterDataBean.getList()) {
                if (engMultChapterDataBean.getStatue() == 0) {
                    b.setStatue(0);
                    child_layout.addView(getChidLevel(b));
                } else {
                    child_layout.addView(getChidLevel(b));
                }
            }

            if (engMultChapterDataBean.getList().size() <= 0) {
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A click that arrives with a menu button's id is ignored, so it is not
                        // taken as a toggle.
                        if (v.getId() == R.id.tv_duihua
                                || v.getId() == R.id.tv_beisong
                                || v.getId() == R.id.tv_gendu
                                || v.getId() == R.id.tv_xuexi) {
                            return;
                        }
                        // As with top-level leaves, an empty container means the menu kind is
                        // unknown and must be fetched.
                        if (child_layout.getChildCount() == 0) {
                            cLay = child_layout;
                            handler.sendMessage(handler.obtainMessage(100, engMultChapterDataBean.getEngChapterLevelBean()));
                        }
                        // Opening a node closes every node in allParent that shares its parent_id,
                        // itself included, and then opens it, so one sibling at most stays open.
                        // Example: L1 and L2 sit under parent 5 and L1 is open; opening L2 sets L1
                        // to 0 and L2 to 1.
                        if (engMultChapterDataBean.getStatue() == 0) {
                            for (int i = 0; i < allParent.size(); i++) {
                                if (engMultChapterDataBean.getEngChapterLevelBean().getParent_id()
                                        .equals(allParent.get(i).getEngChapterLevelBean().getParent_id())) {
                                    allParent.get(i).setStatue(0);
                                }
                            }
                            engMultChapterDataBean.setStatue(1);
                        } else {
                            engMultChapterDataBean.setStatue(0);
                        }
                        chapterListAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Same sibling rule for a node with children. The direct visibility change shows
                // at once, and the redraw that follows rebuilds the list from the statues.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (engMultChapterDataBean.getStatue() == 0) {
                            String tempId = engMultChapterDataBean.getEngChapterLevelBean().getParent_id();
                            for (int i = 0; i < allParent.size(); i++) {
                                if (allParent.get(i).getEngChapterLevelBean().getParent_id().equals(tempId)) {
                                    allParent.get(i).setStatue(0);
                                }
                            }
                            engMultChapterDataBean.setStatue(1);
                            v.findViewById(R.id.layout).setVisibility(View.VISIBLE);
                            expad_img.setBackgroundResource(R.drawable.chapter_a_level_expand);
                            expad_img.setVisibility(View.VISIBLE);
                        } else {
                            engMultChapterDataBean.setStatue(0);
                            v.findViewById(R.id.layout).setVisibility(View.GONE);
                            expad_img.setBackgroundResource(R.drawable.chapter_a_level_closed);
                            expad_img.setVisibility(View.VISIBLE);
                        }
                        chapterListAdapter.notifyDataSetChanged();
                    }
                });
            }

            return layout;
        }
    }

    /**
     * handleMessage does not check the what code, so any message sent here starts a role-play
     * check for the bean in msg.obj. It runs on the thread that created the handler, after the
     * click handler has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            chapterBean = (EngChapterLevelBean) msg.obj;
            is_roleplay(Constant.is_roleplay);
        }
    };

    /**
     * Builds a chapter's mode menu. Taps on tv_xuexi, tv_gendu and tv_beisong fetch the sentences
     * with modes 1, 2 and 3, which goToNext maps to EngChapterStudyActivity,
     * EngChapterRepeatsActivity and EngChapterReciteReadyActivity. A tap on tv_duihua fetches the
     * dialogue roles instead.
     */
    public LinearLayout getChidMenu(boolean bool, final String id) {
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.eng_item_menu, null);
        final TextView tv_bottom = (TextView) layout.findViewById(R.id.tv_bottom);
        TextView tv_xuexi = (TextView) layout.findViewById(R.id.tv_xuexi);
        TextView tv_gendu = (TextView) layout.findViewById(R.id.tv_gendu);
        TextView tv_beisong = (TextView) layout.findViewById(R.id.tv_beisong);
        TextView tv_duihua = (TextView) layout.findViewById(R.id.tv_duihua);
        tv_xuexi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A touch outside does not cancel the progress dialog. Cancelling it another way
                // closes the whole screen, and goToNext then stops the audio downloads.
                progressDialog = ViewInject.getprogress(EngChapterChoiceActivity.this, "", true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                // cid is one shared field, which the success callbacks copy into their result.
                EngChapterChoiceActivity.this.cid = id;
                getEngChapterData(Constant.getGetEngCourseData + id, 1);
            }
        });
        tv_gendu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog = ViewInject.getprogress(EngChapterChoiceActivity.this, "", true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                EngChapterChoiceActivity.this.cid = id;
                getEngChapterData(Constant.getGetEngCourseData + id, 2);
            }
        });
        tv_beisong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog = ViewInject.getprogress(EngChapterChoiceActivity.this, "", true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                EngChapterChoiceActivity.this.cid = id;
                getEngChapterData(Constant.getGetEngCourseData + id, 3);
            }
        });
        tv_duihua.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog = ViewInject.getprogress(EngChapterChoiceActivity.this, "", true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                EngChapterChoiceActivity.this.cid = id;
                getDialogRoles(Constant.getDialogRoles + id);
            }
        });
        // bool shows the dialogue button together with tv_bottom; without it both are removed from
        // the layout.
        if (bool) {
            tv_bottom.setVisibility(View.VISIBLE);
            tv_duihua.setVisibility(View.VISIBLE);
        } else {
            tv_bottom.setVisibility(View.GONE);
            tv_duihua.setVisibility(View.GONE);
        }
        return layout;
    }

    /**
     * Asks whether chapterBean has a dialogue mode. A data value of "1" records menu 1 and
     * anything else records menu 0, so later redraws build the menu through getView or
     * getChidLevel without asking again. The first copy of the menu goes into cLay. chapterBean
     * and cLay are single fields shared by all rows.
     */
    public void is_roleplay(String url) {
        try {
            ServerRequest.getIs_roleplay(this, url + chapterBean.getId(), new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    EngRoleResultBean roleResult = (EngRoleResultBean) object;
                    if (roleResult.getData().equals("1")) {
                        chapterBean.setMenu(1);
                        cLay.addView(getChidMenu(true, chapterBean.getId()));
                    } else {
                        chapterBean.setMenu(0);
                        cLay.addView(getChidMenu(false, chapterBean.getId()));
                    }
                    chapterListAdapter.notifyDataSetChanged();
                }

                // On failure the container stays empty, so the next tap asks again.
                @Override
                public void onFail(String result) {

                }
            }, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getEngChapterData(String url, final int pos) {
        try {
            ServerRequest.getEngChapterData(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    engChapterDetailResult = (EngChapterDetailResult) object;
                    // clickPos is set only here, on success, from the mode this request was
                    // started with.
                    engChapterDetailResult.setCid(cid);
                    clickPos = pos;
                    engChapterDataBeans = engChapterDetailResult.getData().getSentences();
                    // Counts the distinct name_en values to decide whether the chapter has a
                    // single speaker. Example: names Tom, Amy, Tom give two distinct names, so
                    // setOneRule(false); a single name repeated gives true.
                    ArrayList<String> tempList = new ArrayList<String>();
                    for (int i = 0; i < engChapterDataBeans.size(); i++) {
                        EngChapterDataBean engChapterDataBean = engChapterDataBeans.get(i);
                        if (!tempList.contains(engChapterDataBean.getName_en())) {
                            tempList.add(engChapterDataBean.getName_en());
                        }
                    }
                    if (tempList.size() > 1) {
                        engChapterDetailResult.setOneRule(false);
                    } else {
                        engChapterDetailResult.setOneRule(true);
                    }
                    // The download chain starts at current, which every finished or failed chain
                    // resets to 0.
                    musicNum = engChapterDataBeans.size();
                    downMusic();
                }

                @Override
                public void onFail(String msg) {
                    // Without data no download starts, so the dialog is closed here.
                    progressDialog.dismiss();
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void downMusic() {
        // Downloads the audio of the sentence at current into downTemp on the SD card, named after
        // the last part of the remote path: a/b/s1.mp3 is saved as downTemp/s1.mp3. Each success
        // calls goToNext, which starts the next download, so the files arrive one at a time in
        // sentence order.
        engChapterDataBean = engChapterDataBeans.get(current);
        String[] temp = engChapterDataBean.getAudio().split("/");
        savePath = FileUtils.getSDCardPath() + "/downTemp/" + temp[temp.length - 1];
        LogUtil.showError(EngChapterChoiceActivity.class, "下载地址" + engChapterDataBean.getAudio());
        kjHttp.download(savePath, engChapterDataBean.getAudio(), new HttpCallBack() {
            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                LogUtil.showError(EngChapterChoiceActivity.class, "下载成功" + current);
                goToNext();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // One failed file ends the whole chain: current goes back to 0, the dialog closes,
                // and no next screen opens.
                LogUtil.showError(EngChapterChoiceActivity.class, "下载失败" + current + strMsg + errorNo);
                current = 0;
                progressDialog.dismiss();
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    public void goToNext() {
        // A cancelled loading dialog has finished this screen: the chain stops here, with current
        // back at 0 as after a failure, and no next screen opens.
        if (isFinishing()) {
            current = 0;
            return;
        }
        // savePath and engChapterDataBean still refer to the file just downloaded, because the
        // next download starts only below; from here on the sentence points at its local copy.
        engChapterDataBean.setAudio(savePath);
        // With three sentences, current runs 0, 1, 2. The third success opens the next screen and
        // resets current for the next chain.
        if (current == musicNum - 1) {
            current = 0;
            progressDialog.dismiss();
            Intent intent = new Intent();
            // The class is chosen from the mode of the sentence request that last succeeded. The
            // result, now holding local audio paths, goes along as the chapterBean extra.
            if (clickPos == 1) {
                intent.setClass(this, EngChapterStudyActivity.class);
            } else if (clickPos == 2) {
                intent.setClass(this, EngChapterRepeatsActivity.class);
            } else if (clickPos == 3) {
                intent.setClass(this, EngChapterReciteReadyActivity.class);
            }
            intent.putExtra("chapterBean", engChapterDetailResult);
            startActivity(intent);
        } else {
            current++;
            downMusic();
        }
    }

    /**
     * Fetches a dialogue's roles and sentences. Each sentence copies its speaker name and portrait
     * from the first role whose id equals its role_id, and a sentence with no matching role keeps
     * its own values. Example: a sentence with role_id 2 and roles 1 and 2 takes the name_en and
     * portrait of role 2.
     */
    public void getDialogRoles(String url) {
        try {
            ServerRequest.getEngChapterDialogRoles(this, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    engChapterDialogRulesResult = (EngChapterDialogRulesResult) object;
                    engChapterDialogRulesResult.setCid(cid);
                    EngChapterDialogRules engChapterDialogRules = engChapterDialogRulesResult.getData();
                    ArrayList<EngChapterDialogRuleBean> rulesList = engChapterDialogRules.getRoles();
                    engChapterDialogDataBeans = engChapterDialogRules.getSentences();
                    for (int i = 0; i < engChapterDialogDataBeans.size(); i++) {
                        EngChapterDialogDataBean dataBean = engChapterDialogDataBeans.get(i);
                        for (int j = 0; j < rulesList.size(); j++) {
                            EngChapterDialogRuleBean ruleBean = rulesList.get(j);
                            if (dataBean.getRole_id().equals(ruleBean.getId())) {
                                dataBean.setName_en(ruleBean.getName_en());
                                dataBean.setPortrait(ruleBean.getPortrait());
                                break;
                            }
                        }
                    }
                    musicNum = engChapterDialogDataBeans.size();
                    downDialogMusic();
                }

                @Override
                public void onFail(String msg) {
                    // Without data no download starts, so the dialog is closed here.
                    progressDialog.dismiss();
                }
            }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void downDialogMusic() {
        // The same sequential download as downMusic, run over the dialogue sentences, with
        // goToNextTwo as the next step.
        engChapterDialogDataBean = engChapterDialogDataBeans.get(current);
        String[] temp = engChapterDialogDataBean.getAudio().split("/");
        savePath = FileUtils.getSDCardPath() + "/downTemp/" + temp[temp.length - 1];
        kjHttp.download(savePath, engChapterDialogDataBean.getAudio(), new HttpCallBack() {
            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                LogUtil.showError(EngChapterChoiceActivity.class, "下载成功" + current);
                goToNextTwo();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                LogUtil.showError(EngChapterChoiceActivity.class, "下载失败" + current + strMsg + errorNo);
                // As in downMusic, one failure ends the chain and resets current to 0.
                current = 0;
                progressDialog.dismiss();
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    public void goToNextTwo() {
        // The same stop as in goToNext, for a cancel while the dialogue audio downloads.
        if (isFinishing()) {
            current = 0;
            return;
        }
        // The dialogue sentence now points at the file just saved.
        engChapterDialogDataBean.setAudio(savePath);
        if (current == musicNum - 1) {
            current = 0;
            progressDialog.dismiss();
            // Opens EngchapterChoiceRuleActivity with the roles result, whose sentences now point
            // at local audio.
            Intent intent = new Intent(this, EngchapterChoiceRuleActivity.class);
            intent.putExtra("engChapterDialogRulesResult", engChapterDialogRulesResult);
            startActivity(intent);
        } else {
            current++;
            downDialogMusic();
        }
    }
}
