/*
 * Each wrapper passes its name/value pairs to request, which form-encodes them, POSTs them to a
 * ServerCommand address and reads the whole answer as UTF-8 text. Listeners get
 * MklServerRequestEvent onRequest before connecting and onRequestEnd only after a good answer. A
 * non-200 status, a timeout or any other exception instead posts one MklServerErrorEvent and
 * returns null.
 */
package com.example.lbquitsmoke.db.data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import com.example.lbquitsmoke.constant.ErrorCode;
import com.example.lbquitsmoke.event.MklServerErrorEvent;
import com.example.lbquitsmoke.event.MklServerRequestEvent;
import com.example.lbquitsmoke.net.ServerCommand;

import de.greenrobot.event.EventBus;

/**
 * Requests to the app's server. Each call blocks, so callers run it off the main thread. It
 * returns the answer's text, or null when there is none; the start and end of each request and
 * each failure are posted on EventBus.
 */
public class LBDataManager {
	/**
	 * Used for both the connect and the read timeout, in milliseconds; going over either ends in
	 * SocketTimeoutException and NET_TIMEOUT.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * The Object result is always request's String or null.
	 */
	public static Object sendSmsLBData(String mobile, String type, String encryption_key) {
		return request(ServerCommand.LB_SEND_SMS, "mobile", mobile, "type", type, "encryption_key", encryption_key);
	}

	public static Object UpdatePasswordMember(String encryption_key, String mobile, String identifying_code,
			String newpwd) {
		return request(ServerCommand.LB_UPDATE_PASSWORD, "encryption_key", encryption_key, "mobile", mobile,
				"identifying_code", identifying_code, "newpwd", newpwd);
	}

	public static Object registHealthResponse(String encryption_key, String user_id, String smoke_year,
			String day_smoke_num) {
		return request(ServerCommand.LB_REGIST_HEALTH, "encryption_key", encryption_key, "user_id", user_id,
				"smoke_year", smoke_year, "day_smoke_num", day_smoke_num);
	}

	public static Object suppressSmoke(String encryption_key, String user_id, String type) {
		return request(ServerCommand.LB_SUPPRESS_SMOKE, "encryption_key", encryption_key, "user_id", user_id, "type", type);
	}

	public static Object smokeMy(String encryption_key, String user_id, String type) {
		return request(ServerCommand.LB_SMOKE_MY, "encryption_key", encryption_key, "user_id", user_id, "type", type);
	}

	public static Object signInEveryDay(String encryption_key, String user_id, String type) {
		return request(ServerCommand.LB_SIGN_IN, "encryption_key", encryption_key, "user_id", user_id, "type", type);
	}

	public static Object updateUserInfo(String encryption_key, String user_id) {
		return request(ServerCommand.LB_USER_INFO, "encryption_key", encryption_key, "user_id", user_id);
	}

	public static Object getUserGrade(String encryption_key, String user_id) {
		return request(ServerCommand.LB_USER_GRADE, "encryption_key", encryption_key, "user_id", user_id);
	}

	/**
	 * POSTs the name/value pairs as a form to url and returns the answer's text, or null after
	 * posting a MklServerErrorEvent with the HTTP status or an ErrorCode.
	 */
	public static String request(String url, String... params) {
		EventBus.getDefault().post(new MklServerRequestEvent("onRequest"));
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The charset in this header matches the UTF-8 used both to URL-encode the values and
			// to turn the body into bytes.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form(params).getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// Only status 200 counts as success; any other status, including other 2xx codes,
			// becomes the error code itself.
			if (status != HttpURLConnection.HTTP_OK) {
				EventBus.getDefault().post(new MklServerErrorEvent(status));
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the answer in 4096-byte blocks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			// No onRequestEnd is posted on the failure paths, so a listener that waits for it must
			// also stop its progress display on MklServerErrorEvent.
			EventBus.getDefault().post(new MklServerRequestEvent("onRequestEnd"));
			return body.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			EventBus.getDefault().post(new MklServerErrorEvent(ErrorCode.NET_TIMEOUT));
		} catch (Exception e) {
			EventBus.getDefault().post(new MklServerErrorEvent(ErrorCode.NET_ERROR));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private static String form(String... params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Reads params as name, value pairs: ("a","1","b",null) gives a=1&b=, and a trailing name
		// without a value is dropped.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = params[i + 1] == null ? "" : params[i + 1];
			// Only values are URL-encoded, so names must already be safe in a form body.
			sb.append(params[i]).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}
}
