/*
 * Copies a packaged SQLite database from the raw foods resource into a fixed folder and reads it
 * through static query helpers. Each query helper opens foods.db by name through the Context,
 * collects strings from cursor rows, and closes the cursor and database before returning. The
 * "disease" table is grouped by its whole "types" value, while "diseaseinfo" splits its "type"
 * value on "/" so that one disease can fall under several categories. getDiet and getCare cap each
 * group at five names plus a "更多" marker, and the matching more helpers return a group's full
 * list.
 */
package com.nortarex.plug.food.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syratec.www.hma.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *<pre>
 *饮食数据库
 *<pre>
 */
@SuppressLint("SdCardPath")
public class DbFood {
	/**
	 * copyDatabase writes to this folder, while the queries open DB_NAME through the Context. The
	 * queries therefore read the copied file only when this path is the Context's own database
	 * folder.
	 */
	public static String DB_PATH = "/data/data/com.nortarex.hma/databases/";
	public static final String DB_NAME = "foods.db";
	public static final int VERSION = 3;
	public static final String MORE = "更多";
	/**
	 * getCare, getCareMore and getCareID split on a literal "/" that has the same value as this
	 * constant.
	 */
	public static final String SYMBOL_OR = "/";
	public static final String ALL = "全部";
	/**
	 * Joins a category and a disease name in the search results, for example "A>flu".
	 */
	public static final String SYMBOL_CONTAIN = ">";
	public static final String OTHER = "其它";

	// 把内置数据库复制到应用数据库目录
	public static void copyDatabase(Context context) throws IOException {
		// 目录不存在时先创建
		File f = new File(DB_PATH);
		if (!f.exists()) {
			// mkdir creates only the last folder, so the parent path must already exist.
			f.mkdir();
		}
		// Each call rewrites the file from the start, because FileOutputStream truncates an
		// existing file.
		importDatabase(context, DB_PATH + DB_NAME);
	}

