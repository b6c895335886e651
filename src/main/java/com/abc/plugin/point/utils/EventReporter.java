/*
 * Turns an event or timing record into an upload payload and either posts it at once or queues it
 * in the local SQLite table. report wraps one record as basic info plus a one-entry dataList
 * holding dataType and the record. resendRecord and sendBatch post payloads already stored in the
 * table and delete the matching rows only when the reply counts as a success. The application
 * context is kept in a static field and passed to HttpSender and PointDBHelper.
 */
package com.abc.plugin.point.utils;

import android.content.Context;

import com.abc.plugin.AppConfig;
import com.abc.plugin.log.Logger;
import com.abc.plugin.point.entity.BasicData;
import com.abc.plugin.point.entity.JsonParseInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

	public static final String BASE_URL = "https://logtest.sdk.example";
	public static final String REPORT_PATH = "/track/sdk/client/behavior";

	private static EventReporter instance = null;

	public static Context appContext = null;
	private BasicData baseData;

	private EventReporter(Context context) {
		appContext = context.getApplicationContext();
		baseData = new BasicData(context);
	}

	public static synchronized EventReporter getInstance(Context context) {
		// A null appContext also forces a new instance, so the static context is filled again if
		// it was cleared.
		if (instance == null || appContext == null) {
			instance = new EventReporter(context);
		}
		return instance;
	}

	/**
	 * 构造请求参数
	 */
	private String buildPayload(JsonParseInterface data) throws JSONException {
		JSONObject payload = new JSONObject(); //  构造参数要提交的参数

		// 插入基础信息
		BasicData baseData = new BasicData(appContext);
		JSONObject info = baseData.buildJson();
		// Basic info sits at the payload's top level under BasicData's short name, next to
		// dataList.
		payload.put(baseData.getShortName(), info);

		// 组建用户成长数据 或者 事件数据
		JSONArray dataList = new JSONArray();
		JSONObject dataObject = new JSONObject();
		dataObject.put("dataType", data.getDataType());
		dataObject.put(data.getShortName(), data.buildJson());
		// dataList holds exactly one entry here; PointDBHelper.queryBatch later appends entries
		// from other stored payloads when batching.
		dataList.put(dataObject);
		payload.put("dataList", dataList);
		return payload.toString();
	}

	public void report(JsonParseInterface payload, boolean reportAtOnce) {
		try {
			Logger.log("doThirdPartyEvent2 = " + payload);
			// 发送数据
			String body = buildPayload(payload);
			Logger.log("doThirdPartyEvent3");
			if (reportAtOnce) {
				Logger.log("埋点上传上报数据 Request_Jason：" + body);
				// post stores the body in the table itself when the reply is not a success, so a
				// failed immediate send is kept for a later retry.
				String backData = HttpSender.getInstance(appContext).post(AppConfig.getReportUrl(), body);// 发送到服务器
				Logger.log("埋点响应数据 Result_Jason：" + backData.toString());
			} else {
				PointDBHelper.getInstance(appContext).insertData(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重发单个请求
	 */
	public void resendRecord(String id, String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			Logger.log("埋点上传上报数据 Request_Jason：" + dataJson.toString());
			// cache=true stops HttpSender from inserting the payload again, because it is already
			// stored under id.
			String res = HttpSender.getInstance(appContext).postCached(AppConfig.getReportUrl(), dataJson.toString(), true);
			Logger.log("埋点响应数据 Result_Jason：" + res);
			if (HttpSender.isSuccess(res)) {
				PointDBHelper.getInstance(appContext).deleteById(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBatch(List<String> ids, String data) {
		try {
			JSONObject dataJson = new JSONObject(data);
			Logger.log("埋点上传上报数据 Request_Jason：" + dataJson.toString());
			String res = HttpSender.getInstance(appContext).postCached(AppConfig.getReportUrl(), dataJson.toString(), true);
			Logger.log("埋点响应数据 Result_Jason：" + res);
			// The rows are deleted together only on success; on failure every row stays for the
			// next batch.
			if (HttpSender.isSuccess(res)) {
				PointDBHelper.getInstance(appContext).deleteIds(ids);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
