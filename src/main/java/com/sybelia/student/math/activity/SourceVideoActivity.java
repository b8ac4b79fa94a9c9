/*
 * Shows a set of recommended videos as HTML in a WebView and opens the one the user taps. The
 * video result, title and open status come from the launching extras. getHtml builds the page from
 * PrimAcessHtmlTools parts plus a click script. That script calls click_position through the
 * "jsInterface" object registered in init, passing the tapped item's id. click_position then looks
 * up the matching video and either shows the open dialog or starts PrimLearnKnowledgeActivity.
 */
package com.sybelia.student.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.math.bean.source.SourceVideo;
import com.sybelia.student.math.bean.source.SourceVideoListData;
import com.sybelia.student.math.bean.source.SourceVideoResult;
import com.sybelia.student.math.webtools.PrimAcessHtmlTools;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

public class SourceVideoActivity extends BaseActivity {
    public Context context;
    private ImageView top_btnback;
    private TextView top_infotxt;
    private WebView video_list_web;
    /**
     * Base URL for the loaded HTML, so relative links in the generated page resolve against the
     * app's asset folder.
     */
    private String browserJSUrl = "file:///android_asset/";
    private SourceVideoResult sourceVideoResult;
    private String title = "";
    public Intent intent;
    public Bundle mBundle;
    private String is_open = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_video);
        receiveBundle();
        init();
    }
    private void receiveBundle(){
        Bundle bundle = getIntent().getExtras();
        // Without extras, the video result stays null and the title stays empty; if the "is_open"
        // key is missing, getString leaves is_open null.
        if(bundle != null ){
            sourceVideoResult= (SourceVideoResult) bundle.getSerializable("bean");
            title = bundle.getString("title");
            is_open = bundle.getString("is_open");
        }
    }

    public void init(){
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        top_infotxt.setText(title + "推荐视频");
        top_btnback = (ImageView) findViewById(R.id.top_btnback);
        video_list_web = (WebView) findViewById(R.id.video_list_web);

        // JavaScript must be on for the click script in getHtml to run and reach jsInterface.
        video_list_web.getSettings().setJavaScriptEnabled(true);
        //向网页注册接口，以便调用此接口
        video_list_web.addJavascriptInterface(new JSInterface(), "jsInterface");
        /*********************加载网页内容********************************/
        video_list_web.loadDataWithBaseURL(browserJSUrl, getHtml(), "text/html", "UTF-8", null);
    }

    public void onClick(View v) {
        switch (v.getId()){
           case R.id.top_btnback :
               finish();
               break;
           default :break;
        }
    }

    /**
     * 获取展示的页面
     *
     * @return
     */
    public String getHtml() {
        // Binds clicks on each li under .video-list and sends that li's id to Java; it uses $, so
        // the page head must supply jQuery.
        String click_position_js = "<script>$('.video-list li').on('click',function(){\n" +
                "jsInterface.click_position($(this).attr(\"id\"));" +
                "    }) </script>";
        return PrimAcessHtmlTools.getHtmlSourceHead() + PrimAcessHtmlTools.getSourceVideoHtml(sourceVideoResult) + click_position_js + PrimAcessHtmlTools.getHtmlBottom();
    }

    class JSInterface {
        @JavascriptInterface
        public void click_position(String id){
            LogUtil.showError(SourceVideoActivity.class,"传送ID"+id);
            String name = "";
            String url = "";
            String image = "";
            // The break leaves only the inner loop, so the outer groups are still scanned and a
            // later duplicate id wins; with no match, name, url and image stay empty.
            for(int i = 0; i < sourceVideoResult.getSourceVideoListDatas().size();i++ ){
                SourceVideoListData sourceVideoListData = sourceVideoResult.getSourceVideoListDatas().get(i);
                for (int j = 0 ; j < sourceVideoListData.getKlist().size();j++){
                    if(id.equals(sourceVideoListData.getKlist().get(j).getId())){
                        name = sourceVideoListData.getKlist().get(j).getName();
                        url = sourceVideoListData.getKlist().get(j).getVideo_url();
                        image = sourceVideoListData.getKlist().get(j).getVideo_image();
                        break;
                    }
                }
            }
            // Only "0" blocks playback; any other value, including null, opens the video.
            if("0".equals(is_open)){
                GlobalTools.show_open_dialog(SourceVideoActivity.this);
            }else {
                KnowledgeData knowledgeData = new KnowledgeData();
                knowledgeData.setImage_url(image);
                knowledgeData.setName(name);
                knowledgeData.setContent("");
                knowledgeData.setVideo_url(url);
                intent = new Intent();
                intent.setClass(SourceVideoActivity.this, PrimLearnKnowledgeActivity.class);
                intent.putExtra("knowledgeData", knowledgeData);
                intent.putExtra("is_open",is_open);
                startActivity(intent);
            }
        }

    }
}
