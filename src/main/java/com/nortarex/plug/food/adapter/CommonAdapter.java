/*
 * Binds a list of strings to rows inflated from a layout resource id, writing each string into the
 * TextView with the given id. When an image id list is supplied, the drawable at the same position
 * is placed above the text. The inflater is built once in the constructor from the application
 * context, and each getView call rewrites a recycled row completely.
 */
package com.nortarex.plug.food.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.hma.browser.MyAppApplication;

import java.util.List;

/**
 *<pre>
 * 公共适配器
 *<pre>
 */
public class CommonAdapter extends BaseAdapter {
	int item, textview;
	List<String> str;
	List<Integer> imageId;
	LayoutInflater layoutInflater = null;

	public CommonAdapter(int item, int textview, List<String> str,
			List<Integer> imageId) {
		super();
		this.item = item;
		this.textview = textview;
		this.str = str;
		this.imageId = imageId;
		layoutInflater = LayoutInflater.from(MyAppApplication.context);
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return str.get(position);
	}

	public int getCount() {
		return str.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means layout params declared on the XML root are not
			// applied.
			convertView = layoutInflater.inflate(item, null);
		}
		TextView textView = (TextView) convertView.findViewById(textview);
		textView.setText(str.get(position));
		if (imageId != null) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0,
					imageId.get(position), 0, 0);
		}
		return convertView;
	}

}
