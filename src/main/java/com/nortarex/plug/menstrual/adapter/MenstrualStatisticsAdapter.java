/*
 * Shows one statistics row per String[] in the menstrual_item_menstrual layout. Indices 0 to 3
 * fill four TextViews: expected start, expected days, actual start and actual days. Each value set
 * is also logged.
 */
package com.nortarex.plug.menstrual.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nortarex.plug.common.adpater.EasyBaseAdapter;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

public class MenstrualStatisticsAdapter extends EasyBaseAdapter<String[]> {

	/**
	 * Starts with an empty list that the base adapter holds until data is supplied.
	 */
	public MenstrualStatisticsAdapter(Context context) {
		this(new ArrayList<String[]>(), context);
	}
	
	public MenstrualStatisticsAdapter(List<String[]> data, Context context) {
		super(data, R.layout.menstrual_item_menstrual, context);
	}

	/**
	 * Each array needs at least four entries; a shorter one throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public View getView(View convertView, String[] t) {
		//预计月经开始时间
		initView(convertView, R.id.menstrul_item_tv_expectedstart, t[0]);
		//预计经期天数
		initView(convertView, R.id.menstrul_item_tv_expecteddays, t[1]);
		//实际月经开始时间
		initView(convertView, R.id.menstrul_item_tv_factstart, t[2]);
		//实际经期天数
		initView(convertView, R.id.menstrul_item_tv_factdays, t[3]);
		return convertView;
	}
	
	/**
	 * Logs the view id and text under the tag StatisticFragment for every field bound.
	 */
	private void initView(View convertView ,int id, String text) {
		((TextView)convertView.findViewById(id)).setText(text);
		Log.i("StatisticFragment", id + ":" + text);
	}
	
}
