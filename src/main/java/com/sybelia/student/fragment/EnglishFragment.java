/*
 * English subject home screen with tiles for homework, words and texts, plus a menu request whose
 * result fills the host MainActivity's homework summary. getMenuHttpData runs when the view is
 * created, when the fragment is shown again, and on resumes after the first while MainActivity's
 * mSelectIndex is 1. Its result sets book_id, has_book and the static ishavaWorkBook flag. When
 * the subject is not open, it prompts the user to open it, and cancelling tells the host through
 * OnHeadlineSelectedListener to select position 0. The word and text tiles open their screens only
 * when has_book is "true"; otherwise they open book selection.
 */
package com.sybelia.student.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sybelia.student.R;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.english.activity.EngChapterChoiceActivity;
import com.sybelia.student.english.activity.EngChapterWordActivity;
import com.sybelia.student.english.activity.EngWorkListActivity;
import com.sybelia.student.english.bean.EngCatalogResult;
import com.sybelia.student.english.bean.EngWorkResult;
import com.sybelia.student.javabean.EngMenuBean;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.math.object.MathTestObject;
import com.sybelia.student.set.activity.BookSetActivity;
import com.sybelia.student.set.activity.SubSetActivity;
import com.sybelia.student.set.bean.BookResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;
import com.sybelia.student.util.StudentSharedPreferences;
import com.sybelia.student.widgets.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 英语fragment
 */
