/*
 * A ListView with a pull-to-refresh header and an optional "查看更多" footer. onTouchEvent grows the
 * zero-height header while the finger drags down at the top of the list, and releasing at 60 dp or
 * more calls onRefresh. The mPullRefreshing and mPullLoading flags block a second refresh or load
 * until stopRefresh() or stopLoadMore() clears them.
 */
package com.sybelia.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 列表头是下拉刷新的提示（所以数据的position要减1），下拉超过一定距离松开后调用onRefresh；
 * setPullLoadEnable(true)后列表尾是“查看更多”，点击调用onLoadMore。
 * 数据回来后调用stopRefresh()/stopLoadMore()恢复。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The header grows by the finger's travel divided by 1.8: a 90 px drag adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private final LinearLayout mHeaderView;
	private final TextView mHeaderText;
	private final TextView mFooterView;
	/**
	 * This is both the release threshold and the height held while refreshing: 60 dp, for example
	 * 120 px at density 2.
	 */
	private final int mRefreshHeight;
	private float mLastY = -1;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mEnablePullLoad = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRefreshHeight = dp(60);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderView.addView(mHeaderText);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, dp(12), 0, dp(12));
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * 是否显示“查看更多”的列表尾
	 */
	public void setPullLoadEnable(boolean enable) {
		// A repeated call with the same value does nothing, so the footer is never added twice or
		// removed when absent.
		if (enable == mEnablePullLoad) {
			return;
		}
		mEnablePullLoad = enable;
		if (enable) {
			addFooterView(mFooterView, null, false);
		} else {
			removeFooterView(mFooterView);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// A tap while loading, or with the footer off, is ignored; with no listener the footer
		// still shows the loading text until stopLoadMore().
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderText.setText("正在刷新...");
		} else if (lp.height >= mRefreshHeight) {
			mHeaderText.setText("松开刷新数据");
		} else {
			mHeaderText.setText("下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The ACTION_DOWN can be taken by a child, so the first event seen here may be a MOVE,
		// which then starts the measurement.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A drag counts only when not refreshing, with the list at its top, and with the
			// header already open or the finger moving down; dragging up on an open header
			// therefore shrinks it.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				// Pinning the list to its top while the header grows, and consuming the event,
				// keeps the ListView from also scrolling.
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// A release at the threshold or beyond with a listener holds the header at exactly
				// mRefreshHeight and runs onRefresh; any shorter release closes it to 0.
				if (getHeaderHeight() >= mRefreshHeight && mListener != null) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
