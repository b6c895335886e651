/*
 * Gives each of the two page types a fixed int, 1 or 2, read back through getValue.
 */
package com.abc.sdk.login.views;

/**
 * ServerCenterActivity 的页面类型（extra "mc_view_id"）
 */
public enum McViewType {
	SERVICE_VIEW_ID(1),
	CUSTOMER_SERVICES_VIEW_ID(2);

	private final int value;

	McViewType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
