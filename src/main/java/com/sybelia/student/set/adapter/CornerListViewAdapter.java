/*
 * List adapter for the user settings screen, built from three parallel arrays indexed by row:
 * string resource ids for the labels, drawable ids for the icons, and trailing texts. The row
 * count comes from the label array, so the icon and text arrays must be at least as long. Row 5
 * shows a fixed label followed by the app's version name. An empty trailing text shows an arrow
 * drawable in its place.
 */
package com.sybelia.student.set.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.student.R;

/**
 * 类说明：用户设置信息
 */

public class CornerListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Drawable resource ids, applied as each row icon's background.
	 */
	int[] imageData;
	String[] backStr;
	/**
	 * String resource ids; `setText(int)` resolves each one to its text.
	 */
	int[] itemData;
	private LayoutInflater mInflater;

	public CornerListViewAdapter(Context c, int[] _itemData, int[] _imageData,
			String[] _backStr) {
		context = c;
		this.itemData = _itemData;
		this.imageData = _imageData;
		backStr = _backStr;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces all three arrays without redrawing; the list changes only after
	 * `notifyDataSetChanged` is called.
	 */
	public void setData(int[] _itemData, int[] _imageData, String[] _backStr) {
		itemData = _itemData;
		imageData = _imageData;
		backStr = _backStr;
	}

	@Override
	public int getCount() {
		return itemData.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the icon resource id for the row, not a label or bean.
		return imageData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.view_set_item, null);
		ViewHolder holder = new ViewHolder();
		holder.set_item_image = (ImageView) v.findViewById(R.id.set_item_image);
		holder.set_item_name = (TextView) v.findViewById(R.id.set_item_name);
		holder.set_item_str = (TextView) v.findViewById(R.id.set_item_str);
		// Row 5 ignores `itemData` and builds its label from fixed text, padding spaces and
		// `getVersion()`.
		if(position == 5){
			holder.set_item_name.setText("检测新版本                                   "+getVersion());
		}else{
			holder.set_item_name.setText(itemData[position]);
		}
		holder.set_info_tip_image = (Button) v.findViewById(R.id.set_info_tip_image);
		holder.set_item_image.setBackgroundResource(imageData[position]);
		// Each `backStr` entry must be non-null, because `equals` is called on it.
		if(backStr[position].equals("")){
			holder.set_item_str.setBackgroundResource(R.drawable.set_arrow);
		}else {
			holder.set_item_str.setText(backStr[position]);
		}
		v.setTag(holder);
		return v;
	}
	
	/**
	 * @return 当前应用的版本名称
	 */
	public String  getVersion(){
		// Returned when the package lookup throws.
		String version="未发现版本号";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public class ViewHolder {
		public ImageView set_item_image;
		public TextView set_item_name, set_item_str;
		public Button set_info_tip_image;
	}
}
