package com.sybelia.model_hn.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelia.model_lib.bean.UpLoadResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBeanObject;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.SpUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The hand-writing board of the "识汉字" dialog (layout show_dialog, opened by the web page's
 * ys_write_show command). A finger paints strokes; clear() wipes them; StartDiscern() hands the
 * writing to the web page: the board is saved as a PNG, uploaded to upload/swf_upload/ (as the
 * app's other uploads), and the stored file's address is passed to the page's
 * ys_write_result(url) function ('error' when the upload failed); then the dialog is dismissed.
 * SetPaleeet must be called before StartDiscern.
 */
public class PaletteView extends View {

    private static final String JS_RESULT = "ys_write_result";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> paths = new ArrayList<>();
    private Path currentPath;
    private float lastX;
    private float lastY;

    private TextView sure;
    private String upload;
    private WebView webView;
    private AlertDialog dialog;
    private boolean uploading;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param sure   the dialog's confirm button; disabled while an upload runs
     * @param upload the upload domain (BaseActivity.upload)
     * @param webView the page that receives the result
     * @param dialog the dialog holding this board, dismissed once the page has the result
     */
    public void SetPaleeet(TextView sure, String upload, WebView webView, AlertDialog dialog) {
        this.sure = sure;
        this.upload = upload;
        this.webView = webView;
        this.dialog = dialog;
    }

    /** Wipes every stroke. */
    public void clear() {
        paths.clear();
        currentPath = null;
        invalidate();
    }

    /** Uploads the writing and passes its address to the web page (see the class comment). */
    public void StartDiscern() {
        if (uploading) {
            return;
        }
        if (paths.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            Toast.makeText(getContext(), "请先写字", Toast.LENGTH_SHORT).show();
            return;
        }
        final File file;
        try {
            file = saveBitmap();
        } catch (IOException e) {
            LogUtils.showLog("PaletteView", "save failed: " + e);
            deliver(null, null);
            return;
        }
        uploading = true;
        if (sure != null) {
            sure.setEnabled(false);
        }
        String upcheck = SpUtils.getInstance(getContext()).getString("upcheck", "");
        String url = upload + "/swf_upload/?upcheck=" + upcheck + "&upType=write";
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.showLog("PaletteView", "upload failed: " + e);
                deliver(file, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String fileUrl = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        UpLoadResultBean bean = UpLoadResultBeanObject.getUpLoadResultBean(response.body().string());
                        fileUrl = bean == null ? null : bean.file_url;
                    }
                } catch (RuntimeException e) {
                    LogUtils.showLog("PaletteView", "bad upload reply: " + e);
                } finally {
                    response.close();
                }
                deliver(file, fileUrl);
            }
        });
    }

    /** On the main thread: hands the address (or 'error') to the page and closes the dialog. */
    private void deliver(final File file, final String fileUrl) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                uploading = false;
                if (file != null) {
                    file.delete();
                }
                if (sure != null) {
                    sure.setEnabled(true);
                }
                String value = fileUrl == null || fileUrl.isEmpty() ? "error" : fileUrl.replace("'", "\\'");
                if (webView != null) {
                    webView.loadUrl("javascript:" + JS_RESULT + "('" + value + "');");
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                clear();
            }
        });
    }

    /** Draws the strokes in black on white into a PNG in the cache folder. */
    private File saveBitmap() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        File file = new File(getContext().getCacheDir(), "palette_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return file;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || uploading) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // a tap alone leaves a dot
                currentPath.lineTo(x + 0.1f, y + 0.1f);
                paths.add(currentPath);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    lineTo(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                    currentPath = null;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void lineTo(float x, float y) {
        // smooth the stroke through the midpoints
        currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
    }
}
