/*
 * Adapts a list of string maps into numbered grid cells for the answer sheet. Each map's "state"
 * value picks the cell background and text color, and its optional "question_no" value gives the
 * label, with position + 1 used when it is empty. Recycled cell views keep their TextView in a
 * ViewHolder tag, so each view is looked up only once.
 */
package com.sybelia.student.math_mid.adapter;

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
    private LayoutInflater mInflater;
    private Context mContext = null;
    private List<Map<String, String>> data_;

    public GridViewAdapter(Context context, ArrayList<Map<String, String>> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        data_ = list;
    }


    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return data_ == null ? 0 : data_.size();
    }

    @Override
    public Object getItem(int position) {
        return data_ == null ? null : data_.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when there is no view to recycle; otherwise the holder comes
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_gridview, null);
            holder.question_num_tv = (TextView) convertView.findViewById(R.id.question_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int background;
        // "1" means right, "3" means done and "0" or "2" means wrong, all with white text. Any
        // other value, such as the sheet's "4", uses the undone look with the theme text color.
        switch (data_.get(position).get("state")) {
            case "1":
                background = R.drawable.mid_right_num;
                holder.question_num_tv.setTextColor(Color.WHITE);
                break;
            case "3":
                background = R.drawable.mid_do_num;
                holder.question_num_tv.setTextColor(Color.WHITE);
                break;
            case "0"://做错了
            case "2":
                background = R.drawable.mid_wrong_num;
                holder.question_num_tv.setTextColor(Color.WHITE);
                break;
            default:
                background = R.drawable.mid_undo_num;
                holder.question_num_tv.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }
        holder.question_num_tv.setBackgroundResource(background);
        // For example, position 0 with no "question_no" is labelled "1".
        if (TextUtils.isEmpty(data_.get(position).get("question_no"))) {
            holder.question_num_tv.setText((position + 1) + "");
        } else {
            holder.question_num_tv.setText(data_.get(position).get("question_no"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView question_num_tv;
    }

}
