/*
 * Reports analytics events: each public entry point passes a JsonParseInterface entity to
 * doRequest, which starts a thread that calls EventReporter.report with POST_IMMEDIATE. init must
 * run first, storing the context and PointConfig values and starting a Handler loop that every
 * TIME_DELAY milliseconds flushes up to MSG_COUNT_LIMIT cached rows from PointDBHelper as one
 * batch. Timed events wait in timeEventMap between doTimeStatisc and doTimeStatiscEnd.
 */
package com.abc.plugin.point;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.abc.plugin.app.AppContext;
import com.abc.plugin.point.entity.ActionData;
import com.abc.plugin.point.entity.ClickData;
import com.abc.plugin.point.entity.JsonParseInterface;
import com.abc.plugin.point.entity.ThirdPartyEventData;
import com.abc.plugin.point.entity.TimeStatisticData;
import com.abc.plugin.point.entity.UserExtraData;
import com.abc.plugin.point.utils.PointDBHelper;
import com.abc.plugin.point.utils.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description：埋点 <br>
 */
public class Point {
    public static int MSG_COUNT_LIMIT = 10;
    /**
     * 30 * 1000 ms is 30 seconds between cache flushes.
     */
    public static int TIME_DELAY = 30 * 1000;
    public static boolean POST_IMMEDIATE = true;
    private static Handler handler;

    /**
     * A second start with the same name replaces the first, and end calls never remove entries, so
     * repeating an end with that name reports again.
     */
    public static Map<String, TimeStatisticData> timeEventMap = new HashMap<>();


    public static void doCLICK(final Context context, final ClickData actionData) {
        doRequest(context, actionData);
    }

    public static void doPoint(final Context context, final ActionData actionData) {
        doRequest(context, actionData);
    }

    public static void doPointCache(final Context context) {

        new Thread() {
            @Override
            public void run() {
                Map.Entry<ArrayList<String>, String> entry = PointDBHelper.getInstance(context).queryBatch(MSG_COUNT_LIMIT);
                // A null entry from queryBatch means nothing is sent this round.
                if (entry != null) {
                    EventReporter.getInstance(context).sendBatch(entry.getKey(),entry.getValue());
                }
            }
        }.start();


    }

    public static void doPointRole(final Context context, final UserExtraData data) {
        doRequest(context, data);
    }

    private static void doRequest(final Context context, final JsonParseInterface data) {
        new Thread() {
            @Override
            public void run() {
                EventReporter.getInstance(context).report(data, POST_IMMEDIATE);
            }
        }.start();

    }

    public static void doThirdPartyEvent(Context context, ThirdPartyEventData eventData) {
        Log.e("ABC_SDK", "doThirdPartyEvent");
        doRequest(context, eventData);
    }

    public static void doTimeStatisc(Context context, TimeStatisticData timeStatisticData) {
        timeEventMap.put(timeStatisticData.getTimeStatisticName(), timeStatisticData);
    }

    public static void doTimeStatiscEnd(Context context, String name, long endTime) {
        TimeStatisticData eventTemp = timeEventMap.get(name);
        if (eventTemp != null) {
            eventTemp.setEndTime(endTime);
            // For example, start 1000 and end 4500 give 3500, in whatever unit the caller used for
            // both.
            eventTemp.setTimeValue(endTime - eventTemp.getStartTime());
            doRequest(context, eventTemp);
        } else {
            Log.e("ABC_SDK", "must call doTimeStatisc first");
        }
    }

    /**
     * 初始化
     * 必须调用
     */
    public static void init(Context context, int sdkVersion, String sdkBuild, PointDataProxy dataProxy) {

        AppContext.context = context;
        postDelayed(context);
        PointConfig.getInstance().sdkVersion = sdkVersion;
        PointConfig.getInstance().sdkBuild = sdkBuild;
        PointConfig.getInstance().setDataProxy(dataProxy);


    }

    private static void postDelayed(final Context context) {
        // new Handler() binds to the calling thread's Looper, so init must be called on a Looper
        // thread; each later call runs in the posted Runnable on that same thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doPointCache(context);
                // Rescheduling after each flush keeps the loop running; nothing here stops it.
                postDelayed(context);
            }
        }, TIME_DELAY);
    }

}
