/*
 * Describes a server JSON entity: building outgoing JSON, naming it, and filling fields from an
 * incoming object.
 */
package com.abc.sdk.common.entity;

import org.json.JSONObject;

/**
 * 服务端JSON实体
 */
public interface JsonEntity {

	JSONObject buildJson();

	String getShortName();

	void parseJson(JSONObject jo);
}
