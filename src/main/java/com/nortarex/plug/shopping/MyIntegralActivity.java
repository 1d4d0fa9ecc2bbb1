/*
 * Runs a two-page points screen inside a ViewPager. The first page lists records in a ListView;
 * the second links to the software download screen and the hospital-info upload screen. initViews
 * inflates both pages, finds their child views, sizes the tab offset and attaches the pager
 * adapter. initListeners and initData then use views found there, so initViews must come first.
 * Tab labels and tab images switch pages through MyOnClickListener, and MyOnPageChangeListener
 * swaps the tab images and records the current page in currIndex.
 */
package com.nortarex.plug.shopping;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.plug.common.util.IntentUtil;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物 积分
 */
public class MyIntegralActivity extends BaseActivity{

	private ImageView ivbtn_jl,ivbtn_sm;
    private int zero = 0;// 动画图片偏移量
	/**
	 * Last selected page, 0 or 1; onPageSelected compares against it before overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * A quarter of the display width in pixels, set in initViews.
	 */
	private int one;// 单个水平动画位移
	private ViewPager tabpager_my_jf;// 页卡内容
	private List<String> list;// 数据
	private ListView listview_jl;

	private TextView tv_load_rj;
	private TextView tv_hospital_info;
	
	/** 页卡头标 **/
	private TextView tv_mi_jl, tv_mi_sm;
	/** Tab页面列表 **/
	View view1, view2;
	
	/**
	 * Row adapter for the first page's list; it inflates rows with view1's context, so view1 must
	 * be inflated before the list asks for rows.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public int getCount() {
			return list.size();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater
						.from(view1.getContext())
						.inflate(
								R.layout.shoppping_item_shopji_item, null);
			}

			TextView btn = (TextView) convertView
					.findViewById(R.id.tv_jl);

			btn.setText(list.get(position));
			return convertView;
		}
	};

	@Override
	public void setContentView() {
		setContentView(R.layout.shopping_my_integral);
	}

	@Override
	public void initViews() {
	
		tv_mi_jl = (TextView) findViewById(R.id.tv_mi_jl);
		tv_mi_sm = (TextView) findViewById(R.id.tv_mi_sm);
		tabpager_my_jf = (ViewPager) findViewById(R.id.tabpager_my_jf);
		tabpager_my_jf.setOnPageChangeListener(new MyOnPageChangeListener());
		ivbtn_jl = (ImageView) findViewById(R.id.ivbtn_jl);
		ivbtn_sm = (ImageView) findViewById(R.id.ivbtn_sm);
		// Starts with the first tab image marked, matching the pager's initial page 0.
		ivbtn_jl.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge));
		ivbtn_jl.setOnClickListener(new MyOnClickListener(0));
		ivbtn_sm.setOnClickListener(new MyOnClickListener(1));
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		@SuppressWarnings("unused")
		int displayHeight = currDisplay.getHeight();
		// For a display 1080 pixels wide, one becomes 1080 / 4 = 270; integer division drops any
		// remainder.
		one = displayWidth / 4;
		
		
		LayoutInflater mLi = LayoutInflater.from(this);
		// The pages are inflated without a parent; the pager adapter adds them to the pager when
		// needed.
		view1 = mLi.inflate(R.layout.shopping_view_page11, null);
		view2 = mLi.inflate(R.layout.shopping_view_page12, null);
		
		listview_jl = (ListView) view1.findViewById(R.id.listview_jl);
	
		tv_load_rj = (TextView) view2.findViewById(R.id.tv_load_rj);
		tv_hospital_info = (TextView) view2.findViewById(R.id.tv_hospital_info);
		
		// 填充ViewPager的数据适配器
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		// Adapter over the two fixed page views: instantiateItem adds the stored view and returns
		// it as the page key, so isViewFromObject compares by identity, and destroyItem removes
		// that same stored view.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};

		tabpager_my_jf.setAdapter(mPagerAdapter);
	}

	@Override
	public void initListeners() {
		// The labels use the same page indexes as the tab images, so tapping either the label or
		// the image selects the same page.
		tv_mi_jl.setOnClickListener(new MyOnClickListener(0));
		tv_mi_sm.setOnClickListener(new MyOnClickListener(1));
		tv_load_rj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.setIntentStartActivity(MyIntegralActivity.this, LodingSoftwareActivity.class);
			}
		});
		tv_hospital_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.setIntentStartActivity(MyIntegralActivity.this, UploadHospitalInfoActivity.class);
			}
		});
	}

	@Override
	public void initData() {
		list = new ArrayList<String>();
		list.add("福建医科大学附属口腔医院洗...1");
		list.add("福建医科大学附属口腔医院洗...2");
		list.add("福建医科大学附属口腔医院洗...3");
		list.add("福建医科大学附属口腔医院洗...4");
		list.add("福建医科大学附属口腔医院洗...5");
		list.add("福建医科大学附属口腔医院洗...6");
		listview_jl.setAdapter(adapter);
	}

	/**
	 * Click handler bound to a fixed page index given at construction; clicking moves the pager to
	 * that page.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			tabpager_my_jf.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {

			// The newly selected tab gets the fenge image; the other tab gets fenge2 only when the
			// previous page was that other tab. For example, moving from page 1 to page 0 resets
			// ivbtn_sm.
			switch (position) {
			case 0:
				ivbtn_jl.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge));
				if (currIndex == 1) {
					new TranslateAnimation(one, 0, 0, 0);
					ivbtn_sm.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge2));
				} 
				break;
			case 1:
				ivbtn_sm.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge));
				if (currIndex == 0) {
					new TranslateAnimation(zero, one, 0, 0);
					ivbtn_jl.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge2));
				} 
				break;
			}
			
			// Updated after the switch so that the cases above still see the previous page.
			currIndex = position;
		}
		
	}
	
	

}
