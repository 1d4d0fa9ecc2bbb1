/*
 * Shows a searchable, letter-indexed list of food-therapy names for the subtitle passed in the
 * intent. initData loads the names from DbFood and converts each to pinyin through
 * CharacterParser. filledData groups them by the first pinyin letter, and the groups are sorted
 * with PinyinComparator and handed to SortAdapter. The side bar jumps the list to a letter's first
 * group, and each edit of the filter box rebuilds the groups through filterData. A separate search
 * box with autocomplete and voice input opens HealthFoodSearchActivity. Voice input reaches the
 * text box through handler messages.
 */
package com.nortarex.plug.food;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.common.util.DealString;
import com.nortarex.plug.common.util.InputMethodUtils;
import com.nortarex.plug.common.util.ToastShowMsg;
import com.nortarex.plug.common.view.SuperEditText;
import com.nortarex.plug.common.view.SideBarView;
import com.nortarex.plug.common.voice.WriteVoice;
import com.nortarex.plug.food.adapter.AutoSearchAdapter;
import com.nortarex.plug.food.adapter.SortAdapter;
import com.nortarex.plug.food.db.DbFood;
import com.nortarex.plug.food.domain.HealthCareList;
import com.nortarex.plug.food.util.CharacterParser;
import com.nortarex.plug.food.util.PinyinComparator;
import com.syratec.www.hma.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: HealthFoodMoreActivity
 * @description: 食疗更多
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class HealthFoodMoreActivity extends HealthFoodBaseActivity implements

