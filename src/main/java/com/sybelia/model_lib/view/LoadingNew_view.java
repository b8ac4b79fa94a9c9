/*
 * Builds a modal loading dialog in code. onCreate stacks an indeterminate spinner over a text on a
 * translucent dark rounded box, and makes the window background transparent so only the box shows.
 * The message is kept in a field, so setText works both before the first show, when onCreate
 * applies it, and afterwards, when it updates the TextView directly.
 */
package com.sybelia.model_lib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "loading" dialog shown while an upload or a request runs: a spinning progress and a short
 * text on a dark rounded box. It cannot be dismissed by a touch outside or by back.
 */
public class LoadingNew_view extends Dialog {
    private TextView messageView;
    private String message = "加载中...";

    public LoadingNew_view(Context context) {
        // Theme 0 leaves the choice to the Dialog constructor's default theme.
        this(context, 0);
    }

    public LoadingNew_view(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because a window feature request must come before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(20);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(8));
        box.setBackground(background);
        box.setMinimumWidth(dp(110));

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setText(message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(10);
        box.addView(messageView, lp);

        setContentView(box);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        // Neither back nor a touch outside closes it; the owner has to call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** The text under the progress. */
    public void setText(String text) {
        message = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    /**
     * Truncates to whole pixels, e.g. 20 dp at density 1.5 gives 30.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