	// 把raw资源写入指定文件
	private static void importDatabase(Context context, String name)
			throws IOException {
		File f = new File(name);
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.foods);
		FileOutputStream fileOutputStream = new FileOutputStream(f);
		byte[] b = new byte[2048];
		int count;
		// The resource is copied in 2048-byte chunks until read stops returning a positive count.
		while ((count = inputStream.read(b)) > 0) {
			fileOutputStream.write(b, 0, count);
		}
		fileOutputStream.close();
		inputStream.close();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(name,
				null);
		database.close();
	}

	/**
	 * Returns every disease name in the order the query yields the rows.
	 */
	public static List<String> getDietAll(Context context) {
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		Cursor cursor = database.query("disease",
				new String[] { "diseasename" }, null, null, null, null, null);
		List<String> datas = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String diseasename = cursor.getString(cursor
					.getColumnIndex("diseasename"));
			datas.add(diseasename);
		}
		cursor.close();
		database.close();
		return datas;
	}

	@SuppressLint("NewApi")
	public static Map<String, List<String>> getDiet(Context context)
			throws IOException {
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		Cursor cursor = database.query("disease", new String[] {
				"diseasename", "types" }, null, null, null, null, null);
		// A HashMap keeps no category order, so callers see the groups in no defined sequence.
		Map<String, List<String>> datas = new HashMap<String, List<String>>();
		while (cursor.moveToNext()) {
			String type = cursor.getString(cursor.getColumnIndex("types"));
			String diseasename = cursor.getString(cursor
					.getColumnIndex("diseasename"));
			// Types that are empty or blank are grouped under 其它.
			if (type.trim().isEmpty()) {
				type = OTHER;
			}
			List<String> data = datas.get(type);
			if (data == null) {
				data = new ArrayList<String>();
				data.add(diseasename);
				datas.put(type, data);
			} else {
				// A group keeps its first five names, and the sixth row appends MORE. Once the
				// list has six entries, later rows are ignored, so eight rows of type "X" give
				// five names plus "更多".
				if (data.size() < 5) {
					data.add(diseasename);
				} else if (data.size() == 5) {
					data.add(MORE);
				}
			}
		}
		cursor.close();
		database.close();
		return datas;
	}

	public static List<String> getDietMore(Context context, String type)
			throws IOException {
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		// Reverses getDiet's mapping so that the 其它 group queries rows whose types value is empty.
		if (type.equals(OTHER)) {
			type = "";
		}
		// The match is on the whole types value, which is the same key getDiet groups by.
		Cursor cursor = database.query("disease",
				new String[] { "diseasename" }, "types=?",
				new String[] { type }, null, null, null);
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String diseasename = cursor.getString(cursor
					.getColumnIndex("diseasename"));
			list.add(diseasename);
		}
		cursor.close();
		database.close();
		return list;
	}

	@SuppressLint("NewApi")
	public static List<String> getDietTypes(Context context, String name) {
		List<String> types = new ArrayList<String>();
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		Cursor cursor = database.query("disease", new String[] {
				"diseasename", "types" },
				"diseasename like ?", new String[] { "%" + name + "%" },
				null, null, null);
		while (cursor.moveToNext()) {
			String type = cursor.getString(cursor.getColumnIndex("types"));
			// An empty type becomes 其它 before splitting, so the row still yields one entry.
			if (type.isEmpty()) {
				type = OTHER;
			}
			String diseasename = cursor.getString(cursor
					.getColumnIndex("diseasename"));
			// For example, types "A/B" with disease "D" add "A>D" and "B>D".
			String[] _types = type.split(SYMBOL_OR);
			for (int i = 0; i < _types.length; i++) {
				types.add(_types[i] + SYMBOL_CONTAIN + diseasename);
			}
		}
		cursor.close();
		database.close();
		return types;
	}

	/**
	 * Returns every disease name from the diseaseinfo table, in query order.
	 */
	public static List<String> getCareAll(Context context) throws IOException {
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		Cursor cursor = database.query("diseaseinfo",
				new String[] { "diseasename" }, null, null, null, null, null);
		List<String> diseases = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String diseasename = cursor.getString(cursor
					.getColumnIndex("diseasename"));
			diseases.add(diseasename);
		}
		cursor.close();
		database.close();
		return diseases;
	}

	public static Map<String, List<String>> getCare(Context context)
			throws IOException {
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		Cursor cursor = database.query("diseaseinfo", new String[] {
				"diseasename", "type" }, null, null, null, null, null);
		Map<String, List<String>> datas = new HashMap<String, List<String>>();
		while (cursor.moveToNext()) {
			String diseasename = cursor.getString(cursor
					.getColumnIndex("diseasename"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			// Each category named in the row receives this disease, so a row with "A/B" counts
			// toward both groups.
			String[] types = type.split("/");
			for (int i = 0; i < types.length; i++) {
				List<String> disease = datas.get(types[i]);
				if (disease == null) {
					disease = new ArrayList<String>();
					disease.add(diseasename);
					datas.put(types[i], disease);
				} else if (disease.size() < 5) {
					disease.add(diseasename);
				} else if (disease.size() == 5) {
					disease.add(MORE);
				} else if (disease.size() == 6) {
					if (!disease.get(5).equals(MORE)) {
						disease.remove(5);
						disease.add(MORE);
					}
				} else {
					for (int j = 5; j < disease.size(); j++) {
						disease.remove(j);
					}
					if (disease.size() == 5) {
						disease.add(MORE);
					}
				}
			}
		}
		cursor.close();
		database.close();
		return datas;
	}

	public static List<String> getCareMore(Context context, String name)
			throws IOException {
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		Cursor cursor = database
				.query("diseaseinfo", new String[] { "diseasename", "type" },
						null, null, null, null, null);
		List<String> datas = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String diseasename = cursor.getString(cursor
					.getColumnIndex("diseasename"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String[] types = type.split("/");
			for (int i = 0; i < types.length; i++) {
				// Comparison is per split category, so name "A" matches a row whose type is "A/B".
				if (types[i].equals(name)) {
					datas.add(diseasename);
				}
			}
		}
		cursor.close();
		database.close();
		return datas;
	}

	public static String getCareID(Context context, String disease,
			String typeName) {
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		// Among rows with this exact disease name, the id of the last row whose split type list
		// contains typeName is kept. The result is null when no row matches.
		Cursor cursor = database.query("diseaseinfo", new String[] {
				"diseasename", "type", "id" }, "diseasename = ? ",
				new String[] { disease }, null, null, null);
		String id = null;
		while (cursor.moveToNext()) {
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String[] types = type.split("/");
			for (int i = 0; i < types.length; i++) {
				if (types[i].equals(typeName)) {
					id = cursor.getString(cursor.getColumnIndex("id"));
				}
			}
		}
		cursor.close();
		database.close();
		return id;
	}

	@SuppressLint("NewApi")
	public static List<String> getCareType(Context context, String disease,
			String typeName) {
		// When no id is found, String.valueOf turns null into the text "null", and that text
		// becomes the disID argument.
		String id = getCareID(context, disease, typeName);
		List<String> datas = new ArrayList<String>();
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		Cursor cursor = database.query("info", new String[] { "classtype",
				"disID" }, "disID=?", new String[] { String.valueOf(id) },
				null, null, null);
		while (cursor.moveToNext()) {
			String classtype = cursor.getString(cursor
					.getColumnIndex("classtype"));
			// An empty classtype is reported as 全部.
			if (classtype.isEmpty()) {
				classtype = ALL;
			}
			datas.add(classtype);
		}
		cursor.close();
		database.close();
		return datas;
	}

	/**
	 * Same search as getDietTypes but on diseaseinfo and without empty-type handling, so an empty
	 * type yields one entry such as ">flu".
	 */
	public static List<String> getTypes(Context context, String name) {
		List<String> types = new ArrayList<String>();
		SQLiteDatabase database = context.openOrCreateDatabase(DB_NAME,
				Context.MODE_WORLD_READABLE, null);
		Cursor cursor = database.query("diseaseinfo", new String[] {
				"diseasename", "type" },
				"diseasename like ?", new String[] { "%" + name + "%" },
				null, null, null);
		while (cursor.moveToNext()) {
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String diseasename = cursor.getString(cursor
					.getColumnIndex("diseasename"));
			String[] _types = type.split(SYMBOL_OR);
			for (int i = 0; i < _types.length; i++) {
				types.add(_types[i] + SYMBOL_CONTAIN + diseasename);
			}

		}
		cursor.close();
		database.close();
		return types;
	}

}
