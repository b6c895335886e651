/*
 * Holds four strings in public final fields, set once in the constructor.
 */
package com.abc.sdk.common.entity;

/**
 * 初始化成功后保存的应用信息
 */
public class InitInfo {
	public final String appId;
	public final String appName;
	public final String appKey;
	public final String sdkVersion;

	public InitInfo(String appId, String appName, String appKey, String sdkVersion) {
		this.appId = appId;
		this.appName = appName;
		this.appKey = appKey;
		this.sdkVersion = sdkVersion;
	}
}
