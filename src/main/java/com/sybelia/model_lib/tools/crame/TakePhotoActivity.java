/*
 * Runs a full-screen capture screen around CameraPreviewTbyd. The shutter asks the preview for a
 * picture, and onCameraStopped decodes the JPEG, turns it upright, writes it to the picture
 * directory and swaps the shutter controls for the retake and use controls. The field filepath is
 * the state the handlers share: onCameraStopped sets it through save, retake deletes the file and
 * clears it, and use reads it. Use returns the path to the caller only when it is not null.
 */
package com.sybelia.model_lib.tools.crame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.FileUtils;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo for the homework pages ("拍照交作业"): preview, shutter, then retake or use.
 * "Use" returns RESULT_OK with the extra "path", the local JPEG file (the caller uploads it).
 */
public class TakePhotoActivity extends Activity implements CameraPreviewTbyd.OnCameraStatusListener {

    private CameraPreviewTbyd mCameraPreview;
    private View photoLayout;
    private View confirmLayout;
    private ImageView cancelButton;
    private String filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_photo);
        mCameraPreview = (CameraPreviewTbyd) findViewById(R.id.cameraPreview);
        FocusView focusView = (FocusView) findViewById(R.id.view_focus);
        photoLayout = findViewById(R.id.ll_photo_layout);
        confirmLayout = findViewById(R.id.ll_confirm_layout);
        cancelButton = (ImageView) findViewById(R.id.cancle_button);
        // The preview draws the tap and shot focus frames on this view and hands each taken JPEG
        // to onCameraStopped.
        mCameraPreview.setFocusView(focusView);
        mCameraPreview.setOnCameraStatusListener(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.take_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isFastDoubleClick()) {
                    // The shot goes ahead only when Util.isFastDoubleClick returns false; the
                    // preview also ignores the call while it is stopped or busy.
                    mCameraPreview.takePicture();
                }
            }
        });
        findViewById(R.id.cancle_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake: the shot is dropped and the preview runs again.
                if (filepath != null) {
                    new File(filepath).delete();
                    filepath = null;
                }
                // The controls switch back before the preview restarts, so the shutter row is
                // showing once frames run again.
                showCapture(true);
                mCameraPreview.start();
            }
        });
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filepath is null when save failed or after a retake, so use stays on this screen
                // until the user retakes.
                if (filepath == null) {
                    Toast.makeText(TakePhotoActivity.this, "照片保存失败，请重拍", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("path", filepath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * true shows the shutter row and cancel button and hides the confirm row; false does the
     * reverse.
     */
    private void showCapture(boolean capture) {
        photoLayout.setVisibility(capture ? View.VISIBLE : View.GONE);
        confirmLayout.setVisibility(capture ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(capture ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCameraStopped(byte[] data) {
        // decodeByteArray returns null for bytes that are not a decodable image; the screen then
        // stays in capture mode.
        Bitmap shot = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (shot == null) {
            Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The camera's pictures lie on their side: turn them upright.
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        // Rotating by 90 degrees swaps the sides, so a 4000 by 3000 shot becomes 3000 by 4000;
        // filtering smooths the resampling.
        Bitmap upright = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), matrix, true);
        // The name is year, month and day, an underscore, then hour (kk, 01 to 24), minutes and
        // seconds.
        String name = "photo_" + DateFormat.format("yyyyMMdd_kkmmss", System.currentTimeMillis()) + ".jpg";
        // The confirm row shows even when save returns null; use then reports the failure.
        filepath = save(new File(FileUtils.getPictureDir(this), name), upright);
        mCameraPreview.stop();
        showCapture(false);
    }

    /** Writes the picture as a JPEG; its path, or null when writing failed. */
    private String save(File file, Bitmap bitmap) {
        // try-with-resources closes the stream on each return and on the exception.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; compress returning false is handled like a write error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.showLog("TakePhotoActivity", "save failed: " + e.getMessage());
            return null;
        }
    }
}
