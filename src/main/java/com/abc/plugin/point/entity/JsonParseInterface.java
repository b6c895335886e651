package com.abc.plugin.point.entity;

import org.json.JSONObject;

/**
 * 基本用户行为接口 <br>
 */
public interface JsonParseInterface {
    /**
     * 构造JSON数据 <br>
     * @return JSONObject
     */
    JSONObject buildJson();

    /**
     * 数据类型
     * @return String 类型
     */
    String getDataType();

    /**
     * Json Key
     * @return String
     */
    String getShortName();

    /**
     * 解析JSON数据
     */
    void parseJson(JSONObject obj);

}
