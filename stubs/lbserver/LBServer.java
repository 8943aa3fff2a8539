/*
 * Stand-in for the quit-smoking app's own server, which can't be had.
 * It is written from the app's callers (the requests the app sends and the
 * answers it reads) and runs on this machine. ServerCommand points the app at
 * it through the system property "lbquitsmoke.server"
 * (default http://localhost:8088/lbquitsmoke/).
 *
 * Every answer is computed from the request and this instance's own state,
 * which is loaded afresh from users.json each time the server starts.
 */
package lbserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LBServer {

	public static final String CONTEXT = "/lbquitsmoke/";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Set<String> PATHS = Set.of("sms/send", "user/updatePassword", "user/registHealth",
			"smoke/suppress", "smoke/smoke", "user/signIn", "user/info", "user/grade", "version",
			"version/publish", "animation");

	private final HttpServer server;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Integer> suppressCounts = new HashMap<>();
	private final Map<String, Integer> smokeCounts = new HashMap<>();
	private final Map<String, Integer> points = new HashMap<>();
	private final Set<String> signIns = new HashSet<>();
	private final SecureRandom random = new SecureRandom();
	private JSONObject version;

	private LBServer(int port) throws IOException {
		JSONObject data = JSON.parseObject(readAll(LBServer.class.getResourceAsStream("users.json")));
		version = data.getJSONObject("version");
		JSONArray list = data.getJSONArray("users");
		for (int i = 0; i < list.size(); i++) {
			JSONObject user = list.getJSONObject(i);
			users.put(user.getString("user_id"), user);
			points.put(user.getString("user_id"), user.getIntValue("points"));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(CONTEXT, this::handle);
	}

	public static LBServer start(int port) throws IOException {
		LBServer lb = new LBServer(port);
		lb.server.start();
		return lb;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		LBServer lb = start(port);
		InetSocketAddress addr = lb.server.getAddress();
		System.out.println("LBServer listening on http://" + addr.getHostString() + ":" + addr.getPort() + CONTEXT);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length()).replaceAll("/+$", "");
			if (!PATHS.contains(path)) {
				send(ex, 404, "text/plain;charset=UTF-8", "Not Found");
				return;
			}
			Map<String, String> p = params(ex);
			if (path.equals("animation")) {
				animation(ex, p);
				return;
			}
			JSONObject out;
			synchronized (this) {
				out = answer(path, p);
			}
			send(ex, 200, "application/json;charset=UTF-8", out.toJSONString());
		} finally {
			ex.close();
		}
	}

	private JSONObject answer(String path, Map<String, String> p) {
		if (path.equals("version")) {
			JSONObject out = reply(0, "获取成功");
			out.put("version_code", version.getIntValue("version_code"));
			out.put("version_name", version.getString("version_name"));
			out.put("url", version.getString("url"));
			return out;
		}
		if (p.get("encryption_key").isEmpty()) {
			return reply(1, "缺少密钥");
		}
		String userId = p.get("user_id");
		boolean needsUser = path.startsWith("smoke/") || path.equals("user/signIn") || path.equals("user/info")
				|| path.equals("user/grade");
		if (needsUser && !users.containsKey(userId)) {
			return reply(1, "用户不存在");
		}
		String today = LocalDate.now().toString();
		String dayKey = userId + "|" + today;
		switch (path) {
		case "sms/send": {
			String mobile = p.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return reply(1, "手机号有误");
			}
			if (p.get("type").equals("2") && byMobile(mobile) == null) {
				return reply(1, "该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			// The six-digit code is only printed to this process's standard output, so a tester
			// reads it from the console; unlike the app's real server, no SMS is sent to the
			// phone.
			System.out.println("SMS to " + mobile + ": " + code);
			return reply(0, "验证码已发送");
		}
		case "user/updatePassword": {
			String mobile = p.get("mobile");
			JSONObject user = byMobile(mobile);
			if (user == null) {
				return reply(1, "该手机号未注册");
			}
			String code = codes.get(mobile);
			if (code == null || !code.equals(p.get("identifying_code"))) {
				return reply(1, "验证码错误");
			}
			if (p.get("newpwd").isEmpty()) {
				return reply(1, "密码不能为空");
			}
			user.put("password", p.get("newpwd"));
			codes.remove(mobile);
			return reply(0, "密码修改成功，请重新登录");
		}
		case "user/registHealth": {
			int years = number(p.get("smoke_year"));
			int step = number(p.get("day_smoke_num"));
			if (years < 1 || years > 15 || step < 1 || step > 9) {
				return reply(1, "参数错误");
			}
			int score = 100 - 2 * years - 5 * step;
			JSONObject out = reply(0, "评估完成");
			out.put("score", String.valueOf(score));
			out.put("healthIndexPercent", "超过了" + (score * 9 / 10) + "%的烟民");
			return out;
		}
		case "smoke/suppress": {
			int count = suppressCounts.merge(dayKey, 1, Integer::sum);
			JSONObject out = reply(0, "记录成功");
			out.put("descript_one", "又成功抵抗了一次烟瘾！");
			out.put("descript_two", "今天已抵抗" + count + "次");
			out.put("node", addPoints(userId, 1));
			return out;
		}
		case "smoke/smoke": {
			if ("1".equals(users.get(userId).getString("smoke_type"))) {
				return reply(5, "地狱模式下抽烟即代表放弃");
			}
			int count = smokeCounts.merge(dayKey, 1, Integer::sum);
			JSONObject out = reply(0, "记录成功");
			out.put("descript_one", "今天又抽了一支烟");
			out.put("descript_two", "今天已抽烟" + count + "支");
			out.put("node", addPoints(userId, -1));
			return out;
		}
		case "user/signIn":
			return signIns.add(dayKey) ? reply(0, "签到成功") : reply(0, "今天已签到");
		case "user/info": {
			JSONObject user = users.get(userId);
			JSONObject out = reply(0, "获取成功");
			for (String key : new String[] { "user_id", "smoke_type", "smoke_day_num_target", "smoke_end_time",
					"plan_start_time", "health_score", "challenge_score" }) {
				out.put(key, user.getString(key));
			}
			int mine = points.get(userId);
			long lower = points.entrySet().stream()
					.filter(e -> !e.getKey().equals(userId) && e.getValue() < mine).count();
			int others = points.size() - 1;
			int smoked = smokeCounts.getOrDefault(dayKey, 0);
			int target = Math.max(0, number(user.getString("smoke_day_num_target")));
			out.put("grade_name", grade(mine));
			out.put("percent", String.valueOf(others == 0 ? 0 : lower * 100 / others));
			out.put("suppress_num", suppressCounts.getOrDefault(dayKey, 0));
			out.put("smoke_num", String.valueOf(smoked));
			out.put("allowance", String.valueOf(Math.max(0, target - smoked)));
			return out;
		}
		case "user/grade": {
			JSONObject out = reply(0, "获取成功");
			out.put("grade_name", grade(points.get(userId)));
			return out;
		}
		case "version/publish": {
			int code = number(p.get("version_code"));
			if (code < 0) {
				return reply(1, "参数错误");
			}
			JSONObject next = new JSONObject(true);
			next.put("version_code", code);
			next.put("version_name", p.get("version_name"));
			next.put("url", p.get("url").isEmpty() ? version.getString("url") : p.get("url"));
			version = next;
			return reply(0, "发布成功");
		}
		default:
			throw new IllegalStateException(path);
		}
	}

	private void animation(HttpExchange ex, Map<String, String> p) throws IOException {
		String body;
		synchronized (this) {
			JSONObject user = users.get(p.get("user_id"));
			if (user == null) {
				send(ex, 404, "text/html;charset=UTF-8", "<html><body><p>用户不存在</p></body></html>");
				return;
			}
			String dayKey = p.get("user_id") + "|" + LocalDate.now();
			boolean hell = "1".equals(user.getString("smoke_type"));
			LocalDateTime now = LocalDateTime.now();
			LocalDateTime mark = parseTime(user.getString(hell ? "smoke_end_time" : "plan_start_time"));
			String days = mark == null ? "-"
					: String.valueOf(Math.max(0, hell ? ChronoUnit.DAYS.between(now, mark) : ChronoUnit.DAYS.between(mark, now)));
			body = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>戒烟进度</title></head><body>\n"
					+ "<p>等级：" + grade(points.get(p.get("user_id"))) + "</p>\n"
					+ "<p>" + (hell ? "距离戒烟结束还有" + days + "天" : "已坚持戒烟" + days + "天") + "</p>\n"
					+ "<p>今天已抵抗" + suppressCounts.getOrDefault(dayKey, 0) + "次</p>\n"
					+ "<p>今天已抽烟" + smokeCounts.getOrDefault(dayKey, 0) + "支</p>\n"
					+ "</body></html>\n";
		}
		send(ex, 200, "text/html;charset=UTF-8", body);
	}

	private boolean addPoints(String userId, int delta) {
		int before = points.get(userId);
		points.put(userId, before + delta);
		return !grade(before).equals(grade(before + delta));
	}

	static String grade(int points) {
		return points < 5 ? "戒烟新兵" : points < 15 ? "戒烟学徒" : points < 30 ? "戒烟达人" : "戒烟大师";
	}

	private JSONObject byMobile(String mobile) {
		return users.values().stream().filter(u -> mobile.equals(u.getString("mobile"))).findFirst().orElse(null);
	}

	private static JSONObject reply(int msg, String info) {
		JSONObject out = new JSONObject(true);
		out.put("msg", msg);
		out.put("msginfo", info);
		return out;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static LocalDateTime parseTime(String s) {
		try {
			return LocalDateTime.parse(s, TIME);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				return getOrDefault(key, "");
			}
		};
		parseForm(ex.getRequestURI().getRawQuery(), p);
		parseForm(readAll(ex.getRequestBody()), p);
		return p;
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!key.isEmpty()) {
				into.put(key, value);
			}
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
