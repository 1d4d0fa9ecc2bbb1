package com.nortarex.plug.selfdiagnostics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syratec.www.hma.R;

import java.util.List;

/**
 * 症状列表适配器：每项只显示一个症状名称（symptomitmebtn）
 */
public class SymptomAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int layoutid;

	/**
	 * @param context
	 * @param list
	 *            症状名称
	 * @param layoutid
	 *            每项的布局文件id，须含有 R.id.symptomitmebtn
	 */
	public SymptomAdapter(Context context, List<String> list, int layoutid) {
		this.context = context;
		this.list = list;
		this.layoutid = layoutid;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutid, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.symptomitmebtn);
		tv.setText(list.get(position));
		return convertView;
	}
}
