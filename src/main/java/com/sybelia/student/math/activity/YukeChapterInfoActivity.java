/*
 * Shows one catalog chapter's knowledge points and runs a single test button whose label and click
 * action depend on the chapter's test status. The chapter arrives in the launching Intent as a
 * serialized YukeCatalogKnowledgeBean. Status 0 or 2 makes the button fetch a test through
 * queryData, which then opens either YukeWorkAccessActivity or YukeDoWorkActivity depending on the
 * returned test id; status 1 opens the results page directly. Tapping a row opens the
 * knowledge-learning screen unless the chapter's is_open flag is "0". Each resume after the first
 * refetches the chapter and rewires the button from the fresh status.
 */
package com.sybelia.student.math.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.math.bean.ChapterLevelBean;
import com.sybelia.student.math.bean.KnowledgeData;
import com.sybelia.student.math.bean.QuizResult;
import com.sybelia.student.math.bean.yuke.YukeCatalogKnowledgeBean;
import com.sybelia.student.util.GlobalTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class YukeChapterInfoActivity extends BaseActivity {

	SetListViewAdapter adapter;
	List<KnowledgeData> listStrData = null;
	ArrayList<Integer> listImageData = null;
	private TextView know_num, top_infotxt;
	private ListView know_num_list;
	private Intent intent = null;
	private Bundle bundle = null;
	private ImageView top_btnback;
	private TextView text_1, text_2, text_3;

	private Button goTest;
	 /**
	  * Static, so it is shared by every instance of this screen and exposed through getHandler; it
	  * stays null until initHandler assigns it.
	  */
	 private static Handler handler = null;
	private String httpurl = "";
	private String test_id;
	private ChapterLevelBean chapterBean = null;
	private List<KnowledgeData> knowledge_list = null;
	KnowledgeData knowledgeData = null;
	private String title;
    private String catalog_id;
	YukeCatalogKnowledgeBean catalogKnowledgeBean = null;
	String is_open = "";// 0没开启，1已经开启
	String cataLogName = "";
	/**
	 * Skips the refetch on the first onResume, which runs right after onCreate, when the bean from
	 * the Intent is still current.
	 */
	private Boolean isFrist=true;
	
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.activity_yukechapter);
	        init();
	    }
	
	public void init() {
		// The extras must hold "catalogKnowledgeBean", because the status and test id are read
		// from it right away; a missing bean fails with a NullPointerException at the next lines.
		bundle = this.getIntent().getExtras();
		cataLogName = bundle.getString("name");
		goTest = (Button) findViewById(R.id.gotest);
		text_1 = (TextView) findViewById(R.id.text_1);
		text_2 = (TextView) findViewById(R.id.text_2);
		text_3 = (TextView) findViewById(R.id.text_3);
		catalogKnowledgeBean=(YukeCatalogKnowledgeBean) bundle.getSerializable("catalogKnowledgeBean");
		test_id = catalogKnowledgeBean.getTest_id();
		// Defaults to "", which turns the test URL into "/active/yuke/test//".
		catalog_id = bundle.getString("catalog_id", "");
		int Test_status = catalogKnowledgeBean.getTest_status();

		// Status 0 starts a test, 1 views results and 2 resumes an unfinished test; any other
		// value leaves the button with its layout text and no listener.
		if (!TextUtils.isEmpty(Test_status + "") && Test_status == 0)// 未开始测试
		{
			goTest.setText("开始测试");
			// With catalog_id "12" this gives "/active/yuke/test/12/".
			httpurl = "/active/yuke/test/"
					+ catalog_id + "/";

			goTest.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 请求数据
					title=catalogKnowledgeBean.getCatalog_name();
					// title is set before the request so the success callback can pass it on as
					// "titleSting".
					queryData(catalog_id, httpurl);
				}
			});
		}

		else if (!TextUtils.isEmpty(Test_status + "") && Test_status == 1)// 已经测试返回1,
		{
			goTest.setText("查看结果");
			httpurl = "/active/yuke/result/" + test_id
					+ "/";
			goTest.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Bundle bundle = new Bundle();
					title=catalogKnowledgeBean.getCatalog_name();
					bundle.putString("test_id", test_id);
					// The results page gets only test_id here, with no title.
					jumpToPage(YukeWorkAccessActivity.class, bundle, false);
				}
			});
		}

		else if (!TextUtils.isEmpty(Test_status + "") && Test_status == 2)// 答到一半未提交返回2
		{
			goTest.setText("继续测试");
			httpurl = "/active/yuke/test/"
					+ catalog_id + "/";

			goTest.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 请求数据
					title=catalogKnowledgeBean.getCatalog_name();
					queryData(catalog_id, httpurl);
				}
			});

		}
		is_open = catalogKnowledgeBean.getIs_open();
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_infotxt.setText(catalogKnowledgeBean.getCatalog_name());
		// This is the bean's own list, so the adapter rows and the click handler below index the
		// same data.
		listStrData = catalogKnowledgeBean.getKnowledge_list();
		listImageData = new ArrayList<Integer>();
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		know_num = (TextView) findViewById(R.id.know_num);
		know_num.setText("本节有" + catalogKnowledgeBean.getKnowledge_number()
				+ "个知识点");
		know_num_list = (ListView) findViewById(R.id.know_num_list);
		// An empty knowledge list hides the test button and the three text views, and the list
		// shows no rows.
		if(catalogKnowledgeBean.getKnowledge_list().size()==0){
			goTest.setVisibility(View.GONE);
			text_2.setVisibility(View.GONE);
			text_1.setVisibility(View.GONE);
			text_3.setVisibility(View.GONE);
		}

		adapter = new SetListViewAdapter(this, listStrData, listImageData);
		know_num_list.setAdapter(adapter);
		
		Boolean  isload = false;
		know_num_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int place, long id) {
				// Only the exact string "0" blocks access; null or any other value counts as open.
				if ("0".equals(is_open)) {// 没开启
					GlobalTools.show_open_dialog(YukeChapterInfoActivity.this);
				} else {
					// place is the tapped row's position, which matches an index into the same
					// list the adapter draws.
					knowledgeData = catalogKnowledgeBean.getKnowledge_list()
							.get(place);
					intent = new Intent();
					intent.setClass(YukeChapterInfoActivity.this,
							YukePrimLearnKnowledgeActivity.class);
					intent.putExtra("knowledgeData", knowledgeData);
				    intent.putExtra("is_open", is_open);
					startActivity(intent);
				}
			}

		});
	}
	
	/**
	 * 再次获取状态
	 * @param url_kg
	 */
	private void getCatalogKnowledgeHttp_2(String url_kg) {

		try {
			// The callback declares its own local bean, so the field catalogKnowledgeBean, the
			// list and is_open keep their values from the Intent; only the button's label and
			// listener change.
			ServerRequest.getYukeCatalogKnowledge(this, url_kg,
					new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							final YukeCatalogKnowledgeBean catalogKnowledgeBean=(YukeCatalogKnowledgeBean) object;
							int test_status = catalogKnowledgeBean.getTest_status();

							switch (test_status) {

							case 0:// 未开始测试
								goTest.setText("开始测试");
								final String str_url = "/active/yuke/test/"
										+ catalog_id
										+ "/";

								goTest.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										// 请求数据
										title=catalogKnowledgeBean.getCatalog_name();
										queryData(catalog_id, str_url);

									}
								});
								break;
							case 1:// 已经测试返回1,
								goTest.setText("查看结果");
								String testIdstr = "/active/yuke/result/"
										+ test_id
										+ "/";
								goTest.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {

										Bundle bundle = new Bundle();
										title=catalogKnowledgeBean.getCatalog_name();
										// Reads test_id from the freshly fetched bean instead of
										// the field captured in init.
										String test_id = catalogKnowledgeBean.getTest_id(); 
										bundle.putString("test_id", test_id);
										jumpToPage(YukeWorkAccessActivity.class, bundle, false);
									}
								});
								break;
							case 2:// 答到一半未提交返回2
								goTest.setText("继续做题");

								final String Url = "/active/yuke/test/"
										+ catalog_id
										+ "/";

								goTest.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 请求数据
										title=catalogKnowledgeBean.getCatalog_name();
										queryData(catalog_id, Url);

									}
								});
								break;
							default:
								break;
							}

						}

						// On failure the button keeps its previous label and listener.
						@Override
						public void onFail(String result) {
						}
					}, true, true);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (isFrist) {
			isFrist = false;
		} else {
			// With catalog_id "12" this requests "/active/yuke/catalog/12/knowledge/".
			String url_kg = "/active/yuke/catalog/"
					+ catalog_id+"/knowledge/";

			// Runs on every return to this screen, for example after a test screen closes, so the
			// button reflects the new status.
			getCatalogKnowledgeHttp_2(url_kg);
		}
	};


	/**
	 * 请求数据
	 */
	private void queryData(final String task_id,final String  urlString) {

		try {
			// task_id is forwarded as "object_id" when the do-work screen is opened.
			ServerRequest.getMathTest(this, urlString, new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					Bundle bundle = new Bundle();
					QuizResult quizResult = (QuizResult) object;

					// This test_id check picks the branch: when it holds, the access page opens
					// with that id; otherwise the full quiz data and its number list go to
					// YukeDoWorkActivity.
					if (TextUtils.isEmpty(quizResult.getData().getTest_id())
							&& !quizResult.getData().getTest_id().equals("0")) {
						bundle.putString("test_id", quizResult
								.getData().getTest_id());

						bundle.putString("titleSting",title);

						jumpToPage(
								YukeWorkAccessActivity.class,
								bundle, false);
					} else {

						bundle.putString("object_id", task_id);
						bundle.putSerializable("bean",
								quizResult.getData());
						bundle.putSerializable("NumberDemo",
								quizResult.getData()
										.getNumber_list());

						bundle.putString("titleSting",title );
						jumpToPage(YukeDoWorkActivity.class,
								bundle, false);
					}
				}

				@Override
				public void onFail(String result) throws JSONException {

				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the back button's id closes the screen; any other id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Draws one row per knowledge point, showing its name beside a fixed video icon.
	 */
	class SetListViewAdapter extends BaseAdapter {
		private Context context;
		List<KnowledgeData> itemData;
		ArrayList<Integer> imageData;
		private LayoutInflater mInflater;

		public SetListViewAdapter(Context context,
				List<KnowledgeData> itemData, ArrayList<Integer> imageData) {
			this.context = context;
			this.itemData = itemData;
			this.imageData = imageData;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return itemData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the KnowledgeData at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused, so the holder
			// set as its tag is only read back if other code asks for it.
			View convertView1 = mInflater.inflate(R.layout.view_chapter_item,
					null);
			ViewHolder holder = new ViewHolder();
			holder.set_item_icon = (ImageView) convertView1
					.findViewById(R.id.set_item_icon);
			holder.set_item_knowLedgeName = (TextView) convertView1
					.findViewById(R.id.set_item_knowLedgeName);
			holder.set_item_arrow = (Button) convertView1
					.findViewById(R.id.set_item_arrow);
			holder.set_item_knowLedgeName.setText(itemData.get(position).getName());
			holder.set_item_icon.setBackgroundResource(R.drawable.chapter_knowledge_video);
			convertView1.setTag(holder);
			return convertView1;
		}

		public class ViewHolder {
			public ImageView set_item_icon;
			public TextView set_item_knowLedgeName;
			public Button set_item_arrow;
		}

	}
	
	/**
	 * Message 10002 with arg1 0 and an object whose text is empty marks the held bean's test
	 * status as 1 and asks the list to redraw; the button is not changed here.
	 */
	private void initHandler() {

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case 10002:
					if (msg.arg1 == 0 && msg.obj != null
             				&& TextUtils.isEmpty(msg.obj.toString())) {
						catalogKnowledgeBean.setTest_status(1);
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Returns null until initHandler has run.
	 */
	public static Handler getHandler()
	

	  {
	    return handler;
	  }

}
