package com.sybelia.model_lib.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.stub.camera.CameraFrames;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The QR / bar code scanner ("扫一扫", route /lib/saoyisao). It shows the camera's preview and
 * decodes it with zxing; a code found returns RESULT_OK with the extra "result" (the code's text).
 * The "web scan" button returns RESULT_OK with "xcp_String" = "xcp" instead, which has the home
 * page open the web scanning page. Back returns RESULT_CANCELED.
 *
 * The camera is CameraFrames (stubs/): each scan decodes the frame it hands over. With no camera
 * the screen says so and stays; a frame without a code says so and stays, and "rescan" (or coming
 * back to the screen) scans again.
 */
public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_XCP = "xcp_String";

    private ImageView preview;
    private TextView status;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean finished;

    private final Runnable decodeFrame = new Runnable() {
        @Override
        public void run() {
            scan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        preview = (ImageView) findViewById(R.id.capture_preview);
        status = (TextView) findViewById(R.id.capture_status);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.capture_rescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestScan();
            }
        });
        findViewById(R.id.capture_xcp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_XCP, "xcp");
                finishWith(data);
            }
        });
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39, BarcodeFormat.ITF));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestScan();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(decodeFrame);
        super.onPause();
    }

    /** Shows that a scan is under way and decodes the next frame once the screen is drawn. */
    private void requestScan() {
        if (finished) {
            return;
        }
        status.setText("正在扫描…");
        handler.removeCallbacks(decodeFrame);
        handler.post(decodeFrame);
    }

    private void scan() {
        if (finished) {
            return;
        }
        Bitmap frame = CameraFrames.previewFrame();
        if (frame == null) {
            preview.setImageDrawable(null);
            status.setText("没有相机画面：未找到摄像头图片，无法扫描");
            return;
        }
        preview.setImageBitmap(frame);
        String text = decode(frame);
        if (text == null) {
            status.setText("未识别到二维码，请将二维码放入框内后点“重新扫描”");
            return;
        }
        LogUtils.showLog("CaptureActivity", "decoded: " + text);
        status.setText("已识别：" + text);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        finishWith(data);
    }

    /** The text of the code in the frame, or null when zxing finds none. */
    String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            Result result = decodeWith(new BinaryBitmap(new HybridBinarizer(source)));
            if (result == null) {
                // Evenly lit pictures (a screenshot, a printed code) sometimes need the global one.
                result = decodeWith(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            }
            return result == null ? null : result.getText();
        } finally {
            reader.reset();
        }
    }

    private Result decodeWith(BinaryBitmap bitmap) {
        try {
            return reader.decodeWithState(bitmap);
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void finishWith(Intent data) {
        finished = true;
        handler.removeCallbacks(decodeFrame);
        setResult(RESULT_OK, data);
        finish();
    }
}
