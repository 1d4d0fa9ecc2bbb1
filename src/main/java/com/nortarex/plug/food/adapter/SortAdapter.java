/*
 * Lists categories from HealthCareList, each with a header text and a grid of entries, caching
 * both views in a ViewHolder stored as the row's tag. Tapping a grid entry starts the activity
 * chosen in the constructor: HealthFoodTypeActivity for the cookbook title, TaboofoodActivity
 * otherwise. The launch carries the title, the constructor's subtitle and the tapped entry.
 * updateListView swaps in a whole new list and redraws, and the SectionIndexer methods work from
 * the first character of each title.
 */
package com.nortarex.plug.food.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortarex.plug.food.HealthFoodHomeActivity;
import com.nortarex.plug.food.HealthFoodTypeActivity;
import com.nortarex.plug.food.TaboofoodActivity;
import com.nortarex.plug.food.domain.HealthCareList;
import com.syratec.www.hma.R;

import java.util.List;

@SuppressLint("DefaultLocale")
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<HealthCareList> data = null;
	private Context context;
	private String subtitle;
	public String title;
	public Class<?> targetActivity;

	public SortAdapter(Context mContext, List<HealthCareList> data, String title,
			String subtitle) {
		this.context = mContext;
		this.data = data;
		this.subtitle = subtitle;
		this.title = title;
		if (title.equals(HealthFoodHomeActivity.cookbook)) {
			targetActivity = HealthFoodTypeActivity.class;
		} else {
			targetActivity = TaboofoodActivity.class;
		}
	}

	/**
	 * The passed list itself becomes the adapter's data, so later changes made through that
	 * reference are shown after the next redraw.
	 */
	public void updateListView(List<HealthCareList> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HealthCareList healthCareItem = data.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.food_item_health_care_more, null);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.gvTitle = (GridView) convertView
					.findViewById(R.id.gvItem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvLetter.setVisibility(View.VISIBLE);
		viewHolder.tvLetter.setText(healthCareItem.getTitle());
		{// grid
			// The grid adapter and listener are rebuilt on each bind, because the cached GridView
			// may have belonged to another category before recycling.
			MyGridAdapter moreAdapter = new MyGridAdapter(
					healthCareItem.getGridItems(), context);
			viewHolder.gvTitle
					.setOnItemClickListener(new GridViewOnItenClickListener(
							healthCareItem));
			viewHolder.gvTitle.setAdapter(moreAdapter);
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView tvLetter;
		GridView gvTitle;
	}

	class MyGridAdapter extends FatherBaseAdapter<String> {

		public MyGridAdapter(List<String> data, Context context) {
			super(data, context);
			resourceId = R.layout.food_item_more_disease;
		}

		@Override
		public View getView(View convertView, String t) {
			TextView tvSubtitle = (TextView) convertView
					.findViewById(R.id.tvContent);
			tvSubtitle.setText(t);
			return convertView;
		}

	}

	class GridViewOnItenClickListener implements AdapterView.OnItemClickListener {
		private HealthCareList listItem;

		public GridViewOnItenClickListener(HealthCareList listItem) {
			setListItem(listItem);
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyGridAdapter gridAdapte = (MyGridAdapter) parent.getAdapter();
			String gridItem = gridAdapte.getItem(position);
			Intent intent = new Intent(context, targetActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("title", title);
			// Unlike HealthCareAdapter, the subtitle is the fixed constructor value rather than a
			// tag read from the grid.
			intent.putExtra("subtitle", subtitle);
			intent.putExtra("item", gridItem);
			context.startActivity(intent);
		}

		public HealthCareList getListItem() {
			return listItem;
		}

		public void setListItem(HealthCareList listItem) {
			this.listItem = listItem;
		}
	}

	/**
	 * The section number is the char value of the title's first character as stored, for example
	 * 65 for a title starting with "A". An empty title makes charAt throw.
	 */
	public int getSectionForPosition(int position) {
		return data.get(position).getTitle().charAt(0);
	}

	/**
	 * A linear scan returns the first index whose uppercased first title character equals section,
	 * or -1 if none does. For example, with section 66 and titles "apple", "banana", the scan
	 * compares 'A' and then 'B', and returns 1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getTitle();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The trimmed first character is uppercased and returned when it is a Latin letter, otherwise
	 * "#" is returned. For example, " kiwi" gives "K" and "3d" gives "#". A blank string makes
	 * substring throw.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
