/*
 * Shows a homework review screen: each question is its own WebView page inside a swipeable
 * gallery, and a grid of question numbers jumps the gallery to the chosen question. init reads the
 * question list, title and open flag from the launching Intent's extras, then builds the gallery
 * adapter and the number grid from that same list. For each gallery position,
 * WebViewAdapter.getView stores that question in the shared workbookQuestionBean field and then
 * calls getHtml. getHtml picks the choice or ask layout by display type and appends video links.
 * Page script calls back into JSInterface to log a selected option or to open a full-screen video.
 */
package com.sybelia.student.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.adapter.GridViewAdapter;
import com.sybelia.student.math.bean.Ask;
import com.sybelia.student.math.bean.WorkBookAskBean;
import com.sybelia.student.math.bean.WorkBookImagesBean;
import com.sybelia.student.math.bean.WorkBookKnowledgeBean;
import com.sybelia.student.math.bean.WorkBookQuestionBean;
import com.sybelia.student.math.webtools.GetHtmlTools;
import com.sybelia.student.util.AllScreenPlayVideoActivity;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.util.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业点评
 */
public class PrimWorkAppraiseActivity extends BaseActivity {
    private MyGallery gallery;
    Intent intent;
    private LinearLayout tipNum_layout;
    private ImageView top_btnback, top_pop;
    private TextView top_infotxt;
    private Bundle bundle = null;
    /**
     * Used by getView as the base URL for loadDataWithBaseURL, so relative references in the
     * generated HTML resolve against the app's asset folder.
     */
    private String browserJSUrl = "file:///android_asset/";
    /**
     * The question being rendered right now. getView sets it just before getHtml, and getHtml and
     * every builder it calls read it, so those calls must come after that assignment.
     */
    private WorkBookQuestionBean workbookQuestionBean = null;
    private List<WorkBookQuestionBean> workbookQuestionBeanlist = null;
    List<WorkBookKnowledgeBean> knowledge_list = null;
    WorkBookKnowledgeBean workBookKnowledgeBean = null;
    private List<Ask> ask_list = null;
    List<WorkBookImagesBean> images = null;
    WorkBookImagesBean mworkBookImageBean = null;
    private String classstr = "";
    WorkBookAskBean workBookAskBean = null;
    // 切换题号
    private GridView gridView = null;
    private GridViewAdapter gridViewAdapter = null;
    private ArrayList<Map<String, String>> adapterData = null;
    /**
     * Copied from the extras; the value "0" makes play_video show the open dialog instead of
     * starting playback.
     */
    private String is_open = "";
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        init();
    }

    private void init() {
        // The launching Intent must carry extras with is_open, name and workbookQuestionBeanlist
        // as a serializable ArrayList; the cast here and the later size() calls depend on them.
        bundle = this.getIntent().getExtras();
        is_open = bundle.getString("is_open");
        workbookQuestionBeanlist = (ArrayList<WorkBookQuestionBean>) bundle
                .getSerializable("workbookQuestionBeanlist");
        name=bundle.getString("name");
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_infotxt.setText(name);
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        top_pop = (ImageView) findViewById(R.id.top_pop);
        top_pop.setVisibility(View.VISIBLE);
        top_pop.setBackgroundResource(R.drawable.mid_math_top_right);
        // Found before initGridView runs, because initAdapterData resizes this panel.
        tipNum_layout = (LinearLayout) findViewById(R.id.tipNum_layout);
        tipNum_layout.setVisibility(View.VISIBLE);
        // Toggles the number panel between VISIBLE and GONE; it starts VISIBLE from the line
        // above, so the first tap hides it.
        top_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (tipNum_layout.getVisibility() == View.VISIBLE)
                    tipNum_layout.setVisibility(View.GONE);
                else {
                    tipNum_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        gallery = (MyGallery) findViewById(R.id.webGallery);
        // Gallery and grid are both built from workbookQuestionBeanlist in list order, so gallery
        // index i and grid index i refer to the same question.
        gallery.setAdapter(new WebViewAdapter(PrimWorkAppraiseActivity.this,
                Constant.browserJSUrl, workbookQuestionBeanlist));
        initGridView();
    }

    /**
     * 题号列表
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.error_gridView);
        initAdapterData();
        gridViewAdapter = new GridViewAdapter(PrimWorkAppraiseActivity.this,
                adapterData);
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The grid position is passed straight to the gallery, which relies on the shared
            // ordering of both adapters.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 点击的时候，跳转到对应的题目
                gallery.setSelection(position);// 切换当前题目
            }
        });
    }

    private void initAdapterData() {
        ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
        // One map per question, holding its id and the initial state "4" under the keys the grid
        // adapter is given.
        for (int i = 0; i < workbookQuestionBeanlist.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("question_id", workbookQuestionBeanlist.get(i).getId());
            map.put("state", "4");// 第一次进来，按钮状态
            arrayList.add(map);
        }
        // With 12 or more questions, the panel is capped at a quarter of the screen height, e.g.
        // 1920 px gives 1920 / 4 = 480 px. With 11 or fewer, the layout's own size is kept.
        if (workbookQuestionBeanlist.size() > 11) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            ViewGroup.LayoutParams params = tipNum_layout.getLayoutParams();
            params.height = height / 4 * 1;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tipNum_layout.setLayoutParams(params);
        }
        adapterData = arrayList;
    }

    /**
     * Routes by view id: the back button finishes the activity, and top_pop toggles the panel
     * through setVisible, the same way as the listener set in init.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.top_pop:
                setVisible();
                break;
            default:
                break;
        }
    }

    public void setVisible() {
        if (tipNum_layout.getVisibility() == View.VISIBLE)
            tipNum_layout.setVisibility(View.GONE);
        else
            tipNum_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 组拼题目的html页面
     *
     * @param position 题号前缀
     */
    public String getHtml(String position) {
        String html = "";
        String html_content = "";
        String html_head = "";
        String html_bottom = "";
        // Script functions placed in the page head. show_check_result reveals the element
        // 'result_div_'+ask_id and reports the id through jsInterface.check_result.
        String show_check_result_js = "function show_check_result(ask_id){"
                + "document.getElementById('result_div_'+ask_id).style.display='block';" + "jsInterface.check_result(ask_id);"
                + "}";
        // jump_question reports the question and option, then uses a page-level is_first_click
        // flag so that only the first click gives the element with the given id the class 'right
        // on'.
        String jump_question_js = "function jump_question(question_id,option,id){"
                + "jsInterface.jump_question(question_id,option);" + "if(id!=null&&id!=''){"
                + "if(is_first_click){" + "is_first_click=false;"
                + "document.getElementById(id).setAttribute('class', 'right on');}}"
                + "}";
        String play_video_js = "function play_video(url) {" + "jsInterface.play_video(url);}";
        html_head = GetHtmlTools.getHtmlHead(play_video_js, show_check_result_js, jump_question_js);
        html_bottom = GetHtmlTools.getHtmlBottom();

        // Display types "1" and "2" use the choice layout and "3" the ask layout; any other value
        // leaves the content empty, so the page holds only head and bottom.
        String display_type = workbookQuestionBean.getDisplay_type();
        switch (display_type) {
            case "1":
            case "2":
                html_content = getChoiceQuestionHtml(position);
                break;
            case "3":
                html_content = getAskQuestionHtml(position);
                break;
        }
        html = html_head + html_content + html_bottom;
        LogUtil.showError(PrimErrorExpActivity.class, "组拼html===" + html);
        return html;
    }

    /**
     * 【选择题】
     *
     * @param position 题号前缀
     */
    private String getChoiceQuestionHtml(String position) {
        String answerhtml = "";
        String html_myanswer = "";
        String html = "";
        String html_question = "";
        String choiceText = "";
        String img_url = "";
        // If there is no question object, both text and image stay "", so the question is treated
        // as having no shared stem.
        if (workbookQuestionBean.getQuestion() != null) {
            if (!"".equals(workbookQuestionBean.getQuestion().getContent())) {
                choiceText = workbookQuestionBean.getQuestion().getContent();
            }
            img_url = workbookQuestionBean.getQuestion().getImages().getUrl();
        }
        boolean has_pub = false; // 是否有公共题干
        // A shared stem exists when the stem text or its image is non-empty; only then does the
        // number prefix go on the stem instead of on an ask.
        if (choiceText.equals("") && img_url.equals("")) {
            html = GetHtmlTools.getQuestionTitleHtml(choiceText, img_url, "");
        } else {
            choiceText = position + choiceText;
            html = GetHtmlTools.getQuestionTitleHtml(choiceText, img_url, "");
            has_pub = true;
        }
        String askNumber;
        ArrayList<Ask> ask_list = workbookQuestionBean.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            // 小问标识
            Ask ask = ask_list.get(i);
            // Numbering example with position "3、": two asks and no stem give "3、(1)" then "(2)";
            // two asks with a stem give "(1)" and "(2)". One ask with a stem gives "", and one ask
            // without a stem gives "3、".
            if (ask_list.size() > 1) {
                if (!has_pub) {
                    if (i == 0) {
                        askNumber = position + "(" + (i + 1) + ")";
                    } else {
                        askNumber = "(" + (i + 1) + ")";
                    }
                } else {
                    askNumber = "(" + (i + 1) + ")";
                }
            } else {
                if (has_pub) {
                    askNumber = "";
                } else {
                    askNumber = "" + position;
                }
            }

            html_question = html_question + getOneSelectQuestionHtml(ask, askNumber);
        }
        String html_video = getAskQuestionVideoHtml(workbookQuestionBean);
        // Output order is stem, then each ask, then the video section.
        return html + html_question + html_video + answerhtml + html_myanswer;
    }

    /**
     * 【适用于选择题】 获取一个选择题
     *
     * @param ask 小问
     * @param i   小问标识
     */
    private String getOneSelectQuestionHtml(Ask ask, String i) {
        return GetHtmlTools.getOneSelectQuestionHtml(ask, i);
    }

    /**
     * 【适用于问答题】 获取问答题内容
     *
     * @param tabPosition 题号前缀
     */
    private String getAskQuestionHtml(String tabPosition) {
        String html_question = "";
        String html = "";
        String img_url = "";
        String question_title = "";
        String askNumber;
        String ask_iamge_url = "";
        // Same stem rules as the choice layout: with no question object, the title and image stay
        // empty and has_pub stays false.
        if (workbookQuestionBean.getQuestion() != null) {
            question_title = workbookQuestionBean.getQuestion().getContent();
            img_url = workbookQuestionBean.getQuestion().getImages().getUrl();
        }
        // 是否有公共题干
        boolean has_pub = false;
        if (question_title.equals("") && img_url.equals("")) {
            html = GetHtmlTools.getQuestionTitleHtml(question_title, img_url, "");
        } else {
            question_title = tabPosition + question_title;
            html = GetHtmlTools.getQuestionTitleHtml(question_title, img_url, "");
            has_pub = true;
        }
        // 获取小问
        ArrayList<Ask> ask_list = workbookQuestionBean.getAsk_list();
        for (int i = 0; i < ask_list.size(); i++) {
            // 小问标识
            Ask ask = ask_list.get(i);
            // Same numbering scheme as getChoiceQuestionHtml, using tabPosition as the prefix.
            if (ask_list.size() > 1) {
                if (!has_pub) {
                    if (i == 0) {
                        askNumber = tabPosition + "(" + (i + 1) + ")";
                    } else {
                        askNumber = "(" + (i + 1) + ")";
                    }
                } else {
                    askNumber = "(" + (i + 1) + ")";
                }
            } else {
                if (has_pub) {
                    askNumber = "";
                } else {
                    askNumber = "" + tabPosition;
                }
            }

            // 获取问答题的小题的图片
            ask_iamge_url = "";
            if (TextUtils.isEmpty(ask_iamge_url)) {
                ask_iamge_url = ask.getSubject().getImage().getUrl();
            }
            // Each ask is rendered with its id, its number label joined to its subject text, and
            // its subject image.
            html_question = html_question + GetHtmlTools.getErrorAskHtml(ask.getAsk_id(),
                    askNumber + ask.getSubject().getContent(), ask_iamge_url);
        }
        String html_video = getAskQuestionVideoHtml(workbookQuestionBean);
        return html + html_question + html_video;
    }

    /**
     * 获取解题视频 小问对应的视频，如果小问没有视频，显示知识点讲解视频
     *
     * @param workbookQuestionBean 当前题目
     */
    public String getAskQuestionVideoHtml(WorkBookQuestionBean workbookQuestionBean) {
        String html_content = "";
        boolean is_null = false;
        List<Ask> list = workbookQuestionBean.getAsk_list();
        List<WorkBookKnowledgeBean> knowledgeBeans = workbookQuestionBean.getKnowledge_list();
        // A single ask shows its own video only when video_image is set; otherwise the question's
        // knowledge videos are shown.
        if (list.size() == 1) {
            if (!TextUtils.isEmpty(list.get(0).getVideo_image())) {
                html_content = GetHtmlTools.getVideoHtml("没有解题思路，查看视频讲解",
                        list.get(0).getVideo_image(), list.get(0).getVideo_url());
            } else {
                html_content = getKnowledgeVideo(knowledgeBeans);
            }
        } else {
            // Stops at the first ask with a non-empty video_url, so is_null ends true only when
            // every ask lacks a video. With an empty list the loop never runs and is_null stays
            // false.
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getVideo_url().equals("")) {
                    is_null = false;
                    break;
                } else {
                    is_null = true;
                }
            }
            if (is_null) {
                html_content = getKnowledgeVideo(knowledgeBeans);
            } else {
                // Counts the asks that have videos and remembers the index of the last one; when
                // exactly one has a video, that index is the only match.
                int num = 0;
                int position = 0;
                for (int i = 0; i < list.size(); i++) {
                    Ask ask = list.get(i);
                    if (!ask.getVideo_url().equals("")) {
                        num++;
                        position = i;
                    }
                }
                if (num == 1) {
                    Ask ask = list.get(position);
                    html_content = GetHtmlTools.getVideoHtml("没有解题思路，查看视频讲解",
                            ask.getVideo_image(), ask.getVideo_url());
                } else {
                    // Two or more videos become a list labelled by ask number, e.g. videos on asks
                    // 0 and 2 produce entries for (1) and (3), wrapped by getContentHtml. With an
                    // empty ask list this wraps an empty string.
                    for (int i = 0; i < list.size(); i++) {
                        Ask ask = list.get(i);
                        if (!ask.getVideo_url().equals("")) {
                            String name = "第（" + (i + 1) + "）题的题目讲解视频";
                            html_content += GetHtmlTools.getVideoListHtml(name, ask.getVideo_url());
                        }
                    }
                    html_content = GetHtmlTools.getContentHtml(html_content);
                }
            }
        }
        return html_content;
    }

    /**
     * 获取知识点讲解视频
     *
     * @param list 知识点列表
     */
    public String getKnowledgeVideo(List<WorkBookKnowledgeBean> list) {
        String html_content = "";
        // One knowledge point gives a single video block with its image. Otherwise each point
        // becomes a list entry, and the list is wrapped only when it has entries; an empty list
        // returns "".
        if (list.size() == 1) {
            html_content = GetHtmlTools.getVideoHtml("没有解题思路，查看知识讲解",
                    list.get(0).getVideo_image(), list.get(0).getVideo_url());
        } else {
            for (WorkBookKnowledgeBean bean : list) {
                String KnowName = bean.getName();
                // Names over 15 characters are cut to their first 15 plus "...", so a 20-character
                // name shows 15 characters and the ellipsis.
                if (bean.getName().length() > 15) {
                    KnowName = bean.getName().substring(0, 15) + "...";
                }
                html_content += GetHtmlTools.getVideoListHtml(KnowName, bean.getVideo_url());
            }
            if (list.size() != 0) {
                html_content = GetHtmlTools.getContentHtml(html_content);
            } else {
                html_content = "";
            }

        }
        return html_content;
    }

    class JSInterface {
        @JavascriptInterface
        public void option_select(String option_select) {
            // 记录选中的选项
            LogUtil.showError(PrimWorkAppraiseActivity.class, "option_select---------" + option_select);
        }

        @JavascriptInterface
        public void play_video(String url) {
            // Checks in order: closed access shows the open dialog; an empty url shows a toast;
            // anything else opens the full-screen player with the url and a length of 0.
            if("0".equals(is_open)){
                GlobalTools.show_open_dialog(PrimWorkAppraiseActivity.this);
            }else{
                if (TextUtils.isEmpty(url)) {
                    GlobalTools.setTaost("暂无此视频", PrimWorkAppraiseActivity.this);
                } else {
                    Bundle b = new Bundle();
                    b.putInt("length", 0);
                    b.putString("url", url);
                    jumpToPage(AllScreenPlayVideoActivity.class, b, false);
                }
            }
        }
    }

    /**
     * Serves one WebView page per question; both getItem and getItemId return the position itself.
     */
    public class WebViewAdapter extends BaseAdapter {
        String problemHtml = null;
        private String browserUrl = "";
        private Handler handler = new Handler();
        private String tabPosition = "";
        List<WorkBookQuestionBean> workbookQuestionBeanlist = null;
        Context context;
        private LayoutInflater mInflater;

        public WebViewAdapter(Context context, String browserUrl, List<WorkBookQuestionBean> workbookQuestionBeanlist) {
            this.context = context;
            this.browserUrl = browserUrl;
            this.workbookQuestionBeanlist = workbookQuestionBeanlist;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list yields no pages instead of failing.
            return workbookQuestionBeanlist == null ? 0 : workbookQuestionBeanlist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds the number prefix from the zero-based position, e.g. position 0 gives "1、".
            tabPosition = String.valueOf(position + 1) + "、";
            // Must run before getHtml below, which reads this shared field.
            workbookQuestionBean = workbookQuestionBeanlist.get(position);
            // A new item view is inflated on every call rather than reusing convertView, so each
            // page gets a fresh WebView and its own JSInterface.
            convertView = mInflater.inflate(R.layout.view_gallery_item, null);
            ViewHolder holder = new ViewHolder();
            holder.set_item_web = (WebView) convertView.findViewById(R.id.galleryWeb);
            holder.set_item_web.requestFocus();
            convertView.setTag(holder);

            // set web's settings
            WebSettings settings = holder.set_item_web.getSettings();
            // JavaScript is turned on before the page loads, so the head script and its
            // jsInterface calls can run.
            settings.setJavaScriptEnabled(true);
            holder.set_item_web.addJavascriptInterface(new JSInterface(), "jsInterface");
            holder.set_item_web.loadDataWithBaseURL(browserJSUrl, getHtml(tabPosition), "text/html", "UTF-8", null);
            return convertView;
        }

        /**
         * Holds the page's WebView and is attached to the item view as its tag.
         */
        public class ViewHolder {
            public WebView set_item_web;// 当前显示的html
        }
    }
}
