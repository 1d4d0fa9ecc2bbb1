/*
 * Renders a list of categories, each a title row holding a nested grid of entry names, and turns
 * grid taps into activity launches. The constructor picks the launch target from the title: the
 * cookbook title leads to HealthFoodTypeActivity, and any other title leads to TaboofoodActivity.
 * Each bind builds a fresh MyGridAdapter and click listener and stores the category title as the
 * grid's tag, which the listener reads back as the "subtitle" extra. The "更多" entry is drawn blue
 * and opens HealthFoodMoreActivity instead of the chosen target.
 */
package com.nortarex.plug.food.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nortarex.plug.food.HealthFoodHomeActivity;
import com.nortarex.plug.food.HealthFoodMoreActivity;
import com.nortarex.plug.food.HealthFoodTypeActivity;
import com.nortarex.plug.food.TaboofoodActivity;
import com.nortarex.plug.food.domain.HealthCareList;
import com.syratec.www.hma.R;

import java.util.List;

/**
 * <pre>
 * 分类列表适配器，每项含标题和子项网格
 * </pre>
 */
public class HealthCareAdapter extends FatherBaseAdapter<HealthCareList> {

	public String title;
	/**
	 * Holds the same text as DbFood.MORE. It is shared by the grid adapter, which colours the
	 * matching entry, and by the listener, which routes it to the more screen.
	 */
	public static String more = "更多";
	public Class<?> targetActivity;

	public HealthCareAdapter(List<HealthCareList> data, Context context,
			String title) {
		super(data, context);
		this.title = title;
		// title must not be null, since equals is called on it.
		if (title.equals(HealthFoodHomeActivity.cookbook)) {
			targetActivity = HealthFoodTypeActivity.class;
		} else {
			targetActivity = TaboofoodActivity.class;
		}
		this.resourceId = R.layout.food_item_health_care_list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HealthCareList itemGridViews = data.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resourceId, null);
		}
		// Binding goes through the two-argument overload so the row and grid use the same
		// view-filling path.
		return getView(convertView, itemGridViews);
	}

	@Override
	public View getView(View convertView, HealthCareList t) {
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		GridView itemGridView = (GridView) convertView
				.findViewById(R.id.list_grid_item);
		tvTitle.setText(t.getTitle());
		// A new grid adapter is created on every bind, so a recycled row always shows the entries
		// of the category now at this position.
		MyGridAdapter gridAdapter = new MyGridAdapter(t.getGridItems(), context);
		itemGridView.setOnItemClickListener(new GridViewOnItenClickListener(t));
		// The listener reads this tag at click time, which is how the tapped grid's category title
		// reaches the launched activity.
		itemGridView.setTag(t.getTitle());
		itemGridView.setAdapter(gridAdapter);

		return convertView;
	}

	class MyGridAdapter extends FatherBaseAdapter<String> {

		public MyGridAdapter(List<String> data, Context context) {
			super(data, context);
			resourceId = R.layout.food_item_health_care_grid;
		}

		@Override
		public View getView(View convertView, String t) {
			TextView tvSubtitle = (TextView) convertView
					.findViewById(R.id.tvSubtitle);
			tvSubtitle.setText(t);
			tvSubtitle
					.setTextColor(t.equals(more) ? Color.BLUE : Color.BLACK);
			return convertView;
		}

	}

	class GridViewOnItenClickListener implements AdapterView.OnItemClickListener {
		private HealthCareList listItem;

		public GridViewOnItenClickListener(HealthCareList listItem) {
			this.listItem = listItem;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyGridAdapter gridAdapte = (MyGridAdapter) parent.getAdapter();
			String gridItem = gridAdapte.getItem(position);
			// The more entry launches without an "item" extra, because there is no single entry to
			// pass on.
			if (gridItem.equals(more)) {
				Intent intent = new Intent(context,
						HealthFoodMoreActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", title);
				intent.putExtra("subtitle", parent.getTag().toString());
				context.startActivity(intent);
			} else {

				Intent intent = new Intent(context, targetActivity);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", title);
				intent.putExtra("subtitle", parent.getTag().toString());
				intent.putExtra("item", gridItem);
				context.startActivity(intent);
			}
		}
	}
}
