/*
 * Holds the server base address and the full address of each request, all built once when the
 * class loads.
 */
package com.example.lbquitsmoke.net;

/**
 * Addresses of the app's server. The base address is the system property lbquitsmoke.server; by
 * default it is the stand-in server (stubs/lbserver) on this machine.
 */
public class ServerCommand {
	/**
	 * Read once when the class loads; every path below is appended directly, so a configured base
	 * must end with a slash.
	 */
	public static final String SERVER = System.getProperty("lbquitsmoke.server", "http://localhost:8088/lbquitsmoke/");

	public static final String LB_SEND_SMS = SERVER + "sms/send";// 发送验证码
	public static final String LB_UPDATE_PASSWORD = SERVER + "user/updatePassword";// 重置密码
	public static final String LB_REGIST_HEALTH = SERVER + "user/registHealth";// 健康评估
	public static final String LB_SUPPRESS_SMOKE = SERVER + "smoke/suppress";// 抵抗烟瘾
	public static final String LB_SMOKE_MY = SERVER + "smoke/smoke";// 抽烟
	public static final String LB_SIGN_IN = SERVER + "user/signIn";// 每日签到
	public static final String LB_USER_INFO = SERVER + "user/info";// 用户信息
	public static final String LB_USER_GRADE = SERVER + "user/grade";// 用户等级
	/**
	 * UpdateManager's version check posts to this address.
	 */
	public static final String LB_VERSION = SERVER + "version";// 最新版本
	/** 首页动画页，调用方追加 user_id=…&encryption_key=… */
	public static final String LB_FIRST_ANNIMTION = SERVER + "animation?";
}
