/*
 * Lists textbooks from the shared static `items`, and after a confirmation dialog posts the tapped
 * book for the current subject to the server. `items`, `adapter`, `selectBookStr` and `is_ok` are
 * static, so other code can fill the list and call `refresh()` to redraw it. The adapter is
 * dropped in `onPause` and rebuilt in `onResume`, so `refresh()` only has an effect while the
 * fragment is resumed. After an "ok" save there are three possible outcomes. If the stored class
 * string names practice or set, no workbook is chosen, and the subject matches the school type, it
 * opens the workbook picker. Otherwise it starts the activity named by the "source" preference, or
 * returns the choice to the host through `goBack`. The host must be a `YukeBookSetActivity`.
 */
package com.sybelia.student.set.activity;

import android.app.Activity;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelia.student.R;
import com.sybelia.student.api.ServerRequest;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.fragment.MathFragment;
import com.sybelia.student.math.activity.YukeBookSetActivity;
import com.sybelia.student.math.bean.ResultBean;
import com.sybelia.student.set.bean.BookBean;
import com.sybelia.student.set.bean.WorkBookResult;
import com.sybelia.student.util.Constant;
import com.sybelia.student.util.CustomDialog;
import com.sybelia.student.util.GlobalTools;
import com.sybelia.student.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YukeBookInfoFragment extends ListFragment {

    private static final String TAG = "YukeBookInfoFragment";

	/**
	 * The adapter reads this list directly. Fill it before `onResume`, or call `refresh()`
	 * afterwards.
	 */
	public static ArrayList<BookBean> items = new ArrayList<BookBean>();
	
	/**
	 * Null while the fragment is paused, which makes `refresh()` do nothing.
	 */
	private static BookInfoAdaper adapter = null;
	public static String selectBookStr = "";
	/**
	 * Set true when a save succeeds, and reset to false once the fragment has navigated away or
	 * returned a result.
	 */
	public static boolean is_ok = false;
	Context context;
	Intent intent;
	JSONObject jsonRes;
	private int clickLoction = 0;
	
	public String subject_id = "";
	public String book_id = "";
	String httpurl = "";
	
	ArrayList<String> nameList = new ArrayList<String>();

	private List<BookBean> bookBeanList = null;
	
	private YukeBookSetActivity mBookSetActivity = null;
	private String source = "";
    private String classStr = "";
	
	public static void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws if the host activity is any other type. Later calls such as `getString`,
		// `setResult` and `finish` all go through this host.
		mBookSetActivity = (YukeBookSetActivity)getActivity();
		// A cache hint of 0 keeps list rows transparent while scrolling.
		getListView().setCacheColorHint(0);
		getListView().setDivider(new ColorDrawable(Color.parseColor("#D8D8D8")));
		getListView().setDividerHeight(1);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the adapter here forces a fresh one in `onResume`, bound to the current
		// activity.
		adapter = null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "====onStart===="+items.size());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "====onResume===="+items.size());
		if (adapter == null) {
			adapter = new BookInfoAdaper(getActivity());
			setListAdapter(adapter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
        // The tapped item is recorded before the dialog opens. If the user cancels,
        // `selectBookStr` and `book_id` still hold it, but nothing is sent.
        selectBookStr = items.get(position).getName();
        book_id = items.get(position).getId();
        Log.i(TAG,"焦点"+ selectBookStr);

        // 切换教材前弹出确认框
        String confirm_btn_msg = mBookSetActivity.getString(R.string.ok);
        String cancle_btn_msg = mBookSetActivity.getString(R.string.cancle);
        String message = mBookSetActivity.getString(R.string.change_book_tip);
        CustomDialog.Builder builder = new CustomDialog.Builder(
                getActivity());
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton(confirm_btn_msg,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                        // The server request is made only after the user confirms.
                        getBookHttpPostInfo();
                    }
                });
        builder.setNegativeButton(cancle_btn_msg,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
	}
	
	class BookInfoAdaper extends BaseAdapter {

		private LayoutInflater mInflater;

		public BookInfoAdaper(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the `BookBean`. Callers read `items` directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position. The image view is hidden, so only the book
			// name shows.
			View view = mInflater.inflate(R.layout.view_sub_select_item, null);
			ViewHolder holder = new ViewHolder();
			holder.sub_selectText = (TextView) view
					.findViewById(R.id.sub_selectText);
			holder.sub_selectImg = (TextView) view
					.findViewById(R.id.sub_selectImg);
			holder.sub_selectImg.setVisibility(View.GONE);
			holder.sub_selectText.setText(items.get(position).getName());
			view.setTag(holder);
			return view;
		}
		public class ViewHolder {
			public TextView sub_selectImg;
			public TextView sub_selectText;
		}
	}
	
	public void getBookHttpPostInfo() {
		try {
			JSONObject params = new JSONObject();
			String url = "/active/yuke/post/setbook/";
			// The subject comes from YukeBookSetActivity.subid, which the workbook check below
			// also compares.
			params.put("subject_id", YukeBookSetActivity.subid);
			// Holds the `book_id` of the last tapped row, set in `onListItemClick`.
			params.put("book_id", book_id);
            LogUtil.showError(YukeBookInfoFragment.class,params.toString());
            ServerRequest.SetBookData(mBookSetActivity, url, params.toString(),
					new ServerRequest.Callback() {

						@Override
						public void onSuccess(Object object) {
							ResultBean resultBean = (ResultBean) object;
							
							if ("ok".equals(resultBean.getResponse())) {
								Toast.makeText(mBookSetActivity, R.string.book_setok,
										Toast.LENGTH_SHORT).show();
								is_ok = true;
                                // Tells `MathFragment` that a book now exists.
                                MathFragment.ishaveBook = true;
								source = PreferencesManager.getInstance().getString("source", "");
								classStr = PreferencesManager.getInstance().getString("math_class","");

                                // School type "1" maps to subject "21" and "2" maps to "22". Any
                                // other value leaves `now_subid` empty, so the workbook branch
                                // cannot match. For example, school type "2" with subid 22
                                // compares "22" to "22" and passes.
                                String schoolType = PreferencesManager.getInstance().getString("school_type","");
                                String now_subid = "";
                                if (schoolType.equals("1")){
                                    now_subid = "21";
                                }else if (schoolType.equals("2")){
                                    now_subid = "22";
                                }
								// Because `MathFragment.ishavaWorkBook` is set true before the
								// picker opens, later saves skip this branch.
								if ((classStr.contains("practice") || classStr.contains("set") ) &&  !MathFragment.ishavaWorkBook && now_subid.equals(String.valueOf(YukeBookSetActivity.subid))){//练习页面和设置页面未选择练习册时进入到选择练习册页,并且subject_Id是21、22可以选练习册
									httpurl = Constant.getWorkBookInterf +book_id;
									getWorkBoookHttpData(httpurl);
								}else {
									intent = new Intent();
                                    int  pos = source.lastIndexOf(" ");
                                    // Keeps the text after the last space. For example, "a b.C"
                                    // gives "b.C". With no space, `lastIndexOf` returns -1 and
                                    // `substring(0)` keeps the whole string.
                                    source = source.substring(pos+1,source.length());
									if (!source.equals("")){
										if (is_ok){
											// The stored value is used as a class name inside the
											// host's package. The "source" preference is cleared
											// so a later save does not jump there again.
											intent.setComponent(new ComponentName(mBookSetActivity, source));
                                            startActivity(intent);
                                            mBookSetActivity.finish();
                                            is_ok = false;
                                            PreferencesManager.getInstance().putString("source", "");
										}else {
											goBack();
										}
									}else {
										goBack();
									}
								}
                            }
							
							// A non-empty server message is shown whether or not the save
							// succeeded.
							if (!"".equals(resultBean.getMessage())) {
								Toast.makeText(mBookSetActivity, resultBean.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFail(String result) {

						}
					}, true, true);
		} catch (Exception e) {
			// 服务器响应异常
			Toast.makeText(mBookSetActivity,
					"服务器响应异常，请稍后再试！", Toast.LENGTH_LONG)
					.show();
			// Any exception thrown while building or sending the request lands here after the
			// toast.
			System.out.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * Expects `intent` to have already been created by the caller. It returns result code 1 with
	 * the book name under the host's `select` key and the id under "book_id", then clears "source"
	 * and `is_ok`.
	 */
	public void goBack(){
        //教材页面选择后保存的值返回到设置页面
        intent.putExtra(mBookSetActivity.select, selectBookStr);
        intent.putExtra("book_id", book_id);
        mBookSetActivity.setResult(1, intent);
        mBookSetActivity.finish();
        PreferencesManager.getInstance().putString("source", "");
        is_ok = false;
    }

	/**
	 * 获取练习册数据
	 */
	public void getWorkBoookHttpData(final String url) {
        try {
            // Fetches the workbooks for the saved book, using a URL that ends in `book_id`.
            ServerRequest.getWorkBookData(mBookSetActivity, url, new ServerRequest.Callback() {
                @Override
                public void onSuccess(Object object) {
                    WorkBookResult workBookResult = (WorkBookResult) object;
                    ResultBean resultBean = workBookResult.getResultBean();
                    GlobalTools.setTaost(resultBean.getMessage(),
                            mBookSetActivity);
                    bookBeanList = workBookResult.getWorkbook_list();
                    // Clearing first stops names from earlier calls from piling up in the shared
                    // list.
                    nameList.clear();
                    for (int i = 0; i < bookBeanList.size(); i++) {
                        BookBean bookbean = bookBeanList.get(i);
                        nameList.add(bookbean.getName());
                    }
                    MathFragment.ishavaWorkBook = true;
                    intent = new Intent();
                    intent.setClass(mBookSetActivity,SpinnerSelectActivity.class);
                    intent.putExtra("select","workbook");
					intent.putExtra("source","set");
                    intent.putExtra("subject_id", PreferencesManager.getInstance().getString("sub_id", ""));
                    intent.putExtra("data",nameList);
                    // Both the names and the full bean list go to the picker. The cast is needed
                    // because `putExtra` takes a `Serializable`.
                    intent.putExtra("bookBeanList",(Serializable)bookBeanList);

                    // Started for a result from this fragment, yet the host is finished right
                    // after.
                    startActivityForResult(intent, 1);
                    mBookSetActivity.finish();
                }

                @Override
                public void onFail(String result) {

                }
            }, true, true);

        }catch (JSONException e) {
            // Only a `JSONException` is caught here; the network outcome arrives through the
            // callback.
            e.printStackTrace();
        }
	}
}
