/*
 * Full-screen camera screen that takes one photo, saves it as a JPEG and uploads it. The shutter
 * asks CameraPreviewTbyd for a picture, and the preview calls back onCameraStopped with the JPEG
 * bytes. Those bytes are rotated, written under PATH by insertImage and remembered in filepath,
 * while the shutter bar gives way to a confirm bar. Confirming passes filepath to uploadPictures,
 * which posts the file with OkHttp, returns the parsed reply to the calling activity through
 * setResult and finishes the screen. Retaking restarts the preview.
 */
package com.sybelia.model_lib.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.crame.CameraPreviewTbyd;
import com.sybelia.model_lib.tools.crame.FocusView;
import com.sybelia.model_lib.tools.crame.bean.ImageResultBean;
import com.sybelia.model_lib.tools.crame.bean.ResultBeanObject;
import com.sybelia.model_lib.view.LoadingNew_view;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TakePhotoActivityNew extends Activity implements CameraPreviewTbyd.OnCameraStatusListener {

    private static final int CREAM = 2345;
    private static final String TAG = "DBJ";
    /**
     * Ends in a slash because insertImage builds the path it returns by plain concatenation of dir
     * and file name.
     */
    public static final String PATH = Environment.getExternalStorageDirectory()
            .toString() + "/xcp/";
    CameraPreviewTbyd mCameraPreview;
    RelativeLayout mTakePhotoLayout;
    FocusView focusView;
    private ImageView cancle_button;
    private ImageView take_photo_button;
    private RelativeLayout ll_photo_layout;
    private LinearLayout ll_confirm_layout;
    private Button cancle_save_button;
    private Button save_button;
    /**
     * Set by onCameraStopped to the saved path, or to null when the write fails, and read by
     * save_button. It keeps the last shot's path until the next capture, so pressing save again
     * uploads the same file.
     */
    private String filepath = "";
    /**
     * Created on the first upload and reused by later ones; both upload callbacks and onDestroy
     * dismiss it.
     */
    private LoadingNew_view dialog;
    public String  upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_photo_new);
        mCameraPreview = (CameraPreviewTbyd) findViewById(R.id.cameraPreview);
        focusView = (FocusView) findViewById(R.id.view_focus);
        mTakePhotoLayout = (RelativeLayout) findViewById(R.id.take_photo_layout);
        cancle_button = (ImageView) findViewById(R.id.cancle_button);
        take_photo_button = (ImageView) findViewById(R.id.take_photo_button);
        ll_photo_layout = (RelativeLayout) findViewById(R.id.ll_photo_layout);
        ll_confirm_layout = (LinearLayout) findViewById(R.id.ll_confirm_layout);
        cancle_save_button = (Button) findViewById(R.id.cancle_save_button);
        save_button = (Button) findViewById(R.id.save_button);
        mCameraPreview.setFocusView(focusView);
        // Registering this activity is what routes the captured bytes into onCameraStopped.
        mCameraPreview.setOnCameraStatusListener(this);
        cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        take_photo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that Util.isFastDoubleClick reports as a rapid repeat are dropped, so one
                // tap asks for one picture.
                if (!Util.isFastDoubleClick()) {
                    takePhoto();
                }
            }
        });
        cancle_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retake undoes each visibility change made in onCameraStopped and restarts the
                // preview that it stopped.
                ll_photo_layout.setVisibility(View.VISIBLE);
                ll_confirm_layout.setVisibility(View.GONE);
                cancle_button.setVisibility(View.VISIBLE);
                mCameraPreview.start();
            }
        });
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filepath != null) {
                    uploadPictures(filepath);
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    /**
     * 拍照
     */
    public void takePhoto() {
        if (mCameraPreview != null) {
            mCameraPreview.takePicture();
        }
    }


    /**
     * 关闭页面
     */
    public void close() {
        finish();
    }


    @Override
    public void onCameraStopped(byte[] data) {
        // The JPEG bytes are decoded and turned 90 degrees clockwise, so a 1920x1080 frame comes
        // out as 1080x1920. Only the rotated bitmap is written, because insertImage uses the raw
        // bytes only when the bitmap is null.
        Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        LogUtils.showLog("bitmap.getWidth()="+bMap.getWidth()+",bitmap.getHeight()="+bMap.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
        // Dots replace colons so the name is valid as a file name. The milliseconds keep two
        // shots in the same second apart.
        long now = System.currentTimeMillis();
        // now % 1000 is not zero-padded, so a capture at 7 ms past the second gives a name ending
        // in ".7".
        String name = DateFormat.format("yyyy-MM-dd kk.mm.ss", now).toString() + "." + (now % 1000);
        // filepath is null when writing fails; save_button then uploads nothing.
        filepath = insertImage(PATH, name + ".jpg", bitmap, data);
        // Swaps the shutter bar for the confirm bar and stops the preview; the retake button
        // reverses both.
        ll_photo_layout.setVisibility(View.GONE);
        ll_confirm_layout.setVisibility(View.VISIBLE);
        cancle_button.setVisibility(View.GONE);
        mCameraPreview.stop();
    }


    /**
     * Writes the image to dir plus fileName and returns that joined path, or null when creating or
     * writing the file throws. A non-null bitmap is compressed as JPEG at quality 100; data is
     * written as-is only if bitmap is null. If createNewFile returns false because the file
     * already exists, nothing is written and the path is still returned.
     */
    private String insertImage(String dir, String fileName, Bitmap bitmap, byte[] data) {
        OutputStream outStream = null;
        String path = dir + fileName;
        try {
            //判断文件目录是否存在
            File file = new File(dir);
            // The mkdirs result is not checked. If the folder still does not exist, createNewFile
            // throws an IOException and the method returns null.
            if (!file.exists())
                file.mkdirs();
            file = new File(dir, fileName);
            if (file.createNewFile()) {
                outStream = new FileOutputStream(file);
                if (bitmap != null)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                else
                    outStream.write(data);
            }

        } catch (FileNotFoundException e) {
            LogUtils.showLog(TAG, e.getMessage());
            return null;
        } catch (IOException e) {
            LogUtils.showLog(TAG, e.getMessage());
            return null;
        } finally {
            // Closing in finally covers both the success path and the early returns. An error
            // while closing is swallowed and does not change the returned value.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Throwable t) {
                }
            }
        }
        return path;
    }

    //上传的方法
    public  void uploadPictures(String uploadpath){
        // The base address and the upcheck value are read from SpUtils on every upload, so changes
        // stored elsewhere apply to the next one.
        upload=SpUtils.getInstance(this).getString( "upload", "http://upload.example");
        if(dialog==null) {
            dialog = new LoadingNew_view(this, R.style.CustomDialog);
        }
        dialog.show();
        File fe = new File(uploadpath);
        OkHttpClient client = new OkHttpClient();
        // The whole file is sent as a raw octet-stream body, with no multipart wrapping.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), fe);
        String upcheck = SpUtils.getInstance(this).getString("upcheck", "");
        // With base B and upcheck k, the request goes to B/swf_upload/?upcheck=k&upType=notify.
        // The log line leaves out the query string.
        String url= upload+"/swf_upload/?upcheck="+upcheck+"&upType=notify";//接口地址
        LogUtils.showLog("url:"+upload+"/swf_upload/");
        Request request = new Request.Builder()//创建Request
                .url(url)
                .post(body)
                .build();
        // enqueue returns at once, and OkHttp runs both callbacks on its own worker thread, not on
        // the main thread.
        client.newCall(request).enqueue(new Callback() {//返回Call对象
            @Override
            public void onFailure(Call call, IOException e) {
                // After a failure only the dialog is closed. The confirm bar stays up, so save can
                // be pressed again.
                if(dialog!=null){
                    dialog.dismiss();
                }
                LogUtils.showLog("上传失败");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if(dialog!=null){
                    dialog.dismiss();
                }
                // string() reads the full body here on the worker thread; only the parsing and
                // result handling move to the main thread.
                final String result = response.body().string();
               runOnUiThread(new Runnable() {//必须在主线程上执行
                    @Override
                    public void run() {
                        try {
                            // Any exception while parsing or reading file_url is caught and
                            // printed, which leaves the activity open with no result set.
                            ImageResultBean imageResultBean=ResultBeanObject.getResultBean2(result);
                            // The thumbnail name is the last segment after splitting on '/', so a
                            // file_url of a/b/c.jpg gives c.jpg.
                            String filenName=imageResultBean.file_url.split("/")[imageResultBean.file_url.split("/").length-1];
                            Intent intent = new Intent();
                            intent.putExtra("path", imageResultBean.file_url);
                            intent.putExtra("thumbnail", filenName);
                            // The caller receives RESULT_OK with "path" holding the full file_url
                            // and "thumbnail" holding its last segment.
                            setResult(RESULT_OK, intent);
                            finish();
                         } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the loading dialog from outliving the activity window when the
        // activity is destroyed during an upload.
        if(dialog!=null){
            dialog.dismiss();
        }
        super.onDestroy();
    }

}
