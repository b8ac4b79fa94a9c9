/*
 * Loads a catalog of chapter entries from a server path chosen by the stored "math_class" mode and
 * builds a tree from the flat list by level and parent id. It shows that tree in a ListView whose
 * rows nest inflated child layouts, each opened or closed by a status flag. Tapping a leaf posts
 * the entry to a Handler, which records its id and name. Depending on the mode, the Handler then
 * requests knowledge, workbook questions or a test and opens the matching screen. The change
 * button fetches a book or workbook list and opens a picker for a result; a non-empty pick reloads
 * the catalog. A failed catalog load sets a flag so that onResume retries it.
 */
package com.sybelia.student.math_mid.activity;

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
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math_mid.MathMidUrls;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.bean.CatalogKnowledgeMidBean;
import com.sybelia.student.math_mid.bean.CatalogResultMid;
import com.sybelia.student.math_mid.bean.ChapterLevelMidBean;
import com.sybelia.student.math_mid.bean.MMKnowledgeLearnBean;
import com.sybelia.student.math_mid.bean.MultChapterDataMidBean;
import com.sybelia.student.math_mid.bean.QuizResultMid;
import com.sybelia.student.math_mid.bean.WorkBookAppriseResultBean;
import com.sybelia.student.math_mid.bean.WorkBookResultMid;
import com.sybelia.student.set.activity.BookSetActivity;
import com.sybelia.student.set.activity.SpinnerSelectActivity;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.BookResult;
import com.sybelia.student.util.GlobalTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 目录
 */
public class MidMathChapterListActivity extends BaseActivity {
	
	private TextView top_infotxt;
	private ImageView top_btnback;
	private TextView  change_workbook;
	private TextView text_workbook;
	/**
	 * Flat list of catalog entries from the last successful load; every tree-building helper scans
	 * this whole list.
	 */
	private List<ChapterLevelMidBean> chapterLevelBean = new ArrayList<ChapterLevelMidBean>();
	/**
	 * Read from preferences in init and not re-read later. It picks the title, the change-button
	 * text, the catalog path and what a leaf tap opens.
	 */
	private String classStr = "";          //教材讲解，学生练习
	String workbookStr = "";        //哪本书
	/**
	 * Last successful catalog response; it stays null until the first load, so the workbook change
	 * request is skipped until then.
	 */
	private CatalogResultMid catalogBean = null;
	/**
	 * Set by the Handler from the tapped entry before getGoIntent runs.
	 */
	private ChapterLevelMidBean chapterBean = null;
	/**
	 * Id of the tapped entry; getGoIntent builds its request paths and the test object_id from it.
	 */
	private String catalog_id = "";
	
	
	/**
	 * Recreated on each change-button tap and filled with book names in the workbook callback.
	 */
	ArrayList<String>     nameList = null;                 //名字
	CatalogKnowledgeMidBean catalogKnowledgeBean = null;
	
	private List<BookBean> bookBeanList =null;
	ListView   listview   = null;
	
	String str = "";
	String catalogName = "";
	
