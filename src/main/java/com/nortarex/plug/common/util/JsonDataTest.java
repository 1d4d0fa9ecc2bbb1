/*
 * Turns JSON response strings into lists of display strings: symptoms, associated symptoms,
 * sickness names, and a disease's section titles with their texts. Each method builds a
 * JSONObject, walks one named array or object, and collects one string field per entry. On a
 * JSONException each prints the trace and returns whatever it gathered so far. Malformed input
 * therefore yields a partial or empty list rather than an exception.
 */
package com.nortarex.plug.common.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataTest {
	public static String str_rest = "白细胞偏高，支原体检测阳性，可能的病症：支原体肺炎、支原体感染、支原体感染1、支原体感染2";

	/***
	 * 解析json字符串
	 * 
	 * @param jsonstring
	 * @return
	 */
	public static List<String> jsonParses(String jsonstring) {
		// Example: {"symptoms":[{"symptom":"a"},{"symptom":"b"}]} gives [a, b]; a missing symptoms
		// key gives an empty list.
		List<String> list = new ArrayList<String>();
		try {
			JSONObject jsondata = new JSONObject(jsonstring);
			JSONArray resultsArray = jsondata.getJSONArray("symptoms");
			for (int i = 0; i < resultsArray.length(); i++) {
				JSONObject results = resultsArray.getJSONObject(i);
				String docs = results.getString("symptom");
				list.add(docs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Parses exactly as jsonParses does, reading symptom from each entry of symptoms.
	 */
	public static List<String> jsonParse(String jsonstring) {
		List<String> list = new ArrayList<String>();
		try {
			JSONObject jsondata = new JSONObject(jsonstring);
			JSONArray resultsArray = jsondata.getJSONArray("symptoms");
			for (int i = 0; i < resultsArray.length(); i++) {
				JSONObject results = resultsArray.getJSONObject(i);
				String docs = results.getString("symptom");
				list.add(docs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads the name field of each assSymptoms entry; accompanyJsonParse reads assName from the
	 * same array.
	 */
	public static List<String> jsonParsekey(String jsonstring) {
		List<String> list = new ArrayList<String>();
		try {
			JSONObject jsondata = new JSONObject(jsonstring);
			JSONArray resultsArray = jsondata.getJSONArray("assSymptoms");
			for (int i = 0; i < resultsArray.length(); i++) {
				JSONObject results = resultsArray.getJSONObject(i);
				String docs = results.getString("name");
				list.add(docs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<String> accompanyJsonParse(String jsonstring) {
		List<String> list = new ArrayList<String>();
		try {
			JSONObject jsondata = new JSONObject(jsonstring);
			JSONArray resultsArray = jsondata.getJSONArray("assSymptoms");
			if (resultsArray != null) {
				for (int i = 0; i < resultsArray.length(); i++) {
					JSONObject results = resultsArray.getJSONObject(i);
					String rows = results.getString("assName");
					list.add(rows);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Collects the name field of each entry in the sickness array.
	 */
	public static ArrayList<CharSequence> sicknessJsonParse(String jsonstring) {
		ArrayList<CharSequence> list = new ArrayList<CharSequence>();
		try {
			JSONObject jsondata = new JSONObject(jsonstring);
			JSONArray resultsArray = jsondata.getJSONArray("sickness");
			for (int i = 0; i < resultsArray.length(); i++) {
				JSONObject results = resultsArray.getJSONObject(i);
				String docs = results.getString("name");
				list.add(docs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<List<String>> diseaseCyclopediaJsonParse(String jsonstring) {
		// The result is [groups, children] with matching indexes; both are added only after every
		// section is read, so any JSONException returns an empty outer list.
		List<List<String>> listtwo = new ArrayList<List<String>>();// 用来存储两个集合
		List<String> listChild = new ArrayList<String>();// 二级标题
		List<String> listGroup = new ArrayList<String>();// 一级标题
		try {
			JSONObject jsondata = new JSONObject(jsonstring);
			String name = (String) jsondata.get("name"); // 疾病名
			System.out.println("name:" + name);
			JSONObject content = jsondata.getJSONObject("content");
			// A section is kept only when its text is non-empty, while a missing key throws.
			// Example: summarize x, clinical empty, examine y, cure empty gives groups [疾病简介,
			// 检查项目] and children [x, y].
			if (!content.getString("summarize").equals("")) {// 疾病简介
				listGroup.add("疾病简介");
				listChild.add(content.getString("summarize"));
			}

			if (!content.getString("clinical").equals("")) {// 临床表现
				listGroup.add("临床表现");
				listChild.add(content.getString("clinical"));
			}
			if (!content.getString("examine").equals("")) {// 检查项目
				listGroup.add("检查项目");
				listChild.add(content.getString("examine"));
			}
			if (!content.getString("cure").equals("")) {// 治疗方法
				listGroup.add("治疗方法");
				listChild.add(content.getString("cure"));
			}
			listtwo.add(listGroup);
			listtwo.add(listChild);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listtwo;
	}
}
