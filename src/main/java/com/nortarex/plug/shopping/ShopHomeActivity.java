/*
 * Builds a two-page shop screen: a ViewPager switched by two tab labels and two indicator images,
 * plus buttons for points, cart and closing the screen. The first page holds a pull-to-refresh
 * grid of commodity cards. The refresh and load-more callbacks fill the scratch list `list` with
 * sample items and copy it into `newlist`, which backs the grid adapter. `onCreate` must run
 * `initViews` before `initListeners`, because the grid is only found in `initViews` and is then
 * given its click handler.
 */
package com.nortarex.plug.shopping;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.net.AbHttpCallback;
import com.ab.net.AbHttpItem;
import com.ab.net.AbHttpQueue;
import com.ab.view.AbPullToRefreshGridView;
import com.nortarex.plug.common.util.ImageUrl;
import com.nortarex.plug.common.util.IntentUtil;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.shopping.adapter.CommodityAdapter;
import com.nortarex.plug.shopping.entities.CommodityInfo;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 主界面activity
 * 
 */
public class ShopHomeActivity extends AbActivity {
	private ViewPager tabpager_shop;
	private View view1, view2;
	private TextView tv_shop_jk, tv_shop_rx;
	private Button btn_my_integ;
	private AbPullToRefreshGridView mAbPullToRefreshGridView;
	private Button btn_shop_car,btn_shho;
	private GridView mGridView = null;
	/**
	 * Page counter: the refresh callback resets it to 1, load-more raises it, and a failed
	 * load-more lowers it again.
	 */
	private int currentPage = 1;
	/**
	 * `list` is a scratch buffer that each `get` callback refills; `newlist` is what the grid
	 * adapter displays.
	 */
	private List<CommodityInfo> list;
	private List<CommodityInfo> newlist;
	private AbHttpQueue mAbHttpQueue = null;
	private ImageView ivbtn_jk, ivbtn_rx;
	/** 图片滚动当前图片下标 **/
	private int currIndex = 0;
	/**
	 * Tab indicator x offsets: `zero` for the first tab, and `one` is set to a quarter of the
	 * screen width in `initViews`.
	 */
	private int zero = 0, one;// 偏移量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The order matters: views first, then listeners that use them, then data.
		setContentView();
		
		initViews();
		
		initListeners();
		
