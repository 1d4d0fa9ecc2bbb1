/*
 * Binds each string in its list to the CalendarUnitView with id calendar_title, and passes
 * menstrual_calendar_title to the base adapter as the layout.
 */
package com.nortarex.plug.menstrual.adapter;

import android.content.Context;
import android.view.View;

import com.nortarex.plug.common.adpater.EasyBaseAdapter;
import com.nortarex.plug.common.view.CalendarUnitView;
import com.syratec.www.hma.R;

import java.util.List;

public class CalendarTitleAdapter extends EasyBaseAdapter<String>{
	public CalendarTitleAdapter(List<String> data, Context context) {
		super(data, R.layout.menstrual_calendar_title, context);
	}

	@Override
	public View getView(View convertView, String t) {
		// The cast needs the layout's calendar_title view to be a CalendarUnitView; any other view
		// type throws ClassCastException here.
		CalendarUnitView view = (CalendarUnitView)convertView.findViewById(R.id.calendar_title);
		view.setText(t);
		return convertView;
	}
}
