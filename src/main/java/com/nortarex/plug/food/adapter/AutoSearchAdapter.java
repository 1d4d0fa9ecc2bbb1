/*
 * Adapter for a suggestion dropdown that shows the entries of datas containing the typed text. The
 * Filter builds a new list of matches, and publishResults swaps it in as showDatas, which
 * getCount, getItem and getView all read.
 */
package com.nortarex.plug.food.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框提示适配器：列出包含输入文字的名称
 */
public class AutoSearchAdapter extends BaseAdapter implements Filterable {

	private List<String> datas;
	private List<String> showDatas;
	private Filter filter;

	public AutoSearchAdapter(List<String> datas) {
		this.datas = datas;
		// Starts empty, so nothing is listed until the filter first runs.
		this.showDatas = new ArrayList<String>();
	}

	public int getCount() {
		return showDatas.size();
	}

	public String getItem(int position) {
		return showDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		TextView textView = (TextView) convertView
				.findViewById(android.R.id.text1);
		textView.setText(showDatas.get(position));
		return convertView;
	}

	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<String> list = new ArrayList<String>();
					// A null constraint yields an empty result rather than every entry; an empty
					// string, by contrast, matches all of datas.
					if (constraint != null) {
						String key = constraint.toString();
						for (String data : datas) {
							// Case-sensitive substring match: with datas ["apple pie",
							// "pineapple", "pear"], key "apple" keeps the first two and "Apple"
							// keeps none.
							if (data.contains(key)) {
								list.add(data);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					showDatas = (List<String>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return filter;
	}
}
