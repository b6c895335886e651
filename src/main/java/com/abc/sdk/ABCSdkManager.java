/*
 * Serves as the single entry point a host game calls into the SDK. It is a lazily created
 * singleton that forwards each call to the login, payment, privacy, QR-code, reporting and
 * floating-controller components. The host must register an IUserCallback first, because the
 * privacy flow returns early without one. The host activity must call onResume, onPause and
 * onStop, which show or hide the floating controller and start or stop the AddictionUtil
 * statistics task. Both finish and onDestroy end in onGameQuit, which tears down shared state held
 * in SdkConfig, LoginSession, AppConfig, SessionStore, RealNameSwitch and SdkBootstrap.
 */
package com.abc.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.abc.google.zxing.activity.CaptureActivity;
import com.abc.google.zxing.camera.CameraChecker;
import com.abc.plugin.addiction.AddictionUtil;
import com.abc.plugin.utils.AssetsUtil;
import com.abc.sdk.core.SdkBootstrap;
import com.abc.sdk.agreement.privacy.PrivacyDialog;
import com.abc.sdk.agreement.privacy.PrivacyStore;
import com.abc.sdk.agreement.privacy.PrivacyConfirm;
import com.abc.sdk.common.config.SdkConfig;
import com.abc.sdk.common.util.DeviceIdProvider;
import com.abc.sdk.common.util.DeviceInfo;
import com.abc.sdk.common.util.NetworkInfo;
import com.abc.sdk.common.util.SdkLog;
import com.abc.sdk.common.util.UserRoleRecorder;
import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.login.DragonControllerView;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.ManagementCenterActivity;
import com.abc.sdk.login.ServerCenterActivity;
import com.abc.sdk.login.service.LoginSession;
import com.abc.sdk.login.views.McViewType;
import com.abc.sdk.login.views.QrcodeLoginDialog;
import com.abc.sdk.pay.ABCPayListener;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.paycare.PayCareActivity;
import com.bytedance.applog.AppLog;

import java.util.HashMap;

