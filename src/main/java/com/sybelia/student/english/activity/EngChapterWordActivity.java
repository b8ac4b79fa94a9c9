/*
 * Shows a textbook's chapters as an expandable tree and, once a learning action is chosen for a
 * chapter, downloads every word's audio file before opening the next screen. The catalog request
 * fills catalogBean, and initData turns its flat chapter list into a tree of
 * EngMultChapterDataBean linked by parent_id, plus a flattened copy, allParent, used to close
 * sibling entries. ChapterListAdapter rebuilds the nested rows on each notifyDataSetChanged from
 * every bean's statue, where 0 means closed and anything else open. A menu tap fetches that
 * chapter's words, then downRecoderFile and goToNext walk them one at a time through the shared
 * current index and launch a screen chosen by clickPos. Coming back from the book-selection screen
 * reloads the catalog.
 */
package com.sybelia.student.english.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.english.bean.EngCatalogResult;
import com.sybelia.student.english.bean.EngChapterLevelBean;
import com.sybelia.student.english.bean.EngMultChapterDataBean;
import com.sybelia.student.english.bean.EngWordDataBean;
import com.sybelia.student.english.bean.EngWordDataResult;
import com.sybelia.student.set.activity.BookSetActivity;
import com.sybelia.student.util.Constant;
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

public class EngChapterWordActivity extends BaseActivity {

