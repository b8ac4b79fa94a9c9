/*
 * Backs a grid of numbered question cells from a list of string maps. Each map's "state" code
 * picks the cell's background drawable and text color, and its optional "question_no" gives the
 * label. Cell views are inflated once and then reused through a ViewHolder stored in the view's
 * tag. The list is kept by reference, so later changes to it show up on the next getView.
 */
package com.sybelia.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybelia.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mInflater;

	@Override
	public int getCount() {
		// A null list reads as zero cells, so the grid shows nothing instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView question_num_tv;// 题号

	}

	private List<Map<String, String>> data;

	/**
	 * The list is stored as given, not copied.
	 */
	public GridViewAdapter(Context mContext, ArrayList<Map<String, String>> data) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paret) {
		ViewHolder holder = null;

		// Only a fresh view is inflated and searched for its TextView. A recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.adapter_gridview, null);
			holder.question_num_tv = (TextView) convertView.findViewById(R.id.question_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int drawable = R.drawable.mid_right_num;
		// "state" must be present: switching on a null String throws NullPointerException. "1"
		// maps to mid_right_num, "0" and "2" to mid_wrong_num, and "3" to mid_do_num, all with
		// white text.
		switch (data.get(position).get("state")) {
			case "1":
				drawable = R.drawable.mid_right_num;
				holder.question_num_tv.setTextColor(Color.WHITE);
				break;
			case "0":
			case "2":
				drawable = R.drawable.mid_wrong_num;
				holder.question_num_tv.setTextColor(Color.WHITE);
				break;
			case "3":
				drawable = R.drawable.mid_do_num;
				holder.question_num_tv.setTextColor(Color.WHITE);
				break;
			// Any other code, such as "4" or "", gets mid_undo_num and the text_color resource.
			// Color is set on every branch because a recycled view keeps its previous color.
			default:
				drawable = R.drawable.mid_undo_num;
				holder.question_num_tv.setTextColor(mContext.getResources().getColor(R.color.text_color));
				break;
		}
		holder.question_num_tv.setBackgroundResource(drawable);
		// An empty or missing "question_no" falls back to a 1-based position, so position 4 shows
		// "5".
		if (TextUtils.isEmpty(data.get(position).get("question_no"))) {
			holder.question_num_tv.setText(position + 1 + "");
		} else {
			holder.question_num_tv.setText(data.get(position).get("question_no"));
		}

		return convertView;
	}
}
