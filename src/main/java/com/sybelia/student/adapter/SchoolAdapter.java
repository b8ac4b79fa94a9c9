/*
 * A ListView adapter for picking a school from a searchable list. getView shows each school's name
 * and marks the row at the selected index with a checked box and a highlight colour. The first
 * filter run copies the current list into mOriginalValues. Each filter run after that matches the
 * typed text, ignoring case, against that copy and replaces list with the matches. Selection and
 * filtering share one position space: index refers to a position in whatever list currently holds.
 */
package com.sybelia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.model_common.bean.SchoolBean;
import com.sybelia.student.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends BaseAdapter implements Filterable {
    /**
     * Public and unset by the constructor; it must be assigned before the list view asks for a
     * count, or getCount throws NullPointerException. Filtering replaces this reference with a new
     * list.
     */
    public List<SchoolBean.DataBean> list;
    private LayoutInflater mInflater;
    Context context;
    /**
     * The object used to lock mOriginalValues when copying it
     * on multiple threads
     */
    private final Object mLock = new Object();
    private ArrayFilter mFilter;
    /**
     * Taken once, on the first filter run; a list assigned after that is not seen by later
     * filtering.
     */
    private ArrayList<SchoolBean.DataBean> mOriginalValues;

    public SchoolAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * -1 means no row is selected; a value of 0 or more names a position in the current list.
     */
    private int index = -1;

    /**
     * Only stores the index; the caller must notify the adapter for the rows to redraw.
     */
    public void index(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the same school gets a different id after filtering.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_school, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the checkbox and the text colour are set on every bind because rows are recycled;
        // skipping either branch would let a reused row keep its old look.
        if (index == position) {
            holder.statue.setChecked(true);
            holder.tv_school_name.setTextColor(context.getResources().getColor(R.color.banjiflag));
        } else {
            holder.statue.setChecked(false);
            holder.tv_school_name.setTextColor(context.getResources().getColor(R.color.text_color));

        }
        holder.tv_school_name.setText(list.get(position).getSchool_name());

        return convertView;
    }


    static class ViewHolder {
        private CheckBox statue;
        private TextView tv_school_name;
        private LinearLayout item_school;

        ViewHolder(View view) {
            statue = (CheckBox) view.findViewById(R.id.statue);
            tv_school_name = (TextView) view.findViewById(R.id.tv_school_name);
            item_school = (LinearLayout) view.findViewById(R.id.item_school);
        }

    }

    @Override
    public android.widget.Filter getFilter() {
        // One filter is made lazily and reused for every later call.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // performFiltering runs on the filter's worker thread, so the snapshot and its copies
            // are taken under mLock.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<SchoolBean.DataBean>(list);
                }
            }

            // A null or empty query returns a fresh copy of the whole snapshot, restoring every
            // school.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<SchoolBean.DataBean> list;
                synchronized (mLock) {
                    list = new ArrayList<SchoolBean.DataBean>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<SchoolBean.DataBean> values;
                synchronized (mLock) {
                    values = new ArrayList<SchoolBean.DataBean>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<SchoolBean.DataBean> newValues = new ArrayList<SchoolBean.DataBean>();

                for (int i = 0; i < count; i++) {
                    final SchoolBean.DataBean value = values.get(i);
                    final String valueText = value.getSchool_name().toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString.toString())!= -1) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and swaps in the filtered list. An empty result invalidates
            // the view instead of refreshing it.
            list = (List<SchoolBean.DataBean>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
