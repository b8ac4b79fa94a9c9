/*
 * Lets the user pick a workbook for a subject: it loads subject and grade data from the server,
 * works out which grade to ask for, then loads the workbook list into the static item lists of
 * GradeInfoFragment and BookInfoFragment and refreshes both. Control runs onCreate, then
 * getSubListData, then init, then getGradeDataHttp, and each step starts from the previous step's
 * success callback. The static subid is shared with other classes and is reset to empty by the top
 * back button and by onDestroy. A failed first load swaps in a failure layout whose button retries
 * the same request.
 */
package com.sybelia.student.set.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.BookResult;
import com.sybelia.student.set.bean.GradeListBean;
import com.sybelia.student.set.bean.SubjectBean;
import com.sybelia.student.set.bean.WorkBookResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.GlobalTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSetActivity extends FragmentActivity {
	
	private static final String TAG = BookSetActivity.class.getSimpleName();
	private Bundle bundle = null;
	List<GradeListBean> gradeBeanList = new ArrayList<GradeListBean>();
	ArrayList<String> gradeList = null;
	GradeListBean gradeListbean = null;
	public String select = "";
	List<BookBean> bookBeanList = null; 
	String httpurl="";
	private BookResult bookResult = null;
	/**
	 * Static, so other classes can read it. init sets it from sub_id, and the top back button and
	 * onDestroy clear it.
	 */
	public static String subid = "";

	/**
	 * Grade sent with the workbook request: the matching subject's book grade, or the result's
	 * grade id when that is "0" or empty.
	 */
	public String user_grade ="";
	String sub_id = "";
	private List<SubjectBean> subject_list = null;
	JSONObject jsonRes;
	String str;
	
	private ImageView top_btnback;
	private TextView top_infotxt;
	private LinearLayout fail_layout;
	private LinearLayout book_set_lay;
	private Button load_again;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_set_book);
			fail_layout = (LinearLayout) this.findViewById(R.id.fail_layout);
			book_set_lay = (LinearLayout) this.findViewById(R.id.book_set_lay);
			load_again = (Button) this.findViewById(R.id.load_again);
			// init copies sub_id into subid, so sub_id must hold the saved preference by the time
			// the success callback runs.
			getSubListData(Constant.getSubInterf);
			sub_id = PreferencesManager.getInstance().getString("sub_id", "");
	}
	
	public void getSubListData(String url){
		try {
			ServerRequest.getSetBookData(this, url, new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					bookResult = (BookResult)object;
					
					init();
				}

				@Override
				public void onFail(String result) {
					book_set_lay.setVisibility(View.GONE);
					fail_layout.setVisibility(View.VISIBLE);
					// The retry button is only wired after a failure, and it repeats the same
					// request so a later success runs init as usual.
					load_again.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							getSubListData(Constant.getSubInterf);
						}
					});
				}
			}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void init(){
		gradeBeanList = new ArrayList<GradeListBean>();
		gradeBeanList.clear();
		gradeBeanList = bookResult.getGrade_list();
		
		subject_list = new ArrayList<SubjectBean>();
		subject_list.clear();
		subject_list = bookResult.getSubject_list();
		subid = sub_id;
		// Scans every subject. If several ids match subid, the last one's book grade wins, and
		// with no match user_grade keeps its previous value.
		for (int i = 0; i < subject_list.size(); i++) {
			if (subject_list.get(i).getId().equals(subid)) {
				user_grade = subject_list.get(i).getBook_grade();
			}
		}
		if (user_grade.equals("0") || user_grade.equals("")) {
			user_grade = bookResult.getGrade_id();
		}
		 bundle = this.getIntent().getExtras(); 
		 // Needs the launching intent to carry extras, because getExtras() returns null otherwise.
		 select = bundle.getString("select");
		 // Example: subid "3" and user_grade "7" give getBookListInterf followed by "3&grade=7".
		 httpurl = Constant.getBookListInterf+subid+"&grade="+user_grade;
		 
		 getGradeDataHttp(httpurl);
		 
		 book_set_lay.setVisibility(View.VISIBLE);
		 fail_layout.setVisibility(View.GONE);
		top_infotxt = (TextView)this.findViewById(R.id.top_infotxt);
	 	String str = this.getResources().getString(R.string.set_book);
	 	top_infotxt.setText(str);
	 	top_btnback = (ImageView)this.findViewById(R.id.top_btnback);
	 	
	 	GradeInfoFragment.subid = subid;
	 	GradeInfoFragment.items.clear();
		
	}
	public void onClick(View v){
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_btnback:
			intent = new Intent();
			// Hands the book chosen in BookInfoFragment back to the caller with result code 0.
			String passString = BookInfoFragment.selectBookStr;
			intent.putExtra("book", passString);
			this.setResult(0, intent);
			subid = "";
			this.finish();
			this.backAnim();
			break;
			
		default:
			break;
		}
	}
	public void backAnim(){
        // overridePendingTransition exists from API level 5, hence the version guard.
        if (Constant.VERSION_SDK >= 5)  
        {
        	this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }   
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes without setting a result, unlike the top back button, so the caller gets
		// no "book" extra this way.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;
		case KeyEvent.KEYCODE_MENU:
		// Menu and Home are consumed so they do nothing on this screen.
		case KeyEvent.KEYCODE_HOME:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 连接服务器接口所用方法
	 * 获取年级及练习册列表
	 * @param url
	 */
	public void getGradeDataHttp(String url){
		try {
			ServerRequest.getWorkBookData(this, url, new ServerRequest.Callback() {

				@Override
				public void onSuccess(Object object) {
					WorkBookResult workBookResult = (WorkBookResult)object;
					ResultBean resultBean = workBookResult.getResultBean();
					// The server message is toasted whether or not the response is "ok".
					GlobalTools.setTaost(resultBean.getMessage(), BookSetActivity.this);
					if("ok".equals(resultBean.getResponse())){
						// Grade items are rebuilt from the grade list that init stored, not from
						// this response, so init must have run first.
						GradeInfoFragment.items.clear();
						bookBeanList = workBookResult.getWorkbook_list();
						for (int i = 0; i < gradeBeanList.size(); i++) {
							gradeListbean = gradeBeanList.get(i);
							GradeInfoFragment.items.add(gradeListbean);
						}
						GradeInfoFragment.refresh();
						BookInfoFragment.items.clear();
						for (int i = 0; i < bookBeanList.size(); i++) {
							BookInfoFragment.items.add(bookBeanList.get(i));
						}
						BookInfoFragment.refresh();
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
	@Override
	protected void onDestroy() {
		// Clears the shared subid and the "source" preference so the next screen starts without
		// them.
		subid = "";
		super.onDestroy();
		
		PreferencesManager.getInstance().putString("source", "");
	}
}
