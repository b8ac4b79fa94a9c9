/*
 * Collects pictures into the list selected and returns them. Grid taps toggle items, the system
 * picker and the camera add items and return at once, and the done button returns whatever is
 * selected. A worker thread fills the grid list images from MediaStore once the storage permission
 * is held. The selection and the pending camera file survive re-creation through the saved state,
 * because the camera result may arrive in a new instance. In take mode the grid is never loaded,
 * and the camera result alone decides the outcome.
 */
package com.sybelia.model_lib.tools.imagepicker.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.FileUtils;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.ToastUtils;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.tools.util.ProviderUtil;
import com.sybelia.model_lib.view.SquaredImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick up to ImagePicker's select limit pictures: from a grid of the device's
 * pictures (MediaStore), from the system picker, or by taking one with the camera (extra "TAKE"
 * true opens the camera at once). Returns result code 1004 with the ImageItems under
 * "extra_result_items"; going back returns RESULT_CANCELED.
 */
public class ImageGridActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code of the storage permission; onRequestPermissionsResult acts on this code only.
     */
    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_SYSTEM_PICKER = 3;
    /**
     * Keys in the saved state for the camera file path and the selection.
     */
    private static final String STATE_CAMERA_FILE = "camera_file";
    private static final String STATE_SELECTED = "selected_items";

    /**
     * Rows of the grid. The whole list is replaced on the UI thread when loading ends.
     */
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * Picked items in picking order. contains and remove compare by ImageItem.equals, which checks
     * path and addTime, and the list is written to the saved state.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    /**
     * Read once at creation, so a limit changed later does not apply to this screen.
     */
    private int limit;
    private boolean takeMode;
    /**
     * The file the camera app is told to write. It is null before any launch and after a failed
     * one.
     */
    private File cameraFile;
    private GridAdapter adapter;
    private TextView okButton;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_image_grid);
        limit = ImagePicker.getInstance().getSelectLimit();
        takeMode = getIntent().getBooleanExtra(ImagePicker.EXTRA_TAKE, false);

        findViewById(R.id.ip_btn_back).setOnClickListener(this);
        findViewById(R.id.ip_btn_system).setOnClickListener(this);
        findViewById(R.id.ip_btn_camera).setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.ip_btn_ok);
        okButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.ip_tv_empty);
        GridView gridView = (GridView) findViewById(R.id.ip_gridview);
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        // Taps go to toggle, which enforces the limit.
        gridView.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));
        if (savedInstanceState != null && savedInstanceState.getSerializable(STATE_SELECTED) != null) {
            // Restores the selection saved in onSaveInstanceState before the button label is set.
            selected.addAll((ArrayList<ImageItem>) savedInstanceState.getSerializable(STATE_SELECTED));
        }
        updateOkButton();

        // A re-created instance needs the path again, because the camera result only reports
        // whether the capture succeeded.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(STATE_CAMERA_FILE));
        }
        if (takeMode) {
            // Only a fresh start launches the camera. After re-creation the earlier capture is
            // still pending, and its result arrives in onActivityResult.
            if (savedInstanceState == null) {
                takePicture();
            }
            // Take mode never loads the grid or asks for storage.
            return;
        }
        // Without the permission, the load waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_SELECTED, selected);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                // The grid stays empty, but the system picker button still works.
                emptyView.setText("没有读取图片的权限，可从系统相册选择");
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ip_btn_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.ip_btn_ok) {
            // Done with nothing picked only shows a toast, so an empty list is never returned.
            if (selected.isEmpty()) {
                ToastUtils.showToast(this, "请选择图片");
            } else {
                returnSelection();
            }
        } else if (id == R.id.ip_btn_system) {
            openSystemPicker();
        } else if (id == R.id.ip_btn_camera) {
            // The camera adds one item, so it is refused once the selection is full.
            if (selected.size() >= limit) {
                ToastUtils.showToast(this, "最多选择" + limit + "张图片");
            } else {
                takePicture();
            }
        }
    }

    /** The device's pictures, newest first, read from MediaStore on a worker thread. */
    private void loadImages() {
        // The thread fills a private list and hands it to the UI thread, so images is only changed
        // there.
        new Thread(() -> {
            final List<ImageItem> found = new ArrayList<>();
            String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
            // The column indexes read below follow the order of columns, from 0 for the name to 6
            // for the add time.
            try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                // A null cursor, which query can return, just gives an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // Rows whose file no longer exists are skipped, so the grid shows only
                    // existing paths.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    ImageItem item = new ImageItem(path);
                    item.name = cursor.getString(0);
                    item.size = cursor.getLong(2);
                    item.width = cursor.getInt(3);
                    item.height = cursor.getInt(4);
                    item.mimeType = cursor.getString(5);
                    // DATE_ADDED is in seconds, the same unit the camera and system picker items
                    // use.
                    item.addTime = cursor.getLong(6);
                    found.add(item);
                }
            } catch (RuntimeException e) {
                // no media provider or no access: the grid stays empty
            }
            runOnUiThread(() -> {
                // A screen that is already finishing does not touch its views.
                if (isFinishing()) {
                    return;
                }
                images.clear();
                images.addAll(found);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }, "ImageGridActivity-load").start();
    }

    private void toggle(ImageItem item) {
        // Removing is always allowed, but adding stops at the limit: with a limit of 9, a tenth
        // tap only shows a toast.
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= limit) {
            ToastUtils.showToast(this, "最多选择" + limit + "张图片");
            return;
        } else {
            selected.add(item);
        }
        // Redraws all cells so the check boxes follow the selection.
        adapter.notifyDataSetChanged();
        updateOkButton();
    }

    private void updateOkButton() {
        // With picks, the label appends the count against the limit, so 3 of 9 adds (3/9); with
        // none it is the plain label.
        okButton.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + "/" + limit + ")");
    }

    private void returnSelection() {
        Intent data = new Intent();
        // The items travel as a Serializable ArrayList, which works because ImageItem is
        // Serializable.
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(selected));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private void openSystemPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple choice is offered only when two or more slots are free; with a limit of 9 and 8
        // picked, the picker asks for one picture.
        if (limit - selected.size() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_SYSTEM_PICKER);
        } catch (RuntimeException e) {
            ToastUtils.showToast(this, "没有可用的相册");
        }
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each launch gets a new file, named by the current milliseconds.
        cameraFile = FileUtils.getFile("IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24 a file URI handed to another app throws, so the file goes out as a
                // FileProvider content URI with read and write grants.
                uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), cameraFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(cameraFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            // On any failure, such as no camera app or no matching provider path, no file is left
            // pending. Take mode has nothing else to show, so it closes.
            cameraFile = null;
            ToastUtils.showToast(this, "无法打开相机");
            if (takeMode) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A missing or empty file counts as no picture, whatever result the camera app
            // reported.
            if (resultCode == RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
                ImageItem item = new ImageItem(cameraFile.getAbsolutePath());
                item.name = cameraFile.getName();
                item.size = cameraFile.length();
                item.mimeType = "image/jpeg";
                item.addTime = System.currentTimeMillis() / 1000;
                // Asks the media scanner to index the new file so that it shows up in gallery
                // apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
                selected.add(item);
                // A successful capture returns at once, with the earlier picks plus this photo.
                returnSelection();
            } else if (takeMode) {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == REQUEST_SYSTEM_PICKER && resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            // Several picks arrive as ClipData; a single pick arrives as the data URI.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                // URIs beyond the free slots are dropped after one toast.
                if (selected.size() >= limit) {
                    ToastUtils.showToast(this, "最多选择" + limit + "张图片");
                    break;
                }
                // URIs that yield no file path are skipped.
                String path = FileUtils.getRealFilePathFromUri(this, uri);
                if (path != null) {
                    ImageItem item = new ImageItem(path);
                    item.name = new File(path).getName();
                    item.size = new File(path).length();
                    item.addTime = System.currentTimeMillis() / 1000;
                    // equals also compares addTime, and here addTime is the current second, so a
                    // grid item for the same file does not match.
                    if (!selected.contains(item)) {
                        selected.add(item);
                    }
                }
            }
            // Returns only when something is selected, which may include earlier grid picks;
            // otherwise the screen stays open.
            if (!selected.isEmpty()) {
                returnSelection();
            }
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells already hold their image and check box, so only new cells are built.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImageGridActivity.this);
                SquaredImageView image = new SquaredImageView(ImageGridActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xFFEEEEEE);
                // The image is child 0 and the check box is child 1; the getChildAt lookups below
                // depend on this order.
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                CheckBox check = new CheckBox(ImageGridActivity.this);
                // The check box takes no touches, so a tap reaches the grid's item click and
                // toggle.
                check.setClickable(false);
                check.setFocusable(false);
                cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            ImageItem item = images.get(position);
            ImageView image = (ImageView) cell.getChildAt(0);
            CheckBox check = (CheckBox) cell.getChildAt(1);
            // Thumbnails are a third of the grid width, so 1080 pixels give 360. Before layout the
            // width is 0, and the loader skips the size override.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 0;
            ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, item.path, image, size, size);
            // Set on every bind, because a recycled cell keeps the check state of the item it
            // showed before.
            check.setChecked(selected.contains(item));
            return cell;
        }
    }
}