	private ChapterListAdapter chapterListAdapter = null;
	/**
	 * Every tree node in pre-order, rebuilt after each load; nested rows use it to collapse
	 * siblings.
	 */
	private ArrayList<MultChapterDataMidBean> allParent = new ArrayList<MultChapterDataMidBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init so that rows inflated by the adapter have an inflater.
		mInflater = LayoutInflater.from(this);
		init();
		getCatalogHttpData();
	}

	public void init(){
		setContentView(R.layout.activity_chapter_info);
		
		top_infotxt = (TextView) findViewById(R.id.top_infotxt);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setVisibility(View.VISIBLE);
		
		classStr = PreferencesManager.getInstance().getString("math_class", "");
		
		change_workbook = (TextView) findViewById(R.id.change_workbook);
		
		// Only these three values set a title; any other value leaves str empty and the button
		// text as the layout defines it.
		if("lecture".equals(classStr)){
			change_workbook.setText(getResources().getString(R.string.book_change));
			str = "教材讲解";
		}else if(classStr.equals("practice")){
			change_workbook.setText(getResources().getString(R.string.workbook_change));
			str = "练习册讲解";
		}else if(classStr.equals("practice_ceshi")){
			change_workbook.setText(getResources().getString(R.string.workbook_change));
			str = "练习册测试";
		}
		
		top_infotxt.setText(str);
		
		text_workbook = (TextView) findViewById(R.id.text_workbook);
		// workbookStr is still empty here; the real book name appears once the catalog loads.
		text_workbook.setText(workbookStr);
		
		listview = (ListView) findViewById(R.id.listView1);
		
		chapterListAdapter = new ChapterListAdapter();
		listview.setAdapter(chapterListAdapter);
	}
	 
	/**
	 * Dispatches on the mode using catalog_id, which the Handler has already set. For example, in
	 * "lecture" mode with catalog_id "12", the request path becomes
	 * "/math2/catalog/12/knowledge/".
	 */
	public void getGoIntent(){
		if ("lecture".equals(classStr)) { // "教材讲解"
			httpurl = String.format("/math2/catalog/%s/knowledge/", catalog_id);
			getCatalogKnowledgeHttp(httpurl);
		} else if ("practice".equals(classStr)) { // "练习册讲解"
			httpurl = String.format("/math2/workbook/catalog/%s/question/", catalog_id);
			getWorkBookCatalogKnowledgeHttp(httpurl,classStr);
		}else if("practice_ceshi".equals(classStr)){
			queryData(catalog_id);
		} 
	}
	
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.top_btnback:
			// Clears the stored mode before closing, so the next reader of "math_class" gets an
			// empty value.
			PreferencesManager.getInstance().putString("math_class", "");
			finish();
			break;
		case R.id.change_workbook: 
			nameList = new ArrayList<String>();
			if("lecture".equals(classStr)){     //更换教材
			   httpurl = MathMidUrls.CHANGE_JIAOCAI;
			   getSubListData(httpurl);
			}else if(classStr.contains("practice") && catalogBean != null){     //更换练习册
			   httpurl = String.format(MathMidUrls.CHANGE_LIANXICE,catalogBean.getBook_id());
			   getWorkBoookHttpData(httpurl);
			}
			break;
		default:
			break;
		}
	}
	 
	//更换教材
	public void  getSubListData(String url){
		try {
			// Always toasts the server message, but opens BookSetActivity only when the response
			// is "ok". Request code 0 routes the result to the first case of onActivityResult.
			ServerRequest.getSetBookData(MidMathChapterListActivity.this, url,
					new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
 					BookResult bookResult = (BookResult) object;
	
	 				ResultBean resultBean = bookResult.getResultBean();
	
					GlobalTools.setTaost(resultBean.getMessage(),
							MidMathChapterListActivity.this);
	
					if ("ok".equals(resultBean.getResponse())) {
						Intent 	intent =	new Intent();
						intent.setClass(MidMathChapterListActivity.this, BookSetActivity.class);
						intent.putExtra("subid", "21");
						intent.putExtra("select", "book");		
						intent.putExtra("bookResult", bookResult);
						startActivityForResult(intent,0);
 						IntentAnim();
					} 
				}
				
				@Override
				public void onFail(String result) {
				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	 
	//更换练习册
	public void  getWorkBoookHttpData(String url){
		try {
			MidMathHttpServer.getWorkBookData(MidMathChapterListActivity.this, url,
					new MidMathHttpServer.Callback() {
				@Override
				public void onSuccess(Object object) {
					WorkBookResultMid  workBookresult = (WorkBookResultMid) object;

					ResultBean resultBean = workBookresult.getResultBean();

					GlobalTools.setTaost(resultBean.getMessage(),
							MidMathChapterListActivity.this);

					// Names are copied in the same order as bookBeanList, so an index chosen in
					// the picker lines up with the bean list sent alongside.
					bookBeanList = workBookresult.getWorkbook_list();
					nameList.clear();
					
					for (int i = 0; i < bookBeanList.size(); i++) {
						BookBean bookbean = bookBeanList.get(i);
						nameList.add(bookbean.getName());
					}
					
					Intent intent = new Intent();
					intent.setClass(MidMathChapterListActivity.this, SpinnerSelectActivity.class);
 					intent.putExtra("select", "workbook");
					intent.putExtra("source", "set");
					intent.putExtra("subject_id",PreferencesManager.getInstance().getString("sub_id", ""));
					intent.putExtra("data", nameList);
					intent.putExtra("bookBeanList", (Serializable) bookBeanList);
					// Request code 1 routes the chosen workbook to the second case of
					// onActivityResult.
					startActivityForResult(intent, 1);
					IntentAnim();
				}
				
				@Override
				public void onFail(String result) {
				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data Intent is ignored entirely, and the displayed name stays as it
		// was.
		if (data != null) {
			Bundle b = data.getExtras();
			switch (requestCode) {
			case 0:
				// An empty "book" value means the switch did not happen, so the current book name
				// is restored. Otherwise the new name is shown and the catalog reloads; on success
				// the reload overwrites the label with the server's book name.
				str = b.getString("book");
				if("".equals(str)){ //书籍切换不成功
					if (catalogBean != null) text_workbook.setText(catalogBean.getBook_name());	
				}else{
					text_workbook.setText(str);
					getCatalogHttpData();
				}
				break;
			case 1:
				str = b.getString("workbook");
				// Same rule as the book case: an empty value restores the old name, and anything
				// else shows it and reloads the catalog.
				if("".equals(str)){ //练习册切换不成功
					text_workbook.setText(catalogBean.getBook_name());	
				}else{
					text_workbook.setText(str);
					getCatalogHttpData();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	
	//目录详情-教材辅导
		public void getCatalogKnowledgeHttp(String url){
			try {
				// On success, passes the tapped entry's name and the response bean to
				// MidMathKnowledgeMethodActivity.
				MidMathHttpServer.getCatalogKnowledge(MidMathChapterListActivity.this, url, new MidMathHttpServer.Callback() {
					@Override
					public void onSuccess(Object object) {
						MMKnowledgeLearnBean bean = (MMKnowledgeLearnBean) object;
						Bundle bundle = new Bundle();
						bundle.putString("name", catalogName);
						bundle.putSerializable("bean", bean);
						jumpToPage(MidMathKnowledgeMethodActivity.class, bundle, false);
						IntentAnim();
					}
					
					@Override
					public void onFail(String result) {
					}
				}, true, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		//目录详情-练习册辅导
		public void getWorkBookCatalogKnowledgeHttp(String url,String str){
			try {
				// Opens MMWorkAppriaseActivity with the response's is_open value and the whole
				// bean. It uses plain startActivity, so nothing comes back to onActivityResult.
				MidMathHttpServer.getWorkBookCatalogKnowledge(MidMathChapterListActivity.this, url, new MidMathHttpServer.Callback() {
					@Override
					public void onSuccess(Object object) {
						WorkBookAppriseResultBean workBookQuestionResultBean = (WorkBookAppriseResultBean) object;
						Intent intent = new Intent();
						intent.setClass(MidMathChapterListActivity.this, MMWorkAppriaseActivity.class);
						intent.putExtra("is_open", workBookQuestionResultBean.getIs_open());
						intent.putExtra("bean", workBookQuestionResultBean);
						startActivity(intent);
						IntentAnim();
					}
					
					@Override
					public void onFail(String result) {
					}
				}, true, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	 
		//数学测试
		private void queryData(final String id) {

			// The catalog id becomes the object_id query value; type stays fixed at 1.
			httpurl = String.format("/math2/test/?type=1&object_id=%s", id);
			try {
				MidMathHttpServer.getMathTest(MidMathChapterListActivity.this, httpurl, new MidMathHttpServer.Callback() {
					@Override
					public void onSuccess(Object object) {
						QuizResultMid quizResult = (QuizResultMid) object;
						Bundle bundle = new Bundle();
						// A test id that is non-empty and not "0" opens MidMathWorkAcessActivity
						// with that id. Otherwise, for example with "" or "0",
						// MidMathDoWorkActivity opens with the quiz data and the object id.
						if (!TextUtils.isEmpty(quizResult.getData().getTest_id())&& !quizResult.getData().getTest_id().equals("0")) {
							bundle.putString("test_id", quizResult.getData().getTest_id());
							bundle.putInt("from", 1);
							jumpToPage(MidMathWorkAcessActivity.class, bundle,false);
						} else {
							bundle.putSerializable("bean", quizResult.getData());
							bundle.putInt("from", 1);
							
							bundle.putString("object_id", id);
							jumpToPage(MidMathDoWorkActivity.class, bundle,false);
						}
					}
					
					@Override
					public void onFail(String result) {
					}
				}, true, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	
	public void getCatalogHttpData(){
		// Any mode other than these keeps whatever value httpurl last held.
		if("lecture".equals(classStr)){   //教材讲解
			httpurl =  "/math2/catalog/";
		}else if(classStr.contains("practice")){   //练习册的讲解和测试		
			httpurl =  "/math2/workbook/catalog/";		
		}
		
		try {
			MidMathHttpServer.getCatalogData(MidMathChapterListActivity.this, httpurl,
					new MidMathHttpServer.Callback() {
				@Override
				public void onSuccess(Object object) {
					 // The order matters: the flat list feeds adapterData, allParent is derived
					 // from adapterData, and only then is the list redrawn.
					 catalogBean = (CatalogResultMid) object; 
					 chapterLevelBean = catalogBean.getData();
					 
					 adapterData = getAdapterData();
					 allParent = allParent(adapterData);
					 chapterListAdapter.notifyDataSetChanged();
					 text_workbook.setText(catalogBean.getBook_name());
				}
				
				@Override
				public void onFail(String result) {
					// Read by onResume to retry the load once the screen returns to the
					// foreground.
					fail = true;
				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Flattens the tree in pre-order. For example, chapter A with sections A1 (which holds A1a)
	 * and A2 gives [A, A1, A1a, A2].
	 */
	public ArrayList<MultChapterDataMidBean> allParent(ArrayList<MultChapterDataMidBean> adapterData) {
		ArrayList<MultChapterDataMidBean> engMultChapterDataBeans = new ArrayList<MultChapterDataMidBean>();
		for (int i = 0; i < adapterData.size(); i++) {
			engMultChapterDataBeans.add(adapterData.get(i));
			if (adapterData.get(i).getList().size() != 0) {
				engMultChapterDataBeans.addAll(allParent(adapterData.get(i).getList()));
			}
		}
		return engMultChapterDataBeans;
	}


	private boolean  fail = false;

	private LayoutInflater mInflater = null;

	private ArrayList<MultChapterDataMidBean> adapterData = new ArrayList<MultChapterDataMidBean>();

	// 获取所有的第一级知识点
	private ArrayList<MultChapterDataMidBean>  getAdapterData() {
		ArrayList<MultChapterDataMidBean> list = new ArrayList<MultChapterDataMidBean>();
		for (ChapterLevelMidBean b : getFirstChapterLevelBeanList()) {
			MultChapterDataMidBean multChapterDataBean = new MultChapterDataMidBean();
			multChapterDataBean.setStatue(0);
			multChapterDataBean.setChapterLevelBean(b);
			multChapterDataBean.setList(getChapterLevelBean(b));
			list.add(multChapterDataBean);
		}
 
		return list;
	}

	// 根据父id获取所子节点
	private ArrayList<MultChapterDataMidBean> getChapterLevelBean(ChapterLevelMidBean parentBean) {
		// Builds the wrapped subtree of parentBean depth-first; all new nodes start collapsed.
		ArrayList<MultChapterDataMidBean> list = new ArrayList<MultChapterDataMidBean>();
		for (ChapterLevelMidBean b : getChapterLevelBeanList(parentBean)) {
			MultChapterDataMidBean multChapterDataBean = new MultChapterDataMidBean();
			multChapterDataBean.setStatue(0);
			multChapterDataBean.setChapterLevelBean(b);
			multChapterDataBean.setList(getChapterLevelBean(b));
			list.add(multChapterDataBean);
		}

		return list;
	}

	// 根据父id获取所有对应的子元素
	private ArrayList<ChapterLevelMidBean> getChapterLevelBeanList(ChapterLevelMidBean parentBean) {
		ArrayList<ChapterLevelMidBean> list = new ArrayList<ChapterLevelMidBean>();
		for (ChapterLevelMidBean bean : chapterLevelBean) {
			// Matching is by string equality of id against parent_id. If two entries share an id,
			// the same children appear under both of them.
			if (parentBean.getId().equals(bean.getParent_id())) {
				list.add(bean);
			}
		}
		return list;
	}

	// 获取所有的第一级节点
	private ArrayList<ChapterLevelMidBean> getFirstChapterLevelBeanList() {
		ArrayList<ChapterLevelMidBean> list = new ArrayList<ChapterLevelMidBean>();
		for (ChapterLevelMidBean bean : chapterLevelBean) {
			// Level is compared as a string, so only exactly "1" counts as top level. An entry
			// whose parent never appears in the tree is never shown.
			if (bean.getLevel().equals("1")) {
				list.add(bean);
			}
		}
		return list;
	}
	
	/**
	 * One list item per top-level node; deeper levels are views nested inside the row's layout
	 * rather than list items.
	 */
	class  ChapterListAdapter  extends BaseAdapter{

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
		public View getView(final int position, final View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Standard holder reuse: inflate and cache the child views only for a new row,
			// otherwise take them from the tag.
			if(convertView==null){
				holder = new ViewHolder();
				view= mInflater.inflate(R.layout.adapter_chapter_item, null);
				holder.arrow_tv = (ImageView) view.findViewById(R.id.arrow_img);
				holder.chaper_tv = (TextView) view.findViewById(R.id.chapter_tv);
				holder.info_tv = (TextView) view.findViewById(R.id.info_tv);
				holder.layout  = (LinearLayout) view.findViewById(R.id.layout);
				holder.chapter_view = view.findViewById(R.id.chapter_view);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			final MultChapterDataMidBean bean = adapterData.get(position);
			holder.chaper_tv.setText(bean.getChapterLevelBean().getName());
			if (bean.getStatue() == 0) {
				holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_close);
			} else {
				holder.arrow_tv.setBackgroundResource(R.drawable.chapter_item_arrow_open);
			}
			// Recycled rows still hold the previous node's children, so the whole nested subtree
			// is cleared and rebuilt on every getView.
			holder.layout.removeAllViews();
			for (final MultChapterDataMidBean b : bean.getList()) {
				
				// While this row is collapsed its children are reset to 0, and getChidLevel does
				// the same further down. The next expand therefore shows every subsection closed.
				if (bean.getStatue() == 0) {
					b.setStatue(0);
					holder.layout.addView(getChidLevel(b));
				} else {
					holder.layout.addView(getChidLevel(b));
				}

			}
			final View view1 = holder.arrow_tv;
			if (bean.getStatue() == 0) {
				holder.layout.setVisibility(View.GONE);
			} else {
				holder.layout.setVisibility(View.VISIBLE);
			}

			// A node with no children and is_node "1" is a leaf row: no arrow or info is shown,
			// and a tap opens it.
			if (bean.getList().size() <= 0&& bean.getChapterLevelBean().getIs_node().equals("1")) {
				holder.arrow_tv.setVisibility(View.GONE);
				holder.info_tv.setVisibility(View.GONE);
			} else {
				holder.arrow_tv.setVisibility(View.VISIBLE);
				holder.info_tv.setVisibility(View.VISIBLE);
			}

			holder.chapter_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.getList().size() <= 0 && bean.getChapterLevelBean().getIs_node().equals("1")) {
						// Leaf rows hand the entry to the Handler with what 100.
						handler.sendMessage(handler.obtainMessage(100,bean.getChapterLevelBean()));
					} else {
						if (bean.getStatue() == 0) {
							// Before opening this row, the first other open top-level row is set
							// back to 0. This keeps at most one open if that rule has held so far.
							for (int i = 0; i < adapterData.size(); i++) {
								if (adapterData.get(i).getStatue() == 1) {
									adapterData.get(i).setStatue(0);
									break;
								}
							}
							bean.setStatue(1);
 							v.findViewById(R.id.layout).setVisibility(View.VISIBLE);
							view1.setBackgroundResource(R.drawable.chapter_item_arrow_open);
						} else {
							bean.setStatue(0);
							v.findViewById(R.id.layout).setVisibility(View.GONE);
							view1.setBackgroundResource(R.drawable.chapter_item_arrow_close);
						}
					}
					// A full redraw applies the status changes, including closing the row that was
					// open before.
					notifyDataSetChanged();
				}
			});
			return view;
		}
		
		/**
		 * Builds one nested node view recursively; its open or closed look follows the node's
		 * status flag.
		 */
		private LinearLayout getChidLevel(final MultChapterDataMidBean multChapterDataBean) {
		final	LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.item_chapter, null);
		final ImageView expad_img = (ImageView) layout.findViewById(R.id.expad_img);
		TextView chapter2_tv = (TextView) layout.findViewById(R.id.chapter2_tv);
		LinearLayout child_layout = (LinearLayout) layout.findViewById(R.id.layout);
		chapter2_tv.setText(multChapterDataBean.getChapterLevelBean().getName());
		if (multChapterDataBean.getStatue() == 0) {
			child_layout.setVisibility(View.GONE);
			expad_img.setBackgroundResource(R.drawable.chapter_a_level_closed);
		} else {
			child_layout.setVisibility(View.VISIBLE);
			expad_img.setBackgroundResource(R.drawable.chapter_a_level_expand);
		}
		for (final MultChapterDataMidBean b : multChapterDataBean.getList()) {
			if (multChapterDataBean.getStatue() == 0) {
				b.setStatue(0);
				child_layout.addView(getChidLevel(b));
			} else {
				child_layout.addView(getChidLevel(b));
			}
		}
		// A node without children gets the no-child icon, and tapping it always goes to the
		// Handler. There the is_node value decides between the no-data toast and a request.
		if (multChapterDataBean.getList().size() <= 0) {
			expad_img.setBackgroundResource(R.drawable.chapter_a_level_nochild);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					handler.sendMessage(handler.obtainMessage(100,multChapterDataBean.getChapterLevelBean()));
				}
			});
		} else {
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Expanding closes every node in the whole tree that shares this node's
					// parent_id, found through allParent. Only this node is then marked open.
					if (multChapterDataBean.getStatue() == 0) {
						String tempId = multChapterDataBean.getChapterLevelBean().getParent_id();
						for (int i = 0; i < allParent.size(); i++) {
							if (allParent.get(i).getChapterLevelBean().getParent_id().equals(tempId)) {
								allParent.get(i).setStatue(0);
							}
						}
						multChapterDataBean.setStatue(1);
 						arg0.findViewById(R.id.layout).setVisibility(View.VISIBLE);
						expad_img.setBackgroundResource(R.drawable.chapter_a_level_expand);
					} else {
						multChapterDataBean.setStatue(0);
						arg0.findViewById(R.id.layout).setVisibility(View.GONE);
						expad_img.setBackgroundResource(R.drawable.chapter_a_level_closed);
					}
					notifyDataSetChanged();
				}
			});
		}
		return layout;
	}
		
		
		class ViewHolder{
			ImageView arrow_tv;
			TextView chaper_tv;
			TextView info_tv;
			LinearLayout layout;
			View chapter_view;
		}
	}
	
	/**
	 * Only a non-null obj is acted on, and the message's what value is not checked. An entry with
	 * is_node "0" only shows the no-data toast.
	 */
	private Handler  handler  =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				chapterBean = (ChapterLevelMidBean) msg.obj;
				if (chapterBean.getIs_node().equals("0")) {
					showToastMsg(R.string.no_data);
				} else {
					// Id and name are stored first because getGoIntent and its callbacks read
					// these fields.
					catalog_id = chapterBean.getId();
					catalogName = chapterBean.getName();  
					getGoIntent();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Retries once per resume after a failed load; the flag is cleared at once, and a new
		// failure sets it again from the callback.
		if(fail){
		   getCatalogHttpData();
		   fail = false;
		}
	}
}
