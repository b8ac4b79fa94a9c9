/*
 * Lets the user page through a list of picked images and delete them one at a time, then hands the
 * remaining list back as the activity result. onCreate copies the incoming list into items, which
 * the pager adapter, the title counter and the delete path all read. Deleting removes from items,
 * then notifies the adapter, moves the pager and refreshes the title, in that order. The back
 * button, the system back key and deleting the last image all go through onBackPressed, which sets
 * the result before finishing.
 */
package com.sybelia.model_lib.tools.imagepicker.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.view.ScaleMoveImageViewer;

import java.util.ArrayList;

/**
 * Shows the chosen pictures ("extra_image_items", starting at "selected_image_position") one per
 * page; "删除" removes the shown one after a confirmation. Leaving returns result code 1005 with
 * the remaining pictures under "extra_image_items".
 */
public class ImagePreviewDelActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Working copy of the images; the adapter's page count and the title both read its size, so a
     * change to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<ImageItem> items;
    private ViewPager viewPager;
    private TextView titleView;
    private PreviewAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_image_preview);
        Object extra = getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        // The extra goes into a new list that deletions then work on; a missing or non-list extra
        // gives an empty list, which shows 0/0 and makes delete do nothing.
        items = extra instanceof ArrayList ? new ArrayList<>((ArrayList<ImageItem>) extra) : new ArrayList<>();
        int position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);

        titleView = (TextView) findViewById(R.id.ip_tv_title);
        findViewById(R.id.ip_btn_back).setOnClickListener(this);
        findViewById(R.id.ip_btn_del).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.ip_viewpager);
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // An out-of-range start position is ignored and the pager stays on page 0, e.g. position 5
        // with 3 images.
        if (position >= 0 && position < items.size()) {
            viewPager.setCurrentItem(position, false);
        }
        // Needed when the pager stays on page 0, where no page-change callback fires to set the
        // title.
        updateTitle();
    }

    private void updateTitle() {
        // Shows the 1-based page against the total, e.g. the third of five images reads 3/5.
        titleView.setText(items.isEmpty() ? "0/0" : (viewPager.getCurrentItem() + 1) + "/" + items.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ip_btn_back) {
            onBackPressed();
        } else if (id == R.id.ip_btn_del) {
            if (items.isEmpty()) {
                return;
            }
            // The image is removed only from the confirm button; the other button just closes the
            // dialog.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("要删除这张照片吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", (dialog, which) -> deleteCurrent())
                    .show();
        }
    }

    private void deleteCurrent() {
        // Read again at confirm time, so the page shown when the dialog is confirmed is the one
        // removed.
        int position = viewPager.getCurrentItem();
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        // Deleting the last image leaves straight away and returns an empty list.
        if (items.isEmpty()) {
            onBackPressed();
            return;
        }
        // The pager rebuilds every page because getItemPosition returns POSITION_NONE, then moves
        // to the same index, which now holds the next image, or to the new last one: deleting
        // index 2 of 3 leaves 2 images and lands on index 1.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(Math.min(position, items.size() - 1), false);
        updateTitle();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        finish();
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh zoomable view is made for each page and removed again in destroyItem; no
            // views are reused.
            ScaleMoveImageViewer image = new ScaleMoveImageViewer(ImagePreviewDelActivity.this);
            ImagePicker.getInstance().getImageLoader().displayImagePreview(ImagePreviewDelActivity.this,
                    items.get(position).path, image, 0, 0);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** Pages are rebuilt after a deletion. */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so after a deletion each page is
            // created again from the shortened list instead of keeping the view of a removed
            // image.
            return POSITION_NONE;
        }
    }
}
