/*
 * The drag is a small state machine along the touch path. dispatchTouchEvent sees every event
 * first and arms or disarms a delayed long-press runnable on the main handler. When that runnable
 * fires, startDrag snapshots the cell into a bitmap and sets dragging. From then on
 * onInterceptTouchEvent claims the gesture and onTouchEvent sends moves to dragTo and the release
 * to stopDrag. dispatchDraw paints the bitmap at the finger, and hideDraggedChild keeps the real
 * cell hidden.
 */
package com.sybelia.model_common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.GridView;

/**
 * GridView whose items can be reordered: a long press on an item lifts it (the listener's onDown
 * says which positions may be lifted), a drag over another such position asks the listener to
 * move it there (onChange(from, to)), and the release drops it. Positions for which onDown
 * answers false (e.g. an "add" cell) are neither lifted nor displaced. Taps work as usual.
 */
public class DragGridView extends GridView {

    /** Reorder callbacks (the name is spelled as the screens use it). */
    public interface OnChanageListener {
        /** The lifted item at from should now stand at to; the adapter's data is moved by the listener. */
        void onChange(int from, int to);

        /** Whether the item at position may be dragged (and displaced). */
        boolean onDown(int position);
    }

    /**
     * Delay before a held press lifts the item; a move beyond touchSlop before then cancels the
     * lift, so scrolling the grid still works.
     */
    private static final long LONG_PRESS_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    /**
     * With alpha 200 of 255, set in the constructors, the lifted copy is drawn about 78% opaque,
     * so the grid shows faintly through it.
     */
    private final Paint dragPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private OnChanageListener onChangeListener;

    private boolean dragging;
    private int dragPosition = INVALID_POSITION;
    /**
     * downX/downY are where the press began, moveX/moveY the latest finger point, and
     * offsetX/offsetY the finger's spot inside the cell. Example: a press at (130, 90) on a cell
     * with left/top (100, 60) gives offset (30, 30), so a finger at (200, 150) draws the bitmap at
     * (170, 120).
     */
    private int downX, downY, moveX, moveY;
    private int offsetX, offsetY;
    private Bitmap dragBitmap;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(200);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(200);
    }

    public void setOnChangeListener(OnChanageListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                moveX = downX;
                moveY = downY;
                handler.removeCallbacks(longPress);
                dragPosition = pointToPosition(downX, downY);
                // Only a position the listener accepts arms the timer; with no listener set,
                // nothing can be dragged.
                if (dragPosition != INVALID_POSITION && onChangeListener != null
                        && onChangeListener.onDown(dragPosition)) {
                    handler.postDelayed(longPress, LONG_PRESS_MS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than touchSlop on either axis, the press counts
                // as a scroll and the lift is cancelled; while dragging, the check is skipped
                // because the runnable has already run.
                if (!dragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                    handler.removeCallbacks(longPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag() {
        // getChildAt counts from the first visible cell, so the adapter position is shifted:
        // position 7 with first visible 4 is child 3. A null or unmeasured child leaves the drag
        // unstarted.
        View item = getChildAt(dragPosition - getFirstVisiblePosition());
        if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
            return;
        }
        // Ends the grid's own handling of this press (pressed state, pending click).
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, moveX, moveY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();

        // The bitmap has the cell's size in ARGB_8888, at 4 bytes per pixel, so a 300x300 cell
        // takes 360,000 bytes; stopDrag recycles it.
        dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(dragBitmap));
        offsetX = downX - item.getLeft();
        offsetY = downY - item.getTop();
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        hideDraggedChild();
        invalidate();
    }

    private void dragTo(int x, int y) {
        moveX = x;
        moveY = y;
        int target = pointToPosition(x, y);
        // The listener moves the data. dragPosition then follows the item to target, so the next
        // move is compared with its new slot and the cell now at target is the one hidden.
        // Positions the listener refuses are skipped, so the item never trades places with them.
        if (target != INVALID_POSITION && target != dragPosition && onChangeListener != null
                && onChangeListener.onDown(target)) {
            onChangeListener.onChange(dragPosition, target);
            dragPosition = target;
            hideDraggedChild();
        }
        invalidate();
    }

    private void stopDrag() {
        dragging = false;
        dragPosition = INVALID_POSITION;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        invalidate();
    }

    /** Shows every cell but the one standing for the lifted item. */
    private void hideDraggedChild() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(dragging && first + i == dragPosition ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout after the listener's data change can rebind cells, so the hide is applied again
        // to match the current dragPosition.
        if (dragging) {
            hideDraggedChild();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, dragPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(longPress);
        if (dragging) {
            stopDrag();
        }
        super.onDetachedFromWindow();
    }
}
