/*
 * Shows one row per TherapyFood in the food_item_health_care layout. The name comes from each
 * item, while the effect column shows the single string passed to the constructor, so every row
 * carries the same effect text. A new row is inflated only when no recycled view is passed in.
 */
package com.nortarex.plug.food.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.hma.browser.MyAppApplication;
import com.nortarex.plug.food.domain.TherapyFood;
import com.syratec.www.hma.R;

import java.util.List;

/**
 *<pre>
 * CookbookList视图适配器
 *<pre>
 */
public class CookbookListAdapter extends BaseAdapter {

	private List<TherapyFood> therapyFoods;
	private String effect;

	public CookbookListAdapter(List<TherapyFood> therapyFood,String effect) {
		this.therapyFoods = therapyFood;
		this.effect = effect;
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return therapyFoods.get(position);
	}

	public int getCount() {
		return therapyFoods.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is fetched before the view is resolved, so an index outside the list throws
		// before any inflation happens.
		final TherapyFood therapyFood = therapyFoods.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(MyAppApplication.context).inflate(
					R.layout.food_item_health_care, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(therapyFood.getName());
		TextView tvEffect = (TextView) convertView.findViewById(R.id.tvEffect);
		tvEffect.setText(effect);
		return convertView;
	}

}
