/*
 * Runs the SDK init request as a single task and reports the outcome to an InitCallback. init
 * builds login request params and creates an AsyncTaskRunner. Its doInBackground calls
 * LoginRequester, and its onPostExecute hands the response to handleResult. On success the
 * real-name switch is reset, app info is saved through DeviceInfo and the listener is called;
 * AppLog is then started when app id, key and channel are configured. The task is kept in initTask
 * so that isInitRunning and cancelInit (called from ABCSdkManager.onGameQuit) can reach it, and
 * both handleResult and onCancelled set it back to null.
 */
package com.abc.sdk;

import android.app.Activity;

import com.abc.sdk.common.config.SdkConfig;
import com.abc.sdk.common.util.AsyncTaskRunner;
import com.abc.sdk.common.util.DeviceInfo;
import com.abc.sdk.common.util.ResourceStrings;
import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.common.entity.InitInfo;
import com.abc.sdk.common.entity.InitResponse;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.utils.ResUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

public class SdkInitManager {
    private static SdkInitManager instance = null;

    /**
     * Non-null from init until handleResult or onCancelled clears it.
     */
    private AsyncTaskRunner<InitResponse> initTask = null;

    public static synchronized SdkInitManager getInstance() {
        if (null == instance) {
            instance = new SdkInitManager();
        }
        return instance;
    }

    /**
     * Delegates with isFullLanscrpPortrait set to false.
     */
    public synchronized void init(Activity activity,
                                  boolean silent,
                                  boolean isAutoLogin, InitCallback initListener) {
        init(activity, silent, isAutoLogin, false, initListener);
    }

    public interface InitCallback {
        /**
         * On success, msg is null and userId and token come from the session. On failure, a
         * message is given and userId and token are null.
         */
        void onResult(boolean success,
                      String msg,
                      String userId,
                      String token);
    }


    /**
     * Synchronized, and each call replaces initTask with a new runner, so cancelInit and
     * isInitRunning only see the latest one.
     */
    public synchronized void init(final Activity activity,
                                  final boolean silent,
                                  final boolean isAutoLogin,
                                  final boolean isFullLanscrpPortrait, final InitCallback initListener) {
        final LoginRequestParams params = new LoginRequestParams(isAutoLogin, isFullLanscrpPortrait);
        initTask =
                new AsyncTaskRunner<InitResponse>() {
            @Override
            protected InitResponse doInBackground() {
                return requestInit();
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            protected void handleResult(InitResponse initResponse) {
                if(initResponse != null) {
                    // Code 0 is success. Any other code is a failure that reports errorMessage,
                    // and a null response reports the network or server error text.
                    if(initResponse.code == 0){
                        RealNameSwitch.reset(activity);
                        InitInfo initInfo = new InitInfo(AppConfig.getAppId(activity), AppConfig.getAppName(activity), AppConfig.getAppKey(activity), AppConfig.getSdkVersion(activity));
                        DeviceInfo.saveInitInfo(activity, initInfo);

                        // The listener is skipped only when the call is silent and the task was
                        // cancelled, so a non-silent call always hears back.
                        if (!silent || !isCanceled()) {
                            initListener.onResult(true, null,
                                    initResponse.session.userId, initResponse.session.token);
                        }

                        // AppLog starts only when appId, appKey and channel in SdkConfig are all
                        // non-empty. appKey is checked here but not passed to InitConfig.
                        if (SdkConfig.appId.length() !=0
                                && SdkConfig.appKey.length() !=0
                                && SdkConfig.channel.length()!=0) {
                            final InitConfig config = new InitConfig(SdkConfig.appId, SdkConfig.channel).setEnablePlay(true);
                            config.setUriConfig(0);
                            config.setAbEnable(true);
                            config.setAutoStart(true);
                            AppLog.init(activity, config);
                            // Set after AppLog.init. ABCSdkManager.onGameQuit later clears it with
                            // an empty id.
                            AppLog.setUserUniqueID(DeviceInfo.getUserUniqueId(activity));
                        }

                    }else{
                        // A failure with a null or empty errorMessage reports the init-failed text.
                        if(!silent || !isCanceled()){
                            if(initResponse.errorMessage != null && !"".equals(initResponse.errorMessage)) {
                                initListener.onResult(false,initResponse.errorMessage,null,null);
                            } else {
                                initListener.onResult(false,ResourceStrings.getString(activity.getBaseContext(),
                                        ResUtil.getStringId(activity,"abc_sdk_init_failed")),null,null);
                            }
                        }
                    }
                }else{
                    if(!silent || !isCanceled()) {
                        initListener.onResult(false,ResourceStrings.getString(activity.getBaseContext(),
                                ResUtil.getStringId(activity,"abc_sdk_init_network_server_error")),null,null);
                    }
                }
                // Cleared so that isInitRunning reports false and cancelInit no longer reaches
                // this finished task.
                initTask = null;
            }

            @Override
            protected void onCancelled() {
                // Silent runs get no callback on cancel, while non-silent ones receive the
                // init-failed text.
                if(!silent){
                    initListener.onResult(false,ResourceStrings.getString(activity.getBaseContext(),
                            ResUtil.getStringId(activity,"abc_sdk_init_failed")),null,null);
                }
                initTask = null;
            }

            @Override
            protected void onPostExecute(InitResponse initResponse) {
                handleResult(initResponse);
            }

            private InitResponse requestInit() {
                return LoginRequester.with(activity).request(params);
            }


        };
        initTask.execute();
    }

    public boolean isInitRunning() {
        // A held task that has been cancelled but has not reached onCancelled yet already counts
        // as not running.
        return initTask != null && !initTask.isCanceled();
    }

    public void cancelInit() {
        // Nothing happens when no task is held.
        if (initTask != null)
            initTask.cancel(true);
    }
}
