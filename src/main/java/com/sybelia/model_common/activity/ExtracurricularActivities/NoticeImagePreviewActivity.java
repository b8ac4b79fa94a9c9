/*
 * Full-screen image pager for the URL list passed as "imageList", opened at the "position" extra;
 * tapping any image closes it. initView reads both extras and builds the banner, and MyLoader
 * loads each URL through Glide into the zoomable viewer on each page.
 */
package com.sybelia.model_common.activity.ExtracurricularActivities;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.ScaleMoveImageViewer;
import com.youth.banner.BigBanner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ScaleImageLoader;

import java.util.ArrayList;

public class NoticeImagePreviewActivity extends BaseActivity implements OnBannerListener {

    private ArrayList<String> list_path;
    private int position;

    @Override
    public int setLayoutId() {
        return R.layout.activity_notice_image_preview;
    }

    @Override
    public void initView() {
        Util.setBarColor(this,R.color.black);
        list_path = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
        // Position defaults to 0, the first image, when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        initBannerView();
    }

    @Override
    public void initData() {

    }

    private void initBannerView(){
        BigBanner banner = findViewById(R.id.banner);
        // One empty title per image keeps the title list the same length as the image list, so no
        // caption text shows.
        ArrayList<String> list = new ArrayList<>();
        for (int i=0;i<list_path.size();i++){
            list.add("");
        }
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(list_path);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置空标题
        banner.setBannerTitles(list);
        //设置轮播时间
        banner.setDelayTime(3000);
        // The caller's zero-based index is shifted up by one before it reaches the banner.
        banner.setCurrentItem(position+1);
        //关闭自动轮播
        banner.isAutoPlay(false);
        //预加载全部页面
        banner.setOffscreenPageLimit(list_path.size());
        banner.setIndicatorGravity(6).setOnBannerListener(this)
        //设置指示器的位置
        .start();
    }

    @Override
    public void OnBannerClick(int position) {
        finish();
    }

    //自定义图片加载
    private class MyLoader extends ScaleImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // Each page view must contain a ScaleMoveImageViewer with id img; when context is
            // null, loading is skipped instead of being passed to Glide.
            ScaleMoveImageViewer imageViewer = imageView.findViewById(R.id.img);
            if(context!=null){
                Glide.with(context).load(Util.buildGlideUrl((String) path)).into(imageViewer);}
        }
    }


}
