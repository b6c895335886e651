/*
 * Application subclass that starts the SDK's services when the process starts. attachBaseContext
 * runs first and initializes DeviceIdProvider with the base context. onCreate then stores the
 * application context, sets up the Point event library with a proxy, initializes DeviceIdProvider
 * again with the application, and finally calls SdkBootstrap init and then start.
 */
package com.abc.sdk;

import android.app.Application;
import android.content.Context;

import com.abc.plugin.point.Point;
import com.abc.plugin.point.PointDataProxy;
import com.abc.plugin.point.entity.ActionData;
import com.abc.sdk.core.SdkBootstrap;
import com.abc.sdk.common.util.DeviceInfo;
import com.abc.sdk.common.util.DeviceIdProvider;
import com.abc.sdk.common.util.NetworkInfo;
import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.common.entity.SessionStore;

public class ABCSdkApplication extends Application {
    /**
     * Set only in onCreate, so it is still null while attachBaseContext runs.
     */
    public static Context appContext ;
    private void initPointSdk() {
        // The anonymous PointDataProxy answers each of the library's queries by passing the
        // supplied context to NetworkInfo, SessionStore or DeviceInfo.
        Point.init(this, AppConfig.APP_ID, "20210531151408", new PointDataProxy() {
            @Override
            public String getNetworkTypeName(Context context) {
                return NetworkInfo.getNetworkTypeName(context);
            }

            @Override
            public int getUserId(Context context) {
                return SessionStore.getUserId(context);
            }

            @Override
            public String getUserAccount(Context context) {
                return SessionStore.getUserAccount(context);
            }

            @Override
            public String getFirstUUID(Context context) {
                return DeviceInfo.getFirstUuid(context);
            }

            @Override
            public String getCurrentImei(Context context) {
                return DeviceInfo.getImei(context);
            }

            @Override
            public String getPhoneMod(Context context) {
                return DeviceInfo.getPhoneModel(context);
            }

            @Override
            public String getIMSI(Context context) {
                return DeviceInfo.getImsi(context);
            }

            @Override
            public String getWebViewUA(Context context) {
                return DeviceInfo.getWebViewUserAgent(context);
            }
        });
        // Logs an activation action right after init, once per process start.
        Point.doPoint(this, new ActionData(ActionData.action_Activation));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate and before any ContentProvider is created, so the provider is ready
        // that early.
        DeviceIdProvider.init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this ;
        initPointSdk();
        // Initialized a second time, now with the Application instance itself.
        DeviceIdProvider.init(this);
        // init is called before start, after the Point library and DeviceIdProvider are set up.
        SdkBootstrap.init(this);
        SdkBootstrap.start();
    }
}
