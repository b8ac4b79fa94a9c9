/*
 * Shows up to three side-by-side lists in a bottom dialog where each column's rows depend on the
 * choice in the columns to its left, and passes the chosen indices to the builder's listener on
 * confirm. setPicker and setSelectOptions only store data; show builds the views. From then on a
 * click in a column writes selected, resets columns to its right when needed and refills them
 * through refresh, which takes its rows from rows. The selected array is shared by all of these
 * and is exactly what the listener receives.
 */
package com.sybelia.model_lib.tools.picker.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.model_lib.tools.picker.builder.OptionsPickerBuilder;
import com.sybelia.model_lib.tools.wheel.view.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bottom dialog with up to three linked columns: the rows of a column depend on the rows chosen
 * left of it. "确定" reports the chosen positions to the listener.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    /**
     * Starts empty so rows works before setPicker; items2 and items3 stay null for fewer columns,
     * and whether they are null decides the column count.
     */
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    /**
     * Chosen row index per column, also used as the indices into items2 and items3 by rows.
     */
    private final int[] selected = new int[3];
    private final ListView[] columns = new ListView[3];

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void show() {
        final Dialog dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(builder.context);
        TextView cancel = button("取消");
        TextView submit = button("确定");
        View space = new View(builder.context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(builder.context);
        // items3 set gives 3 columns, else items2 set gives 2, else 1.
        int count = items3 != null ? 3 : items2 != null ? 2 : 1;
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener knows its own column.
            final int column = i;
            ListView list = new ListView(builder.context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (builder.dividerType == WheelView.DividerType.WRAP) {
                list.setDividerHeight(0);
            }
            list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                selected[column] = position;
                // Checked left to right, so a reset of the middle column is in place before the
                // third column's rows are looked up. A column goes back to row 0 when restoreItem
                // is on or its old index is past its new rows: with row 7 chosen and a new list of
                // 4 rows it drops to 0. Columns beyond the count have no rows, so they are reset
                // on every click.
                for (int c = column + 1; c < 3; c++) {
                    if (builder.restoreItem || selected[c] >= rows(c).size()) {
                        selected[c] = 0;
                    }
                }
                // refresh stops at the first column not created, so a click in the last column
                // refills nothing.
                refresh(column + 1);
            });
            columns[i] = list;
            wheels.addView(list, new LinearLayout.LayoutParams(0, dp(220), 1));
        }
        root.addView(wheels);
        // Fills every column from the indices stored by setSelectOptions.
        refresh(0);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        });
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** The rows of a column for the positions chosen left of it. */
    private List<?> rows(int column) {
        // Any index out of range, from a stale selection or a shorter nested list, yields an empty
        // column instead of an exception.
        try {
            if (column == 0) return items1;
            if (column == 1) return items2 == null ? Collections.emptyList() : items2.get(selected[0]);
            return items3 == null ? Collections.emptyList() : items3.get(selected[0]).get(selected[1]);
        } catch (IndexOutOfBoundsException e) {
            return Collections.emptyList();
        }
    }

    private void refresh(int from) {
        for (int c = from; c < 3 && columns[c] != null; c++) {
            List<String> texts = new ArrayList<>();
            for (Object item : rows(c)) {
                // Labels come from String.valueOf, so T's toString is shown and a null item reads
                // null.
                texts.add(String.valueOf(item));
            }
            columns[c].setAdapter(new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_activated_1, texts) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setTextSize(builder.contentTextSize);
                    view.setTextColor(builder.textColorCenter);
                    // Row height is the text size in pixels times lineSpacingMultiplier: 18 sp at
                    // a scaled density of 2 is 36 px, times 1.6 gives 57 after truncation.
                    view.setMinHeight((int) (view.getTextSize() * builder.lineSpacingMultiplier));
                    return view;
                }
            });
            // An index past the end of the rows is not marked, though selected keeps it and
            // confirm reports it.
            if (selected[c] < texts.size()) {
                columns[c].setItemChecked(selected[c], true);
                columns[c].setSelection(selected[c]);
            }
        }
    }

    private TextView button(String text) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(0xFF3F7FE0);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        return view;
    }

    private int dp(int value) {
        // Truncates density times the value: 220 dp at density 2.75 is 605 px.
        return (int) (value * builder.context.getResources().getDisplayMetrics().density);
    }
}
