/*
 * Holds one test item of a report and moves it between screens as a Parcelable and to or from the
 * server as JSON. toJson, fromJson, equals and hashCode use only the five core fields: name, code,
 * result, unit and reference. report_name, the input settings and references travel only through
 * the Parcel, and itemView never leaves the object.
 */
package com.nortarex.plug.report.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告单中的一个项目。itemView 是填写界面上该项目的行，不参与传递。
 */
public class Report implements Parcelable {
	private String name;
	private String code;
	private String result;
	private String unit;
	private String reference;
	private String report_name;
	/** 输入方式："1" 不显示，"2" 填空，"3" 单选 */
	private String input_model;
	private String normal_value;
	private String abnormal_value;
	private List<String> references;
	/**
	 * Not written to the Parcel, so a Report rebuilt by CREATOR always has a null itemView.
	 */
	private View itemView;

	public Report() {
	}

	public Report(String name, String code, String result, String unit, String reference) {
		this.name = name;
		this.code = code;
		this.result = result;
		this.unit = unit;
		this.reference = reference;
	}

	public Report(String name, String code, String result, String unit, String reference,
			String report_name) {
		this(name, code, result, unit, reference);
		this.report_name = report_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setReport_name(String report_name) {
		this.report_name = report_name;
	}

	public String getInput_model() {
		return input_model;
	}

	public void setInput_model(String input_model) {
		this.input_model = input_model;
	}

	public String getNormal_value() {
		return normal_value;
	}

	public void setNormal_value(String normal_value) {
		this.normal_value = normal_value;
	}

	public String getAbnormal_value() {
		return abnormal_value;
	}

	public void setAbnormal_value(String abnormal_value) {
		this.abnormal_value = abnormal_value;
	}

	public List<String> getReferences() {
		return references;
	}

	public void setReferences(List<String> references) {
		this.references = references;
	}

	public View getItemView() {
		return itemView;
	}

	public void setItemView(View itemView) {
		this.itemView = itemView;
	}

	/**
	 * 提交给服务器的项目格式，与 ReportResultsActivity.createJson 中的一项相同。
	 */
	public static JSONObject toJson(Report report) {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key whose value is null, so unset fields are left out of the output
			// rather than sent as null.
			json.put("project_name", report.getName());
			json.put("code", report.getCode());
			json.put("result", report.getResult());
			json.put("unit", report.getUnit());
			json.put("reference_value", report.getReference());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static Report fromJson(JSONObject json) throws JSONException {
		// optString with a null fallback leaves a missing key as null. This matches toJson, which
		// omits null fields, so a round trip keeps them null.
		return new Report(json.optString("project_name", null), json.optString("code", null),
				json.optString("result", null), json.optString("unit", null),
				json.optString("reference_value", null));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Report))
			return false;
		Report r = (Report) o;
		// Only the five core fields count: two items that differ only in report_name or
		// input_model are equal, which affects List.contains and remove.
		return same(name, r.name) && same(code, r.code) && same(result, r.result)
				&& same(unit, r.unit) && same(reference, r.reference);
	}

	@Override
	public int hashCode() {
		// Built from the same five fields as equals, with 17 and 31 as seed and multiplier, so
		// equal items always have the same hash.
		int h = 17;
		for (String s : new String[] { name, code, result, unit, reference }) {
			h = h * 31 + (s == null ? 0 : s.hashCode());
		}
		return h;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel field by field;
		// adding a field in only one of the two places shifts every later value.
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(result);
		dest.writeString(unit);
		dest.writeString(reference);
		dest.writeString(report_name);
		dest.writeString(input_model);
		dest.writeString(normal_value);
		dest.writeString(abnormal_value);
		dest.writeStringList(references);
	}

	public static final Parcelable.Creator<Report> CREATOR = new Parcelable.Creator<Report>() {
		@Override
		public Report createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the six reads fill name, code, result,
			// unit, reference and report_name in the order they were written.
			Report report = new Report(source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString(),
					source.readString());
			report.input_model = source.readString();
			report.normal_value = source.readString();
			report.abnormal_value = source.readString();
			// Pairs with writeStringList; a null references list is read back as null.
			ArrayList<String> refs = source.createStringArrayList();
			report.references = refs;
			return report;
		}

		@Override
		public Report[] newArray(int size) {
			return new Report[size];
		}
	};
}