    private LayoutInflater mInflater = null;
    /**
     * Holds only the top-level chapters; deeper levels hang off each bean's own list, so getCount
     * is the number of top-level rows, not of all chapters.
     */
    private ArrayList<EngMultChapterDataBean> adapterData = new ArrayList<EngMultChapterDataBean>();
    private TextView top_infotxt, no_word_tv;
    private EngCatalogResult catalogBean = null;
    private EngChapterLevelBean chapterBean = null;
    private TextView text_workbook;
    private Button load_again;
    private ListView eng_word_list;
    /**
     * Flat chapter list as returned by the server; the tree builders below scan all of it by
     * parent_id for each node.
     */
    private List<EngChapterLevelBean> chapterLevelBean = new ArrayList<EngChapterLevelBean>();
    private ChapterListAdapter chapterListAdapter = null;
    /**
     * cLay is the row container that currently holds the action menu of a leaf top-level chapter;
     * it is emptied before another such chapter gets its menu, so only one of these menus shows at
     * a time.
     */
    private LinearLayout fail_layout, cLay = null;
    private ImageView top_btnback;
    /**
     * Index into wordDataBeans of the word whose audio is being fetched; each exit of the download
     * chain that the code has (failure, finished screen, last word) sets it back to 0 for the next
     * tap.
     */
    private int current = 0;
    int num = 0;
    List<EngWordDataBean> wordDataBeans = null;
    private EngWordDataBean engWordDataBean = null;
    KJHttp kjHttp = null;
    /**
     * Depth-first flattening of the chapter tree holding the same bean objects, so a statue
     * changed through this list also changes the tree the adapter draws.
     */
    private ArrayList<EngMultChapterDataBean> allParent = new ArrayList<EngMultChapterDataBean>();
    /**
     * is_first lets onResume skip the call that follows onCreate, since initView has already
     * requested the catalog; is_change marks a trip to the book screen so the catalog is reloaded
     * only after one.
     */
    private boolean is_first = true;
    private boolean is_change = false;
    EngWordDataResult engWordDataResult;
    /**
     * Local file path for the word in wordDataBeans at index current; set in downRecoderFile and
     * read by goToNext in the same step.
     */
    private String savePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_chapter_word_layout);
        initView();
    }

    public void initView() {
        fail_layout = (LinearLayout) findViewById(R.id.fail_layout);
        load_again = (Button) findViewById(R.id.load_again);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        text_workbook = (TextView) findViewById(R.id.text_workbook);
        eng_word_list = (ListView) findViewById(R.id.eng_word_list);
        top_btnback.setVisibility(View.VISIBLE);
        no_word_tv = (TextView) findViewById(R.id.no_word_tv);
        top_infotxt.setText("单词");
        // This client serves only the audio downloads in downRecoderFile; the catalog and word
        // lists go through ServerRequest instead.
        kjHttp = new KJHttp();
        HttpConfig h = new HttpConfig();
        File folder = FileUtils.getSaveFolder("KJLibrary/cache");
        Cache cache = new DiskCache(folder, 2);
        h.mCache = cache;
        kjHttp.setConfig(h);
        // Loads the catalog for the current book; initData runs only once the response says ok.
        getWrodCatalogHttpData(Constant.getWordChapterData);
    }

    /**
     * Runs on each successful catalog load and rebuilds the adapter from scratch, so open or
     * closed states from a previous book are dropped. mInflater is set here, so no row or menu can
     * be built before the first load.
     */
    public void initData() {
        eng_word_list.setVisibility(View.VISIBLE);
        fail_layout.setVisibility(View.GONE);
        mInflater = LayoutInflater.from(this);
        chapterLevelBean = catalogBean.getData();
        // An empty chapter list hides the list and shows a notice instead; the adapter is still
        // set, with zero rows.
        if (chapterLevelBean.size() == 0) {
            eng_word_list.setVisibility(View.GONE);
            no_word_tv.setVisibility(View.VISIBLE);
            no_word_tv.setText("亲，此教材下没有单词~");
        } else {
            eng_word_list.setVisibility(View.VISIBLE);
            no_word_tv.setVisibility(View.GONE);
        }
        text_workbook.setText(catalogBean.getBook());
        // adapterData must be built before allParent, because allParent only flattens the tree
        // already held in adapterData.
        adapterData = getAdapterData();
        chapterListAdapter = new ChapterListAdapter();
        eng_word_list.setAdapter(chapterListAdapter);
        allParent = allParent(adapterData);
    }

    /**
     * Adds the action menu for the chapter carried in msg.obj to cLay. It runs from the main
     * thread's queue after the click handler that sent it returns, by which point that handler has
     * pointed cLay at the tapped row's layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            chapterBean = (EngChapterLevelBean) msg.obj;
            cLay.addView(getChidMenu(chapterBean.getId()));
        }
    };

    /**
     * Back closes the screen; change_workbook opens the book-selection screen and sets is_change
     * so onResume reloads the catalog on return.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.change_workbook:
                is_change = true;
                Intent intent = new Intent();
                intent.setClass(this, BookSetActivity.class);
                intent.putExtra("select", "book");
                startActivityForResult(intent, 0);
                IntentAnim();
                break;
        }
    }

    public void getWrodCatalogHttpData(String url) {
        try {
            ServerRequest.getEngCatalogData(EngChapterWordActivity.this,
                    url, new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            catalogBean = (EngCatalogResult) object;
                            // A response other than ok leaves the screen exactly as it was, with
                            // no failure layout shown.
                            if ("ok".equals(catalogBean.getResultBean().getResponse())) {
                                initData();
                            }
                        }

                        @Override
                        public void onFail(String object) throws JSONException {
                            // On a failed request the list is swapped for the failure layout, and
                            // the retry button repeats the request with
                            // Constant.getWordChapterData rather than the url passed in.
                            eng_word_list.setVisibility(View.GONE);
                            fail_layout.setVisibility(View.VISIBLE);
                            load_again.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getWrodCatalogHttpData(Constant.getWordChapterData);
                                }
                            });
                        }
                    }, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three-action menu for chapter id. Each action opens a loading dialog and requests
     * that chapter's words with a code that goToNext later maps to a screen: 1 study, 2 read, 3
     * write.
     */
    public LinearLayout getChidMenu(final String id) {
        LinearLayout layout = (LinearLayout) mInflater.inflate(
                R.layout.eng_word_item_menu, null);
        TextView tv_word_xuexi = (TextView) layout
                .findViewById(R.id.tv_word_xuexi);
        TextView tv_word_rendu = (TextView) layout
                .findViewById(R.id.tv_word_rendu);
        TextView tv_word_tingxie = (TextView) layout
                .findViewById(R.id.tv_word_tingxie);
        tv_word_xuexi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the loading dialog closes this whole screen, and goToNext then stops the
                // audio downloads.
                progressDialog = ViewInject.getprogress(
                        EngChapterWordActivity.this,
                        "正在加载...", true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                // The URL is the word-list endpoint with the chapter id appended, so each chapter
                // fetches its own word set.
                getChaptItemWordData(Constant.getWordData + id, 1);
            }
        });
        tv_word_rendu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = ViewInject.getprogress(
                        EngChapterWordActivity.this,
                        "正在加载...", true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                getChaptItemWordData(Constant.getWordData + id, 2);//获取单词内容
            }
        });
        tv_word_tingxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = ViewInject.getprogress(
                        EngChapterWordActivity.this,
                        "正在加载...", true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                getChaptItemWordData(Constant.getWordData + id, 3);//获取单词内容
            }
        });
        return layout;
    }

    /**
     * Action code of the last successful word request; it stays -1 until the first one succeeds,
     * and goToNext picks the next screen from it.
     */
    private int clickPos = -1;
    private int musicNum = 0;

    public void getChaptItemWordData(String url, final int pos) {
        try {
            ServerRequest.getWordData(EngChapterWordActivity.this,
                    url, new ServerRequest.Callback() {
                        @Override
                        public void onSuccess(Object object) {
                            engWordDataResult = (EngWordDataResult) object;
                            // clickPos and the word list are only replaced on success, so a failed
                            // request leaves the previous values in place while the dialog is
                            // dismissed.
                            clickPos = pos;
                            wordDataBeans = engWordDataResult.getWordDataBeans();
                            musicNum = wordDataBeans.size();
                            // A chapter with no words stops here with a notice, so the download
                            // chain is never started on an empty list and current is never used as
                            // an index into it.
                            if (musicNum == 0) {
                                progressDialog.dismiss();
                                showToastMsg("亲，此章节下没有单词~");
                                return;
                            }
                            downRecoderFile();
                        }

                        @Override
                        public void onFail(String object) {
                            progressDialog.dismiss();
                        }
                    }, false, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void downRecoderFile() {
        // Processes one word per call; the next call happens only from goToNext, after this word's
        // file exists or its download succeeded, so at most one download runs at a time.
        engWordDataBean = wordDataBeans.get(current);
        // The file name is the last path segment of the audio URL: for ".../audio/apple.mp3" it is
        // "apple.mp3", saved as downTemp/apple.mp3 under the SD card path. Two URLs ending in the
        // same name map to the same local file.
        String[] temp = engWordDataBean.getAudio().split("/");
        savePath = FileUtils.getSDCardPath() + "/downTemp/" + temp[temp.length - 1];
        LogUtil.showPrint(EngChapterWordActivity.class, savePath);
        File file = new File(savePath);
        // A file already on disk is reused without downloading, so a retry after a failure only
        // fetches the words that are still missing.
        if (file.exists()) {
            goToNext();
        } else {
            kjHttp.download(savePath, engWordDataBean.getAudio(),
                    new HttpCallBack() {
                        @Override
                        public void onSuccess(byte[] t) {
                            super.onSuccess(t);
                            LogUtil.showError(EngChapterChoiceActivity.class, "下载成功" + current);
                            goToNext();
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            LogUtil.showError(EngChapterChoiceActivity.class, "下载失败" +
                                    current + strMsg + errorNo);
                            //下载失败后停止下载，关闭进度条
                            current = 0;
                            // Without this the dialog would stay open, because no further step of
                            // the chain runs after a failed download.
                            progressDialog.dismiss();
                            super.onFailure(errorNo, strMsg);
                        }
                    });
        }
    }

    public void goToNext() {
        // A cancelled loading dialog has finished this screen: the chain stops here, with current
        // back at 0 as after a failure, and no next screen opens.
        if (isFinishing()) {
            current = 0;
            return;
        }
        // Replaces the current word's audio URL with its local path; savePath still belongs to
        // this word because downRecoderFile set it just before calling here.
        engWordDataBean.setAudio(savePath);
        // With musicNum 3 the chain handles current 0, 1 and 2, and only at 2 does it dismiss the
        // dialog and open the next screen; the earlier steps increment current and fetch the next
        // file.
        if (current == musicNum - 1) {
            current = 0;
            Intent intent = new Intent();
            progressDialog.dismiss();
            if (clickPos == 1) {
                intent.setClass(this, EngWordStudyActivity.class);//去学习
            } else if (clickPos == 2) {
                intent.setClass(this, EngWordSelectActivity.class);
                intent.putExtra("classStr", "read");
            } else if (clickPos == 3) {
                intent.setClass(this, EngWordSelectActivity.class);
                intent.putExtra("classStr", "write");
            }
            // Codes other than 1, 2 or 3 leave the intent without a target class.
            intent.putExtra("bean", engWordDataResult);
            startActivity(intent);
        } else {
            current++;
            downRecoderFile();
        }
    }

    /**
     * Draws one row per top-level chapter and rebuilds all nested levels inside it on every bind,
     * so any statue change takes effect through notifyDataSetChanged.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses inflated rows through the tag; every field is re-bound below except the word
            // count, which is only set when the count is not "0".
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.eng_chapter_word_item, null);
                holder.arrow_tv = (ImageView) convertView.findViewById(R.id.arrow_img);
                holder.chaper_tv = (TextView) convertView.findViewById(R.id.eng_word_chapter_tv);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.chapter_view = convertView.findViewById(R.id.word_chapter_view);
                holder.word_num = (TextView) convertView.findViewById(R.id.word_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final EngMultChapterDataBean bean = adapterData.get(position);
            if (!bean.getEngChapterLevelBean().getNword().equals("0")) {
                holder.word_num.setVisibility(View.VISIBLE);
                holder.word_num.setText(bean.getEngChapterLevelBean().getNword() + "个单词");
            }
            String book_name = bean.getEngChapterLevelBean().getName();
            // Names over 27 characters are cut: a 30-character name shows its first 27 characters
            // plus "...", 30 characters in all.
            if (book_name.length() > 27) {
                holder.chaper_tv.setText(book_name.substring(0, 27) + "...");
            } else {
                holder.chaper_tv.setText(book_name);
            }
            if (bean.getStatue() == 0) {
                holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_close);
            } else {
                holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_open);
            }
            // The nested levels are cleared and built again on each bind, since a reused row may
            // still hold another chapter's children.
            holder.layout.removeAllViews();
            for (EngMultChapterDataBean b : bean.getList()) {
                // A closed parent forces each direct child's statue to 0, and getChidLevel repeats
                // this one level down, so closing a chapter also closes everything beneath it for
                // later binds.
                if (bean.getStatue() == 0) {
                    b.setStatue(0);
                    holder.layout.addView(getChidLevel(b));
                } else {
                    holder.layout.addView(getChidLevel(b));
                }
            }
            ImageView arrow_tv = holder.arrow_tv;
            if (bean.getStatue() == 0) {
                holder.layout.setVisibility(View.GONE);
            } else {
                holder.layout.setVisibility(View.VISIBLE);
            }
            holder.chapter_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works as an accordion at the top level: opening a chapter closes the first
                    // other open one found, and the break stops after that one since clicks only
                    // ever leave one open.
                    if (bean.getStatue() == 0) {
                        for (int i = 0; i < adapterData.size(); i++) {
                            if (adapterData.get(i).getStatue() == 1) {
                                adapterData.get(i).setStatue(0);
                                break;
                            }
                        }
                        bean.setStatue(1);
                    } else {
                        bean.setStatue(0);
                    }
                    notifyDataSetChanged();
                    // A top-level chapter with no children that is marked as a node gets its
                    // action menu right inside its own row, through the handler, instead of
                    // through getChidLevel.
                    if (bean.getList().size() <= 0 && bean.getEngChapterLevelBean().getIs_node().equals("1")) {
                        if (cLay != null) {
                            cLay.removeAllViews();
                        }
                        // cLay is assigned after the message is sent but before it is handled,
                        // because handleMessage only runs once this click handler has returned.
                        handler.sendMessage(handler.obtainMessage(
                                100, bean.getEngChapterLevelBean()));
                        cLay = (LinearLayout) v.findViewById(R.id.layout);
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
            TextView word_num;
        }

        /**
         * Builds one nested chapter view and, recursively, its children; a chapter whose menu flag
         * is 1 gets the action menu appended to its child layout.
         */
        private LinearLayout getChidLevel(final EngMultChapterDataBean engMultChapterDataBean) {
            LinearLayout layout = (LinearLayout) mInflater
                    .inflate(R.layout.eng_item_chapter, null);
            final ImageView expad_img = (ImageView) layout.findViewById(R.id.expad_img);
            TextView chapter2_tv = (TextView) layout
                    .findViewById(R.id.chapter2_tv);
            TextView chapter2_word_num = (TextView) layout
                    .findViewById(R.id.chapter2_word_num);
            final LinearLayout child_layout = (LinearLayout) layout
                    .findViewById(R.id.layout);
            String book_name = engMultChapterDataBean.getEngChapterLevelBean().getName();
            if (book_name.length() > 27) {
                chapter2_tv.setText(book_name.substring(0, 27) + "...");
            } else {
                chapter2_tv.setText(book_name);
            }
            if (engMultChapterDataBean.getEngChapterLevelBean().getMenu() == 1) {
                child_layout.addView(getChidMenu(engMultChapterDataBean
                        .getEngChapterLevelBean().getId()));
            }
            if (engMultChapterDataBean.getStatue() == 0) {
                child_layout.setVisibility(View.GONE);
                expad_img
                        .setBackgroundResource(R.drawable.chapter_a_level_closed);
                expad_img.setVisibility(View.VISIBLE);
            } else {
                child_layout.setVisibility(View.VISIBLE);
                expad_img
                        .setBackgroundResource(R.drawable.chapter_a_level_expand);
                expad_img.setVisibility(View.VISIBLE);
            }
            if (!engMultChapterDataBean.getEngChapterLevelBean().getNword().equals("0")) {
                chapter2_word_num.setText(engMultChapterDataBean.getEngChapterLevelBean().getNword() + "个单词");
            }
            for (EngMultChapterDataBean b : engMultChapterDataBean.getList()) {
                if (engMultChapterDataBean.getStatue() == 0) {
                    b.setStatue(0);
                    child_layout.addView(getChidLevel(b));
                } else {
                    child_layout.addView(getChidLevel(b));
                }
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chapter without children is a leaf; the first tap on it sets its menu flag
                    // to 1 so the next rebuild adds its action menu to the child layout.
                    if (engMultChapterDataBean.getList().size() <= 0) {
                        if (child_layout.getChildCount() == 0) {
                            engMultChapterDataBean.getEngChapterLevelBean().setMenu(1);
                        }
                        if (engMultChapterDataBean.getStatue() == 0) {
                            // Closes every entry in the whole tree that shares this chapter's
                            // parent_id, so only one sibling is open at a time, then opens this
                            // one.
                            for (int i = 0; i < allParent.size(); i++) {
                                if (engMultChapterDataBean.getEngChapterLevelBean().getParent_id().equals(allParent.get(i).getEngChapterLevelBean().getParent_id())) {
                                    allParent.get(i).setStatue(0);
                                }
                            }
                            engMultChapterDataBean.setStatue(1);
                        } else {
                            engMultChapterDataBean.setStatue(0);
                        }
                        chapterListAdapter.notifyDataSetChanged();
                    } else {
                        // For a chapter with children the view is toggled directly as well as
                        // through statue, so the change shows at once before the adapter rebuilds
                        // it.
                        if (engMultChapterDataBean.getStatue() == 0) {
                            String tempId = engMultChapterDataBean
                                    .getEngChapterLevelBean().getParent_id();
                            for (int i = 0; i < allParent.size(); i++) {
                                if (allParent.get(i).getEngChapterLevelBean()
                                        .getParent_id().equals(tempId)) {
                                    allParent.get(i).setStatue(0);
                                }
                            }
                            engMultChapterDataBean.setStatue(1);
                            v.findViewById(R.id.layout).setVisibility(
                                    View.VISIBLE);
                            expad_img
                                    .setBackgroundResource(R.drawable.chapter_a_level_expand);
                            expad_img.setVisibility(View.VISIBLE);
                        } else {
                            engMultChapterDataBean.setStatue(0);
                            v.findViewById(R.id.layout).setVisibility(
                                    View.GONE);
                            expad_img
                                    .setBackgroundResource(R.drawable.chapter_a_level_closed);
                            expad_img.setVisibility(View.VISIBLE);
                        }
                        chapterListAdapter.notifyDataSetChanged();
                    }
                }
            });
            return layout;
        }
    }

    /**
     * Flattens depth-first with each parent before its children: top chapter A with children A1
     * and A2, where A1 has child A1a, gives [A, A1, A1a, A2].
     */
    public ArrayList<EngMultChapterDataBean> allParent(ArrayList<EngMultChapterDataBean> adapterData) {
        ArrayList<EngMultChapterDataBean> engMultChapterDataBeans = new ArrayList<EngMultChapterDataBean>();
        for (int i = 0; i < adapterData.size(); i++) {
            engMultChapterDataBeans.add(adapterData.get(i));
            if (adapterData.get(i).getList().size() != 0) {
                engMultChapterDataBeans.addAll(allParent(adapterData.get(i).getList()));
            }
        }
        return engMultChapterDataBeans;
    }

    /**
     * Builds the top level of the tree: every chapter whose parent_id is "0" becomes a closed node
     * with its full subtree attached.
     */
    private ArrayList<EngMultChapterDataBean> getAdapterData() {
        ArrayList<EngMultChapterDataBean> list = new ArrayList<EngMultChapterDataBean>();
        for (EngChapterLevelBean b : getFirstChapterLevelBeanList()) {
            EngMultChapterDataBean multChapterDataBean = new EngMultChapterDataBean();
            multChapterDataBean.setStatue(0);
            multChapterDataBean.setEngChapterLevelBean(b);
            multChapterDataBean.setList(getEngChapterLevelBean(b));
            list.add(multChapterDataBean);
        }
        return list;
    }

    /**
     * Only parent_id "0" marks a root; a chapter whose parent_id matches neither "0" nor any id in
     * the list never appears in the tree.
     */
    private ArrayList<EngChapterLevelBean> getFirstChapterLevelBeanList() {
        ArrayList<EngChapterLevelBean> list = new ArrayList<EngChapterLevelBean>();
        for (EngChapterLevelBean bean : chapterLevelBean) {
            if (bean.getParent_id().equals("0")) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Recursively attaches every chapter whose parent_id equals this chapter's id; the parent
     * links must form a tree, since a cycle would recurse without end.
     */
    private ArrayList<EngMultChapterDataBean> getEngChapterLevelBean(
            EngChapterLevelBean parentBean) {
        ArrayList<EngMultChapterDataBean> list = new ArrayList<EngMultChapterDataBean>();
        for (EngChapterLevelBean b : getEngChapterLevelBeanList(parentBean)) {
            EngMultChapterDataBean engMultChapterDataBean = new EngMultChapterDataBean();
            engMultChapterDataBean.setStatue(0);
            engMultChapterDataBean.setEngChapterLevelBean(b);
            engMultChapterDataBean.setList(getEngChapterLevelBean(b));
            list.add(engMultChapterDataBean);
        }
        return list;
    }

    /**
     * Scans the whole flat list for each parent, so building the tree takes work proportional to
     * the square of the chapter count.
     */
    private ArrayList<EngChapterLevelBean> getEngChapterLevelBeanList(
            EngChapterLevelBean parentBean) {
        ArrayList<EngChapterLevelBean> list = new ArrayList<EngChapterLevelBean>();
        for (EngChapterLevelBean bean : chapterLevelBean) {
            if (parentBean.getId().equals(bean.getParent_id())) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    protected void onResume() {
        // The first resume directly follows onCreate, whose request is already under way, so only
        // later resumes that follow a book change fetch the catalog again.
        if (is_first) {
            is_first = false;
        } else {
            if (is_change) {
                eng_word_list.setVisibility(View.VISIBLE);
                fail_layout.setVisibility(View.GONE);
                getWrodCatalogHttpData(Constant.getWordChapterData);
                is_change = false;
            }
        }
        super.onResume();
    }
}
