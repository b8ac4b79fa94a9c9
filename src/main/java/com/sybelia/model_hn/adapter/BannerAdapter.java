/*
 * Pager adapter that shows one page per Bean, with its title and scrollable content, and reports
 * clicks with the index of the currently selected page. The constructor registers the adapter as
 * the pager's page-change listener, so onPageSelected keeps currentPosition in step with the
 * visible page. onClick forwards that index to the optional ItemClickListener.
 */
package com.sybelia.model_hn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybelia.model_hn.R;
import com.sybelia.model_hn.bean.Bean;

import java.util.List;

/**
 * viewpager的适配器
 */
public class BannerAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context mContext;
    private List<Bean> list;
    /**
     * Stays 0 until the first onPageSelected call.
     */
    private  int currentPosition = 0;
    private ItemClickListener itemClickListener;
    public BannerAdapter(Context context, ViewPager vp_first_page, List<Bean> mlist) {
        mContext = context;
        list = mlist;
        // All existing page-change listeners are removed first, so a pager reused with a new
        // adapter does not keep an old adapter's listener.
        vp_first_page.clearOnPageChangeListeners();
        vp_first_page.addOnPageChangeListener(this);
    }
    public  void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager, null);
        TextView content = (TextView) view.findViewById(R.id.tvcontent);
        TextView tvtitle = (TextView) view.findViewById(R.id.tvtitle);
        // Lets long content scroll inside its TextView.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        content.setText(list.get(position).getContent());
        tvtitle.setText(list.get(position).getTitle());
        // Every page shares one click listener; the reported index comes from currentPosition, not
        // from this page's own position.
        view.setOnClickListener(this);
        // The page view itself is returned as the key object, which isViewFromObject compares
        // against.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        if(itemClickListener!=null){
            itemClickListener.onItemClick(currentPosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
       this.currentPosition=position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface ItemClickListener {
        public  void onItemClick(int position);
    }

}
