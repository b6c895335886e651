package com.abc.plugin.point;

import android.content.Context;

/**
 * Description：数据提供者 <br>
 */
public interface PointDataProxy {

    /**
     * 获取当前用户userId <br>
     * 如果未登陆，传Integer.MIN_VALUE <br>
     */
    int getUserId(Context context);

    /**
     * 获取当前用户Account <br>
     */
    String getUserAccount(Context context);

    String getFirstUUID(Context context);

    /**
     * If this returns an empty string, BasicData falls back to android.os.Build.MODEL.
     */
    String getPhoneMod(Context context);

    /**
     * 当前网络类型
     */
    String getNetworkTypeName(Context context);

    /**
     * BasicData reports this value under the key sdkUdid.
     */
    String getIMSI(Context context);

    /**
     * 获取IMEI
     */
    String getCurrentImei(Context context);

    /**
     * 获取webview UA
     */
    String getWebViewUA(Context context);
}