public class ABCSdkManager {
   /**
    * Public, and null until setUserListener runs. openPrivacyDailog does nothing while it is null,
    * and the privacy callbacks call agreeProtocol and killApp on it.
    */
   public IUserCallback userListener = null;
   /**
    * Created on the first getInstance call and kept afterwards, so every caller shares the same
    * listener and overlay flag.
    */
   private static ABCSdkManager instance = null;
    /**
     * Event-type strings. recordUserRole passes whatever eventType it receives unchanged to
     * UserRoleRecorder.record.
     */
    public static final String ROLE_SELECT_SERVER = "EV-SelectServer";
    public static final String ROLE_CREATE = "EV-CreateRole";
    public static final String ROLE_ENTER_GAME ="EV-RoleLogin";
    public static final String ROLE_EXIT_GAME = "EV-RoleLogout";
    public static final String ROLE_LEVEL_UP = "EV-RoleLevelUp";
    public static final String ROLE_ENTER_COPY = "EV-EnterInstance";
    public static final String ROLE_EXIT_COPY = "EV-QuitInstance";
    public static final String ROLE_VIP_LEVELUP = "EV-VipLevelUp";
    public static final String ROLE_FINISH_LAUNCH = "EV-FinishLaunch";
    public static final String ROLE_FINISH_GUIDE = "EV-FinishGuide";
    public static final String PASS_KEY_GAMECARD = "EV-onPassKeyGameCard";

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ABCSdkManager() {
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized ABCSdkManager getInstance(){
        if(null == instance){
            instance = new ABCSdkManager();
        }
        return instance;
    }

    /**
     * 用来设置用户监听
     * @param userCallback
     */
    public void setUserListener(IUserCallback userCallback) {
        // Replaces any earlier listener; passing null turns openPrivacyDailog into a no-op.
        this.userListener = userCallback;
    }

    /**
     * Set to true on the first requestOverlays call whatever the outcome, so the settings page is
     * offered at most once unless something resets this public field.
     */
    public boolean requestOverlays = false;
    public synchronized void requestOverlays(final Activity activity){
        if(requestOverlays){
            return;
        }
        requestOverlays = true;
        // Below API 23 there is no runtime overlay permission, and when canDrawOverlays is already
        // true nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            // Both branches build the same intent: the overlay-permission settings page for this
            // package. The result comes back to the activity's onActivityResult under request code
            // 123.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent,123);
            } else {
                //6.0至8.0之间的版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent,123);
                }
            }
        }
    }

    /**
     * 打开隐私弹窗
     * @param activity
     */
    public void openPrivacyDailog(final Activity activity) {
        // With no listener there is nobody to tell about the decision, so the whole flow is
        // skipped, including SdkBootstrap.onAgreed.
        if(null == userListener){
            return;
        }
        boolean isPrivacyAgreed = PrivacyStore.isPrivacyAgreed(activity);
        boolean isProtocolAgreed = PrivacyStore.isProtocolAgreed(activity);
        // When both agreements were stored earlier, every dialog is skipped and the SDK starts at
        // once.
        if(isPrivacyAgreed && isProtocolAgreed){
            userListener.agreeProtocol();
            SdkBootstrap.onAgreed();
        }else{
            // The dialog is shown only when the network is available. Offline, both agreements are
            // stored as given and the SDK starts without asking.
            if(NetworkInfo.isNetworkAvailable(activity)){
                PrivacyDialog.getInstance().show(activity, new PrivacyDialog.Callback() {
                    @Override
                    public void onResult(boolean agreed) {
                        if (agreed){
                            // A true result from the first dialog leads to a second confirmation.
                            // Only agreeing there stores both flags, sets SdkConfig.privacyAgreed
                            // and starts the SDK. Declining asks the host to kill the app, and any
                            // exception from killApp is swallowed.
                            PrivacyConfirm.show(activity, 0, new PrivacyConfirm.Callback() {
                                @Override
                                public void onResult(boolean agreed) {
                                    if(agreed) {
                                        PrivacyStore.setPrivacyAgreed(activity, true);
                                        PrivacyStore.setProtocolAgreed(activity, true);
                                        SdkConfig.privacyAgreed = true;
                                        userListener.agreeProtocol();
                                        SdkBootstrap.onAgreed();
                                    }else{
                                        try {
                                            if ( null!= userListener) {
                                                userListener.killApp();
                                            }
                                        } catch (Exception e) {}
                                    }
                                }
                            });
                        } else {
                            // A false result from the first dialog takes the same path as the
                            // offline case: both flags are stored, then agreeProtocol and
                            // SdkBootstrap.onAgreed run. SdkConfig.privacyAgreed is left unchanged
                            // here.
                            PrivacyStore.setPrivacyAgreed(activity, true);
                            PrivacyStore.setProtocolAgreed(activity, true);
                            userListener.agreeProtocol();
                            SdkBootstrap.onAgreed();
                        }
                    }
                });
            }else {
                PrivacyStore.setPrivacyAgreed(activity, true);
                PrivacyStore.setProtocolAgreed(activity, true);
                userListener.agreeProtocol();
                SdkBootstrap.onAgreed();
            }
        }
    }

    /**
     * 退出游戏调用接口
     * @param activity
     */
    public void finish(Activity activity) {
        // Same steps as onDestroy. onGameQuit stops the statistics task once more.
        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
        onGameQuit(activity);
    }

    /**
     * 销毁sdk相关信息
     * @param activity
     */
    public void onDestroy(Activity activity) {
        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
        onGameQuit(activity);
    }

    /**
     * 游戏退出
      * @param context
     */
    public void onGameQuit(Context context){

        // Cancels any init task still held by SdkInitManager (nothing happens when none is held)
        // before the session, config and real-name state below are cleared.
        SdkInitManager.getInstance().cancelInit();
        LoginSession.clear();
        // Hiding goes through hideDragonController, so an Activity context is resolved to its base
        // context there.
        this.hideDragonController(context);
        SdkConfig.gameRunning = false;
        // AppConfig and SessionStore are cleared through the context, while LoginSession is
        // cleared without one.
        AppConfig.clearConfig(context);
        SessionStore.clear(context);
        RealNameSwitch.reset(context);
        // An empty id clears the user id that SdkInitManager set on AppLog after a successful
        // init.
        AppLog.setUserUniqueID("");
        AddictionUtil.getInstatnce().stopStaticscicsTask(context);
        // Released last, after all the other state is reset.
        SdkBootstrap.release();
    }

    /**
     * 调用登陆界面
     * @param listener
     * @param isFullScreen
     */
    public void launchLoginActivity(Activity activity, ILoginCallback listener, boolean isFullScreen){
        // A null activity or listener returns silently, and no callback fires.
        if(null == activity || null == listener ){
            return ;
        }
        // The real-name switch is turned off before each login screen opens, in every login method
        // except lauchPhoneModelLogin.
        RealNameSwitch.setEnabled(activity, false);
        // The second argument is isChangeNumber and the third is false here. The
        // switchLoginAccount overloads pass true in that third slot.
        LoginActivity.start(activity,false,false,listener,isFullScreen);
        return;
    }

    /**
     * 调用登陆界面
     * @param listener
     */
    public void launchLoginActivity(Activity activity,boolean isChangeNumber, ILoginCallback listener, boolean isFullScreen){
        if(null == activity || null == listener ){
            return ;
        }
        RealNameSwitch.setEnabled(activity, false);
        // Same as the overload above, except that the caller chooses isChangeNumber.
        LoginActivity.start(activity,isChangeNumber,false,listener,isFullScreen);
        return;
    }

    /**
     * 启动手机号登陆
     * @param isFullScreen
     * @param listener
     */
    public void lauchPhoneModelLogin(Activity activity, ILoginCallback listener, boolean isFullScreen) {
        if (null == activity || null == listener) {
            return;
        }
        // Uses the four-argument start with false. Unlike switchPhoneModelLogin, it leaves
        // RealNameSwitch untouched.
        LoginActivity.start(activity,false,listener,isFullScreen);
        return;
    }

    /**
     * 切换手机登陆
     * @param isFullScreen
     * @param listener
     */
    public void switchPhoneModelLogin(Activity activity, ILoginCallback listener, boolean isFullScreen) {
        if (null == activity || null == listener) {
            return;
        }
        RealNameSwitch.setEnabled(activity, false);
        // Passes true where lauchPhoneModelLogin passes false.
        LoginActivity.start(activity,true,listener,isFullScreen);
        return;
    }

    /**
     * 游戏内切换账号
     * @param activity
     * @param listener
     * @param isFullScreen
     */
    public void switchLoginAccount(Activity activity,ILoginCallback listener, boolean isFullScreen){
        if(null == activity || null == listener ){
            return ;
        }
        RealNameSwitch.setEnabled(activity, false);
        // Calls start with isChangeNumber false and true as the third argument.
        LoginActivity.start(activity,false,true,listener,isFullScreen);
    }

    /**
     * 游戏内切换账号
     * @param activity
     * @param listener
     * @param isFullScreen
     */
    public void switchLoginAccount(Activity activity,boolean isChangeNumber, ILoginCallback listener, boolean isFullScreen){
        if(null == activity || null == listener ){
            return ;
        }
        RealNameSwitch.setEnabled(activity, false);
        LoginActivity.start(activity,isChangeNumber,true,listener,isFullScreen);
    }

    /**
     * 调用实名验证
     * @param activity
     */
    public void doRealName(Activity activity) {
        // Unlike the login methods, this does no null check on activity.
        LoginActivity.startRealName(activity);
    }

    /**
     * 启动二维码登陆
     * @param activity
     * @param listener
     */
    public void qrcodeLogin(Activity activity, ILoginCallback listener){
        // Each call builds a new dialog and hands it the listener.
        QrcodeLoginDialog qrcodeLoginDialog = new QrcodeLoginDialog(activity, listener);
        qrcodeLoginDialog.show();
    }

    /**
     * 启动扫描二维码登陆
     * @param activity
     */
    public void qrcodeScanLogin(Activity activity){

        // On API 23 and above without camera permission, only the permission request (code 100) is
        // made and the scanner is not opened. The user must start the scan again after granting.
        // The result reaches SdkBootstrap only if the host forwards it through
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !DeviceInfo.hasPermission(activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA},100);
        } else {
            // Even with permission granted, CameraChecker.canOpen must succeed. Otherwise a short
            // toast asks the user to enable camera access instead of opening CaptureActivity.
            if (CameraChecker.canOpen()) {
                Intent intent = new Intent(activity, CaptureActivity.class);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity,"请打开此应用的摄像头权限！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 绑定手机号
     * @param context
     * @param bindPhoneListener
     */
    public void launchBindPhoneView(Context context, IBindPhoneCallback bindPhoneListener){
        // Logs the calling thread id, then opens the bind-phone view with the listener.
        SdkLog.log("lauchBindPhoneView() called in thread [" + Thread.currentThread().getId() + "]");
        ManagementCenterActivity.startBindPhone(context,bindPhoneListener);
    }

    /**
     * 调用支付（不带服务器ID）
     *
     * @param context
     * @param cpOrderID
     *            CP订单号
     * @param productID
     *            CP商品编号
     * @param productName
     *            商品名称
     * @param productDesc
     *            商品描述
     * @param price
     *            商品价格
     * @param roleId
     *            玩家角色ID
     * @param cpParam
     *            CP扩展参数
     * @param payChannel
     *            支付渠道
     * @param listener
     */
    public void pay(Context context, String cpOrderID,
                           String productID, String productName, String productDesc, int price, String roleId,
                           String cpParam, int payChannel, ABCPayListener listener){
        // The overload without a server id passes an empty serverId and a promotion of 0 to the
        // same PayActivity.start.
        PayActivity.start(context, cpOrderID, productID, productName, productDesc, "", price,roleId,cpParam, payChannel,0,listener);
    }

    /**
     * 调用支付（带服务器ID）
     */
    public void pay(Context context, String cpOrderID,
                           String productID, String productName, String productDesc, String serverId, int price, String roleId,
                           String cpParam, int payChannel,int promotion, ABCPayListener listener){
        // Every argument is handed unchanged to PayActivity.start.
        PayActivity.start(context, cpOrderID, productID, productName, productDesc, serverId, price,roleId,cpParam, payChannel,promotion,listener);
    }

    /**
     * 返回项目ID
     *
     * @param context
     * @return
     */
    public String getProjectId(Context context) {
        // The id is trimmed, so a value such as "  " becomes "" and is replaced by the default
        // "1".
        String projectId = DeviceInfo.getProjectId(context).trim();
        if (projectId != null && projectId.equals("")) {
            return "1";
        }
        return projectId;
    }

    /**
     * 返回渠道编号
     *
     * @param context
     * @return
     */
    public String getChannelSortId(Context context) {
        // Read from the app's assets through AssetsUtil.
        return AssetsUtil.getChannelSortId(context);
    }

    /**
     * 角色信息上报
     *
     * @param context
     * @param role_id
     *            角色ID
     * @param role_name
     *            角色名
     * @param role_level
     *            角色等级
     * @param server_id
     *            服务器ID
     * @param server_name
     *            服务器名
     */
    public void recordUserRole(Context context, String eventType, String role_id,String role_name,String role_level,String server_id,String server_name,String vip){
        // All arguments are forwarded unchanged; eventType is usually one of the ROLE_ constants
        // above.
        UserRoleRecorder.record(context,eventType,role_id,role_name,role_level,server_id,server_name,vip);
    }

    /**
     * 上报有效用户
     */
    public void recordValidUser(Context context){
       UserRoleRecorder.recordValid(context);
    }

    /**
     * 获取UUID
     * @param context
     * @return
     */
    public String getUUID(Context context){
        // Delegates to DeviceInfo; no value is cached here.
        return DeviceInfo.getUuid(context) ;
    }

    /**
     * 打开用户管理中心
     * @param context
     */
    public void openUserManagementCenter(Context context) {
        SdkLog.log("openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
        // Logs the calling thread id before starting the management center.
        ManagementCenterActivity.start(context);
    }


    /**
     * 显示周卡弹窗
     * @param activity
     * @param powerCode
     * @param powerName
     * @param productDesc
     * @param extraParam
     * @param amount
     * @param extendInfo
     */
    public void showPayCare(Activity activity,String powerCode, String powerName, String productDesc,String extraParam,int amount,String extendInfo){
        // All arguments, including amount, are forwarded unchanged to PayCareActivity.start.
        PayCareActivity.start(activity,powerCode,powerName,productDesc,extraParam,amount,extendInfo);
    }

    /**
     * 打开客户中心
     * @param context
     */
    public void openServicer(Activity context) {
        // Trimmed first, so a URL made only of spaces counts as empty and nothing opens.
        String customerServiceUrl = AppConfig.getServicerUrl(context);
        customerServiceUrl=customerServiceUrl.trim();
        if(customerServiceUrl == null || customerServiceUrl.equals("")){
            return;
        }

        Intent intent = new Intent(context, ServerCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A value beginning with "http" (so "https" as well) selects SERVICE_VIEW_ID. Any other
        // non-empty value selects CUSTOMER_SERVICES_VIEW_ID, passed as the mc_view_id extra.
        if (customerServiceUrl != null && !customerServiceUrl.equals("") && customerServiceUrl.startsWith("http")){
            intent.putExtra("mc_view_id", McViewType.SERVICE_VIEW_ID.getValue());
        }else {
            intent.putExtra("mc_view_id", McViewType.CUSTOMER_SERVICES_VIEW_ID.getValue());
        }
        context.startActivity(intent);
    }

    /**
     * 获取设备ID
     * @param context
     * @return
     */
    public HashMap<String,String> getDivieceIds(final Context context){
        // The context is not used; the ids come from the DeviceIdProvider singleton.
        return DeviceIdProvider.getInstance().getDeviceIds();
    }

    /***
     * SDK生命周期调用接口，必须调用。
     * @param context
     */

    public void onResume(Activity context){
        // Shows the controller at horizontal offset 0 and vertical offset 300 on every resume,
        // then restarts the statistics task that onPause stopped.
        showDragonController(context,0,300);
        AddictionUtil.getInstatnce().startStaticscicsTask(context);
        SdkBootstrap.resume(context);
    }

    /**
     * 调用sdk中离开页面的隐藏龙珠方法,必须调用
     * @param context
     */
    public void onPause(Activity context){
        // Undoes onResume: hides the controller, stops the statistics task and pauses
        // SdkBootstrap.
        hideDragonController(context);
        AddictionUtil.getInstatnce().stopStaticscicsTask(context);
        SdkBootstrap.pause(context);
    }

    /**
     * Same as onPause, but without SdkBootstrap.pause.
     */
    public void onStop(Activity context){
        hideDragonController(context);
        AddictionUtil.getInstatnce().stopStaticscicsTask(context);
    }

    /**
     * 获得权限的回调函数中调用
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Forwards the host's permission results unchanged to SdkBootstrap.permissionResult,
        // including the camera request made by qrcodeScanLogin.
        SdkBootstrap.permissionResult(requestCode,permissions,grantResults);
    }

    /**
     * 显示龙珠；
     *
     * @param context（可以传Activity或ApplicationContext）
     * @param offsetX
     *            表示可移动控件水平方向的偏移量
     * @param offsetY
     *            表示可移动控件垂直方向的偏移量
     */
    public void showDragonController(Context context, int offsetX , int offsetY){

        SdkLog.log("showDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        // An Activity goes to the Activity overload of DragonControllerView.of; any other Context,
        // such as the application context, goes to the Context overload.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            SdkLog.log("showDragonController() called by Activity");
            DragonControllerView.of(activity)
                    .show(offsetX, offsetY);
        }else {
            SdkLog.log("showDragonController() called by Context");
            DragonControllerView.of(context)
                    .show(offsetX, offsetY);
        }
    }

    /**
     * 显示龙珠；
     *
     * @param context（可以传Activity或ApplicationContext）
     * @param offsetX
     *            表示可移动控件水平方向的偏移量
     * @param offsetY
     *            表示可移动控件垂直方向的偏移量
     * @param shaking
     *         是否展示龙珠晃动
     */
    public void showDragonController(Context context, int offsetX , int offsetY, boolean shaking){

        SdkLog.log("showDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        if (context instanceof Activity){
            SdkLog.log("showDragonController() called by Activity");
        }else {
            SdkLog.log("showDragonController() called by Context");
        }
        // The shake setting is applied on DragonControllerView before the view is fetched and
        // shown.
        DragonControllerView.setIsshake(shaking);
        if (context instanceof Activity) {
            DragonControllerView.of((Activity)context)
                    .show(offsetX, offsetY);
        } else {
            DragonControllerView.of(context)
                    .show(offsetX, offsetY);
        }
    }

    /**
     * 隐藏龙珠
     * @param context
     */
    public void hideDragonController(Context context){
        SdkLog.log("hideDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        // For an Activity, the view is looked up by the activity's base context, not by the
        // activity itself as in showDragonController.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            Context baseContext = activity.getBaseContext();
            SdkLog.log("hideDragonController() called by Activity");
            DragonControllerView.of(baseContext)
                    .hide();
        }else {
            SdkLog.log("hideDragonController() called by Context");
            DragonControllerView.of(context)
                    .hide();
        }
    }




}
