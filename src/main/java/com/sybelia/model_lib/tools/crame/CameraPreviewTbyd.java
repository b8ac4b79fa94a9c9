package com.sybelia.model_lib.tools.crame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.sybelia.stub.camera.CameraFrames;

/**
 * The camera's live preview, with tap-to-focus and taking a picture. The preview starts when the
 * view is attached and stops when it is detached; {@link #stop()} freezes it (as after a shot) and
 * {@link #start()} runs it again. A taken picture reaches the listener as the JPEG bytes the
 * camera delivers, in the sensor's orientation (the screens turn it 90 degrees).
 *
 * The camera device is CameraFrames (stubs/): it hands over the preview frame and the JPEG. With no
 * camera the preview stays black and takePicture says so in a toast.
 */
public class CameraPreviewTbyd extends View {

    public interface OnCameraStatusListener {
        /** The picture was taken: its JPEG bytes. The preview is still running. */
        void onCameraStopped(byte[] data);
    }

    private FocusView focusView;
    private OnCameraStatusListener listener;
    private Bitmap frame;
    private boolean previewing;
    private boolean taking;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    public CameraPreviewTbyd(Context context) {
        this(context, null);
    }

    public CameraPreviewTbyd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
    }

    public void setFocusView(FocusView focusView) {
        this.focusView = focusView;
    }

    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        this.listener = listener;
    }

    /** Starts (or restarts) the preview. */
    public void start() {
        frame = CameraFrames.previewFrame();
        previewing = true;
        taking = false;
        invalidate();
    }

    /** Stops the preview; the last frame stays on screen. */
    public void stop() {
        previewing = false;
        invalidate();
    }

    /**
     * Focuses on the centre and takes a picture; the listener gets the JPEG. Ignored while the
     * preview is stopped or a picture is being taken. With no camera: a toast and nothing else.
     */
    public void takePicture() {
        if (!previewing || taking) {
            return;
        }
        final byte[] jpeg = CameraFrames.takePicture();
        if (jpeg == null) {
            Toast.makeText(getContext(), "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        taking = true;
        if (focusView != null) {
            focusView.beginFocus(focusView.getWidth() / 2f, focusView.getHeight() / 2f);
        }
        post(new Runnable() {
            @Override
            public void run() {
                taking = false;
                if (focusView != null) {
                    focusView.endFocus(true);
                }
                if (listener != null) {
                    listener.onCameraStopped(jpeg);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && previewing && focusView != null) {
            // The focus frame is drawn in the focus view's own coordinates.
            float x = event.getX() + getLeft() - focusView.getLeft();
            float y = event.getY() + getTop() - focusView.getTop();
            focusView.beginFocus(x, y);
            focusView.endFocus(frame != null);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        frame = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Centre-crop the frame to fill the view, as a camera preview does.
        int fw = frame.getWidth();
        int fh = frame.getHeight();
        float scale = Math.max(getWidth() / (float) fw, getHeight() / (float) fh);
        int cw = Math.round(getWidth() / scale);
        int ch = Math.round(getHeight() / scale);
        int left = (fw - cw) / 2;
        int top = (fh - ch) / 2;
        src.set(left, top, left + cw, top + ch);
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(frame, src, dst, null);
    }
}
