/*
 * StringAdapter preset to put each symptom name into the view with id symptomitmebtn, so any row
 * layout passed in must contain that id.
 */
package com.nortarex.plug.selfdiagnostics.adapter;

import android.content.Context;

import com.nortarex.plug.common.adpater.StringAdapter;
import com.syratec.www.hma.R;

import java.util.List;

/**
 * 症状列表适配器：每项只显示一个症状名称（symptomitmebtn）
 */
public class SymptomAdapter extends StringAdapter {

	/**
	 * @param context
	 * @param list
	 *            症状名称
	 * @param layoutid
	 *            每项的布局文件id，须含有 R.id.symptomitmebtn
	 */
	public SymptomAdapter(Context context, List<String> list, int layoutid) {
		super(context, list, layoutid, R.id.symptomitmebtn);
	}
}
