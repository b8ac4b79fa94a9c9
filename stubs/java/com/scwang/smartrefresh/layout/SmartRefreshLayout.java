/*
 * Stand-in for SmartRefreshLayout 1.1 (pull to refresh / pull up to load more), which can't be had
 * here. A small working one: it holds its content (the child from the layout XML) and an optional
 * header. Pulling the content down from its top by 60 dp or more and letting go starts a refresh
 * (state Refreshing, the header shows, OnRefreshListener.onRefresh is called); pulling up from its
 * bottom starts a load more (state Loading, OnLoadMoreListener.onLoadMore), when load more is
 * enabled, more data is not known to be missing, and either the content fills the view or
 * setEnableLoadMoreWhenContentNotFull(true) was set. autoRefresh() starts a refresh from code
 * (the listener is called on the next main-loop turn). finishRefresh, closeHeaderOrFooter and
 * finishLoadMoreWithNoMoreData go back to state None; the last one also stops further load-more
 * until the next refresh.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float trigger;
    private View content;
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loadMoreWhenNotFull;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private float downY;
    private int dragging;           // 0 none, 1 pulling down, -1 pulling up

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is taken, as the content, whereas SmartRefreshLayout also
            // accepts a header and a footer declared as XML children around the content.
            content = getChildAt(0);
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        // The header view is stacked over the content's top edge in this FrameLayout and the
        // content is never moved for it, while SmartRefreshLayout keeps the content offset below
        // the header during a refresh.
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        header.onStateChanged(state);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenNotFull = enabled;
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout closeHeaderOrFooter() {
        setState(RefreshState.None);
        return this;
    }

    private void setState(RefreshState newState) {
        state = newState;
        if (header != null) {
            header.onStateChanged(newState);
        }
    }

    private void startRefresh() {
        noMoreData = false;
        setState(RefreshState.Refreshing);
        post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private boolean canPullDown() {
        return state == RefreshState.None && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData || content == null
                || content.canScrollVertically(1)) {
            return false;
        }
        boolean full = content.canScrollVertically(-1);
        return full || loadMoreWhenNotFull;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    dragging = 1;
                } else if (dy < -touchSlop && canPullUp()) {
                    dragging = -1;
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0 && content != null) {
                    float dy = ev.getY() - downY;
                    content.setTranslationY(dragging > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = ev.getY() - downY;
                // The content snaps back with no animation and no header stays held open, unlike
                // SmartRefreshLayout, which animates the return and keeps the header shown while
                // refreshing.
                if (content != null) content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dragging > 0 && dy >= trigger) {
                        startRefresh();
                    } else if (dragging < 0 && -dy >= trigger) {
                        startLoadMore();
                    }
                }
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
