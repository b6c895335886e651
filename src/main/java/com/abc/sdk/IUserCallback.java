package com.abc.sdk;

/**
 * 用户隐私协议回调
 */
public interface IUserCallback {

    /**
     * 用户同意隐私协议
     */
    void agreeProtocol();

    /**
     * 用户拒绝隐私协议，游戏需退出
     */
    void killApp();
}
