/*
 * Lets the user pick a grade and a workbook for the current subject by loading server data into
 * the static item lists of YukeGradeInfoFragment and YukeBookInfoFragment. Creation requests the
 * subject and grade lists, and a failure shows a retry layout. On success, init finds the saved
 * subject's grade, falling back to the server's default grade, and requests the workbook list for
 * that subject and grade. The static subid is handed to the grade fragment and cleared on leaving.
 * The top back button returns the fragment's selected book string as result code 0.
 */
package com.sybelia.student.math.activity;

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
import com.sybelia.student.set.activity.YukeBookInfoFragment;
import com.sybelia.student.set.activity.YukeGradeInfoFragment;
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

/**
 * 预科课本设置
 */
public class YukeBookSetActivity extends FragmentActivity {
	private static final String TAG = "YukeBookSetActivity";
	private Bundle bundle=null;
	List<GradeListBean> gradeBeanList=new ArrayList<GradeListBean>();
	ArrayList<String> gradeList = null;
	GradeListBean gradeListbean=null;
	private ImageView top_btnback;
	public String select="";
	List<BookBean> bookBeanList=null;
	String httpurl="";
	/**
	 * Public static, so it outlives this instance; it is cleared by the top back button and in
	 * onDestroy.
	 */
	public static String subid="";
	
	private TextView top_infotxt;
    /**
     * 获取课程信息的操作对象
     */
    private BookResult bookResult = null;
	private LinearLayout book_set_lay,fail_layout;
	private Button load_again;
	public String user_grade="";
	public String sub_id="";
	private List<SubjectBean> subject_list = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_yukebook);
		fail_layout = (LinearLayout)findViewById(R.id.fail_layout);
		book_set_lay = (LinearLayout)findViewById(R.id.book_set_lay);
		load_again = (Button)findViewById(R.id.load_again);
		getSubListData(Constant.getSubInterf);
		// init reads sub_id, so it relies on this line having run before the request's success
		// callback arrives.
		sub_id = PreferencesManager.getInstance().getString("sub_id","");
	}
	public void getSubListData(final String url){
		try {
			ServerRequest.getSetBookData(this, url, new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					bookResult = (BookResult) object;
					init();
				}
				@Override
				public void onFail(String resultBean) {
					book_set_lay.setVisibility(View.GONE);
					fail_layout.setVisibility(View.VISIBLE);
					// Each failure registers the retry listener again, and the listener repeats
					// the same request.
					load_again.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getSubListData(Constant.getSubInterf);
						}
					});
				}
			},true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void init(){
		gradeBeanList=new ArrayList<GradeListBean>();
		gradeBeanList.clear();
		gradeBeanList=bookResult.getGrade_list();
		subject_list=new ArrayList<SubjectBean>();
		subject_list.clear();
		subject_list=bookResult.getSubject_list();

		subid = sub_id;
		// There is no break, so if several subjects share the id, the last one's book_grade wins.
		for(int i = 0;i<subject_list.size();i++){
			if(subject_list.get(i).getId().equals(subid)){
				user_grade = subject_list.get(i).getBook_grade();
			}
		}
		// A stored grade of "0" or empty falls back to the grade id the server sends as the
		// default.
		if(user_grade.equals("0")||user_grade.equals("")){
			user_grade = bookResult.getGrade_id();//获取默认年级
		}
		bundle=this.getIntent().getExtras();
		// Requires launch extras, since bundle is dereferenced without a null check.
		select=bundle.getString("select");
		// subid is appended directly after getBookListInterf, then "&grade=" and the grade, e.g.
		// subid "3" and grade "7" append "3&grade=7".
		httpurl = Constant.getBookListInterf+subid+"&grade="+user_grade;
		getGradeDataHttp(httpurl);
		book_set_lay.setVisibility(View.VISIBLE);
		fail_layout.setVisibility(View.GONE);
		top_infotxt=(TextView)findViewById(R.id.top_infotxt);
		String title=getResources().getString(R.string.set_book);
		top_infotxt.setText(title);
		top_btnback=(ImageView)findViewById(R.id.top_btnback);
		YukeGradeInfoFragment.subid=subid;
		YukeGradeInfoFragment.items.clear();
	}
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.top_btnback:
			intent =new Intent();
			// Result code 0 carries YukeBookInfoFragment.selectBookStr under "book"; only this
			// button sets a result, and the back key does not.
			String passString=YukeBookInfoFragment.selectBookStr;
			intent.putExtra("book", passString);
			setResult(0, intent);
			subid = "";
			finish();
			backAnim();
			break;

		default:
			break;
		}
	}
	public void backAnim(){
		if(Constant.VERSION_SDK>=5){
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 返回键关闭本页
		case KeyEvent.KEYCODE_BACK:
			// The back key finishes without setResult; onDestroy still clears subid. Menu and Home
			// are swallowed by returning true.
			finish();
		break;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_HOME:
		break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	public void getGradeDataHttp(final String url) {
		try {
			ServerRequest.getWorkBookData(this, url,new ServerRequest.Callback() {
				@Override
				public void onSuccess(Object object) {
					WorkBookResult bookResult = (WorkBookResult) object;
					ResultBean resultBean = bookResult.getResultBean();
					// The server message is toasted whatever the response; the lists update only
					// when response is "ok".
					GlobalTools.setTaost(resultBean.getMessage(),YukeBookSetActivity.this);
					if("ok".equals(resultBean.getResponse())){
						YukeGradeInfoFragment.items.clear();
						bookBeanList= bookResult.getWorkbook_list();
						// Grade items come from gradeBeanList loaded by init, not from this reply;
						// both fragment lists are cleared and refilled before each refresh.
						for (int i = 0; i < gradeBeanList.size(); i++) {
							gradeListbean=gradeBeanList.get(i);
							YukeGradeInfoFragment.items.add(gradeListbean);
						}
						YukeGradeInfoFragment.refresh();
						YukeBookInfoFragment.items.clear();
						for (int i = 0; i < bookBeanList.size(); i++) {
							YukeBookInfoFragment.items.add(bookBeanList.get(i));
						}
						YukeBookInfoFragment.refresh();
					}
				}

				@Override
				public void onFail(String resultBean) {
				}
			},true,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		subid = "";
		super.onDestroy();
		
		// Resets the shared "source" preference to empty when the screen is destroyed.
		PreferencesManager.getInstance().putString("source", "");
	}
}
