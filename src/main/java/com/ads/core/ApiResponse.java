/*
 * Gson-mapped server response with a unit id, price, mode, network index, and an error code and
 * message that both start empty.
 */
package com.ads.core;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回参数
 */
public class ApiResponse {

	@SerializedName("ui")
	public String unitId;

	@SerializedName("p")
	public int price;

	@SerializedName("code")
	public String errorCode = "";

	@SerializedName("msg")
	public String errorMsg = "";

	@SerializedName("m")
	public int mode;


	@SerializedName("ni")
	public int networkIndex;

}
