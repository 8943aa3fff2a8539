/*
 * Turns an error code into a message for the user. The two negative network codes, 404 and 500
 * have their own text, and any other code is shown in the message, for example 503 as 服务器异常(503).
 */
package com.example.lbquitsmoke.constant;

/**
 * Error codes that LBDataManager reports: its own negative codes, or the HTTP status of the answer.
 */
public class ErrorCode {
	public static final int NET_ERROR = -1;// 连接失败
	public static final int NET_TIMEOUT = -2;// 连接超时

	public static String getErrorMsg(int code) {
		switch (code) {
		case NET_ERROR:
			return "网络连接失败，请检查网络后重试";
		case NET_TIMEOUT:
			return "网络连接超时，请稍后重试";
		case 404:
			return "请求的服务不存在";
		case 500:
			return "服务器内部错误";
		default:
			return "服务器异常(" + code + ")";
		}
	}
}
