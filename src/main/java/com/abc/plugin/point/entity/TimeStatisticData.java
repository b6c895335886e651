/*
 * Holds one timed measurement for a user (name, start, end and accumulated value) and turns it
 * into a flat JSON object for upload, under data type "2" and the "data" key. The operate time is
 * stamped once, in the constructor, so the uploaded value is when the object was created, not when
 * buildJson runs. timeValue and endTime stay 0 until their setters are called.
 */
package com.abc.plugin.point.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeStatisticData implements JsonParseInterface {

	/**
	 * Key under which EventReporter nests buildJson's output inside each dataList entry, through
	 * getShortName.
	 */
	public static final String _ActionData_Jason_Name = "data";

	private String timeStatisticName;// -计时统计名称
	private String userId;// -渠道用户ID
	private long timeValue;// -计时值
	private long startTime;// -开始记录该时的时间
	private long endTime;// -结束记录该时的时间
	private String operateTime;

	public TimeStatisticData(String timeStatisticName, String userID, long startTime) {
		this.timeStatisticName = timeStatisticName;
		this.userId = userID;
		this.startTime = startTime;

		// Formatted in the device's default time zone to the second; later field changes never
		// update it.
		operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	@Override
	public String toString() {
		return "TimeStatisticData{" + "timeStatisticName='" + timeStatisticName + '\'' + ", userID='" + userId + '\'' + ", timeValue='" + timeValue + '\'' + ", startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + '}';
	}

	@Override
	public void parseJson(JSONObject jsonObject) {

	}

	@Override
	public JSONObject buildJson() {
		// When a put fails, the stack trace is printed and null is returned, so callers get null
		// rather than an exception.
		try {
			/**
			 * jsonobject对象
			 * */
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("timeStatisticName", timeStatisticName);
			jsonObject.put("userId", userId);
			jsonObject.put("timeValue", timeValue);
			jsonObject.put("startTime", startTime);
			jsonObject.put("endTime", endTime);
			jsonObject.put("operateTime", operateTime);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getDataType() {
		// Sent as dataType beside the record; UserExtraData uses "1", so timing records and event
		// records can be told apart in one payload.
		return "2";
	}

	@Override
	public String getShortName() {
		return _ActionData_Jason_Name;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getTimeStatisticName() {
		return timeStatisticName;
	}

	public long getTimeValue() {
		return timeValue;
	}

	public String getUserID() {
		return userId;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTimeStatisticName(String timeStatisticName) {
		this.timeStatisticName = timeStatisticName;
	}

	public void setTimeValue(long timeValue) {
		this.timeValue = timeValue;
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

}
