/*
 * Wraps any ListAdapter so that each row is the adapter's view followed by a menu strip, and
 * tracks a single open row in mOpenPosition. Touch handling measures movement from the down point:
 * isGesture classifies a move as a horizontal swipe or, at the top of the list, a downward pull,
 * and once it has classified one the list takes over the events. On release, a left swipe opens
 * the pressed row's menu, a right swipe closes any menu, and a pull of at least 60 dp calls the
 * refresh listener. Opening or closing a menu only changes mOpenPosition and rebuilds the rows
 * through notifyDataSetChanged, so the menu appears without animation.
 */
package com.sybelia.student.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可侧滑删除、可下拉刷新的列表。
 * 向左滑动一行，在行的右边显示SwipeMenuCreator建的菜单，向右滑动收起；点击菜单按钮调用
 * OnMenuItemClickListener（返回false时收起菜单）。在列表顶部向下拉后松开调用OnRefreshListener。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	private OnRefreshListener mOnRefreshListener;
	private MenuAdapter mMenuAdapter;
	/**
	 * Row whose menu is shown, or -1 when none; only one row can show its menu, because menuView
	 * compares each position with this value.
	 */
	private int mOpenPosition = -1;

	/**
	 * Minimum movement in pixels before a move counts as a swipe or a pull.
	 */
	private final int mTouchSlop;
	/**
	 * 60 dp in pixels, for example 180 px at a density of 3; a pull shorter than this is released
	 * without a refresh.
	 */
	private final int mRefreshDistance;
	private float mDownX;
	private float mDownY;
	/**
	 * Adapter position under the finger at the down event; INVALID_POSITION when the press lands
	 * outside every row, which stops a left swipe from opening anything.
	 */
	private int mDownPosition = INVALID_POSITION;
	/**
	 * At most one of these two flags becomes true per gesture, and both are reset on each down
	 * event.
	 */
	private boolean mSwiping;
	private boolean mPulling;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
	}

	/**
	 * Rows are rebuilt so that an open menu picks up the new creator's buttons at once.
	 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
		if (mMenuAdapter != null) {
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The previous wrapper's observer is removed first, so the old adapter no longer pushes
		// its changes into this list.
		if (mMenuAdapter != null) {
			mMenuAdapter.mAdapter.unregisterDataSetObserver(mMenuAdapter.mObserver);
		}
		// A null adapter leaves no wrapper; the open position resets because positions from the
		// old data mean nothing for the new data.
		mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		mOpenPosition = -1;
		super.setAdapter(mMenuAdapter);
	}

	/**
	 * 打开position行的菜单（-1收起所有菜单）
	 */
	public void openMenu(int position) {
		// The swipe listener fires only for a real row, never for -1, and its start and end calls
		// come back to back around the rebuild.
		if (mOnSwipeListener != null && position >= 0) {
			mOnSwipeListener.onSwipeStart(position);
		}
		mOpenPosition = position;
		if (mMenuAdapter != null) {
			mMenuAdapter.notifyDataSetChanged();
		}
		if (mOnSwipeListener != null && position >= 0) {
			mOnSwipeListener.onSwipeEnd(position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down point is recorded here because this method sees the down event before any child
		// row does.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
			mPulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isGesture(ev)) {
			// Returning true once a gesture is classified takes the rest of the event stream away
			// from the row under the finger.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isGesture(ev)) {
				// A copied event with its action set to cancel is passed to ListView so that it
				// drops its own scroll or press state before this class consumes the move; the
				// copy is recycled afterwards.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (mSwiping) {
				mSwiping = false;
				// Direction is judged from the sign of dx alone: a move from x=300 to x=250 gives
				// dx=-50 and opens mDownPosition's menu, while a dx of exactly 0 leaves the menus
				// unchanged.
				if (dx < 0 && mDownPosition != INVALID_POSITION) {
					openMenu(mDownPosition);
				} else if (dx > 0) {
					openMenu(-1);
				}
				return true;
			}
			if (mPulling) {
				mPulling = false;
				// dy is measured from the down point at release, so pulling down and then back up
				// above the 60 dp mark ends without a refresh.
				if (dy >= mRefreshDistance && mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
				return true;
			}
			break;
		default:
			// Any other action, such as cancel, clears both flags, so a gesture interrupted this
			// way never opens a menu or refreshes.
			mSwiping = false;
			mPulling = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 横向滑动超过触摸阈值算侧滑；在顶部向下拉算下拉刷新。
	 */
	private boolean isGesture(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Once a gesture has been classified, the classification stays fixed for the rest of that
		// gesture.
		if (!mSwiping && !mPulling) {
			// Horizontal wins only when it exceeds both the slop and the vertical distance: with a
			// slop of 24, dx=-30 and dy=10 start a swipe, while dx=-20 does not.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mSwiping = true;
			} else if (dy > mTouchSlop && Math.abs(dy) > Math.abs(dx) && isAtTop()) {
				mPulling = true;
			}
		}
		return mSwiping || mPulling;
	}

	private boolean isAtTop() {
		// The first row must be position 0 with its top edge not above the list's top; an empty
		// list also counts as being at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	/**
	 * 每一行是：原来的行 + 右边的菜单（只有打开的那一行显示）。
	 */
	private class MenuAdapter extends BaseAdapter {
		/**
		 * The wrapped adapter; its count, ids, view types and enabled state all pass through
		 * unchanged.
		 */
		private final ListAdapter mAdapter;
		private DataSetObserver mObserver;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// The observer is kept so that setAdapter can unregister it when this wrapper is
			// replaced.
			mAdapter.registerDataSetObserver(mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					// If items were removed so that the open row no longer exists, the menu
					// closes: with 5 items and row 4 open, shrinking the list to 4 items resets
					// the position to -1.
					if (mOpenPosition >= mAdapter.getCount()) {
						mOpenPosition = -1;
					}
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			View oldContent = null;
			// A convert view is reused only when this wrapper built it and tagged it; its old
			// strip at index 1 is removed because every call adds a fresh one.
			if (convertView instanceof LinearLayout && convertView.getTag() == this) {
				row = (LinearLayout) convertView;
				oldContent = row.getChildAt(0);
				row.removeViewAt(1);
			} else {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setTag(this);
			}
			View content = mAdapter.getView(position, oldContent, row);
			// The inner adapter may reuse oldContent, and only when it returns a different view is
			// the old one swapped out.
			if (content != oldContent) {
				if (oldContent != null) {
					row.removeView(oldContent);
				}
				// The content takes all the width left beside the menu through a weight of 1 and a
				// zero width, and keeps its own height if it declared one; otherwise it wraps its
				// content.
				ViewGroup.LayoutParams lp = content.getLayoutParams();
				int height = lp != null ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT;
				row.addView(content, 0, new LinearLayout.LayoutParams(0, height, 1));
			}
			row.addView(menuView(position), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			return row;
		}

		private View menuView(final int position) {
			LinearLayout menuLayout = new LinearLayout(getContext());
			menuLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Closed rows still get an empty hidden strip, so every wrapped row has a child at
			// index 1 that the reuse step above can remove.
			if (mMenuCreator == null || position != mOpenPosition) {
				menuLayout.setVisibility(View.GONE);
				return menuLayout;
			}
			// A new SwipeMenu is built each time the open row is bound, so the creator runs again
			// on every rebuild.
			final SwipeMenu menu = new SwipeMenu(getContext());
			mMenuCreator.create(menu);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView button = new ImageView(getContext());
				button.setScaleType(ImageView.ScaleType.CENTER);
				button.setBackgroundDrawable(item.getBackground());
				if (item.getIcon() != 0) {
					button.setImageResource(item.getIcon());
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener, or with a listener that returns false, the menu closes
						// after the click; only a true return keeps it open.
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							openMenu(-1);
						}
					}
				});
				// The width set on an item is taken in pixels, and the buttons fill the row's
				// height.
				menuLayout.addView(button, new LinearLayout.LayoutParams(
						item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			return menuLayout;
		}
	}
}
