/*
 * Full-screen screen that gets one image, either from the camera or from the gallery, and uploads
 * it. A shutter tap asks CameraPreviewTbyd for a picture; the bytes arrive in onCameraStopped, are
 * rotated and saved under PATH by insertImage, and the path stays in filepath until save passes it
 * to uploadPictures. Tapping sc_img instead opens PictureSelector for one image, and
 * onActivityResult hands each picked item to handleLocalMedia, which uploads it from its own path.
 * Both routes end in uploadPictures, which returns the server's file URL to the caller through
 * setResult and then finishes.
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
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.Constant;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TakePhotoActivityTbyd extends Activity implements CameraPreviewTbyd.OnCameraStatusListener {

    private static final int CREAM = 2345;
    private static final String TAG = "DBJ";
    /**
     * Ends in a slash because insertImage joins dir and file name by plain concatenation for the
     * path it returns.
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
     * Holds the path of the last saved capture, or null after a failed write, for save_button to
     * upload. Gallery picks never touch it.
     */
    private String filepath = "";
    /**
     * Built on the first upload and reused; dismissed in both upload callbacks and in onDestroy.
     */
    private LoadingNew_view dialog;
    public String  upload;
    private TextView sc_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_photo_tbyd);
        sc_img = (TextView) findViewById(R.id.sc_img);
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
        // This registration is what delivers the captured JPEG bytes to onCameraStopped.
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
                // A tap that Util.isFastDoubleClick flags as a rapid repeat is ignored, so a
                // double tap does not ask for two pictures.
                if (!Util.isFastDoubleClick()) {
                    takePhoto();
                }
            }
        });
        cancle_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two bars are swapped back before the preview restarts. cancle_button,
                // hidden in onCameraStopped, stays hidden here.
                ll_photo_layout.setVisibility(View.VISIBLE);
                ll_confirm_layout.setVisibility(View.GONE);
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

        sc_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Limits the gallery to images; the value is passed on as chooseMode.
                initPictureSelector(PictureMimeType.ofImage());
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
        // Decodes the preview's JPEG bytes and rotates them 90 degrees clockwise, so a 1920x1080
        // frame is saved as 1080x1920.
        Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        LogUtils.showLog("bitmap.getWidth()="+bMap.getWidth()+",bitmap.getHeight()="+bMap.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
        // Dots instead of colons keep the name usable as a file name. The milliseconds keep two
        // shots in the same second apart.
        long now = System.currentTimeMillis();
        // The milliseconds are not zero-padded, so a capture 7 ms past the second gives a name
        // ending in ".7".
        String name = DateFormat.format("yyyy-MM-dd kk.mm.ss", now).toString() + "." + (now % 1000);
        // insertImage returns null when the write fails, and save_button then skips the upload.
        filepath = insertImage(PATH, name + ".jpg", bitmap, data);
        // Shows the confirm bar in place of the shutter bar and stops the preview until retake
        // restarts it.
        ll_photo_layout.setVisibility(View.GONE);
        ll_confirm_layout.setVisibility(View.VISIBLE);
        cancle_button.setVisibility(View.GONE);
        mCameraPreview.stop();
    }

    // 按角度旋转Bitmap
    private Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        if (angle != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return rotateBitmap;
        }
        return bitmap;
    }


    /**
     * Returns dir plus fileName after writing the image there, or null if creating or writing
     * throws. The bitmap is saved as JPEG at quality 100, and the raw bytes are written only when
     * bitmap is null. An existing file with the same name is left untouched, and its path is still
     * returned.
     */
    private String insertImage(String dir, String fileName, Bitmap bitmap, byte[] data) {
        OutputStream outStream = null;
        String path = dir + fileName;
        try {
            //判断文件目录是否存在
            File file = new File(dir);
            // The mkdirs result is not checked; a folder that still is missing makes createNewFile
            // throw, and the method returns null.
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
            // The stream is closed on every path, including the early returns. A failure while
            // closing is ignored.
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
        // The server base and upcheck are looked up again on each call, so the latest stored
        // values are used.
        upload=SpUtils.getInstance(this).getString( "upload", "http://upload.example");
        if(dialog==null) {
            dialog = new LoadingNew_view(this, R.style.CustomDialog);
        }
        dialog.show();
        File fe = new File(uploadpath);
        OkHttpClient client = new OkHttpClient();
        // Sends the file's bytes as the raw request body with type application/octet-stream. This
        // works the same for a camera capture and for a gallery path.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), fe);
        String upcheck = SpUtils.getInstance(this).getString("upcheck", "");
        // For base B and upcheck k this is B/swf_upload/?upcheck=k&upType=notify; only the part
        // before the query string is logged.
        String url= upload+"/swf_upload/?upcheck="+upcheck+"&upType=notify";//接口地址
        LogUtils.showLog("url:"+upload+"/swf_upload/");
        Request request = new Request.Builder()//创建Request
                .url(url)
                .post(body)
                .build();
        // The call runs asynchronously; OkHttp delivers onFailure or onResponse on a background
        // thread.
        client.newCall(request).enqueue(new Callback() {//返回Call对象
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the dialog closes and the screen stays as it was, so the user can
                // retry save.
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
               // The body is read fully on the worker thread before the switch to the main thread.
               final String result = response.body().string();
               runOnUiThread(new Runnable() {//必须在主线程上执行
                    @Override
                    public void run() {
                        try {
                            // A parse error or a missing file_url throws inside this try, and the
                            // activity then stays open with no result.
                            ImageResultBean imageResultBean=ResultBeanObject.getResultBean2(result);
                            // Takes the text after the last '/', so a file_url of a/b/c.jpg yields
                            // c.jpg.
                            String filenName=imageResultBean.file_url.split("/")[imageResultBean.file_url.split("/").length-1];
                            Intent intent = new Intent();
                            intent.putExtra("path", imageResultBean.file_url);
                            intent.putExtra("thumbnail", filenName);
                            // The caller gets RESULT_OK with the full URL under "path" and the
                            // file name under "thumbnail", and the activity finishes.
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
        // Closes the loading dialog so it does not outlive the activity if the activity is
        // destroyed mid-upload.
        if(dialog!=null){
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 配置相册参数
     *
     * @param chooseMode
     */
    public void initPictureSelector(int chooseMode) {
        // Opens the gallery for exactly one image: a minimum and maximum of 1 in SINGLE mode, with
        // the camera entry and previews turned off and compress(false). forResult uses
        // PictureConfig.CHOOSE_REQUEST, the request code that onActivityResult matches to read the
        // choice back.
        PictureSelector.create(TakePhotoActivityTbyd.this)
                .openGallery(chooseMode, 0)
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(false)
                .setOutputCameraPath(Constant.IMAGE_CACHE)
                .compress(false)
                .compressMode(1)
                .glideOverride(160, 160)
                .isGif(false)
                .openClickSound(false)
                .compressMaxKB(1024)
                .minimumCompressSize(500)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through with nothing done.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Every returned item starts its own upload. With a maximum of 1 the list
                    // holds one item, and the first reply that parses finishes the activity.
                    for (int i = 0; i < selectList.size(); i++) {
                        handleLocalMedia(selectList.get(i));
                    }

                    break;
            }
        }
    }


    private void handleLocalMedia(LocalMedia media) {
        // Only media for which isPictureType yields 1 is uploaded. Its own path is used, so a
        // picked image skips insertImage and the copy under PATH.
        if (PictureMimeType.isPictureType(media.getPictureType()) == 1) {
            uploadPictures(media.getPath());
        }
    }
}