		initData();
		
	}

	public void setContentView() {
		
		setContentView(R.layout.shopping_shop_home);
		
	}

	public void initViews() {
		
		tv_shop_jk = (TextView) findViewById(R.id.tv_shop_jk);
		tv_shop_rx = (TextView) findViewById(R.id.tv_shop_rx);
		btn_my_integ = (Button) findViewById(R.id.btn_my_integ);
		tabpager_shop = (ViewPager) findViewById(R.id.tabpager_shop);
		tabpager_shop.setOnPageChangeListener(new MyOnPageChangeListener());
		btn_shop_car = (Button) findViewById(R.id.btn_shop_car);
		btn_shho=(Button) findViewById(R.id.btn_shho);		

		ivbtn_jk = (ImageView) findViewById(R.id.ivbtn_jk);
		ivbtn_rx = (ImageView) findViewById(R.id.ivbtn_rx);

	  	// Page 0 shows first, so its indicator starts in the selected image.
	  	ivbtn_jk.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge));

		ivbtn_jk.setOnClickListener(new MyOnClickListener(0));// 给2个控件指定一个监听器
		ivbtn_rx.setOnClickListener(new MyOnClickListener(1));

		// Only the width is used: with a 1080-pixel screen, `one` becomes 270.
		Display currDisplay = getWindowManager().getDefaultDisplay();
		// 获取屏幕的长和宽
		int displayWidth = currDisplay.getWidth();
		currDisplay.getHeight();
		// 设置偏移量
		one = displayWidth / 4;
		// 将要分页显示的view装入数组中
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.shoppping_view_page1, null);
		view2 = mLi.inflate(R.layout.shoppping_view_page2, null);

		// 每个页面的view数据
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);

		// 填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			// `instantiateItem` returns the page view itself, so identity comparison is enough.
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				
				return views.size();
			}

			// Both pages are inflated once and only attached or detached, so switching tabs keeps
			// their state.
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

		tabpager_shop.setAdapter(mPagerAdapter);

		// This must run inside `initViews`, because `initListeners` needs
		// `mAbPullToRefreshGridView` and `initPage1View` is what assigns it.
		initPage1View();
		
	}

	public void initListeners() {
		
		tv_shop_jk.setOnClickListener(new MyOnClickListener(0));
		tv_shop_rx.setOnClickListener(new MyOnClickListener(1));

		btn_my_integ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				IntentUtil.setIntentStartActivity(ShopHomeActivity.this,
						MyIntegralActivity.class);

			}
		});
		
		// The grid comes from `initPage1View`; if this ran earlier it would throw a
		// NullPointerException.
		mAbPullToRefreshGridView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					// Shows the tapped index as a toast, then opens the same service screen for
					// every item.
					ToastShowMsg.getShowShortToash(position+"");
					
					IntentUtil.setIntentStartActivity(ShopHomeActivity.this,HealthServeActivity.class);
				}
			});
		
		
		btn_shop_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   IntentUtil.setIntentStartActivity(ShopHomeActivity.this,ShoppingCartActivity.class);	
				
			}
		});
		
		btn_shho.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

	}

	public void initData() {
		
	}

	/** 加载page1 页面数据 **/
	public void initPage1View() {
		
		mAbPullToRefreshGridView = (AbPullToRefreshGridView) view1.findViewById(R.id.mPhotoGridView);

		mGridView = mAbPullToRefreshGridView.getGridView();

		mGridView.setColumnWidth(100);
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setHorizontalSpacing(5);
		
		Animation animation = AnimationUtils.loadAnimation(ShopHomeActivity.this,R.anim.fade);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		
		mGridView.setLayoutAnimation(lac);
		mGridView.setNumColumns(GridView.AUTO_FIT);
		mGridView.setPadding(5, 5, 5, 5);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalSpacing(5);

		// This later call replaces the `AUTO_FIT` set above, so the grid always has two columns.
		mGridView.setNumColumns(2);

		// 自己设置 列表数据
		list = new ArrayList<CommodityInfo>();
		newlist = new ArrayList<CommodityInfo>();

		// 设置更新
		set();

		// The adapter keeps this newlist instance, and both load callbacks fill it, so
		// newlist must not be reassigned.
		mAbPullToRefreshGridView.setAdapter(new CommodityAdapter(this,newlist, R.layout.shoppping_item_shop_commodity));
		
	}

	/**
	 * Builds the refresh and load-more items, attaches them to the grid, then queues the refresh
	 * item once for the first load.
	 */
	public void set() {
		
		mAbHttpQueue = AbHttpQueue.getInstance();
		AbHttpItem item1 = new AbHttpItem();
		item1.callback = new AbHttpCallback() {

			@Override
			public void update() {
				
				removeDialog(0);
				// Refresh replaces the shown items, so `newlist` is cleared before the fresh batch
				// is copied in.
				newlist.clear();
				newlist.addAll(list);
				mAbPullToRefreshGridView.onRefreshComplete();

			}

			@Override
			public void get() {
				
				try {
					currentPage=1;
					Thread.sleep(1000);
					list.clear();
					// Builds eight sample cards with random thumbnails; for i = 3 the name is
					// "中正口腔3" and the price "￥83.00/人/次".
					for (int i = 0; i < 8; i++) {
						list.add(new CommodityInfo(
								ImageUrl.imageThumbs[new Random()
										.nextInt(ImageUrl.imageThumbs.length)],
								"中正口腔" + i, "￥8" + i+ ".00/人/次", "积分优惠：7"+i +"元+500","健康币/人/次"));
					}

				} catch (Exception e) {
					// Any failure, including an interrupted sleep, is reported as a toast and
					// leaves `list` as far as it got.
					showToastInThread(e.getMessage());
				}

			}
		};

		AbHttpItem item2 = new AbHttpItem();
		item2.callback = new AbHttpCallback() {

			@Override
			public void update() {
				
				// Load-more appends instead of replacing, so each batch of two extends the grid.
				newlist.addAll(list);
				// Reports 1 to the grid when there are items and 0 when there are none.
				if (newlist != null && newlist.size() > 0) {
					mAbPullToRefreshGridView.onScrollComplete(1);
				} else {
					mAbPullToRefreshGridView.onScrollComplete(0);
				}

			}

			@Override
			public void get() {
				
				try {
					currentPage++;
					Thread.sleep(1000);
					list.clear();
					for (int i = 0; i < 2; i++) {
						list.add(new CommodityInfo(
								ImageUrl.imageThumbs[new Random()
										.nextInt(ImageUrl.imageThumbs.length)],
								"中正口腔" + i, "￥8" + i+ ".00/人/次", "积分优惠：7"+i +"元+500","健康币/人/次"));
					}

				} catch (Exception e) {
					// Undoes the page increment so that a failed load does not skip a page.
					currentPage--;
					showToastInThread(e.getMessage());
				}
			}
		};

		mAbPullToRefreshGridView.setRefreshItem(item1);
		mAbPullToRefreshGridView.setScrollItem(item2);

		// Starts the initial refresh through the shared queue.
		mAbHttpQueue.downloadBeforeClean(item1);
		
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * Page index this label or indicator selects: 0 is the first tab, 1 the second.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			
			index = i;
			
		}

		@Override
		public void onClick(View v) {
			
			tabpager_shop.setCurrentItem(index);
			
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The selected tab gets the selected image; the other tab is switched to the
			// unselected image only when moving from it.
			switch (position) {

			case 0:
				ivbtn_jk.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge));
								
				if (currIndex == 1) {
					Animation animation = new TranslateAnimation(one, 0, 0, 0);
					ivbtn_rx.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge2));
				}
				
				break;
				
			case 1:
				ivbtn_rx.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge));
				
				if (currIndex == 0) {
					Animation animation = new TranslateAnimation(zero, one, 0, 0);
					ivbtn_jk.setImageDrawable(getResources().getDrawable(R.drawable.browser_shop_fenge2));
				}
				
				break;

			}
			// Stored after the switch, because each case checks which page was shown before.
			currIndex = position;
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
	}

}
