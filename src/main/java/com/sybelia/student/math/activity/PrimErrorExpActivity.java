/*
 * Shows the explanation of each question in a horizontal gallery, with one WebView page per
 * ErrorQuestion from the launching extras. A grid of question numbers can be toggled by the
 * top-right button, and tapping a number selects that gallery item. Each page's HTML is put
 * together from GetHtmlTools pieces, chosen by the question's display_type. The page script calls
 * back into JSInterface; play_video checks the is_open access flag and then opens full-screen
 * video. The adapter's getView stores the current question in errorQuestion and its label in
 * tabPosition before building HTML. The HTML builders read those fields, so they depend on getView
 * having set them first.
 */
package com.sybelia.student.math.activity;

import android.content.Context;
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
import com.sybelia.student.math.bean.ChapterLevelBean;
import com.sybelia.student.math.bean.accessError.ErrorData;
import com.sybelia.student.math.bean.accessError.ErrorQuestion;
import com.sybelia.student.math.bean.accessError.ErrorResult;
import com.sybelia.student.math.webtools.GetHtmlTools;
import com.sybelia.student.util.AllScreenPlayVideoActivity;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.util.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrimErrorExpActivity	extends BaseActivity{
	public static final String TAG = "PrimErrorExpActivity";
	private TextView top_infotxt;
	private ImageView top_btnback; // 返回键
	private ImageView top_pop; // 显示/隐藏题号层
	private MyGallery gallery;
	private LinearLayout tipNum_layout;
	private ChapterLevelBean chapterBean = null;
	private String isVisible            	= "false";			//判断弹出层是否可见
	/**
	 * Base URL for loadDataWithBaseURL, so relative references in the generated HTML resolve
	 * against the app's assets.
	 */
	private String browserJSUrl 			= "file:///android_asset/";
	private ErrorResult errorResult = null;
	private ErrorData errorData = null;
	/**
	 * Set by getView to the question being rendered; the HTML builder methods read it instead of
	 * taking a parameter.
	 */
	private ErrorQuestion errorQuestion = null;
	private GridView gridView = null;
	private GridViewAdapter gridViewAdapter = null;
	private ArrayList<Map<String, String>> adapterData = null;
	List<ErrorQuestion> errorQuestion_list=null;
	/**
	 * Read from the extras; a non-empty value is parsed with Integer.valueOf and used as the
	 * zero-based gallery item to select.
	 */
	private String position="";			//题集的position
	String from="";
	/**
	 * Display numbers at the same indices as errorQuestion_list; left empty in "all" mode, where
	 * the adapter numbers pages 1, 2, 3 instead.
	 */
	List<String> numberlist=new ArrayList<String>();	//错误题序号列表

	Bundle bundle = null;
	/**
	 * "0" means no video access, and play_video then shows the open dialog.
	 */
	private String  is_open = "";//视频讲解权限，0为没有权限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		init();
	}
	private void init() {
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		gridView=(GridView) findViewById(R.id.error_gridView);
		top_pop = (ImageView) findViewById(R.id.top_pop);
		top_pop.setVisibility(View.VISIBLE);
		top_pop.setBackgroundDrawable(GlobalTools.newSelector(this,
				R.drawable.top_sheet, R.drawable.top_sheet_press,
				R.drawable.top_sheet_press, R.drawable.top_sheet));
		gallery = (MyGallery) findViewById(R.id.webGallery);
		tipNum_layout = (LinearLayout) findViewById(R.id.tipNum_layout);
		tipNum_layout.setVisibility(View.VISIBLE);
		top_pop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipNum_layout.setVisibility(tipNum_layout.getVisibility() == View.VISIBLE ? View.GONE :View.VISIBLE);
			}
		});
		bundle = getIntent().getExtras();
		// getExtras is dereferenced directly, so this screen must be started with extras.
		errorQuestion_list = (List<ErrorQuestion>)bundle.getSerializable("data");
		position=bundle.getString("position");
		is_open = bundle.getString("is_open");
		from=bundle.getString("from");
		String str;
		// In "all" mode the number list keeps its empty default; in any other mode it is replaced
		// by the "number" extra.
		if("all".equals(from)){
			str=getResources().getString(R.string.allerror);
		}else {
			str=getResources().getString(R.string.error);
			numberlist=bundle.getStringArrayList("number");
		}
		if(errorQuestion_list.size()==0){
			showToastMsg(R.string.no_error_data);
		}
		top_infotxt.setText(str);
		gallery.setAdapter(new ErrorWebViewAdapter(PrimErrorExpActivity.this, browserJSUrl,
					errorQuestion_list));
		
		initGridView();
		if(!"".equals(position)){
			gallery.setSelection(Integer.valueOf(position));
		}
	}
	
	/**
	 * Dispatches by view id; in init, top_pop also has its own listener that toggles the grid.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback: // 返回按钮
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
		// 弹出页设置
		if (isVisible.equals("false")) {// 显示
			tipNum_layout.setVisibility(View.VISIBLE);
			
		} else {
			isVisible = "true";
			setVisible();
		}
	}
	
	private void initGridView(){
		initAdapterData();
		gridViewAdapter = new GridViewAdapter(PrimErrorExpActivity.this, adapterData);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Grid cells are built in the same order as the gallery items, so the grid
				// position is the gallery position.
				gallery.setSelection(position);
			}
			
		});

	}
	
	private void initAdapterData(){
		ArrayList<Map<String, String>> list=new ArrayList<Map<String, String>>();
		for(int i=0;i<errorQuestion_list.size();i++){
			Map<String, String> map=new HashMap<String, String>();
			map.put("question_id", errorQuestion_list.get(i).getQuestion_id());
			// In "error" mode each cell gets state "2" and its label from numberlist; otherwise
			// the state is the question's own result.
			if(from.equals("error")){
				map.put("state", "2");
				map.put("question_no",numberlist.get(i));
			}else {
				if(!"".equals(position)){
					gallery.setSelection(Integer.valueOf(position));
				}
				map.put("state", errorQuestion_list.get(i).getResult());

			}
			list.add(map);
		}
		// More than 11 questions caps the grid layout at a quarter of the screen height, for
		// example 480 pixels on a screen 1920 pixels tall.
		if(errorQuestion_list.size()>11){
			//获取屏幕的高度
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight();
			//改变tipNum_layout的高度
			ViewGroup.LayoutParams params = tipNum_layout.getLayoutParams();
			params.height = height/4;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			tipNum_layout.setLayoutParams(params);
		}
		adapterData=list;
		
	}
	
	class ErrorWebViewAdapter extends BaseAdapter {
		List<ErrorQuestion> question_list;

		private LayoutInflater mInflater;
		Context context;
		private String browserUrl;

		public ErrorWebViewAdapter(Context context, String browserUrl,
				List<ErrorQuestion> question_list) {
			super();
			this.context = context;
			this.browserUrl = browserUrl;
			this.question_list = question_list;
			this.mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// A null list gives an empty gallery.
			return question_list == null ? 0 : question_list.size();

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared between getView and the HTML builders. Position 0 gives "1、" when numberlist is
		 * empty, or "7、" when numberlist starts with "7".
		 */
		private String tabPosition = "";

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(numberlist.size()==0){
				tabPosition = (position + 1) + "、";
			}else {
				tabPosition = numberlist.get(position) + "、";
			}

			// Must be set before getHtml below, because every HTML builder reads this field.
			errorQuestion = question_list.get(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_gallery_item,
						null);
				holder = new ViewHolder();
				holder.set_item_web = (WebView) convertView
						.findViewById(R.id.galleryWeb);
				holder.set_item_web.requestFocus();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WebSettings web_set = holder.set_item_web.getSettings();
			web_set.setJavaScriptEnabled(true);
			// The name "jsInterface" matches the object that the script strings in getHtml call.
			holder.set_item_web.addJavascriptInterface(
					new JSInterface(),
					"jsInterface");
			holder.set_item_web.loadDataWithBaseURL(browserJSUrl, getHtml(),
					"text/html", "UTF-8", null);

			return convertView;
		}

		public class ViewHolder {
			public WebView set_item_web;

		}

		/*
		 * 组拼网页内容
		 */
		private Handler handler = new Handler();
		public String getHtml() {
			// These script functions are passed to the page head and forward clicks from the page
			// to jsInterface methods.
			String show_check_result_js = "function show_check_result(ask_id){document.getElementById('result_div_'+ask_id).style.display='block';jsInterface.check_result(ask_id);}";
			String jump_question_js = "function jump_question(question_id,option,id){jsInterface.jump_question(question_id,option);if(id!=null&&id!=''){if(is_first_click){is_first_click=false;document.getElementById(id).setAttribute('class', 'right on');}}}";
			String play_video_js = "function play_video(url){jsInterface.play_video(url);}";

			String html_question = "";
			String orgHtml = "";
			orgHtml = GetHtmlTools.getHtmlHead(play_video_js, show_check_result_js, jump_question_js);

			String html_bottom = GetHtmlTools.getHtmlBottom();

			String display_type = null;

			display_type = errorQuestion.getDisplay_type();
			// "1" and "2" are built as choice questions and "3" as ask questions; any other value
			// leaves the question body empty.
			switch(display_type){
			case "1":
				html_question = getChoiceQuestionHtml(errorQuestion.getDisplay_type());
				break;
			case "2":
				html_question = getChoiceQuestionHtml(errorQuestion.getDisplay_type());
				break;
			case "3":
				html_question = getAskQuestionHtml(errorQuestion.getDisplay_type());
				break;
			}

			orgHtml = orgHtml  + html_question + html_bottom;
			LogUtil.showError(PrimErrorExpActivity.class, "组拼html==="+orgHtml);
			return orgHtml;

		}
		
		private String getOneSelectQuestionHtml(Ask ask,String i){
			return GetHtmlTools.getOneSelectQuestionHtml(ask,i );
		}
		private String getChoiceQuestionHtml(String display_type){
			String html_question = "";
			String choiceText = "";
			String question_title = "";
			String html_myanswer = "";
			String img_url = "";
			String html_video="";


			if(errorQuestion.getQuestion() != null){
				if(!"".equals(errorQuestion.getQuestion().getContent()))
					choiceText = errorQuestion.getQuestion().getContent();
				img_url = errorQuestion.getQuestion().getImages().getUrl();
			}
			boolean has_pub = false;
			// With no content and no image, the title carries no label and has_pub stays false, so
			// the label moves onto the first ask.
			if(choiceText.equals("") && img_url.equals("")){
				question_title = GetHtmlTools.getQuestionTitleHtml(choiceText,img_url,"");
			}else{
				question_title = GetHtmlTools.getQuestionTitleHtml(tabPosition+choiceText,img_url,"");
				has_pub = true;
			}

			ArrayList<Ask> ask_list = new ArrayList<Ask>();

			ask_list = errorQuestion.getAsk_list();
			String num="";
			for(int i=0;i<ask_list.size();i++){
				Ask ask = ask_list.get(i);
				//判断有无上层信息
				if(ask_list.size() > 1){
					if(!has_pub){
						if(i == 0 ){

							num = tabPosition+"("+(i+1)+")";
						}else
							num = "("+(i+1)+")";
					}else
						num = "("+(i+1)+")";

				}else{
					if(!has_pub)
						num = ""+tabPosition;
				}

				html_question += getOneSelectQuestionHtml(ask,num);
			}
			String answerhtml = GetHtmlTools.getErrorAnswerHtml(errorQuestion,display_type);
			html_video = getAskQuestionVideoHtml(errorQuestion);

			String html = question_title+html_question+html_video+answerhtml+html_myanswer;
			LogUtil.showError(PrimErrorExpActivity.class, html+"题目");
			return html;
		}

		private String getAskQuestionHtml(String display_type) {
			String html_question = "";
			String question_title = "";
			String ask_iamge_url = "";

			String img_url = "";

			if(errorQuestion.getQuestion() != null){
				if(!"".equals(errorQuestion.getQuestion().getContent()))
					question_title = errorQuestion.getQuestion().getContent();
				img_url = errorQuestion.getQuestion().getImages().getUrl();
			}

			boolean has_pub = false;
			if(question_title.equals("") && img_url.equals("")){
				question_title = GetHtmlTools.getQuestionTitleHtml(question_title,img_url,"");
			}else{
				question_title = GetHtmlTools.getQuestionTitleHtml(tabPosition+question_title,img_url,"");
				has_pub = true;
			}

			ArrayList<Ask> ask_list = new ArrayList<Ask>();
			ask_list = errorQuestion.getAsk_list();

			String askNumber = "";
			for(int i=0;i<ask_list.size();i++){

				Ask ask = ask_list.get(i);
				// Uses the same numbering rules as getChoiceQuestionHtml, with askNumber prefixed
				// to each ask's own content.
				if(ask_list.size() > 1){
					if(!has_pub){
						if(i == 0 )
							askNumber = tabPosition+"("+(i+1)+")";
						else
							askNumber = "("+(i+1)+")";
					}else
						askNumber = "("+(i+1)+")";

				}else{
					if(!has_pub)
						askNumber = ""+tabPosition;
				}
				//小题图片，只取第一张
				if (TextUtils.isEmpty(ask_iamge_url)){
					ask_iamge_url=ask.getSubject().getImage().getUrl();
				}

				//题目
				html_question += GetHtmlTools.getErrorAskHtml(ask.getAsk_id(), askNumber+ask.getSubject().getContent(), ask_iamge_url);
			}

			String answerhtml = GetHtmlTools.getErrorAnswerHtml(errorQuestion,display_type);

			String html_video = getAskQuestionVideoHtml(errorQuestion);
			return question_title+html_question+html_video+answerhtml;
		}
		/*
		 * 视频讲解
		 */

		private String Videoname;
		public String getAskQuestionVideoHtml(ErrorQuestion errorQuestion) {
			String content = "";
			String html = "";
			String html_video = "";
			String go_analyse = "";
			ArrayList<Ask> list = errorQuestion.getAsk_list();

			// A single ask gets a block labelled "视频讲解" only if it has a video image. With several
			// asks, each ask that has a video URL becomes a list item, and an empty list yields
			// "".
			if(list.size() == 1){
				if(TextUtils.isEmpty(list.get(0).getVideo_image())){
					html = "";
				}else{
					html = GetHtmlTools.getVideoHtml("视频讲解", list.get(0).getVideo_image(), list.get(0).getVideo_url());
				}
			}else{
				for(int j=0;j<list.size();j++){
					// After the loop, this field holds the label of the last ask with an index,
					// for example "第（3）题的题目讲解视频" for three asks; play_video sends it as the video
					// name.
					Videoname = "第（"+(j+1)+"）题的题目讲解视频";
					Ask bean = list.get(j);
					if (!TextUtils.isEmpty(bean.getVideo_url())){
						// The URL is escaped before going into a single-quoted JS literal inside a
						// double-quoted onclick attribute.
						go_analyse = "<li><a href=\"#\" onclick=\"play_video('" + escapeJsString(bean.getVideo_url()) + "')\"><i class=\"v\"></i><span>"
							+Videoname+"</span><i class=\"arr-r\"></i></a></li>";

						content += go_analyse;
					}
				}

				html_video = "<br/><dl class=\"title-content list\">\n"
					+ "    <dt>讲解视频</dt>\n"
					+ "    <dd>\n"
					+ "        <ul class=\"go-list\">\n"
					+ content
					+ "        </ul>\n"
					+ "    </dd>\n"
					+ "</dl>";
				html = TextUtils.isEmpty(content)?"":html_video;
			}

			return html;


		}

		private String escapeJsString(String value) {
			StringBuilder sb = new StringBuilder(value.length());
			for (int k = 0; k < value.length(); k++) {
				char c = value.charAt(k);
				if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<'
						|| c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}
		//我的答案
		public String getMyAnswerHtml(ErrorQuestion errorQuestion){
			String html = "";
			html += GetHtmlTools.getMyAnswerHtml("我的答案", errorQuestion);
			return html;
		}

		/*
		 * 设置和主界面JS交互的类
		 */
		class JSInterface {
			/**
			 * Called from page script. An empty URL shows a toast; otherwise
			 * AllScreenPlayVideoActivity opens with length 0, the URL, and the last Videoname set
			 * by getAskQuestionVideoHtml.
			 */
			@JavascriptInterface
			public void play_video(String video_url) {
				if("0".equals(is_open)){
					//没有权限，弹出开通提示
					GlobalTools.show_open_dialog(PrimErrorExpActivity.this);
					}else{
				if(TextUtils.isEmpty(video_url)){
					GlobalTools.setTaost("暂无此视频",context);
				}else{
				Bundle b = new Bundle();
				b.putInt("length", 0);
				b.putString("url", video_url);
				b.putString("name", Videoname);
				jumpToPage(AllScreenPlayVideoActivity.class,b,false);
				}
			}
			}

		}

	}

}
