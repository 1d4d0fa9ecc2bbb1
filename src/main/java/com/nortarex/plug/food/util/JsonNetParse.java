/*
 * Static helpers that turn server and speech-recognition JSON text into strings, arrays and domain
 * objects. Most of them let JSONException reach the caller; only parseIatResult swallows it.
 */
package com.nortarex.plug.food.util;

import com.nortarex.plug.food.domain.FoodContext;
import com.nortarex.plug.food.domain.TherapyFood;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络返回数据的JSON解析
 */
public class JsonNetParse {

	/**
	 * 讯飞听写结果解析：{"ws":[{"cw":[{"w":"…"}]}]}，取每个ws的第一个候选词拼接
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (JSONException e) {
			// On a parse error the words appended so far are still returned, so malformed input
			// yields partial text or "".
			e.printStackTrace();
		}
		return ret.toString();
	}

	/**
	 * 在线提问返回：{"online":"yes"|"no","msg":"…","user":{"user_id":"…","account":"…","password":"…"}}
	 * 
	 * @return [0] 状态（"no"为失败），[1] 自动分配的用户JSON文本（无则为""）
	 */
	public static String[] questionOnline(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		String[] str = new String[2];
		// getString throws if "online" is absent. optString makes a missing "user" come back as
		// "", and a user object that is present comes back as its JSON text.
		str[0] = object.getString("online");
		str[1] = object.optString("user");
		return str;
	}

	/**
	 * 推荐食谱列表：{"疾病名":[{"id":"…","food_name":"…"},…]}，以请求的diseasename为键
	 * 
	 * @param item
	 *            疾病名
	 */
	public static List<TherapyFood> therapyFood(String json, String item)
			throws JSONException {
		List<TherapyFood> list = new ArrayList<TherapyFood>();
		// A missing key for item throws JSONException, as does any entry that lacks id or
		// food_name.
		JSONArray array = new JSONObject(json).getJSONArray(item);
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			list.add(new TherapyFood(object.getString("id"), object
					.getString("food_name")));
		}
		return list;
	}

	/**
	 * 食谱详情：{"food_name":"…","material":"…","make":"…","usage":"…","forbidden":"…",
	 * "same_food_name":["…"],"same_food_id":["…"]}。相关食谱固定返回3个，不足的为""
	 */
	public static FoodContext therapyFoodContext(String json)
			throws JSONException {
		JSONObject object = new JSONObject(json);
		FoodContext foodContext = new FoodContext();
		// food_name, material and make are required and throw when absent; the other fields fall
		// back to "", or to three blanks for the arrays.
		foodContext.setFood_name(object.getString("food_name"));
		foodContext.setMaterial(object.getString("material"));
		foodContext.setMake(object.getString("make"));
		foodContext.setUsage(object.optString("usage"));
		foodContext.setForbidden(object.optString("forbidden"));
		foodContext.setSame_food_name(getThree(object.optJSONArray("same_food_name")));
		foodContext.setSame_food_id(getThree(object.optJSONArray("same_food_id")));
		return foodContext;
	}

	private static String[] getThree(JSONArray array) throws JSONException {
		String[] str = { "", "", "" };
		// Copies at most three entries: ["a", "b"] gives ["a", "b", ""], five entries keep only
		// the first three, and a null array gives three blanks.
		for (int i = 0; array != null && i < array.length() && i < 3; i++) {
			str[i] = array.getString(i);
		}
		return str;
	}

	/**
	 * 饮食宜忌：{"appropriate_food":"…","taboo_food":"…"}
	 * 
	 * @return [0] 宜食食品，[1] 禁忌食品
	 */
	public static String[] avoidFood(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		String[] foods = new String[2];
		// optString returns "" for a missing key, so neither slot is ever null.
		foods[0] = object.optString("appropriate_food");
		foods[1] = object.optString("taboo_food");
		return foods;
	}
}
