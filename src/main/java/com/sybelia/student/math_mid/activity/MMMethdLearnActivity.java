/*
 * Shows the method-learning screen for one method item passed under "bean": a title web view above
 * two fixed tabs, "method learning" and "examples", each backed by a fragment in a pager that
 * cannot be swiped. onCreate must run receiveBundle, initUi, initFragmens, initViewPagerAndTabs
 * and queryData in that order, because the title needs the bean and the adapter needs the fragment
 * and title lists. queryData fetches the method data by the item's id, and on success hands the
 * same bean to both fragments. Two indicator views under the tabs are recoloured whenever the page
 * or tab changes.
 */
package com.sybelia.student.math_mid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sybelia.student.R;
import com.sybelia.student.activity.BaseActivity;
import com.sybelia.student.math_mid.MidMathHttpServer;
import com.sybelia.student.math_mid.adapter.TabFragmentAdapter;
import com.sybelia.student.math_mid.bean.MMKnowledgeMedBean;
import com.sybelia.student.math_mid.bean.MMMethodLearnBean;
import com.sybelia.student.math_mid.fragment.MMMethodExampleFm;
import com.sybelia.student.math_mid.fragment.MMMethodLearnFm;
import com.sybelia.student.math_mid.webtools.MidHtmlTools;
import com.sybelia.student.util.NoScrollViewPager;

import java.util.ArrayList;

import org.json.JSONException;

public class MMMethdLearnActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * initUi and queryData both read this without a check, so the starting intent must carry it.
	 */
	public MMKnowledgeMedBean mMMKnowledgeMedBean;
	/**
	 * Null until the server callback fills it.
	 */
	public MMMethodLearnBean mMMMethodLearnBean;

	private TabLayout tabLayout;
	private ArrayList<String> mTitles;
	private ArrayList<Fragment> fragments;
	private NoScrollViewPager viewPager;
	private TabFragmentAdapter tabFragmentAdapter;
	private MMMethodLearnFm mmMethodLearnFm;
	private MMMethodExampleFm mmMethodExampleFm;
	private ImageView top_btnback;
	private WebView top_webView;
	private View view_1,view_2;
	private String  browserJSUrl = "file:///android_asset/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiveBundle();
		initUi();
		// Must come before initViewPagerAndTabs, which builds the adapter from fragments and
		// mTitles.
		initFragmens();
		initViewPagerAndTabs();
		// Runs last, so both fragment fields already exist when the success callback refreshes
		// them.
		queryData();
	}

	private void receiveBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mMMKnowledgeMedBean = (MMKnowledgeMedBean) bundle.getSerializable("bean");
		}
	}

	private void initUi() {
		setContentView(R.layout.mm_activity_method_learn);
		top_btnback = (ImageView) findViewById(R.id.top_btnback);
		top_btnback.setOnClickListener(this);
		top_webView = (WebView) findViewById(R.id.top_webView);
		top_webView.setHorizontalScrollBarEnabled(false);//禁用横向滚动条
		top_webView.setVerticalScrollBarEnabled(false);//禁用纵向滚动条
		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);

		String hmtlTitle = MidHtmlTools.getWebTitleTop()+"<div class=\"caption\">\n"+
				mMMKnowledgeMedBean.getName()+ "</div>"+MidHtmlTools.getHtmlBottom();
		top_webView.getSettings().setJavaScriptEnabled(true);
		top_webView.loadDataWithBaseURL(browserJSUrl, hmtlTitle, "text/html", "UTF-8", null);

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		// With swiping off, the page changes only when a tab is tapped.
		viewPager.setNoScroll(true);//ViewPager 禁止左右滑动
	}

	//viewpager 和 tabs 绑定，设置监听
	private void initViewPagerAndTabs() {
		//tabs 去掉滚动，两边不留白
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		//添加tab数目，方式一， 添加tab
		tabLayout.addTab(tabLayout.newTab().setText("方法学习"));
		tabLayout.addTab(tabLayout.newTab().setText("例题"));
		//viewpager 设置adapter
		//适配器中 getCount 与 上面创建的 tabs数目 一致即可
		tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, mTitles);
		viewPager.setAdapter(tabFragmentAdapter);
		tabLayout.setupWithViewPager(viewPager);
		//viewpager滑动 ，tablayout响应
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 highlights view_1 in teal and greys view_2; any other position does
				// the reverse, so with two pages, position 1 highlights view_2.
				if(position == 0) {
					view_2.setBackgroundColor(Color.parseColor("#D8D8D8"));
					view_1.setBackgroundColor(Color.parseColor("#21b5b4"));
				}else{
					view_1.setBackgroundColor(Color.parseColor("#D8D8D8"));
					view_2.setBackgroundColor(Color.parseColor("#21b5b4"));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		//给tablayout设置选中监听
		tabLayout.setOnTabSelectedListener(new TabSelect(viewPager));
		//设置适配器，让tablayout和适配器联系起来
		//tab 添加标签，方式二
		tabLayout.setTabsFromPagerAdapter(tabFragmentAdapter);
	}

	/**
	 * List order sets the page index: 0 is the method-learning fragment and 1 is the examples
	 * fragment.
	 */
	private void initFragmens() {
		mTitles = new ArrayList<>();
		mTitles.add("方法学习");
		mTitles.add("例题");
		fragments = new ArrayList<>();
		mmMethodLearnFm = new MMMethodLearnFm();
		mmMethodExampleFm = new MMMethodExampleFm();
		fragments.add(mmMethodLearnFm);
		fragments.add(mmMethodExampleFm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_btnback:
				finish();
				break;
		}
	}

	private void queryData() {
		// 请求参数,请求主键
		String url = String.format("/math2/catalog/method/%s/",
				mMMKnowledgeMedBean.getId());
		// 发送请求获取列表数据
		try {
			MidMathHttpServer
					.getMMMethodLearnData(this, url, new MidMathHttpServer.Callback() {
						@Override
						public void onSuccess(Object object) {
							// The server helper's result is cast directly, so it must produce an
							// MMMethodLearnBean for this call.
							mMMMethodLearnBean = (MMMethodLearnBean) object;
							initFragmentUiData();
						}

						// A failure is ignored, and both fragments keep whatever they were showing
						// before.
						@Override
						public void onFail(String result) throws JSONException {

						}
					}, true, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both fragments receive the same bean, each taking its own part of it.
	 */
	private void initFragmentUiData() {
		mmMethodLearnFm.refreshUI(mMMMethodLearnBean);
		mmMethodExampleFm.refreshUI(mMMMethodLearnBean);
	}

	//点击上方tab，下方跟随滑动
	public class TabSelect extends TabLayout.ViewPagerOnTabSelectedListener{

		/**
		 * The pager is passed up so the parent listener can set the current item when a tab is
		 * selected.
		 */
		public TabSelect(ViewPager viewPager) {
			super(viewPager);
		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			// Uses the same colours as onPageSelected, so the indicators match however the page
			// was changed.
			if(tab.getPosition() == 0){
				view_2.setBackgroundColor(Color.parseColor("#D8D8D8"));
				view_1.setBackgroundColor(Color.parseColor("#21b5b4"));
			}else{
				view_1.setBackgroundColor(Color.parseColor("#D8D8D8"));
				view_2.setBackgroundColor(Color.parseColor("#21b5b4"));
			}

			// The parent call, made after recolouring, is what actually switches the page.
			super.onTabSelected(tab);
		}
	}


}
