/*
 * Shows two tabs, school notices and education news, each backed by a child fragment inside a
 * NoScrollViewPager that has setScroll(false) applied. The status bar color is set to white when
 * the view is created and on every hidden-state change. The first time the fragment becomes
 * visible while the stored "communication_school" flag is true (its default), it saves the flag as
 * false and posts the string "communication_school" on the default EventBus. Util.reflex is
 * applied to the tab layout after layout on every onStart.
 */
package com.sybelia.model_hn.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sybelia.model_hn.R;
import com.sybelia.model_hn.fragment.communicationfragment.Educonsult;
import com.sybelia.model_hn.fragment.communicationfragment.SchoolMsg;
import com.sybelia.model_hn.view.NoScrollViewPager;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.model_lib.tools.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommunicationFragment extends BaseFragment {

    LinearLayout commun_main;
    TabLayout tablayout;
    NoScrollViewPager viewpager;
    // 装fragment的集合
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles are matched by index with the fragments that TabAdapter adds: SchoolMsg first,
     * Educonsult second. getCount uses this array's length, so each title needs a fragment at the
     * same index.
     */
    String[] titles = new String[]{"学校通知", "教育资讯"};

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the call until the tab layout is attached and laid out, and it runs again
        // on each start.
        tablayout.post(new Runnable() {
            @Override
            public void run() {
                Util.reflex(tablayout);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        Util.setBarColor(getActivity(),R.color.white);
        tablayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewpager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        viewpager.setScroll(false);
        // The child fragment manager keeps the tab fragments scoped to this fragment rather than
        // to the host activity.
        viewpager.setAdapter(new TabAdapter(getChildFragmentManager()));
        tablayout.setupWithViewPager(viewpager);
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    @Override
    public void initImmersionBar() {

    }


    private class TabAdapter extends FragmentPagerAdapter {
        /**
         * The constructor appends to the fragment's own fragmentList. getItem indexes into that
         * list, so index 0 is SchoolMsg and index 1 is Educonsult.
         */
        public TabAdapter(FragmentManager fm) {
            super(fm);
            fragmentList.add(new SchoolMsg());
            fragmentList.add(new Educonsult());
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        //adapter需要复写获取标题的方法
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Defaults to true, so when no value has been stored the first show fires the event.
        boolean isCommunicationSchool = SpUtils.getInstance(getActivity()).getBoolean("communication_school", true);
        Util.setBarColor(getActivity(),R.color.white);
        if (hidden){
            Util.setBarColor(getActivity(),R.color.white);
        }
        // Runs only when the fragment becomes visible. The flag is saved as false before the event
        // is posted, so later shows skip this block until something stores true again.
        if (!hidden && isCommunicationSchool) {
            SpUtils.getInstance(getActivity());
            SpUtils.save("communication_school", false);
            EventBus.getDefault().post("communication_school");
        }
    }
}
