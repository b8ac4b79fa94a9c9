package com.sybelia.model_common.activity.ExtracurricularActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.tools.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

/**
 * Picks pictures from the album through the image picker (at most 9, less the "intent_max_num"
 * already chosen). Started for a result (SendNotifyActivity) it returns RESULT_OK with the
 * "paths" list; started from an activity page with "message_id" it opens SendNotifyActivity with
 * "paths" and "message_id". Nothing picked: it closes with RESULT_CANCELED.
 */
public class SelectPictureActivity extends Activity {

    private static final int MAX_PICTURES = 9;
    private static final int REQUEST_PICK = 1;
    /** The picker's result code for a confirmed selection. */
    private static final int RESULT_PICKED = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            int chosen = getIntent().getIntExtra("intent_max_num", 0);
            ImagePicker.getInstance().setSelectLimit(Math.max(1, MAX_PICTURES - chosen));
            Intent intent = new Intent(this, ImageGridActivity.class);
            intent.putExtra("per_type", 1);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_PICKED && data != null) {
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (items != null) {
                for (ImageItem item : items) {
                    if (item != null && !TextUtils.isEmpty(item.path)) {
                        paths.add(item.path);
                    }
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else if (getCallingActivity() != null || getIntent().hasExtra("intent_max_num")) {
            Intent result = new Intent();
            result.putStringArrayListExtra("paths", paths);
            setResult(RESULT_OK, result);
        } else {
            Intent send = new Intent(this, SendNotifyActivity.class);
            send.putStringArrayListExtra("paths", paths);
            send.putExtra("message_id", getIntent().getStringExtra("message_id"));
            startActivity(send);
        }
        finish();
    }
}
