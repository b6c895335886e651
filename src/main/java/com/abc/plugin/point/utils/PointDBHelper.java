/*
 * Keeps serialized upload payloads in one SQLite table (autoincrement id and data text) so they
 * can be sent again later. insertData adds rows and empties the table once it holds more than 100
 * of them. queryBatch merges up to count stored payloads into one, with one dataList entry per
 * row. It returns the row ids alongside, so callers delete exactly those rows after a successful
 * upload. A single writable database handle, opened in the constructor, is shared by every method.
 */
package com.abc.plugin.point.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointDBHelper extends SQLiteOpenHelper {
	private static String TAG = "PointDBHelper";

	private static Integer DB_VERSION = 1;
	private static String DB_NAME = "edf_point_db";
	private static String TABLE_NAME = "point";
	/**
	 * Checked before each insert: with 101 rows stored, count() > 100 clears the table, so the new
	 * row becomes the only one.
	 */
	private static long MAX_COUNT = 100;
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed helper
	 * to other threads.
	 */
	private static volatile PointDBHelper instance;
	private SQLiteDatabase database;

	private PointDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		database = getWritableDatabase();// 获取可以操作数据库的实例
	}

	public static PointDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (PointDBHelper.class) {
				if (instance == null) {
					instance = new PointDBHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 从打点信息中获取数据内容
	 * 
	 * @param data 请求参数
	 * @return "dataList"中的第一项，没有时返回空字符串
	 * @throws JSONException 无法转换成JSON对象
	 */
	private String getFirstData(JSONObject data) throws JSONException {
		if (data == null) {
			return "";
		}
		final JSONArray dataList = data.optJSONArray("dataList");
		// Payloads built by EventReporter.report hold a single dataList entry, so the first entry
		// is the row's whole record.
		return dataList.length() > 0 ? dataList.getString(0) : "";
	}

	/**
	 * 把数据按格式拼装
	 * 
	 * @param batch 参数对象，数据将要添加到这个对象中
	 * @param data 请求参数
	 * @return 拼装后的请求参数
	 * @throws JSONException 无法转换成JSON对象
	 */
	private String appendData(JSONObject batch, String data) throws JSONException {
		// 数据内容以JSON数组的格式保存在"dataList"字段中
		batch.getJSONArray("dataList").put(new JSONObject(data));
		return batch.toString();
	}

	/**
	 * 插入数据，传入的必须是可以被解析为{@link org.json.JSONObject}的字符串，原样保存在"data"列中。
	 * 条数超过上限时先清空数据表。
	 * 
	 * @param data 一定可以被解析为{@link org.json.JSONObject}的字符串
	 * @return 插入的数据集的编号，大于0时表示插入成功
	 */
	public long insertData(String data) {
		if (TextUtils.isEmpty(data)) {
			return -1;
		}

		if (count() > MAX_COUNT) {
			clearAll();
		}

		long result = -1;
		try {

			ContentValues contentValues = new ContentValues();
			contentValues.put("data", data);
			result = database.insert(TABLE_NAME, null, contentValues);
			if (result > 0) {
				Log.d(TAG, "PointDBHelper.insertData() - " + data);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询所有对象
	 * 
	 * @return 返回查询状态，<key, data[i].toString()>的形式组合
	 */
	public SparseArray queryAll() {
		SparseArray<String> pointData = new SparseArray<>();
		// Rows arrive newest first, but SparseArray keeps its keys sorted ascending, so keyAt(0)
		// in queryBatch is the oldest id.
		Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, "id desc"); // 最大值取出去
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				pointData.append(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("data")));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return pointData;
	}

	/**
	 * 从数据库中取出数据，通过json数组的形式进行整合
	 * @param count 要取多少条数据
	 * @return 请求参数
	 */
	public Map.Entry<ArrayList<String>, String> queryBatch(int count) {
		final SparseArray<String> pointData = queryAll();
		ArrayList<String> ids = new ArrayList<>();
		JSONObject batch = new JSONObject();
		if (pointData.size() == 0) {
			return null;
		}
		try {
			// The first row's whole payload, basic info included, becomes the batch, and later
			// rows add only their dataList entry. Example: count 3 with ids 4, 7 and 9 stored
			// gives row 4's payload with the entries of rows 7 and 9 appended, and ids
			// ["4","7","9"].
			batch = new JSONObject(pointData.get(pointData.keyAt(0)));
			ids.add(pointData.keyAt(0) + "");
			for (int i = 1; i < pointData.size() && i < count; ++i) {
				int key = pointData.keyAt(i);
				ids.add(key + "");
				appendData(batch, getFirstData(new JSONObject(pointData.get(key))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new AbstractMap.SimpleEntry<>(ids, batch.toString());
	}
	
	public void deleteIds(List<String> ids) {
		for (String id : ids) {
			deleteById(id);
		}
	}

	public long count() {
		String sql = "select count(*) from " + TABLE_NAME;
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

	public boolean deleteById(String id) {
		// Returns true only when a row with that id existed and was deleted.
		int rows = database.delete(TABLE_NAME, "id=?", new String[] { id });
		return rows > 0;
	}

	/**
	 * 清空数据库
	 */
	public void clearAll() {
		database.execSQL("delete from " + TABLE_NAME);
	}

	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file is first created.
		db.execSQL("create table " + TABLE_NAME + " (id integer primary key autoincrement,data text)");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