AbsListView.OnScrollListener, View.OnClickListener {
	// Voice button; the handler re-enables it when WriteVoice posts a message with what 2.
	private ImageView ivVoice;
	private ListView lvMore;
	private CharacterParser characterParser;
	// Raw names loaded in initData; replaced by an empty list if the database read throws
	// IOException.
	private List<String> dataList;

	// Unfiltered letter groups; filterData falls back to this exact list when the filter text is
	// empty.
	private List<HealthCareList> sourceDateList;

	private PinyinComparator pinyinComparator;

	private SideBarView sideBar;
	private TextView dialog;

	private SortAdapter adapter;
	private SuperEditText clearEditText;
	private AutoCompleteTextView autoSearch;
	private Button btnSearch;
	private WriteVoice voice;
	// Subtitle extra; used for the page title, the database query and the adapter.
	private String subtitle;
	// Receives WriteVoice results: what 1 carries recognised text, what 2 re-enables the voice
	// button.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The cleaned text is appended, so it adds to what is already typed rather than
				// replacing it.
				String data = DealString.deletePeriod(msg.obj.toString());
				autoSearch.append(data);
				break;
			case 2:
				ivVoice.setEnabled(true);
				break;
			}
		}
	};
	// Set in initData: CookbookListActivity for the cookbook title, TaboofoodActivity for any
	// other title.
	private Class<?> targetActivity;
	// Mode string from the intent, compared with HealthFoodHomeActivity.cookbook and
	// HealthFoodHomeActivity.taboo.
	private String title;

	@Override
	public void setContentView() {
		setContentView(R.layout.food_health_care_more);
	}

	@Override
	public void initViews() {
		lvMore = (ListView) findViewById(R.id.lvMore);
		clearEditText = (SuperEditText) findViewById(R.id.filter_edit);

		// 实例化侧边栏字母列表
		sideBar = (SideBarView) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		// The side bar shows the letter being touched in this dialog view.
		sideBar.setTextView(dialog);
		autoSearch = (AutoCompleteTextView) findViewById(R.id.autoSearch);
		ivVoice = (ImageView) findViewById(R.id.ivVoice);
		btnSearch = (Button) findViewById(R.id.btnSearch);
	}

	@Override
	public void initListeners() {
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(listener);
		// Every change to the filter box refilters the list through the watcher.
		clearEditText.addTextChangedListener(watcher);

		// Any scroll state change hides the keyboard; see onScrollStateChanged.
		lvMore.setOnScrollListener(this);
		autoSearch.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		ivVoice.setOnClickListener(this);
	}

	/**
	 * 字母列表监听
	 */
	private SideBarView.OnTouchingLetterChangedListener listener = new SideBarView.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {

			clearEditText.clearFocus();
			// 该字母首次出现的位置
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				lvMore.setSelection(position);
			}
		}
	};
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit; an empty string restores the full list.
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after each edit, so focus is dropped and the keyboard is hidden once a
			// character has been typed.
			clearEditText.clearFocus();
			autoSearch.clearFocus();
			InputMethodUtils.hide(HealthFoodMoreActivity.this);
		}
	};

	@Override
	public void initData() {
		initMenu();
		initTitle2();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		subtitle = intent.getStringExtra("subtitle");
		tvTitle.setText("更多" + subtitle);
		// Only the cookbook title picks CookbookListActivity. The data query below tests the taboo
		// title instead, so a title that is neither goes to TaboofoodActivity and reads care data.
		if (title.equals(HealthFoodHomeActivity.cookbook)) {
			targetActivity = CookbookListActivity.class;
		} else {
			targetActivity = TaboofoodActivity.class;
		}
		try {
			if (title.equals(HealthFoodHomeActivity.taboo)) {
				dataList = DbFood.getDietMore(this, subtitle);
			} else {
				dataList = DbFood.getCareMore(this, subtitle);
			}
		} catch (IOException e) {
			// On a read failure, a toast reports it and an empty list lets the rest of setup run
			// with no rows.
			ToastShowMsg.getShowShortToash("获取本地数据失败:" + e);
			dataList = new ArrayList<String>();
			e.printStackTrace();
		}

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sourceDateList = filledData(dataList);

		// 根据a-z进行排序源数据
		Collections.sort(sourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, sourceDateList, title,
				subtitle);
		lvMore.setAdapter(adapter);
		// WriteVoice reports back through the handler above rather than by a direct callback.
		voice = new WriteVoice(this, handler);

		// 搜索提示框内容
		List<String> datas = null;
		// Autocomplete suggestions come from every item of the matching kind, not only this
		// subtitle.
		try {
			if (title.equals(HealthFoodHomeActivity.cookbook)) {
				datas = DbFood.getCareAll(this);
			} else {
				datas = DbFood.getDietAll(this);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the read threw, datas stays null and the search box gets no suggestions.
		if (datas != null) {
			AutoSearchAdapter searchAdpater = new AutoSearchAdapter(datas);
			autoSearch.setAdapter(searchAdpater);
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autoSearch:
			autoSearch.requestFocus();
			break;
		case R.id.ivVoice:
			voice.start();
			break;
		case R.id.btnSearch:
			String item = autoSearch.getText().toString();
			// Empty input shows a toast and opens nothing.
			if (item == null ||item.isEmpty() ) {
				ToastShowMsg.getShowLongToash("请输入有效关键字");
				return;
			}
			// Both branches start the search page with the same "title" and "item" extras.
			if (title.equals(HealthFoodHomeActivity.cookbook)) {
				Intent intent = new Intent(HealthFoodMoreActivity.this,
						HealthFoodSearchActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("item", item);
				startActivity(intent);
			} else {
				Intent intent = new Intent(HealthFoodMoreActivity.this,
						HealthFoodSearchActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("item", item);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param data
	 */
	@SuppressLint("DefaultLocale")
	private List<HealthCareList> filledData(List<String> data) {
		// Builds one HealthCareList per initial letter. For example, names whose pinyin starts
		// with "ji" and "jin" both go to group "J", and a pinyin starting with a digit goes to
		// "#". A name whose pinyin is empty makes substring throw.
		List<HealthCareList> mSortList = new ArrayList<HealthCareList>();

		for (int i = 0; i < data.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data.get(i));
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			String latter = null;
			if (sortString.matches("[A-Z]")) {
				latter = sortString.toUpperCase();
			} else {
				latter = "#";
			}
			// Reuses an existing group for this letter, so every letter appears at most once.
			HealthCareList healthCareItem = getHealthCareItem(mSortList, latter);
			if (healthCareItem != null) {
				healthCareItem.setTitle(latter);
				healthCareItem.getGridItems().add(data.get(i));
			} else {
				HealthCareList newItem = new HealthCareList(latter,
						new ArrayList<String>());
				newItem.getGridItems().add(data.get(i));
				mSortList.add(newItem);
			}
		}
		return mSortList;

	}

	/**
	 * 从数据中获取抬头
	 * 
	 * @param list
	 * @param sortLetter
	 * @return
	 */
	public HealthCareList getHealthCareItem(List<HealthCareList> list,
			String sortLetter) {
		// Linear scan that returns the first group whose title equals sortLetter, or null if none
		// matches.
		HealthCareList data = null;
		for (int i = 0; i < list.size(); i++) {
			String title = list.get(i).getTitle();
			if (title.equals(sortLetter)) {
				data = list.get(i);
				return data;
			}
		}
		return data;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// A name stays if it contains filterStr or its pinyin starts with filterStr, and both
		// tests are case-sensitive. For example, "ji" keeps any name whose pinyin begins "ji".
		// Matches are copied into new group objects, so sourceDateList is never trimmed, and
		// groups with no matches are dropped.
		List<HealthCareList> filterDateList = new ArrayList<HealthCareList>();

		if (TextUtils.isEmpty(filterStr)) {
			// With empty input the adapter gets the source list itself, which the sort below
			// reorders in place.
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (HealthCareList healthCareItem : sourceDateList) {
				List<String> list = healthCareItem.getGridItems();
				List<String> gridItems = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					String name = list.get(i);
					if (name.indexOf(filterStr) != -1
							|| characterParser.getSelling(name).startsWith(
									filterStr)) {
						gridItems.add(name);
					}
				}
				if (gridItems.size() != 0) {
					filterDateList.add(new HealthCareList(healthCareItem
							.getTitle(), gridItems));
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void sendRefresh() {

	}

	@Override
	protected void handlerMsg(Message msg) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starting or stopping a scroll clears the filter focus and hides the keyboard.
		clearEditText.clearFocus();
		InputMethodUtils.hide(HealthFoodMoreActivity.this);
	}

}
