/*
 * Launch screen that chooses between a one-time welcome pager and the web app. initData first
 * requests configure_info when no "tel" is stored yet, and the handler later writes the reply
 * fields into the "initData" preferences. On first run it loads four pages into a
 * NoScrollViewPager and clears the "isFirst" flag. On later runs it opens WebActivity at main_url
 * + "/app" and finishes. Each page button moves to the next page, and the last one opens the same
 * WebActivity.
 */
package com.nortarex.hma.browser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.NetWork;
import com.nortarex.plug.common.view.NoScrollViewPager;
import com.syratec.www.hma.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	private NoScrollViewPager tabpager;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {
		SharedPreferences settings = getSharedPreferences("isfirst", 0);
		boolean isFirst = settings.getBoolean("isFirst", true);
		String tel = getSharedPreferences("initData", 0).getString("tel", "");

		// An empty tel, as on first launch when the key is absent, triggers a config fetch. Once
		// the handler stores a tel, later launches skip the fetch.
		if ("".equals(tel)) {
			getJsonStr();
		}

		if (isFirst) {
			this.setVP();
			// The flag is saved at once with commit, so the welcome pages appear only once even if
			// the user leaves before the last page.
			isFirst = false;
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isFirst", isFirst);
			editor.commit();
		} else {
			String url = getString(R.string.main_url) + "/app";
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			finish();
		}

	}

	public String getJsonStr() {
		RequestParams params = new RequestParams();
		params.put("part", "configure_info");
		NetWork.get(
				getResources().getString(R.string.main_url)
						+ "/interface/hma/get.php", params, handler, WHAT_CONFIGURE_INFO);
		// Always returns null. The result arrives later in handler under WHAT_CONFIGURE_INFO.
		return null;
	}

	public void setVP() {
		tabpager = (NoScrollViewPager) findViewById(R.id.tabpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Each page's index i goes to its listener. Case 3 in MyOnClickListener depends on this
		// array having four entries, with index 3 as the last page.
		int[] layoutIds = { R.layout.v0, R.layout.v1, R.layout.v2, R.layout.v3};
		View[] views = new View[layoutIds.length];
		for (int i = 0; i < layoutIds.length; i++) {
			int layoutId = layoutIds[i];
			// Inflated with no parent, since instantiateItem adds each view to the pager itself.
			View view = inflater.inflate(layoutId, null);
			views[i] = view;

			view.findViewById(R.id.welcome_btn_knew).setOnClickListener(
					new MyOnClickListener(i));
		}
		tabpager.setAdapter(new WelcomePagerAdapter(views));
	}

	public class WelcomePagerAdapter extends PagerAdapter {
		private View[] views;

		public WelcomePagerAdapter(View[] views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself as the key, so a reference comparison
			// is enough to match them.
			return view == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views[position]);
			return views[position];
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			// Only the button on page index 3 leaves the pager and opens the web app.
			case 3:
				// 最后一个
				String url = getString(R.string.main_url) + "/app";
				Intent intent = new Intent(getApplicationContext(),
						WebActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				finish();
				break;
			default:
				// For example, the button on page index 1 moves the pager to page 2.
				tabpager.setCurrentItem((index + 1));
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_CONFIGURE_INFO:
				String jsonstring = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(jsonstring);
					SharedPreferences settings = getSharedPreferences(
							"initData", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("chatUrl", jsonObject.getString("chatUrl"));
					editor.putString("tel", jsonObject.getString("tel"));
					editor.putString("address_hos",
							jsonObject.getString("address_hos"));
					// The server field "log" is stored under the key "lon".
					editor.putString("lon", jsonObject.getString("log"));
					editor.putString("lat", jsonObject.getString("lat"));
					editor.putString("busNum", jsonObject.getString("busNum"));
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private final int WHAT_CONFIGURE_INFO = 10;

}