@SuppressWarnings("rawtypes")
public class EnglishFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Static, so it is shared by all instances. This class only ever sets it to false, when a menu
	 * response has an empty book_id.
	 */
	public static Boolean ishavaWorkBook=true;//是否有作业本
	private CustomDialog.Builder ibuilder;

	StudentSharedPreferences preferences;
	BookResult bookResult=null;

	EngMenuBean engMenuBean = null;
	public String book_id="";//判断是否有作业本，如果是空则没有
	/**
	 * initVariable sets this to true, so the first onResume after view creation does not repeat
	 * the request initVariable already sent.
	 */
	public boolean isfirst = true;
	private Button load_again;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.include_sub_eng, container, false);
		LogUtil.showError(getActivity().getClass(), "英语被创建");
		initView(v);
		initVariable();
		return v;
	}
	// 容器activity必须实现这个接口
	public interface OnHeadlineSelectedListener {
		public void onArticleSelected(int position);
	}
	OnHeadlineSelectedListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// 确保容器activity已实现回调接口
		try {
			mCallback = (OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
		
	}
	
	private LinearLayout fail_layout;
	private String has_book;
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Refetches the menu every time the fragment becomes visible again.
		if (!hidden) {
			getMenuHttpData();
		}
		super.onHiddenChanged(hidden);
	}


	@Override
	public void onResume() {
		super.onResume();
		if(isfirst){
			isfirst=false;
		}else{
			// Later resumes refetch only while MainActivity's mSelectIndex is 1.
			if (mainActivity.mSelectIndex==1) {
				getMenuHttpData();
			}
		}
	}
	
	public void initView(View v) {
		fail_layout = (LinearLayout)v.findViewById(R.id.fail_layout);
		load_again = (Button) v.findViewById(R.id.load_again);
		fail_layout.setVisibility(View.GONE);
		
		v.findViewById(R.id.lay_eng_zuoye).setOnClickListener(this);
		v.findViewById(R.id.lay_eng_danci).setOnClickListener(this);
		v.findViewById(R.id.lay_eng_kewen).setOnClickListener(this);
	}
	private MainActivity mainActivity;
	public void initVariable() {
		// Requires the host to be MainActivity. This must be assigned before getMenuHttpData,
		// which reads mainActivity's menu views.
		mainActivity = (MainActivity) getActivity();
		isfirst=true;
		preferences=new StudentSharedPreferences(getActivity());
		getMenuHttpData();
	}
	@Override
	public void onClick(View v) {
		Intent intent  = new Intent();
		switch (v.getId()) {
		case R.id.lay_eng_zuoye://作业
			getEngWorkHttpData(1);
			break;
		case R.id.lay_eng_danci://单词
			goNext(intent, EngChapterWordActivity.class);
			break;
		case R.id.lay_eng_kewen://课文
			goNext(intent, EngChapterChoiceActivity.class);
			break;

		default:
			break;
		}
	}

	public void goNext( Intent intent,Class c){
		// has_book stays null until a menu response arrives, so a tap before then goes to book
		// selection. The target's Class.toString form, such as "class ...EngChapterWordActivity",
		// is saved under "source".
		if("true".equals(has_book)){
			intent.setClass(getActivity(), c);
			startActivity(intent);
		}else{
			PreferencesManager.getInstance().putString("source",""+c);
	    	intent.setClass(getActivity(), BookSetActivity.class);
	    	intent.putExtra("select", "book");
	    	startActivity(intent);
		}

	}
	public void getMenuHttpData() {
		// Hides the homework menu items while the request is in progress; nothing in this class
		// makes them visible again.
		mainActivity.menu_do_work.setVisibility(View.INVISIBLE);
		mainActivity.menu_work_title.setVisibility(View.INVISIBLE);
		try {
			ServerRequest.getEngMenuData(getActivity(), Constant.engIndex, new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					engMenuBean = (EngMenuBean) object;
					book_id = engMenuBean.getBook_id();
					has_book = engMenuBean.getHas_book();
					if(TextUtils.isEmpty(book_id)){//判断作业本是否有数据
						ishavaWorkBook=false;
					}
					String task = engMenuBean.getTask();
					if (TextUtils.isEmpty(task)) {
						((MainActivity) getActivity()).menu_work_info.setText("今日暂时没有作业");
					} else {
						// A task over 96 characters is cut to 96 and gets "..." appended, giving
						// 99 characters.
						if (task.length()>96) {
							String workMsg = task.substring(0, 96)+ "...";
							mainActivity.menu_work_info.setText(workMsg);
						} else {
							mainActivity.menu_work_info.setText(task);
						}
					}
					// An is_open value of "0" shows the prompt to open the subject; any other
					// value shows nothing.
					if(engMenuBean.getIs_open().equals("0")){
						ibuilder = new CustomDialog.Builder(getActivity(),"小朋友，你还没有开通英语学科哦~","去开通");
						ibuilder.setPositiveButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								try {
									dialog.dismiss();
									Intent intent = new Intent(getActivity(), SubSetActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("sub_id", "9");
									intent.putExtras(bundle);
									startActivity(intent);
								} catch (Exception e) {}
							}
						});
						ibuilder.setCancelButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								// Cancelling switches the host to position 0 before the dialog is
								// dismissed.
								mCallback.onArticleSelected(0);
								dialog.dismiss();
							}
						});
						ibuilder.create().show();
					}
				}
				
				@Override
				public void onFail(String result) {
					try {
						ResultBean resultBean = MathTestObject.getResult(result);
						// An error of "no_class" leaves the failure layout hidden. Any other error
						// shows it with a retry button that reruns this request. Parse errors are
						// only printed.
						if (!(resultBean.getError().equals("no_class"))) {
							fail_layout.setVisibility(View.VISIBLE);
							load_again.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getMenuHttpData();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, true, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//英语作业
	public void getEngWorkHttpData(int pageId) {
		try {
			// The page number is appended to Constant.engWorkList; the homework tile always asks
			// for page 1.
			ServerRequest.getEngWorkData(getActivity(),Constant.engWorkList+pageId, new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					EngWorkResult engWorkResult = (EngWorkResult) object;
					// An empty list shows a toast. Otherwise the whole result is passed serialized
					// under "workResult".
					if(engWorkResult.getData().size()==0){
						showToastMsg(R.string.no_work_data);
					}else{
						Intent intent = new Intent(getActivity(),EngWorkListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("workResult",engWorkResult);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
				@Override
				public void onFail(String result) {
				}
			}, true, true);
		} catch (Exception e) {
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is handled. Request code 2 comes from getSubListData in the catalog
		// failure path, so returning from book selection reloads the word catalog.
		if(resultCode==1){
			switch(requestCode){
			case 1:
				break;
			case 2://设置教材回来后重新请求词汇目录
				getWrodCatalogHttpData(Constant.getWordChapterData);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void getSubListData(String url,final int subject) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		// On success the server message is toasted whatever the response, and only an "ok"
		// response opens BookSetActivity, with subject as the request code.
		ServerRequest.getSetBookData(getActivity(), url, new ServerRequest.Callback() {
			@Override
			public void onSuccess(Object object) {
				bookResult = (BookResult) object;
				ResultBean resultBean = bookResult.getResultBean();
				GlobalTools.setTaost(resultBean.getMessage(), getActivity());
				if ("ok".equals(resultBean.getResponse())) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), BookSetActivity.class);
					intent.putExtra("subid", "91");
					intent.putExtra("select", "book");
					intent.putExtra("bookResult", bookResult);
					startActivityForResult(intent, subject);
				}
			}
			@Override
			public void onFail(String result) {}
		}, true, true);
	}
	
	/*
	 * 目录数据请求
	 */
	public void getWrodCatalogHttpData(String url) {
		try {
			ServerRequest.getEngCatalogData(getActivity(), url,
					new ServerRequest.Callback() {
						@Override
						public void onSuccess(Object object) {
							EngCatalogResult catalogResult = (EngCatalogResult) object;
							ResultBean resultBean = catalogResult
									.getResultBean();
							GlobalTools.setTaost(resultBean.getMessage(),
									getActivity());
							if ("ok".equals(resultBean.getResponse())) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										EngChapterWordActivity.class);
								intent.putExtra("catalogbean", catalogResult);
								startActivity(intent);
							}
						}
						@Override
						public void onFail(String result) throws JSONException {
							ResultBean resultBean = MathTestObject.getResult(result);
							// A "no_book" error shows a hint, then loads the subject list to open
							// book selection with request code 2. Its return with resultCode 1
							// calls this method again.
							if (resultBean.getError().contains("no_book")) {
								showToastMsg(R.string.first_set_book);
								getSubListData(Constant.getSubInterf,2);
							} 
						}
					}, true, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	
}
