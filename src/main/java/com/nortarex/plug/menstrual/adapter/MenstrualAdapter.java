/*
 * Renders calendar cells from MenstrualItem objects, choosing a background and text colour from
 * each item's state and layering a today marker over the cell for the current day. Every list
 * handed to setData first gets the header titles from R.array.calendar_title put at its front as
 * TITLE items. The default branch of getView then draws these headers in white on the title
 * background.
 */
package com.nortarex.plug.menstrual.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import com.nortarex.plug.common.adpater.EasyBaseAdapter;
import com.nortarex.plug.menstrual.entities.MenstrualItem;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.List;

public class MenstrualAdapter extends EasyBaseAdapter<MenstrualItem> {
	/**
	 * Header cells, built once per adapter in init and reused by every setData call.
	 */
	private List<MenstrualItem> titles;
	public MenstrualAdapter(Context context, int resourceId) {
		super(new ArrayList<MenstrualItem>(), resourceId, context);
		init();
	}
	public MenstrualAdapter(Context context, int resourceId, List<MenstrualItem> data) {
		super(data, resourceId, context);
		init();
	}
	
	/**
	 * Both constructors call this after super, so context is already set when the string array is
	 * read.
	 */
	private void init(){
		titles = new ArrayList<MenstrualItem>();
		for(String title : context.getResources().getStringArray(R.array.calendar_title)){
			titles.add(new MenstrualItem(MenstrualItem.State.TITLE, title));
		}
	}

	@Override
	public View getView(View convertView, MenstrualItem t) {
		TextView textView = (TextView) convertView.findViewById(R.id.calendar_tv_day);
		textView.setText(t.getDayOfMonth());
		// Black is set first on every bind so each cell starts from the same colour; only the
		// default branch turns it white.
		textView.setTextColor(context.getResources().getColor(R.color.menstrual_black));
		switch (t.getState()) {
		case MENSTRUATION: 
			textView.setBackgroundResource(R.drawable.menstrual_memstrul);
			break;
		case OVULATION:
			textView.setBackgroundResource(R.drawable.menstrual_ovulation);
			break;
		case SAFE: 
			textView.setBackgroundResource(R.drawable.menstrual_safe);
			break;
		// TITLE and any state not listed above fall here and get the header look.
		default: 
			textView.setTextColor(context.getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.menstrual_calendar_title);
			break;
		}
		
		if(t.isToaday()){
			
			// Layer order matters: the state background drawn just above sits underneath, and the
			// today marker is painted over it.
			Drawable[] layers = {
					textView.getBackground(),
					context.getResources().getDrawable(R.drawable.menstrual_calendar_today)
			};
			LayerDrawable backgroup = new LayerDrawable(layers);
			textView.setBackground(backgroup);
		}
		
		return convertView;
	}
	
	@Override
	public void setData(List<MenstrualItem> data) {
		// The caller's list is changed in place. With n titles, the item that was at index 0 moves
		// to index n, so the headers fill the first row of cells.
		data.addAll(0, titles);
		super.setData(data);
	}

}
