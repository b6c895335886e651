/*
 * Holds the user data returned by a login: ids, VIP flag, timestamp and sign, anti-addiction
 * state, phone, client OS and real-name details. The constructor copies everything except uuid
 * through init. uuid stays null until a caller assigns the public field.
 */
package com.abc.sdk;

/**
 * 登陆结果返回类
 *
 */
public class LoginResult {
    public static final int ANTIADDICTION_STATUS_NO_NEED = 0;//游戏未开启防沉迷
    public static final int ANTIADDICTION_STATUS_MUST     = 1;//游戏开启防沉迷.并且未实名认证

    public static final String CLIENTOS_TYPE_IOS          = "IOS";
    public static final String CLIENTOS_TYPE_ANDROID      = "ANDROID";


    public String userId = null; /*用户Id*/
    public String userName = null; /*用户名*/
    /**
     * MIN_VALUE would mark isVIP and timestamp as unset, but the only constructor always assigns
     * both.
     */
    public int isVIP = Integer.MIN_VALUE;
    public String supportSmsPrices = null;
    public long timestamp = Long.MIN_VALUE;
    public String sign = null;
    public boolean antiAddiction = false;
    public String phoneNumber = null;
    /**
     * The ANDROID default is overwritten by the constructor, even when clientOS is passed as null.
     */
    public String clientOS = CLIENTOS_TYPE_ANDROID;

    public RealNameInfo realNameInfo = null;

    public LoginResult(String userId, String userName, int isVIP,
                       String supportSmsPrices, long timestamp,
                       String sign, String phoneNumber,String clientOS, boolean antiAddiction,
                       RealNameInfo realNameInfo)
    {
        // Delegates every assignment to init, so all fields are set in one place.
        super();
        init( userId,  userName,  isVIP,
                 supportSmsPrices,  timestamp,
                 sign,  phoneNumber, clientOS, antiAddiction,
                 realNameInfo);
    }

    private void init(String userId, String userName, int isVIP,
                     String supportSmsPrices, long timestamp,
                     String sign, String phoneNumber, String clientOS, boolean antiAddiction,
                     RealNameInfo realNameInfo)
    {
        this.userId = userId;
        this.userName = userName;
        this.isVIP = isVIP;
        this.supportSmsPrices = supportSmsPrices;
        this.timestamp = timestamp;
        this.sign = sign;
        this.antiAddiction = antiAddiction;
        this.phoneNumber = phoneNumber;
        this.clientOS = clientOS;
        this.realNameInfo = realNameInfo;
    }

    @Override
    public String toString() {
        // A null realNameInfo prints as "null". phoneNumber and clientOS are left out of the output.
        return "LoginResult(userId=" + userId +
                ",userName=" + userName + ",isVIP=" + isVIP +
                ",supportSmsPrices=" + supportSmsPrices + ",timestamp=" + timestamp
                + ",sign=" + sign + ",antiAddiction=" + antiAddiction + ")"  + realNameInfo +" uuid = " + uuid;
    }
    /**
     * Not a constructor argument, so toString prints it as null until it is set.
     */
    public String uuid = null;/*uuid*/
}
