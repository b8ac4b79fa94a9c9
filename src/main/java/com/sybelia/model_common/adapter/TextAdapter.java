/*
 * Builds each cell in code as a framed TextView with no layout file, and binds one string of the
 * shared list to each position. onCreateViewHolder sizes and styles the view, using dp to turn
 * density-independent sizes into pixels, and onBindViewHolder sets the text. The item count is
 * read straight from the list, so changes to the list show only after the caller notifies the
 * adapter.
 */
package com.sybelia.model_common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The characters of a dictation word, one framed cell per character. The list is the screen's
 * own and is refilled per page; notifyDataSetChanged shows the new word.
 */
public class TextAdapter extends RecyclerView.Adapter<TextAdapter.ViewHolder> {

    private final Context context;
    private final List<String> list;

    public TextAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when none was given, so a null context does not stop
        // views from being created.
        Context ctx = context != null ? context : parent.getContext();
        TextView textView = new TextView(ctx);
        // Cells are 72dp tall and as wide as the RecyclerView; for example, at density 2.0 this is
        // 144 px.
        int height = dp(ctx, 72);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        textView.setTextColor(Color.parseColor("#333333"));
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        // A 1dp light coral (#F08080) border with 4dp corners, drawn by a GradientDrawable, so no
        // drawable resource is needed.
        frame.setStroke(dp(ctx, 1), Color.parseColor("#F08080"));
        frame.setCornerRadius(dp(ctx, 4));
        textView.setBackground(frame);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so with a null list this line is never reached.
        holder.text.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    private static int dp(Context context, int value) {
        // The int cast truncates the float result; for example, 1dp at density 1.5 gives 1.5 and
        // is stored as 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
