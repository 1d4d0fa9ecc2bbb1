/*
 * Turns the report service's JSON replies into model objects and, for data entry, into inflated
 * Android row views. Each parser reads the reply's "type" string and then the array stored under
 * that same key, so the root key changes from reply to reply. getReportItems(JSONObject) picks
 * field names by type and hands the array to its overload. Every parser catches JSONException,
 * prints it and returns what it has built so far: a partial or empty list, or null from the
 * single-object getReportItems and from parsesReportResult.
 */
package com.nortarex.plug.report;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortarex.plug.common.util.AppData;
import com.nortarex.plug.report.adapter.RefAdapter;
import com.nortarex.plug.report.model.Report;
import com.nortarex.plug.report.model.ReportItem;
import com.syratec.www.hma.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportJson {

	/**
	 * The username of the report requests: the current user's account, or "12345" while there is none.
	 */
	static String username() {
		String account = AppData.getUser().getAccount();
		return account != null ? account : "12345";
	}

	/**
	 * 判断json类型是否为报告单分类或检查项，即是否还有下一级
	 */
	public static boolean hasChild(JSONObject json) {
		try {
			// getString throws when "type" is absent, so such a reply yields false instead of an
			// error.
			String type = json.getString("type");
			// Only these two types have a next level; any other value returns false.
			if (type.equals("report_classify")||type.equals("report_examine"))
			{
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	public static List<ReportItem> getReportItems(JSONObject json) {
		List<ReportItem> items = null;
		try {
			String type = json.getString("type");
			// Classification entries take their name from "type_name" and every other type from
			// "examine_name"; both read the id from "classify_id". For example, type
			// "report_classify" reads the array json["report_classify"] with the fields
			// classify_id and type_name.
			String nameKey = "examine_name";
			if (type.equals("report_classify"))
			{
				nameKey = "type_name";
			}
			// If the type key holds no array, getJSONArray throws and this method returns null
			// rather than an empty list.
			items = getReportItems(json.getJSONArray(type), "classify_id",nameKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * 根据json解析具体的项目
	 */
	public static List<Report> getReports(JSONObject json) {
		List<Report> items = new ArrayList<Report>();
		try {
			String type = json.getString("type");
			JSONArray jsonarray = json.getJSONArray(type);
			// A missing field in any entry ends the loop, keeping the entries parsed before it.
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject reportObject = jsonarray.getJSONObject(i);
				// The third argument is an empty string here, whereas getHistory passes the
				// entry's "result".
				Report item = new Report(
						reportObject.getString("project_name"),
						reportObject.getString("code"), "", reportObject
								.getString("unit"),
						reportObject.getString("reference_value"));
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;

	}

	/**
	 * 拼装前的数据 判断是选择输入还是填空输入
	 */
	public static List<Report> preReports(JSONObject json,Context context) {
		List<Report> items = new ArrayList<Report>();
		try {
			String type = json.getString("type");
			JSONArray jsonarray = json.getJSONArray(type);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject reportObject = jsonarray.getJSONObject(i);
				String input_model = reportObject.getString("input_model");
				// Entries whose input_model is "1" are skipped and get no view; "3" builds a
				// two-choice row, and any other value builds a text-entry row.
				if("1".equals(input_model)){
				continue;
				}
				//项目参考值
				JSONArray refArray = reportObject.getJSONArray("reference_value");
				List<String> ref = new ArrayList<String>();
				for (int j = 0; j < refArray.length(); j++) {
					ref.add(refArray.getString(j));
				}
				// A final local, so the popup's item listener below can index it.
				final List<String> references = ref;
				Report item = new Report();
				item.setReferences(references);
				item.setCode(reportObject.getString("code"));
				item.setReport_name(reportObject.getString("examine_name"));
				item.setName(reportObject.getString("project_name"));
				item.setUnit(reportObject.getString("unit"));
				item.setInput_model(reportObject.getString("input_model"));
				item.setNormal_value(reportObject.getString("normal_value"));
				item.setAbnormal_value(reportObject.getString("abnormal_value"));
				// Assigned in both branches and attached to the report as its item view.
				final View convertView ;
				//单选类型
				if("3".equals(item.getInput_model())){
					convertView = LayoutInflater.from(context).inflate(R.layout.report_item_type_sel, null);	
					TextView project_name = (TextView) convertView.findViewById(R.id.project_name);
					TextView code = (TextView) convertView.findViewById(R.id.code);
					final RadioButton radioButton1=(RadioButton)convertView.findViewById(R.id.rd1);
					final RadioButton radioButton2=(RadioButton)convertView.findViewById(R.id.rd2);
					// The two radio buttons are labelled with the entry's normal and abnormal
					// values.
					radioButton1.setText(item.getNormal_value());
					radioButton2.setText(item.getAbnormal_value());
					project_name.setText(Html.fromHtml(item.getName()));
					code.setText(Html.fromHtml(item.getCode()));
				}else{
				//填空输入
				convertView = LayoutInflater.from(context).inflate(R.layout.report_item_type_input, null);	
				TextView project_name = (TextView) convertView.findViewById(R.id.project_name);
				TextView code = (TextView) convertView.findViewById(R.id.code);
				final TextView unit = (TextView) convertView.findViewById(R.id.unit);
				final Button refBtn = (Button) convertView.findViewById(R.id.ref);
				// The popup is built only when there are at least two references; with zero or
				// one, the button keeps its default look and gets no click listener.
				if (item.getReferences().size() > 1) {
					final RefAdapter refAdapter = new RefAdapter(context,item.getReferences());
					final View view = LayoutInflater.from(context).inflate(R.layout.report_item_refs, null);
					final ListView lv = (ListView) view.findViewById(R.id.refs);
					lv.setAdapter(refAdapter);
					final LinearLayout lin = (LinearLayout) view.findViewById(R.id.popwin);
					// Width is 500 pixels.
					final PopupWindow popuwin = new PopupWindow(view, 500,ViewGroup.LayoutParams.WRAP_CONTENT);
					// Focusable so the list inside the popup can take clicks.
					popuwin.setFocusable(true);
					// Choosing a row copies that reference into the button and closes the popup;
					// position indexes references, the same list given to RefAdapter.
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							refBtn.setText(Html.fromHtml(references.get(position)));
							popuwin.dismiss();
						}
					});
					// Touching the popup's layout closes it; returning false lets the touch
					// continue to the views below.
					lin.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (popuwin != null && popuwin.isShowing()) {
								popuwin.dismiss();
							}
							return false;
						}
					});
					refBtn.setBackgroundResource(R.drawable.unit_btn_bg);
					refBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens under the button, shifted 10 pixels down.
							popuwin.showAsDropDown(v, 0, 10);
						}
					});
				}
				// Html.fromHtml renders any markup in the name, code and unit.
				project_name.setText(Html.fromHtml(item.getName()));
				code.setText(Html.fromHtml(item.getCode()));
				unit.setText(Html.fromHtml(item.getUnit()));
				// The button starts on the first reference, and stays empty when there is none.
				// Picking another entry in the popup replaces this text.
				if (!references.isEmpty()) {
					refBtn.setText(Html.fromHtml(references.get(0)));
				}
				}
				item.setItemView(convertView);
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;

	}

	/**
	 * 从json获取结果和报告单名称
	 * 由于json对象的根元素会变，所以不能在这里获取
	 * @param id 结果的id
	 * @param name 类型的名称
	 */
	public static List<ReportItem> getReportItems(JSONArray jsonarray,
			String id, String name) {
		List<ReportItem> items = new ArrayList<ReportItem>();
		try {
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject reportObject = jsonarray.getJSONObject(i);
				// The caller's key names select the fields; getReportItems(arr, "classify_id",
				// "type_name") builds each item from those two fields of every entry.
				ReportItem item = new ReportItem(
						reportObject.getString(id),
						reportObject.getString(name));
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * 返回结果解析
	 */
	public static String parsesReportResult(String jsonstring) {
		// Stays null when the string is not valid JSON or has no "diagnose".
		String result = null;
		try {
			JSONObject json = new JSONObject(jsonstring);
			result= json.getString("diagnose");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 获取历史报告单名称
	 */
	public static List<String> getHistories(String json) {
		List<String> items = new LinkedList<String>();		
		try {
			JSONObject root = new JSONObject(json);			
			// The return value is discarded; the call only makes a reply without "type" throw,
			// leaving the list empty.
			root.getString("type");
			JSONArray array = root.getJSONArray("history_report_name");			
			for (int i = 0; i < array.length(); i++) {
				// Each history element is an object, and only its report_name is kept.
				items.add(array.getJSONObject(i).getString("report_name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return items;	
	}

	/**
	 * Collects report entries from every array-valued key of the root. Their order follows
	 * JSONObject key iteration, which keeps the order of the keys in the reply.
	 */
	public static List<Report> getHistory(String json) {
		List<Report> items = new ArrayList<Report>();
		try {
			JSONObject root = new JSONObject(json);		
			//验证返回的json根元素类型
			root.getString("type");
			
			Iterator<?> iterator = root.keys();
			while (iterator.hasNext()) {
				Object o = iterator.next();
		        // Keys that are not strings are ignored.
		        if (o instanceof String) {
		            String key = (String) o;
		            Object object = root.get(key);
		            //遍历json对象，提取其中的数组类型
		            if (object instanceof JSONArray) {
		            	JSONArray reports = (JSONArray) object;
		            	for (int i = 0; i < reports.length(); i++) {
			            JSONObject reportObject = reports.getJSONObject(i);
			            Report item = new Report(
						reportObject.getString("project_name"),
						reportObject.getString("code"), reportObject.optString("result"), reportObject
								.getString("unit"),
						reportObject.getString("reference_value"));
					items.add(item);
					}
		            }
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}
}
