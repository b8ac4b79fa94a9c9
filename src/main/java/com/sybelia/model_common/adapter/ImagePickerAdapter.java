/*
 * Holds the chosen images for a picker grid. While fewer than maxImgCount are chosen it also holds
 * a trailing blank ImageItem that acts as the add tile, and isAdded records whether that tile is
 * present. setImages rebuilds the list and the tile, and getImages returns only the real images.
 * Tapping a cell passes its position to the listener, or -1 for the add tile, and tapping a cell's
 * fork asks the owning NewWordActivity to delete that image.
 */
package com.sybelia.model_common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybelia.model_common.R;
import com.sybelia.model_common.activity.chinese.NewWordActivity;
import com.sybelia.model_lib.tools.imagepicker.ImagePicker;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.view.SquaredImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private int maxImgCount;               //允许选择图片最大数
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageItem> mData;          //当前已选中的图片数据
    private OnRecyclerViewItemClickListener listener;
    private boolean isAdded;                 //是否额外添加了最后一个item
    private NewWordActivity activity;
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies data, then appends the tile when the count is below the limit. For example, a limit
     * of 3 with 2 images gives 3 cells, the last being the tile, while 3 images give 3 cells and
     * no tile.
     */
    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 获取当前已选择图片集合
     */
    public List<ImageItem> getImages() {
        //由于图片未选满时，最后一张显示添加图片，因此这个方法返回真正已选的图片，需要将末尾的假图片移除
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size() - 1));
        // Without the tile the internal list itself is returned, not a copy.
        return mData;
    }

    /**
     * maxImgCount and mInflater are set before setImages, which compares the count against the
     * limit.
     */
    public ImagePickerAdapter(NewWordActivity activity, Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        this.activity=activity;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.item_selected_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SquaredImageView iv_img;
        private ImageView iv_fork;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.image);
            iv_fork = itemView.findViewById(R.id.iv_fork);

        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            ImageItem item = mData.get(position);
            // The tile shows the add drawable, hides the fork and reports -1 on tap. Real images
            // are drawn by the picker's image loader, which needs mContext to be an Activity
            // because of the cast.
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.drawable.image_select_picture);
                iv_fork.setVisibility(View.GONE);
                clickPosition = -1;
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, item.path, iv_img, 0, 0);
                clickPosition = position;
                iv_fork.setVisibility(View.VISIBLE);
            }
            // The fork listener is set on every cell, including the tile, where the fork is
            // hidden.
            iv_fork.setOnClickListener(view -> {
                //删除图片
                activity.deleteSelectPicture(item);
            });

        }

        @Override
        public void onClick(View view) {
            if (listener != null) listener.onItemClick(view, clickPosition);
        }
    }

}
